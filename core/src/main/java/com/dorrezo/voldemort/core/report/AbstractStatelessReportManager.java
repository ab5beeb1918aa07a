/*
 * Builds chart elements for reports and renders them. A chart's stored query is run through the
 * subclass's QueryManager with its parameters, and the result goes to ChartGenerator; the output
 * is image bytes, an XLS or PNG file, or a wiki table serialized to text. Inserting a chart takes
 * the target report's context, fills a new chart, renders it, attaches the resulting Image or
 * Table, and passes it to the inherited insertElement methods. Updating a chart works on a
 * POJOTransaction copy, re-renders its content, and then validates and commits it.
 * configureVariables sets the report variables that the context substitutes into parameters and
 * properties.
 */
package com.dorrezo.voldemort.core.report;

import com.dorrezo.voldemort.core.context.Context;
import com.dorrezo.voldemort.core.context.ContextImpl;
import com.dorrezo.voldemort.core.document.AbstractStatelessDocumentManager;
import com.dorrezo.voldemort.core.document.DocumentException;
import com.dorrezo.voldemort.core.document.Image;
import com.dorrezo.voldemort.core.document.ImageImpl;
import com.dorrezo.voldemort.core.document.Table;
import com.dorrezo.voldemort.core.document.TableImpl;
import com.dorrezo.voldemort.core.report.chart.ChartExporter;
import com.dorrezo.voldemort.core.report.chart.ChartGenerator;
import com.dorrezo.voldemort.core.report.chart.ChartGeneratorException;
import com.dorrezo.voldemort.core.report.chart.ChartProperties;
import com.dorrezo.voldemort.core.report.chart.ChartPropertyEnum;
import com.dorrezo.voldemort.core.report.chart.ChartType;
import com.dorrezo.voldemort.core.util.POJOTransaction;
import com.dorrezo.voldemort.core.util.dynamicreport.DynamicReportException;
import com.dorrezo.voldemort.core.util.dynamicreport.DynamicReportManager;
import com.dorrezo.voldemort.core.util.file.ExtensionEnum;
import com.dorrezo.voldemort.core.util.wiki.WikiTable;
import com.dorrezo.voldemort.core.validator.ValidationException;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jfree.chart.JFreeChart;

public abstract class AbstractStatelessReportManager<T extends Report> extends AbstractStatelessDocumentManager<T> implements ReportManager<T> {

	/**
	 * One generator is shared by all calls on this manager; generateImageChart and
	 * generateTableChart delegate to it.
	 */
	protected ChartGenerator chartGenerator = new ChartGenerator();
	
	
	protected abstract <Q extends Query> QueryManager<Q> getQueryManager();
	
	@Override
	public byte[] exportChartAsImage(ImageChart chart) throws ReportException, QueryException {
		// Uses the context-resolved parameters and properties, so the chart must already have its
		// context set for report variables to be applied.
		return exportChartAsImage(
				chart.getQuery(), 
				chart.getQueryParametersWithContext(), 
				chart.getType(), 
				new ChartProperties(chart.getChartPropertiesWithContext()));
	}
	
	@Override
	public String exportChartAsTable(TableChart chart) throws ReportException, QueryException {
		return exportChartAsTable(
				chart.getQuery(), 
				chart.getQueryParametersWithContext(), 
				chart.getType(), 
				new ChartProperties(chart.getChartPropertiesWithContext()));
	}
	
	@Override
	public QueryResult fetchQueryResults(Integer idReport, Query query, Map<String, String> queryParameters) throws QueryException, DocumentException {
		// Defaults forEdition to true, so the report is loaded through getDocumentForEdition.
		return fetchQueryResults(idReport, Boolean.TRUE, query, queryParameters);
	}
		
	@Override
	public QueryResult fetchQueryResults(Integer idReport, Boolean forEdition, Query query, Map<String, String> queryParameters) throws QueryException, DocumentException {
		// Only the report's context is used here: the query and parameters come from the caller,
		// and a report with no context leaves the parameters unresolved. A null forEdition fails
		// when it is unboxed.
		T document = forEdition ? getDocumentForEdition(idReport) : getDocumentById(idReport);
		return getQueryManager().fetch(document.getContext(), query, queryParameters);
	}
	
	@Override
	public QueryResult fetchQueryResults(Query query, Map<String, String> queryParameters) throws QueryException {
		// Runs the query with the caller's parameters as given, without any context substitution.
		return getQueryManager().fetch(query, new HashMap<String, Object>(queryParameters));
	}

	@Override
	public String exportChartAsFile(ChartType chartType, ChartProperties chartProperties, QueryResult queryResult,
			String outputFileName) throws ReportException {
		// Image types are tested before sheet types, so a type that reports both is exported as
		// PNG; a type that is neither is rejected.
		if (chartType.isImageChart()) {
			return exportChartAsImage(chartType, chartProperties, queryResult, outputFileName);
		}
		else if (chartType.isSheetChart()) {
			return exportChartAsSheet(chartType, chartProperties, queryResult, outputFileName);
		}
		else {
			throw new IllegalArgumentException("Invalid chart type to export as file: " + chartType);
		}
	}
	
	@Override
	public String exportChartAsImage(ChartType chartType, ChartProperties chartProperties, QueryResult queryResult,
			String outputFileName) throws ReportException {
		try {
			ExtensionEnum fileType = ExtensionEnum.PNG;
			// The PNG is written to the path that buildFileName derives from outputFileName, and
			// that derived path is returned.
			String filePath = fileType.buildFileName(outputFileName);
			
			JFreeChart chart = generateImageChart(chartType, chartProperties, queryResult);
			ChartExporter.exportToPNG(chart, new File(filePath));
			
			return filePath;
		} catch (IOException e) {
			// Only I/O failures while writing are wrapped here; a ChartGeneratorException from
			// generation leaves this method unwrapped.
			throw new ReportException(e);
		}
	}

	@Override
	public String exportChartAsSheet(ChartType chartType, ChartProperties chartProperties, QueryResult queryResult,
			String outputFileName) throws ReportException {
		try {
			ExtensionEnum fileType = ExtensionEnum.XLS;
			String filePath = fileType.buildFileName(outputFileName);

			List<String> columns = queryResult.getColumns();
			List<Map<String, Object>> rows = queryResult.getRawRows();
			// The TITLE property serves as both title arguments of exportAsTable, and the result's
			// column list serves as both column arguments.
			String title = chartProperties.getProperty(ChartPropertyEnum.TITLE);
			
			new DynamicReportManager().exportAsTable(title, title, columns, columns, rows, fileType, filePath);
			
			return filePath;
		} catch (DynamicReportException e) {
			throw new ReportException(e);
		}
	}

	@Override
	public byte[] exportChartAsImage(ChartType chartType, ChartProperties chartProperties, QueryResult queryResult) throws ReportException {
		try {
			JFreeChart chart = generateImageChart(chartType, chartProperties, queryResult);

			// Renders in memory and returns the encoded bytes instead of writing a file.
			return ChartExporter.toBytes(chart);
		} catch (IOException e) {
			throw new ReportException(e);
		}
	}
	
	@Override
	public String exportChartAsTable(Query query, Map<String, String> queryParameters, ChartType chartType, ChartProperties chartProperties) throws ReportException, QueryException {
		// Runs the query without context resolution, so callers pass parameters that are already
		// resolved, as exportChartAsTable(TableChart) does.
		QueryResult queryResult = fetchQueryResults(query, queryParameters);
		WikiTable chart = generateTableChart(chartType, chartProperties, queryResult);
		return ChartExporter.toString(chart);
	}
	
	@Override
	public byte[] exportChartAsImage(Query query, 
			Map<String, String> queryParameters, 
			ChartType chartType, 
			ChartProperties chartProperties) throws ReportException, QueryException {
		
		QueryResult queryResult = fetchQueryResults(query, queryParameters);
		return exportChartAsImage(chartType, chartProperties, queryResult);
	}
	
	@Override
	public Integer insertImageChart(Integer idReport, 
			Integer position, 
			Query query, 
			Map<String, String> queryParameters, 
			ChartType chartType, 
			ChartProperties chartProperties) 
					throws ReportException, DocumentException, ValidationException, QueryException {
		
		// The report is loaded for edition only to read its context, which the new chart gets
		// before it is rendered. The chart's query runs now, so a failing query aborts the insert
		// before insertElement is reached.
		return insertElement(idReport, 
				createImageChart(getDocumentForEdition(idReport).getContext(), 
						position, 
						query, 
						queryParameters, 
						chartType, 
						chartProperties));
	}

	@Override
	public Integer insertTableChart(Integer idReport, 
			Integer position, 
			Query query, 
			Map<String, String> queryParameters, 
			ChartType chartType, 
			ChartProperties chartProperties) 
					throws ReportException, DocumentException, ValidationException, QueryException {
		
		return insertElement(idReport, 
				createTableChart(getDocumentForEdition(idReport).getContext(), 
						position, 
						query, 
						queryParameters, 
						chartType, 
						chartProperties));
	}

	@Override
	public Integer insertImageChartOnElementCollection(Integer idReport, 
			Integer idCollection,
			Integer position, 
			Query query, 
			Map<String, String> queryParameters, 
			ChartType chartType,
			ChartProperties chartProperties) 
					throws ReportException, DocumentException, ValidationException, QueryException {
		
		// Same as insertImageChart, except that the chart is placed inside the report's element
		// collection idCollection.
		return insertElementOnElementCollection(idReport, idCollection,
				createImageChart(getDocumentForEdition(idReport).getContext(), 
						position, 
						query, 
						queryParameters, 
						chartType, 
						chartProperties));
	}

	@Override
	public Integer insertTableChartOnElementCollection(Integer idReport, 
			Integer idCollection,
			Integer position, 
			Query query, 
			Map<String, String> queryParameters, 
			ChartType chartType,
			ChartProperties chartProperties) 
					throws ReportException, DocumentException, ValidationException, QueryException {
		
		return insertElementOnElementCollection(idReport, idCollection,
				createTableChart(getDocumentForEdition(idReport).getContext(), 
						position, 
						query, 
						queryParameters, 
						chartType, 
						chartProperties));
	}
	
	@Override
	public void updateChart(Integer idReport, Integer idChart) 
			throws ReportException, DocumentException, ValidationException, QueryException {
		
		// Re-renders the chart with its stored parameters and properties, which picks up changes
		// in the report variables or in the data the query returns.
		Chart chart = getDocumentElementForEditionById(idReport, idChart);
		updateChart(chart, chart.getQueryParameters(), chart.getChartProperties());		
	}
	
	@Override
	public void updateChart(Integer idReport, Integer idChart, Map<String, String> queryParameters) 
			throws ReportException, DocumentException, ValidationException, QueryException {
		
		Chart chart = getDocumentElementForEditionById(idReport, idChart);
		// Replaces the query parameters and keeps the stored chart properties.
		updateChart(chart, queryParameters, chart.getChartProperties());		
	}
	
	@Override
	public void updateChart(Integer idReport, Integer idChart, Map<String, String> queryParameters, Map<ChartPropertyEnum, String> chartProperties) 
			throws ReportException, DocumentException, ValidationException, QueryException {
		
		Chart chart = getDocumentElementForEditionById(idReport, idChart);
		// Replaces both the query parameters and the chart properties.
		updateChart(chart, queryParameters, chartProperties);
	}
	
	@Override
	public void configureVariables(Integer idReport, Map<String, String> variables) throws DocumentException {
		T report = getDocumentForEdition(idReport);
		// A report without a context gets a fresh ContextImpl before the names are checked, and it
		// stays set even if a name is then rejected.
		if (report.getContext() == null) {
			report.setContext(new ContextImpl());
		}
		
		// Every name is checked before any is stored, so one invalid name leaves the existing
		// variables untouched.
		for (String name : variables.keySet()) {
			if (!report.getContext().isValidVariable(name)) {
				throw new DocumentException("Variável inválida: '" + name + "'!");
			}
		}
		
		// Only the variables change here; this method does not re-render the charts already in the
		// report.
		report.getContext().setVariables(variables);
	}

	
	protected ImageChart createImageChart(Context context, 
			Integer position, 
			Query query, 
			Map<String, String> queryParameters, 
			ChartType chartType,
			ChartProperties chartProperties) 
					throws DocumentException, ReportException, QueryException {
		
		ImageChart chart = new ImageChartImpl(position);
		updateChart(chart, query, queryParameters, chartType, chartProperties);
		// The context is attached after the fields are set and before rendering, because
		// exportChartAsImage reads the chart's context-resolved maps.
		chart.setContext(context);
		
		// The image takes the chart's position and holds the rendered bytes; setIdTemp is applied
		// to it before the chart is returned.
		Image image = new ImageImpl(position, exportChartAsImage(chart));
		chart.setImage(image);
		
		setIdTemp(image);
		
		return chart;
	}

	protected TableChart createTableChart(Context context, 
			Integer position, 
			Query query, 
			Map<String, String> queryParameters, 
			ChartType chartType,
			ChartProperties chartProperties) 
					throws DocumentException, ReportException, QueryException {
		
		TableChart chart = new TableChartImpl(position);
		updateChart(chart, query, queryParameters, chartType, chartProperties);
		chart.setContext(context);
		
		// The table's content is the wiki text produced by exportChartAsTable, with the chart's
		// own position.
		Table table = new TableImpl(position, exportChartAsTable(chart));
		chart.setTable(table);
		
		setIdTemp(table);
		
		return chart;
	}

	protected void updateChart(Chart chart, Query query, Map<String, String> queryParameters, 
			ChartType chartType, ChartProperties properties) {
		// A null ChartProperties becomes a null properties map on the chart rather than an empty
		// one.
		updateChart(chart, query, queryParameters, chartType, properties == null ? null : properties.getProperties());
	}
	
	protected void updateChart(Chart chart, Query query, Map<String, String> queryParameters, 
			ChartType chartType, Map<ChartPropertyEnum,String> chartProperties) {
		// Overwrites all five fields; a null query clears both the query name and the query text.
		chart.setQueryParameters(queryParameters);
		chart.setChartProperties(chartProperties);
		chart.setQueryName(query == null ? null : query.getName());
		chart.setQueryText(query == null ? null : query.getText());
		chart.setType(chartType);
	}
	
	protected void updateChart(Chart chart, Map<String, String> queryParameters, 
			Map<ChartPropertyEnum, String> chartProperties) 
					throws ReportException, QueryException, ValidationException {
		
		// TableChart is tested first, so a chart implementing both interfaces is updated as a
		// table; a chart of neither kind is left unchanged.
		if (chart instanceof TableChart) {
    		// Changes go to the object that POJOTransaction.create returns, and that object
    		// reaches validateAndCommit only after re-rendering succeeds; an exception in between
    		// skips the commit.
    		TableChart transactionObject = POJOTransaction.create((TableChart) chart);
    		updateTableChart(transactionObject, queryParameters, chartProperties);
    		POJOTransaction.validateAndCommit(transactionObject);
		}
		else if (chart instanceof ImageChart) {
    		ImageChart transactionObject = POJOTransaction.create((ImageChart) chart);
    		updateImageChart(transactionObject, queryParameters, chartProperties);
    		POJOTransaction.validateAndCommit(transactionObject);
		}
	}
	
	protected void updateImageChart(ImageChart chart, Map<String, String> queryParameters, 
			Map<ChartPropertyEnum, String> chartProperties) 
					throws ReportException, QueryException {
		
		// Keeps the stored query and type, replaces both maps, and then re-renders the image from
		// the new values; the chart must already hold an Image.
		updateChart(chart, chart.getQuery(), queryParameters, chart.getType(), chartProperties);
		chart.getImage().setBytes(exportChartAsImage(chart));
	}

	protected void updateTableChart(TableChart chart, Map<String, String> queryParameters, 
			Map<ChartPropertyEnum, String> chartProperties) 
					throws ReportException, QueryException {
		
		updateChart(chart, chart.getQuery(), queryParameters, chart.getType(), chartProperties);
		// Same as updateImageChart, except that the regenerated wiki text is stored in the chart's
		// Table.
		chart.getTable().setContent(exportChartAsTable(chart));
	}
	
	protected JFreeChart generateImageChart(ChartType chartType, ChartProperties properties, QueryResult queryResult) 
			throws ChartGeneratorException {
		return chartGenerator.generateImageChart(chartType, properties, queryResult);
	}
	
	protected WikiTable generateTableChart(ChartType chartType, ChartProperties properties, QueryResult queryResult) 
			throws ChartGeneratorException {
		return chartGenerator.generateTableChart(chartType, properties, queryResult);
	}
}
