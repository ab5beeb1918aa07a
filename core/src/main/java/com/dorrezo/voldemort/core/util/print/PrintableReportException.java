/*
 * Signals a failure while generating a report. The generator's export methods wrap any Throwable
 * from filling or exporting in it and keep the cause.
 */
package com.dorrezo.voldemort.core.util.print;

import com.dorrezo.voldemort.core.report.ReportException;

/**
 * Falha na geração de relatórios.
 */
public class PrintableReportException extends ReportException
{

	private static final long serialVersionUID = 6931024871529243738L;

	public PrintableReportException(String msg, Throwable throwable)
	{
		super(msg, throwable);
	}

	public PrintableReportException(String msg)
	{
		super(msg);
	}

	public PrintableReportException(Throwable throwable)
	{
		super(throwable);
	}
	
}
