/*
 * Builds a two-column form report: a fixed-width bold label column and a value column, with no
 * column headers and a page-number footer. Only XLS and PDF are accepted. The filler passed in
 * must add the columns first, because the method then styles columns 0 and 1 of the same builder.
 * The builder and a ClassicLayoutManager are created once per instance, and buildLayoutManager
 * returns that same manager.
 */
package com.dorrezo.voldemort.core.util.dynamicreport;

import ar.com.fdvs.dj.core.layout.ClassicLayoutManager;
import ar.com.fdvs.dj.core.layout.LayoutManager;
import ar.com.fdvs.dj.domain.AutoText;
import ar.com.fdvs.dj.domain.DynamicReport;
import ar.com.fdvs.dj.domain.Style;
import ar.com.fdvs.dj.domain.builders.DynamicReportBuilder;
import ar.com.fdvs.dj.domain.builders.FastReportBuilder;
import ar.com.fdvs.dj.domain.constants.Font;
import ar.com.fdvs.dj.domain.constants.HorizontalAlign;
import ar.com.fdvs.dj.domain.constants.VerticalAlign;
import ar.com.fdvs.dj.domain.entities.columns.AbstractColumn;

import com.dorrezo.voldemort.core.util.file.ExtensionEnum;

public class DynamicReportFormLayout implements DynamicReportLayoutBuilder {

    /**
     * Label column width used when LABEL_WIDTH is not set.
     */
    private static final Integer DEFAULT_LABEL_COLUMN_WIDTH = 150;
    private static final Integer VERTICAL_REPORT_MARGINS = 40;
    private static final Integer HORIZONTAL_REPORT_MARGINS = 50;
    
    private DynamicReportProperties properties;
    private DynamicReportBuilder reportBuilder;
    private LayoutManager layoutManager;
    
    public DynamicReportFormLayout(DynamicReportProperties properties) {
        this.properties = properties;
        reportBuilder = new FastReportBuilder();
        layoutManager = new ClassicLayoutManager(); 
    }
    
    public DynamicReport buildDynamicReport(ExtensionEnum exportType, DynamicReportFiller reportFiller) throws DynamicReportException {
        
        // Any other export type fails before the builder is touched.
        if (exportType != ExtensionEnum.XLS && exportType != ExtensionEnum.PDF) {
            throw new DynamicReportException("Unsupported extension type: " + exportType + "!");
        }
        
        // Must run before the column lookups below: the filler adds the label column at index 0
        // and the value column at index 1.
        reportFiller.fill(reportBuilder);
        // auto text type, position and alignment
        reportBuilder.addAutoText(AutoText.AUTOTEXT_PAGE_X_SLASH_Y, AutoText.POSITION_FOOTER, AutoText.ALIGNMENT_RIGHT);
        reportBuilder.setPrintColumnNames(false);
        reportBuilder.setUseFullPageWidth(true);
        // Keeps a detail row from being split across pages, so a long value moves whole to the
        // next page.
        reportBuilder.setAllowDetailSplit(false);
        // Margins are passed as two vertical values and then two horizontal values.
        reportBuilder.setMargins(VERTICAL_REPORT_MARGINS, VERTICAL_REPORT_MARGINS, HORIZONTAL_REPORT_MARGINS, HORIZONTAL_REPORT_MARGINS);
        
        if (exportType == ExtensionEnum.XLS) {
            // Runs after the general margin call, so for spreadsheets the zero margins replace the
            // 40 and 50 set above, and pagination is turned off.
            reportBuilder.setIgnorePagination(true).setMargins(0, 0, 0, 0);
        }

        Integer labelWidth = properties.get(DynamicReportFormLayoutProperty.LABEL_WIDTH);
        if (labelWidth == null) {
            labelWidth = DEFAULT_LABEL_COLUMN_WIDTH;
        }
        
        Font font = new Font();
        font.setFontName("Arial");
        font.setBold(true);
        font.setPdfFontEmbedded(true);
         
        Style labelColumnStyle = new Style();
        labelColumnStyle.setHorizontalAlign(HorizontalAlign.LEFT);
        labelColumnStyle.setVerticalAlign(VerticalAlign.TOP);
        labelColumnStyle.setFont(font);
        labelColumnStyle.setPaddingTop(10);
        
        Style valueColumnStyle = new Style();
        valueColumnStyle.setHorizontalAlign(HorizontalAlign.JUSTIFY);
        valueColumnStyle.setVerticalAlign(VerticalAlign.TOP);
        valueColumnStyle.setPaddingTop(10);
        
        AbstractColumn labelColumn = reportBuilder.getColumn(0);
        // Only the label column gets a fixed width; the value column stays non-fixed, with full
        // page width turned on.
        labelColumn.setWidth(labelWidth);
        labelColumn.setFixedWidth(true);
        labelColumn.setStyle(labelColumnStyle);
        
        AbstractColumn valueColumn = reportBuilder.getColumn(1);
        valueColumn.setFixedWidth(false);
        valueColumn.setStyle(valueColumnStyle);

        return reportBuilder.build();
    }
    
    public LayoutManager buildLayoutManager() {
        return layoutManager;
    }

}
