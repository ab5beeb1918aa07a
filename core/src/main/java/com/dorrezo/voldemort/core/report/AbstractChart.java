/*
 * Holds the persisted state shared by chart elements of a document: the query's name and text, the
 * chart type, and two string maps of chart properties and query parameters. The report context is
 * kept only in memory. Once it is set, the WithContext getters resolve the stored maps through
 * Context.parseMap, and getTitle reads from that resolved view. The type field is checked by
 * ChartTypeValidator against the subclass's getValidChartTypes.
 */
package com.dorrezo.voldemort.core.report;

import com.dorrezo.voldemort.core.context.Context;
import com.dorrezo.voldemort.core.document.DocumentElementImpl;
import com.dorrezo.voldemort.core.report.chart.ChartPropertyEnum;
import com.dorrezo.voldemort.core.report.chart.ChartType;
import com.dorrezo.voldemort.core.validator.annotations.Length;
import com.dorrezo.voldemort.core.validator.annotations.NotNull;
import com.dorrezo.voldemort.core.validator.annotations.ValidatedBy;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.persistence.CollectionTable;
import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.MapKeyColumn;
import javax.persistence.MapKeyEnumerated;
import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;

@MappedSuperclass
public abstract class AbstractChart extends DocumentElementImpl implements Serializable, Chart {
	
	private static final long serialVersionUID = 1852121367301459119L;
	
	/**
	 * The query's name and text are stored as two plain columns rather than as a reference to a
	 * query entity, and getQuery rebuilds a Query from them.
	 */
	@Column(name = "query_name")
	@Length(min = 1)
	@NotNull
	protected String queryName;

	@Lob
	@Column(name = "query_text")
	@Length(min = 1)
	@NotNull
	protected String queryText;
	
	@Enumerated(EnumType.STRING)
	@Column(name = "chart_type")
	@NotNull
	@ValidatedBy(validatorClass = ChartTypeValidator.class)
	protected ChartType type;

	/**
	 * Stored in a separate table joined on chart_id, keyed by the enum constant's name and loaded
	 * eagerly with the chart; it starts empty, so a new chart has no properties rather than a null
	 * map.
	 */
	@ElementCollection(fetch = FetchType.EAGER)
	@CollectionTable(name = "chart_properties", joinColumns = @JoinColumn(name = "chart_id"))
	@MapKeyColumn(name = "param_key")
	@MapKeyEnumerated(EnumType.STRING)
	@Column(name = "param_value")
	@NotNull
	protected Map<ChartPropertyEnum, String> chartProperties = new HashMap<ChartPropertyEnum, String>();
	
	@ElementCollection(fetch = FetchType.EAGER)
	@CollectionTable(name = "query_parameters", joinColumns = @JoinColumn(name = "chart_id"))
	@MapKeyColumn(name = "param_key")
	@Column(name = "param_value")
	@NotNull
	protected Map<String, String> queryParameters = new HashMap<String, String>();
	
	/**
	 * Not persisted, so after loading it stays null until the owning report's contextualize or a
	 * report manager sets it; while it is null the WithContext getters return the stored maps
	 * unchanged.
	 */
	@Transient
	protected Context context;
	
	
	public AbstractChart() {
		super();
	}
	
	public AbstractChart(Integer position) {
		super(position);
	}
	

	@Override
	public String getQueryName() {
		return queryName;
	}
	
	@Override
	public void setQueryName(String queryName) {
		this.queryName = queryName;
	}
	
	@Override
	public String getQueryText() {
		return queryText;
	}
	
	@Override
	public void setQueryText(String queryText) {
		this.queryText = queryText;
	}

	@Override
	public ChartType getType() {
		return type;
	}
	
	@Override
	public void setType(ChartType type) {
		this.type = type;
	}
	
	@Override
	public Map<ChartPropertyEnum, String> getChartProperties() {
		return chartProperties;
	}
	
	@Override
	public void setChartProperties(Map<ChartPropertyEnum, String> chartProperties) {
		this.chartProperties = chartProperties;
	}

	@Override
	public Map<String, String> getQueryParameters() {
		return queryParameters;
	}
	
	@Override
	public void setQueryParameters(Map<String, String> queryParameters) {
		this.queryParameters = queryParameters;
	}
	
	@Override
	public Context getContext() {
		return context;
	}
	
	@Override
	public void setContext(Context context) {
		this.context = context;
	}
	
	/**
	 * Reads TITLE from the context-resolved properties, so a title containing report variables
	 * comes back resolved.
	 */
	@Override
	public String getTitle() {
		return getChartPropertiesWithContext().get(ChartPropertyEnum.TITLE);
	}

	@Override
	public Query getQuery() {
		// A new QueryImpl is built on every call, so changing the returned query does not change
		// the stored name or text.
		QueryImpl query = new QueryImpl(getQueryText());
		query.setName(getQueryName());
		return query;
	}
	
	@Override
	public String toString() {
		return getQueryText() + "," + getChartProperties();
	}

	@Override
	public boolean hasContent(String content) {
		return false;
	}

    @Override
    public boolean isNumbered() {
        return false;
    }

    /**
     * With no context this returns the stored map itself, so a caller that modifies the result
     * modifies the chart; with a context it returns whatever parseMap yields from the stored map.
     */
    @Override
	public Map<String, String> getQueryParametersWithContext() {
		return getContext() == null ? getQueryParameters() : getContext().parseMap(getQueryParameters());
	}
	
	@Override
	public Map<ChartPropertyEnum, String> getChartPropertiesWithContext() {
		return getContext() == null ? getChartProperties() : getContext().parseMap(getChartProperties());
	}
}
