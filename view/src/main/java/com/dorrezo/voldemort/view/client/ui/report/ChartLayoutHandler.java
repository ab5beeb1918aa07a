/*
 * Server-side operations a chart layout needs: listing selectable queries, running a query with
 * string parameters for preview, and three kinds of chart update, all answering through
 * asynchronous callbacks.
 */
package com.dorrezo.voldemort.view.client.ui.report;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.dorrezo.voldemort.view.client.model.report.ChartGWT;
import com.dorrezo.voldemort.view.client.model.report.QueryGWT;
import com.dorrezo.voldemort.view.client.model.report.QueryResultGWT;
import com.dorrezo.voldemort.view.client.ui.document.DocumentElementLayoutHandler;

import java.util.List;
import java.util.Map;

public interface ChartLayoutHandler<
		T extends QueryGWT,
		C extends ChartGWT> extends DocumentElementLayoutHandler<C, AbstractChartLayout<T, C>> {

	void submitFetchQueryList(AbstractChartLayout<T, C> layout, AsyncCallback<List<T>> callback);

	void submitFetchQueryResult(Integer contentId, T query, Map<String, String> parameters, AsyncCallback<QueryResultGWT> callback);

	/**
	 * Full, quick and batch quick updates take the same arguments: the report content id, the
	 * chart id and the layout whose export fields hold the chosen settings.
	 */
	void submitUpdateChart(Integer contentId, Integer chartId, AbstractChartLayout<T, C> layout, AsyncCallback<C> callback);

	void submitQuickUpdateChart(Integer contentId, Integer chartId,	AbstractChartLayout<T, C> layout, AsyncCallback<C> callback);

	void submitQuickUpdateChartForBatch(Integer contentId, Integer chartId,	AbstractChartLayout<T, C> layout, AsyncCallback<C> callback);
}
