/*
 * Entry point for exporting a report to a file. The table and form methods pack their arguments
 * into DynamicReportProperties under the keys each layout reads, then pass through three export
 * overloads in turn. Each step resolves more: the report type supplies layout, filler and data
 * source generator, the layout builds the report and layout manager, and a DynamicReportGenerator
 * writes the file. Every path returns the written file's path with its base removed.
 */
package com.dorrezo.voldemort.core.util.dynamicreport;

import ar.com.fdvs.dj.core.layout.LayoutManager;
import ar.com.fdvs.dj.domain.DynamicReport;
import ar.com.fdvs.dj.domain.entities.columns.AbstractColumn;

import com.dorrezo.voldemort.core.util.file.ExtensionEnum;
import com.dorrezo.voldemort.core.util.file.FileUtils;

import java.io.File;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;

public class DynamicReportManager {
    
    /**
     * Table from label and key lists; each row map is looked up by the keys.
     */
    public String exportAsTable(String name, String title, List<String> labels, List<String> keys,
            List<Map<String, Object>> rows, ExtensionEnum exportType, String reportPath) throws DynamicReportException {
        DynamicReportProperties properties = new DynamicReportProperties();
        properties.put(DynamicReportTableLayoutProperty.KEYS, keys);
        properties.put(DynamicReportTableLayoutProperty.LABELS, labels);
        properties.put(DynamicReportTableLayoutProperty.TITLE, title);
        properties.put(DynamicReportTableLayoutProperty.ROWS, rows);
        return export(name, exportType, DynamicReportType.TABLE, properties, reportPath);
    }
    
    /**
     * Table from ready-made columns instead of labels and keys.
     */
    public String exportAsTable(String name, String title, List<AbstractColumn> columns,
            List<Map<String, Object>> rows, ExtensionEnum exportType, String reportPath) throws DynamicReportException {
        DynamicReportProperties properties = new DynamicReportProperties();
        properties.put(DynamicReportTableLayoutProperty.COLUMNS, columns);
        properties.put(DynamicReportTableLayoutProperty.TITLE, title);
        properties.put(DynamicReportTableLayoutProperty.ROWS, rows);
        return export(name, exportType, DynamicReportType.TABLE, properties, reportPath);
    }
    
    /**
     * One-record form: each key is looked up in the model and printed beside its label, in list
     * order.
     */
    public String exportAsForm(String name, String title, List<String> labels,
            List<String> keys, Map<String, Object> model, ExtensionEnum exportType, String reportPath) throws DynamicReportException {
        DynamicReportProperties properties = new DynamicReportProperties();
        properties.put(DynamicReportFormLayoutProperty.KEYS, keys);
        properties.put(DynamicReportFormLayoutProperty.LABELS, labels);
        properties.put(DynamicReportFormLayoutProperty.TITLE, title);
        properties.put(DynamicReportFormLayoutProperty.MODEL, model);
        return export(name, exportType, DynamicReportType.FORM, properties, reportPath);
    }
    
    public String export(String name, ExtensionEnum exportType, DynamicReportType type, DynamicReportProperties properties, String reportPath) throws DynamicReportException {
        // Java evaluates arguments left to right, so the data source is generated here before the
        // layout builds the report in the next overload.
        return export(name, type.getLayout(properties), type.getReportFiller(properties), exportType,
                type.getDataSourceGenerator(properties).generate(), reportPath);
    }
    
    public String export(String name, DynamicReportLayoutBuilder layoutBuilder, DynamicReportFiller filler, ExtensionEnum exportType, JRDataSource dataSource, String reportPath) throws DynamicReportException {
        return export(name, layoutBuilder.buildDynamicReport(exportType, filler), layoutBuilder.buildLayoutManager(), exportType, dataSource, reportPath);
    }
    
    public String export(String name, DynamicReport report, LayoutManager layoutManager, ExtensionEnum exportType, JRDataSource dataSource, String reportPath) throws DynamicReportException {
        DynamicReportGenerator reportGenerator = new DynamicReportGenerator(exportType);
        reportGenerator.addReport(report, layoutManager, dataSource, name);
        reportGenerator.export(reportPath);
        // Normalizes the separator so the returned path always uses forward slashes, whatever the
        // platform.
        return FileUtils.getPathWithoutBase(reportPath).replace(File.separator, "/");
    }

}
