package com.dorrezo.voldemort.core.util.print;

import com.dorrezo.voldemort.core.util.file.FileUtils;

import java.io.OutputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;

/**
 * Gera um relatório com fonte de dados do tipo {@link JRDataSource}
 * usando como modelo um {@link JasperReport} (geralmente em um arquivo).
 */
public abstract class PrintableReportGenerator<T>
{

	protected final static Logger LOGGER = Logger.getLogger(PrintableReportGenerator.class.getName());
	
	/**
	 * Parâmetro interno com o diretório de relatórios.
	 */
	protected static final String PARAMETER_JASPER_SUBREPORTS_DIR = "SUBREPORT_DIR";
	
	protected String reportsDir;
	
	/**
	 * @param reportsDir diretório de relatórios que será utilizado.
	 * @see {@link #getReportsDir()}
	 */
	public PrintableReportGenerator(String reportsDir)
	{
		this.reportsDir = reportsDir;
	}
	
	/**
	 * Gera objetos {@link JasperPrint}, a partir dos objetos utilizados para 
	 * gerar as fontes de dados do relatório.
	 * 
	 * @param printableElements objetos que irão alimentar o relatório.
	 * @return lista com os objetos {@link JasperPrint} gerados.
	 * @throws JRException caso ocorra falha durante a geração.
	 * @see #generateJasperPrint(Object)
	 */
	public List<JasperPrint> generateJasperPrints(List<T> printableElements)
			throws JRException
	{
		// The prints come out in the same order as the input elements, one for each element. The
		// first failure aborts the whole list.
		List<JasperPrint> jasperPrints = new LinkedList<JasperPrint>();
		
		for(T printableElement : printableElements)
		{
			jasperPrints.add(generateJasperPrint(printableElement));
		}
		
		return jasperPrints;
	}
	
	/**
	 * Gera objetos {@link JasperPrint}, a partir do objeto utilizado para gerar as fontes de dados do relatório.
	 * <br>
	 * O modelo do relatório será retirado do arquivo com o nome dado por 
	 * {@link #getReportName()}, encontrado no diretório de relatórios.
	 * 
	 * @param printableElement objeto que irá alimentar o relatório.
	 * @return objetos {@link JasperPrint} gerados.
	 * @throws JRException caso ocorra falha durante a geração.
	 * @see JasperFillManager#fillReport(String, Map, JRDataSource)
	 */
	public JasperPrint generateJasperPrint(T printableElement)
			throws JRException
	{
		// The template is loaded from this path on every call. Parameters are rebuilt for each
		// element.
		String reportPath = FileUtils.joinPath(reportsDir, getReportName());
		
		return JasperFillManager.fillReport(reportPath, getParameters(),
				buildDataSource(printableElement));
	}
	
	public void exportToPDF(String outputFileName, List<T> printableElements)
			throws PrintableReportException
	{
		try
		{
			PrintableReportExporter.exportToPDF(outputFileName, generateJasperPrints(printableElements));
		}
		catch(Throwable t)
		{
			// Throwable is caught, so errors as well as exceptions end up wrapped in
			// PrintableReportException after being logged. The same applies to the other export
			// methods.
			LOGGER.log(Level.WARNING, "Falha na geração do PDF", t);
			throw new PrintableReportException("Não foi possível exportar o relatório para PDF!", t);
		}
	}
	
	public void exportToRTF(String outputFileName, List<T> printableElements)
			throws PrintableReportException
	{
		try
		{
			PrintableReportExporter.exportToRTF(outputFileName, generateJasperPrints(printableElements));
		}
		catch(Throwable t)
		{
			LOGGER.log(Level.WARNING, "Falha na geração do RTF", t);
			throw new PrintableReportException("Não foi possível exportar o relatório para RTF!", t);
		}
	}
	
	public void exportToHTML(String outputFileName, List<T> printableElements)
			throws PrintableReportException
	{
		try
		{
			PrintableReportExporter.exportToHTML(outputFileName, generateJasperPrints(printableElements));
		}
		catch(Throwable t)
		{
			LOGGER.log(Level.WARNING, "Falha na geração do HTML", t);
			throw new PrintableReportException("Não foi possível exportar o relatório para HTML!", t);
		}
	}
	
	public void exportToPDF(OutputStream output, List<T> printableElements)
			throws PrintableReportException
	{
		try
		{
			PrintableReportExporter.exportToPDF(output, generateJasperPrints(printableElements));
		}
		catch(Throwable t)
		{
			LOGGER.log(Level.WARNING, "Falha na geração do PDF", t);
			throw new PrintableReportException("Não foi possível exportar o relatório para PDF!", t);
		}
	}
	
	public void exportToRTF(OutputStream output, List<T> printableElements)
			throws PrintableReportException
	{
		try
		{
			PrintableReportExporter.exportToRTF(output, generateJasperPrints(printableElements));
		}
		catch(Throwable t)
		{
			LOGGER.log(Level.WARNING, "Falha na geração do RTF", t);
			throw new PrintableReportException("Não foi possível exportar o relatório para RTF!", t);
		}
	}
	
	public void exportToHTML(OutputStream output, List<T> printableElements)
			throws PrintableReportException
	{
		try
		{
			PrintableReportExporter.exportToHTML(output, generateJasperPrints(printableElements));
		}
		catch(Throwable t)
		{
			LOGGER.log(Level.WARNING, "Falha na geração do HTML", t);
			throw new PrintableReportException("Não foi possível exportar o relatório para HTML!", t);
		}
	}
	
	protected Map<String, Object> getParameters()
	{
		// This copies into a new map so that adding built-in parameters never changes the map
		// returned by buildParameters.
		Map<String, Object> parameters = new HashMap<String, Object>(buildParameters());
		// Built-ins are applied after the subclass parameters, so they replace any parameter with
		// the same name, such as SUBREPORT_DIR.
		configureBuiltInParameters(parameters);
		return parameters;
	}
	
	/**
	 * Configura valores para os parâmetros internos.
	 * <br><br>
	 * {@link #PARAMETER_JASPER_SUBREPORTS_DIR} é definido com o diretório de relatórios 
	 * utilizado.
	 */
	protected void configureBuiltInParameters(Map<String, Object> parameters)
	{
		// Subclasses that override this should still set SUBREPORT_DIR if their reports use
		// subreports from this directory.
		parameters.put(PARAMETER_JASPER_SUBREPORTS_DIR, getReportsDir());
	}
	
	/**
	 * @return o diretório de relatórios que será utilizado.
	 */
	protected String getReportsDir()
	{
		return FileUtils.joinPath(reportsDir, "");
	}
	
	/**
	 * @return o nome do relatório utilizado.
	 */
	protected abstract String getReportName();

	/**
	 * Os parâmetros que serão utilizados pelo relatório devem
	 * ser fornecidos por este método (exceto os internos).
	 * 
	 * @return os parâmetros do relatório.
	 */
	protected abstract Map<String, Object> buildParameters();
	
	/**
	 * @return a {@link JRDataSource} utilizada como fonte do relatório.
	 */
	protected abstract JRDataSource buildDataSource(T printableElement);

}
