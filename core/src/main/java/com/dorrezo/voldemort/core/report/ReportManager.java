package com.dorrezo.voldemort.core.report;

import com.dorrezo.voldemort.core.document.DocumentException;
import com.dorrezo.voldemort.core.document.DocumentManager;
import com.dorrezo.voldemort.core.report.chart.ChartProperties;
import com.dorrezo.voldemort.core.report.chart.ChartPropertyEnum;
import com.dorrezo.voldemort.core.report.chart.ChartType;
import com.dorrezo.voldemort.core.validator.ValidationException;

import java.util.Map;

public interface ReportManager<T extends Report> extends DocumentManager<T> {

	/**
	 * Runs a query in the scope of a report. Because it takes a report id, it also declares
	 * DocumentException.
	 */
	QueryResult fetchQueryResults(Integer reportId, Query query, Map<String, String> parameters) throws QueryException, DocumentException;

	/**
	 * Same as the report-scoped form but with an explicit forEdition flag. The flag is a Boolean, so
	 * null can be passed.
	 */
	QueryResult fetchQueryResults(Integer reportId, Boolean forEdition, Query query, Map<String, String> parameters) throws QueryException, DocumentException;
	
	/**
	 * Takes no report, so only QueryException is declared.
	 */
	QueryResult fetchQueryResults(Query query, Map<String, String> parameters) throws QueryException;

	/**
	 * Exports a Chart as a File
	 * 
	 * @param type
	 *            The Chart Type
	 * @param properties
	 *            The Chart Properties
	 * @param result
	 *            The Query Result used for charting
	 * @param alternativeName
	 *            The Alternative Name
	 * @throws ReportException
	 *             If there's an error exporting the Chart
	 */
	String exportChartAsFile(final ChartType type, final ChartProperties properties, QueryResult result, String alternativeName) throws ReportException;

	/**
	 * Exports a Chart as an Image
	 * 
	 * @param type
	 *            The Chart Type
	 * @param properties
	 *            The Chart Properties
	 * @param result
	 *            The Query Result used for charting
	 * @param name
	 *            The Name
	 * @throws ReportException
	 *             If there's an error exporting the Chart
	 */
	String exportChartAsImage(ChartType type, ChartProperties properties, QueryResult result, String name) throws ReportException;

	/**
	 * Exports a Chart as a Sheet
	 * 
	 * @param type
	 *            The Chart Type
	 * @param properties
	 *            The Chart Properties
	 * @param result
	 *            The Query Result used for charting
	 * @param name
	 *            The Name
	 * @throws ReportException
	 *             If there's an error exporting the Chart
	 */
	String exportChartAsSheet(ChartType type, ChartProperties properties, QueryResult result, String name) throws ReportException;

	/**
	 * Exports a Chart as an Image
	 * 
	 * @param type
	 *            The Chart Type
	 * @param properties
	 *            The Chart Properties
	 * @param result
	 *            The Query Result used for charting
	 * @return The image bytes
	 * @throws ReportException
	 *             If there's an error exporting the Chart
	 */
	byte[] exportChartAsImage(ChartType type, ChartProperties properties, QueryResult result) throws ReportException;

	/**
	 * Exports a Chart as an Image
	 * 
	 * @param query
	 *            The Chart Query
	 * @param parameters
	 *            The Chart Query Parameters
	 * @param type
	 *            The Chart Type
	 * @param properties
	 *            The Chart Properties
	 * @return The image bytes
	 * @throws ReportException
	 *             If there's an error exporting the Chart
	 */
	byte[] exportChartAsImage(Query query, Map<String, String> parameters, ChartType type, ChartProperties properties) throws ReportException, QueryException;

	/**
	 * Exports a Chart as a Table
	 * 
	 * @param query
	 *            The Chart Query
	 * @param parameters
	 *            The Chart Query Parameters
	 * @param type
	 *            The Chart Type
	 * @param properties
	 *            The Chart Properties
	 * @throws ReportException
	 *             If there's an error exporting the Chart
	 */
	String exportChartAsTable(Query query, Map<String, String> parameters, ChartType type, ChartProperties properties) throws ReportException, QueryException;

	/**
	 * Exports a Chart as an Image
	 * 
	 * @param imageChart
	 *            The Image Chart
	 * @return The image bytes
	 * @throws ReportException
	 *             If there's an error exporting the Chart
	 */
	byte[] exportChartAsImage(ImageChart imageChart) throws ReportException, QueryException;

	/**
	 * Exports a Chart as a Table
	 * 
	 * @param tableChart
	 *            The Table Chart
	 * @throws ReportException
	 *             If there's an error exporting the Chart
	 */
	String exportChartAsTable(TableChart tableChart) throws ReportException, QueryException;

	/**
	 * Inserts an image chart for the query, type and properties at the given position of the
	 * report. It returns an Integer id.
	 */
	Integer insertImageChart(Integer reportId, Integer position, Query query, Map<String, String> parameters, ChartType type,
			ChartProperties properties) throws ReportException, DocumentException, ValidationException, QueryException;

	/**
	 * Same as insertImageChart, but the position is inside the element collection identified by
	 * collectionId.
	 */
	Integer insertImageChartOnElementCollection(Integer reportId, Integer collectionId, Integer position, Query query, Map<String, String> parameters,
			ChartType type, ChartProperties properties) throws ReportException, DocumentException, ValidationException, QueryException;

	/**
	 * Table counterpart of insertImageChart, with the same parameters and declared exceptions.
	 */
	Integer insertTableChart(Integer reportId, Integer position, Query query, Map<String, String> parameters, ChartType type,
			ChartProperties properties) throws ReportException, DocumentException, ValidationException, QueryException;

	/**
	 * Same as insertTableChart, but the position is inside the element collection identified by
	 * collectionId.
	 */
	Integer insertTableChartOnElementCollection(Integer reportId, Integer collectionId, Integer position, Query query, Map<String, String> parameters,
			ChartType type, ChartProperties properties) throws ReportException, DocumentException, ValidationException, QueryException;

	/**
	 * Refresh the Chart's Content
	 * 
	 * @param reportId
	 *            The Report Id
	 * @param chartId
	 *            The Chart Id to be Refreshed
	 * @throws ReportException
	 *             If there's an error on refreshing
	 */
	void updateChart(Integer reportId, Integer chartId) throws ReportException, DocumentException, ValidationException, QueryException;

	/**
	 * A refresh that also supplies new query parameter values as strings.
	 */
	void updateChart(Integer reportId, Integer chartId, Map<String, String> parameters)
			throws ReportException, DocumentException, ValidationException, QueryException;

	/**
	 * Also takes chart property values keyed by ChartPropertyEnum, given as strings.
	 */
	void updateChart(Integer reportId, Integer chartId, Map<String, String> parameters, Map<ChartPropertyEnum, String> properties)
			throws ReportException, DocumentException, ValidationException, QueryException;

	/**
	 * Variable values are keyed by name and given as strings. Only DocumentException is declared.
	 */
	void configureVariables(Integer reportId, Map<String, String> variables) throws DocumentException;

}
