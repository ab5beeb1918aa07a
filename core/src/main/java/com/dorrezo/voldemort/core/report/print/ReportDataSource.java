/*
 * Feeds a Report to the document data-source machinery. The one-argument constructor picks
 * ReportElementDataProvider, so chart elements get unwrapped, while the other constructor accepts
 * any provider.
 */
package com.dorrezo.voldemort.core.report.print;

import com.dorrezo.voldemort.core.document.print.DocumentDataSource;
import com.dorrezo.voldemort.core.document.print.DocumentElementDataProvider;
import com.dorrezo.voldemort.core.report.Report;

public class ReportDataSource extends DocumentDataSource<Report> {

	public ReportDataSource(Report report) {
		this(report, new ReportElementDataProvider());
	}
	
	public ReportDataSource(Report report, DocumentElementDataProvider elementProvider) {
		super(report, elementProvider);
	}
}
