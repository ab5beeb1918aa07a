/*
 * Keys for table report settings stored in DynamicReportProperties.
 */
package com.dorrezo.voldemort.core.util.dynamicreport;

public enum DynamicReportTableLayoutProperty implements DynamicReportProperty {
    TITLE, COLUMNS, KEYS, LABELS, COLUMN_WIDTH, ROWS
}
