/*
 * Converts the generator's output into deliverable forms. A WikiTable is wrapped into an HTML
 * page, optionally with a style, and that page is rendered to a BufferedImage and encoded as PNG.
 * A JFreeChart is written as PNG through JFreeChart's utilities or captured into a byte array. The
 * overloads form chains where each shorter one fills in a default style or size and delegates. The
 * file variants open and close their own stream, while the stream variants do not close the stream
 * they are given.
 */
package com.dorrezo.voldemort.core.report.chart;

import com.dorrezo.voldemort.core.util.wiki.WikiTable;
import com.dorrezo.voldemort.core.util.wiki.WikiTableParser;

import gui.ava.html.image.generator.HtmlImageGenerator;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;

/**
 * Classe para exportar os elementos gerados pela classe {@link ChartGenerator}
 * para outros formatos/tipos - String, HTML, PNG, Array de Bytes...
 * 
 */
public class ChartExporter {

	private static final int DEFAULT_HEIGHT = 600;
	private static final int DEFAULT_WIDTH = 600;
	/**
	 * CSS used when no style is passed. Its 800px table width is independent of DEFAULT_WIDTH,
	 * which only sizes JFreeChart images.
	 */
	private static final String DEFAULT_TABLE_STYLE = "table { border-spacing:2px; background-color:black; width:800px; font:Arial; font-size:16px } td { background-color:white }";

	public static void exportToPNG(WikiTable table, File file) throws IOException {
		exportToPNG(table, DEFAULT_TABLE_STYLE, file);
	}

	public static void exportToPNG(WikiTable table, OutputStream output) throws IOException {
		exportToPNG(table, DEFAULT_TABLE_STYLE, output);
	}

	public static void exportToPNG(WikiTable table, String style, File file) throws IOException {
		exportToPNG(toHtml(table, style), file);
	}

	public static void exportToPNG(WikiTable table, String style, OutputStream output) throws IOException {
		exportToPNG(toHtml(table, style), output);
	}

	public static void exportToPNG(String html, File file) throws IOException {
		// Try-with-resources closes the file even when rendering or encoding throws. An existing
		// file at this path is truncated and overwritten.
		try (OutputStream output = new FileOutputStream(file)) {
			exportToPNG(html, output);
		}
	}

	public static void exportToPNG(String html, OutputStream output) throws IOException {
		ImageIO.write(toImage(html), "png", output);
	}

	public static void exportToPNG(JFreeChart chart, File file) throws IOException {
		exportToPNG(chart, DEFAULT_WIDTH, DEFAULT_HEIGHT, file);
	}

	public static void exportToPNG(JFreeChart chart, int width, int height, File file) throws IOException {
		// JFreeChart's utility opens, writes and closes the target file itself.
		ChartUtilities.saveChartAsPNG(file, chart, width, height);
	}

	public static void writeAsPNG(JFreeChart chart, OutputStream output) throws IOException {
		writeAsPNG(chart, DEFAULT_WIDTH, DEFAULT_HEIGHT, output);
	}

	public static void writeAsPNG(JFreeChart chart, int width, int height, OutputStream output) throws IOException {
		ChartUtilities.writeChartAsPNG(output, chart, width, height);
	}

	public static byte[] toBytes(JFreeChart chart, int width, int height) throws IOException {
		// In-memory buffer, so nothing needs closing. For the single-argument overload the bytes
		// are a 600x600 PNG.
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		writeAsPNG(chart, width, height, output);
		return output.toByteArray();
	}

	public static byte[] toBytes(JFreeChart chart) throws IOException {
		return toBytes(chart, DEFAULT_WIDTH, DEFAULT_HEIGHT);
	}

	public static BufferedImage toImage(String html) {
		// A fresh generator per call means no rendering state is shared between calls.
		HtmlImageGenerator imageGenerator = new HtmlImageGenerator();
		imageGenerator.loadHtml(html);
		return imageGenerator.getBufferedImage();
	}

	public static String toString(WikiTable tableChart) {
		// Produces wiki markup through the shared parser instance, not HTML.
		return WikiTableParser.getInstance().parseToWikiText(tableChart);
	}

	public static String toHtml(WikiTable tableChart, String style) {
		String html = "<html>";
		// A null style omits the head element entirely instead of emitting an empty style block.
		// The style text is inserted verbatim, so "td{}" yields <html><head><style
		// type='text/css'>td{}</style></head><body>…</body></html>.
		if (style != null) {
			html += "<head>";
			html += "<style type='text/css'>" + style + "</style>";
			html += "</head>";
		}

		html += "<body>";
		html += WikiTableParser.getInstance().parseToHTML(tableChart);
		html += "</body>";
		html += "</html>";

		return html;
	}

}
