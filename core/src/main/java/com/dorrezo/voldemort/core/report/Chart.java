/*
 * Describes a document element that renders a stored query as a chart, carrying the query name and
 * text, a chart type, and string maps of properties and parameters, plus context-resolved views of
 * those maps through its Contextualizable context.
 */
package com.dorrezo.voldemort.core.report;

import com.dorrezo.voldemort.core.context.Contextualizable;
import com.dorrezo.voldemort.core.document.DocumentElement;
import com.dorrezo.voldemort.core.report.chart.ChartPropertyEnum;
import com.dorrezo.voldemort.core.report.chart.ChartType;

import java.util.Collection;
import java.util.Map;

public interface Chart extends DocumentElement, Contextualizable {

	String getQueryName();
	void setQueryName(String queryName);
	
	String getQueryText();
	void setQueryText(String queryText);
	
	ChartType getType();
	void setType(ChartType type);
	
	Map<ChartPropertyEnum, String> getChartProperties();
	void setChartProperties(Map<ChartPropertyEnum, String> chartProperties);
	Map<ChartPropertyEnum, String> getChartPropertiesWithContext();
	
	Map<String, String> getQueryParameters();
	void setQueryParameters(Map<String, String> queryParameters);
	Map<String, String> getQueryParametersWithContext();
	
	String getTitle();
	
	Query getQuery();

	/**
	 * Lists the types this kind of chart accepts; ChartTypeValidator rejects any other non-null
	 * type.
	 */
	Collection<ChartType> getValidChartTypes();
}
