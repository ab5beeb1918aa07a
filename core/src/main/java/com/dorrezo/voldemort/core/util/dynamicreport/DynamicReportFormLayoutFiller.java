/*
 * Supplies the form report's content: an optional title and two columns bound to the label and
 * value keys of the form data source rows. The label column shows its text directly, while the
 * value column formats each value through DynamicReportDefaultExpression.
 */
package com.dorrezo.voldemort.core.util.dynamicreport;

import ar.com.fdvs.dj.domain.builders.ColumnBuilder;
import ar.com.fdvs.dj.domain.builders.DynamicReportBuilder;
import ar.com.fdvs.dj.domain.entities.columns.AbstractColumn;

public class DynamicReportFormLayoutFiller implements DynamicReportFiller {

    private DynamicReportProperties properties;
    
    public DynamicReportFormLayoutFiller(DynamicReportProperties properties) {
        this.properties = properties;
    }

    @Override
    public void fill(DynamicReportBuilder reportBuilder) throws DynamicReportException {
        
        String title = properties.get(DynamicReportFormLayoutProperty.TITLE);
        // A null TITLE leaves the builder's title unset.
        if (title != null) {
            reportBuilder.setTitle(title);
        }

        // Order matters: the form layout styles column 0 as the label and column 1 as the value.
        reportBuilder.addColumn(generateLabelColumn());
        reportBuilder.addColumn(generateValueColumn());

    }

    protected AbstractColumn generateLabelColumn() {
        return ColumnBuilder.getNew().setColumnProperty(DynamicReportFormDataSourceGenerator.LABEL_KEY, String.class).build();
    }
    
    /**
     * Declared as String because the custom expression turns numbers, dates and other values into
     * text.
     */
    protected AbstractColumn generateValueColumn() {
        String key = DynamicReportFormDataSourceGenerator.VALUE_KEY;
        return ColumnBuilder.getNew().setColumnProperty(key, String.class).setCustomExpression(new DynamicReportDefaultExpression(key)).build();
    }

}
