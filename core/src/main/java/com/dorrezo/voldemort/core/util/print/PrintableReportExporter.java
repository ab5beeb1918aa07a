package com.dorrezo.voldemort.core.util.print;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRExporter;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.export.JRHtmlExporter;
import net.sf.jasperreports.engine.export.JRPdfExporter;
import net.sf.jasperreports.engine.export.JRPdfExporterParameter;
import net.sf.jasperreports.engine.export.JRRtfExporter;

/**
 * Exportador para objetos {@link JasperPrint} para arquivos ou {@link OutputStream fluxos}.
 * <br>
 * {@link JasperPrint} normalmente são gerados com o auxílio da classe 
 * {@link PrintableReportGenerator}, mas podem ser gerados manualmente através de 
 * funções como {@link JasperFillManager#fillReport(String, java.util.Map, net.sf.jasperreports.engine.JRDataSource)}. 
 * 
 * @see PrintableReportGenerator
 */
public class PrintableReportExporter
{

	/**
	 * Exporta objetos {@link JasperPrint} para um arquivo PDF.
	 * 
	 * @param outputFileName arquivo de saída.
	 * @param prints objetos a serem exportados.
	 * @throws FileNotFoundException
	 * @throws JRException
	 * @see {@link #exportToPDF(String, List)}
	 */
	public static void exportToPDF(String outputFileName, JasperPrint... prints)
			throws FileNotFoundException, JRException
	{
		// Arrays.asList gives a fixed-size view of the array, and the order of prints is the order
		// of pages in the output.
		exportToPDF(outputFileName, Arrays.asList(prints));
	}
	
	/**
	 * Exporta objetos {@link JasperPrint} para um arquivo PDF.
	 * 
	 * @param outputFileName arquivo de saída.
	 * @param prints objetos a serem exportados.
	 * @throws FileNotFoundException
	 * @throws JRException
	 * @see {@link #exportToPDF(OutputStream, List)} 
	 */
	public static void exportToPDF(String outputFileName, List<JasperPrint> prints)
			throws FileNotFoundException, JRException
	{
		// The file at this path is created or truncated before any export work starts.
		// FileNotFoundException is thrown when it cannot be opened for writing.
		FileOutputStream output = new FileOutputStream(outputFileName);
		try
		{
			exportToPDF(output, prints);
		}
		finally
		{
			closeQuietly(output);
		}
	}
	
	/**
	 * Exporta objetos {@link JasperPrint} para um {@link OutputStream fluxo} PDF.
	 * 
	 * @param output fluxo de dados que será escrito o resultado.
	 * @param prints objetos a serem exportados.
	 * @throws JRException
	 * @see {@link #exportToPDF(OutputStream, List)}
	 */
	public static void exportToPDF(OutputStream output, JasperPrint... prints)
			throws JRException
	{
		exportToPDF(output, Arrays.asList(prints));
	}
	
	/**
	 * Exporta objetos {@link JasperPrint} para um {@link OutputStream fluxo} PDF.
	 * 
	 * @param output fluxo de dados que será escrito o resultado.
	 * @param prints objetos a serem exportados.
	 * @throws JRException
	 * @see {@link #export(JRExporter, OutputStream, List)}
	 */
	public static void exportToPDF(OutputStream output, List<JasperPrint> prints)
			throws JRException
	{
		// A new exporter is created on each call, so nothing is shared between exports.
		export(new JRPdfExporter(), output, prints);
	}
	
	/**
	 * Exporta objetos {@link JasperPrint} para um arquivo RTF.
	 * 
	 * @param outputFileName arquivo de saída.
	 * @param prints objetos a serem exportados.
	 * @throws FileNotFoundException
	 * @throws JRException
	 * @see {@link #exportToRTF(String, List)}
	 */
	public static void exportToRTF(String outputFileName, JasperPrint... prints)
			throws FileNotFoundException, JRException
	{
		exportToRTF(outputFileName, Arrays.asList(prints));
	}
	
	/**
	 * Exporta objetos {@link JasperPrint} para um arquivo RTF.
	 * 
	 * @param outputFileName arquivo de saída.
	 * @param prints objetos a serem exportados.
	 * @throws FileNotFoundException
	 * @throws JRException
	 * @see {@link #exportToRTF(OutputStream, List)} 
	 */
	public static void exportToRTF(String outputFileName, List<JasperPrint> prints)
			throws FileNotFoundException, JRException
	{
		FileOutputStream output = new FileOutputStream(outputFileName);
		try
		{
			exportToRTF(output, prints);
		}
		finally
		{
			closeQuietly(output);
		}
	}
	
	/**
	 * Exporta objetos {@link JasperPrint} para um {@link OutputStream fluxo} RTF.
	 * 
	 * @param output fluxo de dados que será escrito o resultado.
	 * @param prints objetos a serem exportados.
	 * @throws JRException
	 * @see {@link #exportToRTF(OutputStream, List)}
	 */
	public static void exportToRTF(OutputStream output, JasperPrint... prints)
			throws JRException
	{
		exportToRTF(output, Arrays.asList(prints));
	}
	
	/**
	 * Exporta objetos {@link JasperPrint} para um {@link OutputStream fluxo} RTF.
	 * 
	 * @param output fluxo de dados que será escrito o resultado.
	 * @param prints objetos a serem exportados.
	 * @throws JRException
	 * @see {@link #export(JRExporter, OutputStream, List)}
	 */
	public static void exportToRTF(OutputStream output, List<JasperPrint> prints)
			throws JRException
	{
		export(new JRRtfExporter(), output, prints);
	}
	
	/**
	 * Exporta objetos {@link JasperPrint} para um arquivo HTML.
	 * 
	 * @param outputFileName arquivo de saída.
	 * @param prints objetos a serem exportados.
	 * @throws FileNotFoundException
	 * @throws JRException
	 * @see {@link #exportToHTML(String, List)}
	 */
	public static void exportToHTML(String outputFileName, JasperPrint... prints)
			throws FileNotFoundException, JRException
	{
		exportToHTML(outputFileName, Arrays.asList(prints));
	}
	
	/**
	 * Exporta objetos {@link JasperPrint} para um arquivo HTML.
	 * 
	 * @param outputFileName arquivo de saída.
	 * @param prints objetos a serem exportados.
	 * @throws FileNotFoundException
	 * @throws JRException
	 * @see {@link #exportToHTML(OutputStream, List)} 
	 */
	public static void exportToHTML(String outputFileName, List<JasperPrint> prints)
			throws FileNotFoundException, JRException
	{
		FileOutputStream output = new FileOutputStream(outputFileName);
		try
		{
			exportToHTML(output, prints);
		}
		finally
		{
			closeQuietly(output);
		}
	}
	
	/**
	 * Exporta objetos {@link JasperPrint} para um {@link OutputStream fluxo} HTML.
	 * 
	 * @param output fluxo de dados que será escrito o resultado.
	 * @param prints objetos a serem exportados.
	 * @throws JRException
	 * @see {@link #exportToHTML(OutputStream, List)}
	 */
	public static void exportToHTML(OutputStream output, JasperPrint... prints)
			throws JRException
	{
		exportToHTML(output, Arrays.asList(prints));
	}
	
	/**
	 * Exporta objetos {@link JasperPrint} para um {@link OutputStream fluxo} HTML.
	 * 
	 * @param output fluxo de dados que será escrito o resultado.
	 * @param prints objetos a serem exportados.
	 * @throws JRException
	 * @see {@link #export(JRExporter, OutputStream, List)}
	 */
	public static void exportToHTML(OutputStream output, List<JasperPrint> prints)
			throws JRException
	{
		export(new JRHtmlExporter(), output, prints);
	}
	
	/**
	 * Exporta objetos {@link JasperPrint} para um fluxo de dados.
	 * 
	 * @param exporter exportador utilizado.
	 * @param output fluxo de dados que será escrito o resultado.
	 * @param prints objetos a serem exportados.
	 * @throws JRException
	 */
	public static void export(JRExporter exporter, OutputStream output, List<JasperPrint> prints)
			throws JRException
	{
		// These keys are the generic exporter parameters inherited by JRPdfExporterParameter, so
		// the same call also drives the RTF and HTML exporters.
		exporter.setParameter(JRPdfExporterParameter.JASPER_PRINT_LIST, prints);
		exporter.setParameter(JRPdfExporterParameter.OUTPUT_STREAM, output);
		// This method never closes or flushes the output stream, so ownership stays with the
		// caller.
		exporter.exportReport();
	}
	
	private static void closeQuietly(OutputStream output)
	{
		try
		{
			output.close();
		}
		catch (IOException e)
		{
			// nothing more can be done here
		}
	}

}
