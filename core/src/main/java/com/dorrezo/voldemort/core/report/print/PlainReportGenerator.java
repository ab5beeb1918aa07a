/*
 * Specializes the plain document generator for Report documents: it hands the reports directory to
 * the base class and supplies a ReportDataSource for a given Report.
 */
package com.dorrezo.voldemort.core.report.print;

import com.dorrezo.voldemort.core.document.print.PlainDocumentReportGenerator;
import com.dorrezo.voldemort.core.report.Report;

import net.sf.jasperreports.engine.JRDataSource;

public class PlainReportGenerator extends PlainDocumentReportGenerator<Report> {

	public PlainReportGenerator(String reportsDir) {
        super(reportsDir);
	}

	@Override
	protected JRDataSource buildDataSource(Report document) {
		return new ReportDataSource(document);
	}
}
