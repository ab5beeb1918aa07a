/*
 * Adds the title and columns from the properties to a report builder. Columns come ready-made from
 * COLUMNS, or else are built from the LABELS and KEYS lists paired by index, each column reading
 * its key as a String through DynamicReportDefaultExpression.
 */
package com.dorrezo.voldemort.core.util.dynamicreport;

import ar.com.fdvs.dj.domain.builders.ColumnBuilder;
import ar.com.fdvs.dj.domain.builders.DynamicReportBuilder;
import ar.com.fdvs.dj.domain.entities.columns.AbstractColumn;

import java.util.LinkedList;
import java.util.List;

public class DynamicReportTableLayoutFiller implements DynamicReportFiller {

    private DynamicReportProperties properties;

    public DynamicReportTableLayoutFiller(DynamicReportProperties properties) {
        this.properties = properties;
    }

    @Override
    public void fill(DynamicReportBuilder reportBuilder) throws DynamicReportException {
        String title = properties.get(DynamicReportTableLayoutProperty.TITLE);
        if (title != null) {
            reportBuilder.setTitle(title);
        }

        List<AbstractColumn> columns = properties.get(DynamicReportTableLayoutProperty.COLUMNS);

        // LABELS and KEYS are read only when COLUMNS is absent; either one missing then throws
        // IllegalArgumentException.
        if (columns == null) {
            List<String> labels = properties.get(DynamicReportTableLayoutProperty.LABELS, true);
            List<String> keys = properties.get(DynamicReportTableLayoutProperty.KEYS, true);
            columns = generateDefaultColumns(labels, keys);
        }

        for (AbstractColumn column : columns) {
            reportBuilder.addColumn(column);
        }
    }

    protected List<AbstractColumn> generateDefaultColumns(List<String> labels, List<String> keys) {
        // The lists must pair one to one; e.g. 3 labels and 2 keys fail here, before any column
        // reaches the builder.
        if (labels.size() != keys.size()) {
            throw new IllegalArgumentException("Different number of keys and labels!");
        }

        List<AbstractColumn> columns = new LinkedList<AbstractColumn>();
        for (int i = 0; i < labels.size(); i++) {
            String key = keys.get(i);
            String title = labels.get(i);
            columns.add(generateDefaultColumn(title, key));
        }

        return columns;
    }

    /**
     * The key is the field name the column reads, and the label is its header text.
     */
    protected AbstractColumn generateDefaultColumn(String label, String key) {
        return ColumnBuilder //
                .getNew() //
                .setTitle(label) //
                .setColumnProperty(key, String.class) //
                .setCustomExpression(new DynamicReportDefaultExpression(key)) //
                .build();
    }

}
