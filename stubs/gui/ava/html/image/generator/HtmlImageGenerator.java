/*
 * Stand-in for gui.ava.html.image.generator.HtmlImageGenerator of the html2image library
 * (gui.ava), which no registry serves. Only the members core's ChartExporter calls: the
 * constructor, loadHtml and getBufferedImage. The HTML is really rendered, by Swing's
 * JEditorPane (HTML 3.2 with simple CSS), into an image as wide and high as the content.
 */
package gui.ava.html.image.generator;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.JEditorPane;

public class HtmlImageGenerator {

	/**
	 * Width the content is laid out in before it is measured.
	 */
	private static final int DEFAULT_WIDTH = 800;

	private final JEditorPane editorPane;

	public HtmlImageGenerator() {
		editorPane = new JEditorPane();
		editorPane.setContentType("text/html");
		editorPane.setEditable(false);
	}

	public void loadHtml(String html) {
		editorPane.setText(html);
	}

	public BufferedImage getBufferedImage() {
		// lay the content out at the default width, then take the size it asks for
		editorPane.setSize(new Dimension(DEFAULT_WIDTH, Integer.MAX_VALUE / 2));
		Dimension size = editorPane.getPreferredSize();
		int width = Math.max(1, size.width);
		int height = Math.max(1, size.height);
		editorPane.setSize(width, height);

		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D graphics = image.createGraphics();
		try {
			graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			editorPane.print(graphics);
		} finally {
			graphics.dispose();
		}
		return image;
	}
}
