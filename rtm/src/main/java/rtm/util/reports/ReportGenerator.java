/*
 * Collects one or more dynamically built reports, each with its own data source and sheet name,
 * and exports them together into a single XLS or PDF file. addReport lets a ReportFiller configure
 * a fresh builder, then sizes the page so the columns fit. export fills every report in insertion
 * order and hands the resulting prints to the exporter for the chosen format. The output path is
 * resolved against ReportFileUtil's base path.
 */
package rtm.util.reports;

import ar.com.fdvs.dj.core.DynamicJasperHelper;
import ar.com.fdvs.dj.core.layout.ClassicLayoutManager;
import ar.com.fdvs.dj.domain.DynamicReport;
import ar.com.fdvs.dj.domain.builders.ColumnBuilderException;
import ar.com.fdvs.dj.domain.builders.DynamicReportBuilder;
import ar.com.fdvs.dj.domain.builders.FastReportBuilder;
import ar.com.fdvs.dj.domain.constants.Page;
import ar.com.fdvs.dj.domain.entities.columns.AbstractColumn;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.export.JRPdfExporter;
import net.sf.jasperreports.engine.export.JRXlsExporter;
import net.sf.jasperreports.engine.export.JRXlsExporterParameter;

public class ReportGenerator {

    /**
     * Extra page width added on top of the column widths in PDF mode; XLS mode uses zero margins
     * instead.
     */
    private static final int REPORT_MARGINS = 70;

    private static class ReportElement {

        private final DynamicReport dynamicReport;
        private final JRDataSource dataSource;
        private final String sheetName;

        public ReportElement(DynamicReport dynamicReport, JRDataSource dataSource, String sheetName) {
            this.dynamicReport = dynamicReport;
            this.dataSource = dataSource;
            this.sheetName = sheetName;
        }
    }

    /**
     * Insertion order sets the order of the sheets in XLS and of the pages in PDF.
     */
    private Collection<ReportElement> reportElements = new ArrayList<ReportElement>();
    private ExportTypeEnum exportType;

    public ReportGenerator(ExportTypeEnum exportType) {
        this.exportType = exportType;
    }

    public void addReport(ReportFiller reportFiller, JRDataSource dataSource, String sheetName) throws ReportException {
        try {
            FastReportBuilder fastReportBuilder = new FastReportBuilder();
            reportElements.add(new ReportElement(getDynamicReport(reportFiller, fastReportBuilder), dataSource, sheetName));
        } catch (Throwable t) {
            // Anything thrown by the filler or the builder is wrapped here. ReportException puts
            // the cause's own cause, not the cause itself, into the message.
            throw new ReportException("Unexpected exception while adding report", t);
        }
    }

    public void export(String file) throws ReportException {
        // Fails before any file is created when no report was added.
        if (reportElements.size() == 0) {
            throw new ReportException("N\u00e3o h\u00e1 dados para gerar o relat\u00f3rio!");
        }
        FileOutputStream outputStream = null;
        try {
            List<JasperPrint> jasperPrints = new ArrayList<JasperPrint>();
            String[] sheetNames = new String[reportElements.size()];
            int i = 0;
            for (ReportElement reportElement : reportElements) {
                ClassicLayoutManager classicLayoutManager = new ClassicLayoutManager();
                jasperPrints.add(DynamicJasperHelper.generateJasperPrint(reportElement.dynamicReport, classicLayoutManager, reportElement.dataSource));
                // sheetNames is filled in the same order as jasperPrints, so report i gets sheet
                // name i.
                sheetNames[i++] = reportElement.sheetName;
            }
            if (exportType == ExportTypeEnum.XLS) {
                JRXlsExporter exporter = new JRXlsExporter();
                exporter.setParameter(JRXlsExporterParameter.JASPER_PRINT_LIST, jasperPrints);
                outputStream = new FileOutputStream(ReportFileUtil.getFilePath(file));
                exporter.setParameter(JRExporterParameter.OUTPUT_STREAM, outputStream);
                // All pages of one print go to one sheet, and empty gaps between rows are dropped,
                // which fits the unpaginated XLS layout set in getDynamicReport.
                exporter.setParameter(JRXlsExporterParameter.IS_ONE_PAGE_PER_SHEET, Boolean.FALSE);
                exporter.setParameter(JRXlsExporterParameter.IS_REMOVE_EMPTY_SPACE_BETWEEN_ROWS, Boolean.TRUE);
                exporter.setParameter(JRXlsExporterParameter.IS_WHITE_PAGE_BACKGROUND, Boolean.FALSE);
                exporter.setParameter(JRXlsExporterParameter.SHEET_NAMES, sheetNames);
                exporter.exportReport();
            } else if (exportType == ExportTypeEnum.PDF) {
                JRPdfExporter exporter = new JRPdfExporter();
                // The PDF exporter takes the same print list and concatenates all reports into one
                // document; the sheet names are not used here.
                exporter.setParameter(JRXlsExporterParameter.JASPER_PRINT_LIST, jasperPrints);
                outputStream = new FileOutputStream(ReportFileUtil.getFilePath(file));
                exporter.setParameter(JRExporterParameter.OUTPUT_STREAM, outputStream);
                exporter.exportReport();
            }
            if (outputStream != null) {
                outputStream.close();
            }
        } catch (Throwable t) {
            throw new ReportException("Unexpected exception while exporting report", t);
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    // already failed; the original exception is reported
                }
            }
        }
    }

    /**
     * Lets the filler set the title and columns, then widens the page so every column fits. The
     * width is the sum of the column widths, plus REPORT_MARGINS for PDF, and never less than the
     * A4 portrait width. Example: three 150-wide columns in PDF give 70 + 450 = 520, so the A4
     * width is kept. Five columns give 820, so the page becomes 820 wide while the height stays at
     * A4. The builder is built once to read the columns and again after sizing.
     */
    private DynamicReport getDynamicReport(ReportFiller reportFiller, FastReportBuilder fastReportBuilder)
            throws ColumnBuilderException, ClassNotFoundException {
        DynamicReportBuilder dynamicReportBuilder = reportFiller.fill(fastReportBuilder);
        dynamicReportBuilder.setUseFullPageWidth(true);
        int width = 0;
        int height = Page.Page_A4_Portrait().getHeight();
        if (exportType == ExportTypeEnum.XLS) {
            // XLS output prints column headers, ignores pagination and uses no margins, so no
            // margin width is added.
            dynamicReportBuilder.setPrintColumnNames(true).setIgnorePagination(true).setMargins(0, 0, 0, 0);
        } else {
            width += REPORT_MARGINS;
            dynamicReportBuilder.setPrintBackgroundOnOddRows(true);
        }
        for (Object object : dynamicReportBuilder.build().getColumns()) {
            AbstractColumn column = (AbstractColumn) object;
            width += column.getWidth();
        }
        dynamicReportBuilder.setPageSizeAndOrientation(new Page(height, Math.max(Page.Page_A4_Portrait().getWidth(),
                width), false));
        return dynamicReportBuilder.build();
    }
}
