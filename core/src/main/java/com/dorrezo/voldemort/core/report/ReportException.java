package com.dorrezo.voldemort.core.report;

import com.dorrezo.voldemort.core.exception.ApplicationException;

/**
 * Failures of report generation; base of the chart and print exceptions.
 */
public class ReportException extends ApplicationException {
	private static final long serialVersionUID = 4069410783212480921L;

	public ReportException(String msg, Throwable throwable) {
		super(msg, throwable);
	}

	public ReportException(String msg) {
		super(msg);
	}

	public ReportException(Throwable throwable) {
		super(throwable);
	}

}
