/*
 * Error type the chart generator raises for a null or unknown chart type, missing or conflicting
 * properties, and null or empty query results.
 */
package com.dorrezo.voldemort.core.report.chart;

import com.dorrezo.voldemort.core.report.ReportException;

public class ChartGeneratorException extends ReportException {
	private static final long serialVersionUID = 6931024871529243738L;

	public ChartGeneratorException(String msg, Throwable throwable) {
		super(msg, throwable);
	}

	public ChartGeneratorException(String msg) {
		super(msg);
	}

	public ChartGeneratorException(Throwable throwable) {
		super(throwable);
	}

}
