/*
 * Contract for producing the JasperReports data source that feeds a dynamic report.
 */
package com.dorrezo.voldemort.core.util.dynamicreport;

import net.sf.jasperreports.engine.JRDataSource;

public interface DynamicReportDataSourceGenerator {

    JRDataSource generate();
    
}
