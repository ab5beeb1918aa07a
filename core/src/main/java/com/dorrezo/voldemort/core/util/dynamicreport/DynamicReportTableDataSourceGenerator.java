/*
 * Turns the mandatory ROWS property, a list of string-keyed maps, into a JasperReports data source
 * for filling; generate throws IllegalArgumentException when ROWS is absent or null.
 */
package com.dorrezo.voldemort.core.util.dynamicreport;

import com.dorrezo.voldemort.core.util.print.MapDataSource;

import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;

public class DynamicReportTableDataSourceGenerator implements DynamicReportDataSourceGenerator {

    private DynamicReportProperties properties;

    public DynamicReportTableDataSourceGenerator(DynamicReportProperties properties) {
        this.properties = properties;
    }

    @Override
    public JRDataSource generate() {
        List<Map<String, Object>> models = properties.get(DynamicReportTableLayoutProperty.ROWS, true);
        return new MapDataSource(models);
    }

}
