/*
 * Builds the DynamicJasper table definition for XLS or PDF export. buildDynamicReport first lets
 * the filler add columns to the FastReportBuilder, then applies format settings, gives every
 * column one bold gray header style and a fixed width, and sizes the page to at least A4 portrait
 * width. The builder is built twice, once to read the columns and once for the result.
 */
package com.dorrezo.voldemort.core.util.dynamicreport;

import ar.com.fdvs.dj.core.layout.ClassicLayoutManager;
import ar.com.fdvs.dj.core.layout.LayoutManager;
import ar.com.fdvs.dj.domain.DynamicReport;
import ar.com.fdvs.dj.domain.Style;
import ar.com.fdvs.dj.domain.builders.DynamicReportBuilder;
import ar.com.fdvs.dj.domain.builders.FastReportBuilder;
import ar.com.fdvs.dj.domain.constants.Border;
import ar.com.fdvs.dj.domain.constants.Font;
import ar.com.fdvs.dj.domain.constants.HorizontalAlign;
import ar.com.fdvs.dj.domain.constants.Page;
import ar.com.fdvs.dj.domain.entities.columns.AbstractColumn;

import com.dorrezo.voldemort.core.util.file.ExtensionEnum;

import java.awt.Color;

public class DynamicReportTableLayout implements DynamicReportLayoutBuilder {

    private static final Integer DEFAULT_COLUMN_WIDTH = 150;
    private static final Integer REPORT_MARGINS = 70;

    private DynamicReportProperties properties;
    private DynamicReportBuilder reportBuilder;
    private LayoutManager layoutManager;

    public DynamicReportTableLayout(DynamicReportProperties properties) {
        this.properties = properties;
        this.reportBuilder = new FastReportBuilder();
        this.layoutManager = new ClassicLayoutManager();
    }

    @Override
    public DynamicReport buildDynamicReport(ExtensionEnum exportType, DynamicReportFiller reportFiller)
            throws DynamicReportException {
        // Any other type, PNG included, is rejected before the filler or builder is touched.
        if (exportType != ExtensionEnum.XLS && exportType != ExtensionEnum.PDF) {
            throw new DynamicReportException("Unsupported extension type: " + exportType + "!");
        }
        reportFiller.fill(reportBuilder);
        reportBuilder.setUseFullPageWidth(true);

        // Sums the PDF margin allowance and all column widths; e.g. PDF with 4 columns at the
        // default 150 gives 70 + 600 = 670.
        int width = 0;
        int height = Page.Page_A4_Portrait().getHeight();

        if (exportType == ExtensionEnum.XLS) {
            // Spreadsheet output gets a header row of column names, one continuous sheet and no
            // margins.
            reportBuilder.setPrintColumnNames(true).setIgnorePagination(true).setMargins(0, 0, 0, 0);
        } else {
            width += REPORT_MARGINS;
            reportBuilder.setPrintBackgroundOnOddRows(true);
        }

        Integer columnWidth = properties.get(DynamicReportTableLayoutProperty.COLUMN_WIDTH);
        if (columnWidth == null) {
            columnWidth = DEFAULT_COLUMN_WIDTH;
        }

        Style style = new Style();
        Font font = new Font();
        font.setFontName("Arial");
        font.setBold(true);
        font.setPdfFontEmbedded(true);
        style.setHorizontalAlign(HorizontalAlign.LEFT);
        style.setBorderBottom(new Border(1.0f));
        style.setBackgroundColor(Color.LIGHT_GRAY);
        style.setTransparent(false);
        style.setFont(font);

        // This build only reads back the columns the filler added so they can be restyled; all
        // share one Style instance.
        for (AbstractColumn column : reportBuilder.build().getColumns()) {
            column.setHeaderStyle(style);
            column.setWidth(columnWidth);
            column.setFixedWidth(true);
            width += column.getWidth();
        }

        // Wide tables widen the page instead of wrapping: the wider of A4 portrait width and the
        // summed width is used, while height stays A4.
        reportBuilder.setPageSizeAndOrientation(new Page(height, //
                Math.max(Page.Page_A4_Portrait().getWidth(), width), false));

        return reportBuilder.build();
    }

    @Override
    public LayoutManager buildLayoutManager() {
        return layoutManager;
    }
}
