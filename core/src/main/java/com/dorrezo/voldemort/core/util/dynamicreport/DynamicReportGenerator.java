/*
 * Collects one or more finished reports and writes them together to a single XLS or PDF file. Each
 * report added with addReport is stored with its layout manager, data source and name; export
 * turns each one into a JasperPrint in insertion order and hands the whole list to the matching
 * JasperReports exporter. For XLS, the names become sheet names matched by position. Any failure
 * during generation or writing is wrapped in a DynamicReportException, and the file stream is
 * closed on every path.
 */
package com.dorrezo.voldemort.core.util.dynamicreport;

import ar.com.fdvs.dj.core.DynamicJasperHelper;
import ar.com.fdvs.dj.core.layout.LayoutManager;
import ar.com.fdvs.dj.domain.DynamicReport;

import com.dorrezo.voldemort.core.util.file.ExtensionEnum;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.export.JRPdfExporter;
import net.sf.jasperreports.engine.export.JRPdfExporterParameter;
import net.sf.jasperreports.engine.export.JRXlsExporter;
import net.sf.jasperreports.engine.export.JRXlsExporterParameter;

public class DynamicReportGenerator {

    /**
     * Immutable bundle of everything needed to fill one report.
     */
    private static class ReportElement {
        
        private final DynamicReport dynamicReport;
        
        private final LayoutManager layoutManager;
        
        private final JRDataSource dataSource;

        private final String name;

        public ReportElement(DynamicReport dynamicReport, LayoutManager layoutManager, JRDataSource dataSource,
                String name) {
            this.dynamicReport = dynamicReport;
            this.layoutManager = layoutManager;
            this.dataSource = dataSource;
            this.name = name;
        }
        
        
    }
    
    /**
     * An ArrayList, so export sees reports in the order they were added, keeping prints and names
     * aligned.
     */
    protected Collection<ReportElement> reportElements = new ArrayList<ReportElement>();

    protected ExtensionEnum exportType;

    public DynamicReportGenerator(ExtensionEnum exportType) {
        this.exportType = exportType;
    }

    public void addReport(DynamicReport report, LayoutManager layoutManager, JRDataSource dataSource, String reportNname) throws DynamicReportException {
        reportElements.add(new ReportElement(report, layoutManager, dataSource, reportNname));
    }

    public void export(String file) throws DynamicReportException {

        // Checked outside the try, so this message reaches the caller unwrapped.
        if (reportElements.size() == 0) {
            throw new DynamicReportException("Empty report!");
        }

        FileOutputStream outputStream = null;
        try {
            String[] names = new String[reportElements.size()];
            List<JasperPrint> jasperPrints = new ArrayList<JasperPrint>();
            int i = 0;
            // Builds each print and records its name at the same index; the first report's name
            // goes to the first sheet.
            for (ReportElement reportElement : reportElements) {
                jasperPrints.add(DynamicJasperHelper.generateJasperPrint(reportElement.dynamicReport, reportElement.layoutManager,
                        reportElement.dataSource));
                names[i++] = reportElement.name;
            }

            if (exportType == ExtensionEnum.XLS) {
                JRXlsExporter exporter = new JRXlsExporter();
                exporter.setParameter(JRExporterParameter.OUTPUT_STREAM, outputStream = new FileOutputStream(file));
                exporter.setParameter(JRXlsExporterParameter.JASPER_PRINT_LIST, jasperPrints);
                // Reports share sheets rather than taking one page per sheet, and empty space
                // between rows is removed.
                exporter.setParameter(JRXlsExporterParameter.IS_ONE_PAGE_PER_SHEET, Boolean.FALSE);
                exporter.setParameter(JRXlsExporterParameter.IS_REMOVE_EMPTY_SPACE_BETWEEN_ROWS, Boolean.TRUE);
                exporter.setParameter(JRXlsExporterParameter.IS_WHITE_PAGE_BACKGROUND, Boolean.FALSE);
                exporter.setParameter(JRXlsExporterParameter.SHEET_NAMES, names);
                exporter.exportReport();
            } else if (exportType == ExtensionEnum.PDF) {
                JRPdfExporter exporter = new JRPdfExporter();
                exporter.setParameter(JRExporterParameter.OUTPUT_STREAM, outputStream = new FileOutputStream(file));
                exporter.setParameter(JRPdfExporterParameter.OUTPUT_STREAM, outputStream);
                exporter.setParameter(JRPdfExporterParameter.JASPER_PRINT_LIST, jasperPrints);
                exporter.exportReport();
            } else {
                // Thrown inside the try, so the catch below rewraps it with the generic export
                // message.
                throw new DynamicReportException("Unsupported export type: " + exportType);
            }
            outputStream.close();

        } catch (Throwable t) {
            // Catches Throwable, so errors from the report library and file I/O alike become
            // DynamicReportException with the cause kept.
            throw new DynamicReportException("Unexpected exception while exporting report", t);
        } finally {
            // The stream is null if the failure came before it was opened; close errors here are
            // ignored so the first exception is the one thrown.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    // already failing; the original exception is rethrown
                }
            }
        }
    }

}
