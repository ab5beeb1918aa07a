/*
 * Report handler contract that adds, on top of the document handler, access to a handler for chart
 * layouts.
 */
package com.dorrezo.voldemort.view.client.ui.report;

import com.dorrezo.voldemort.view.client.model.report.ReportGWT;
import com.dorrezo.voldemort.view.client.ui.document.DocumentLayoutHandler;

public interface ReportLayoutHandler<R extends ReportGWT, T extends ReportLayout<R>> extends
        DocumentLayoutHandler<R, T> {

    ChartLayoutHandler<?, ?> getChartHandler();

}
