/*
 * Keys that the form generator, layout and filler read from DynamicReportProperties.
 */
package com.dorrezo.voldemort.core.util.dynamicreport;

public enum DynamicReportFormLayoutProperty implements DynamicReportProperty {
    TITLE, LABELS, KEYS, MODEL, LABEL_WIDTH, LABEL_SEPARATOR;
}
