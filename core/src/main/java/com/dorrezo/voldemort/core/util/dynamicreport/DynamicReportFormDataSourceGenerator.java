/*
 * Turns a form description (a model map plus parallel lists of labels and keys) into a data source
 * with one two-field row per key. Each row's label and value entries use LABEL_KEY and VALUE_KEY,
 * the same property names the form filler gives its two columns.
 */
package com.dorrezo.voldemort.core.util.dynamicreport;

import com.dorrezo.voldemort.core.util.print.MapDataSource;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;

public class DynamicReportFormDataSourceGenerator implements DynamicReportDataSourceGenerator {
    
    private static final String DEFAULT_LABEL_SEPARATOR = ":";

    /**
     * Row map keys; the form filler's columns read these exact names, so renaming one here breaks
     * the column binding.
     */
    public static final String LABEL_KEY = "label";
    public static final String VALUE_KEY = "value";

    private DynamicReportProperties properties;
    
    public DynamicReportFormDataSourceGenerator(DynamicReportProperties properties) {
        this.properties = properties;
    }
    
    @Override
    public JRDataSource generate() {
        Map<String, Object> model = properties.get(DynamicReportFormLayoutProperty.MODEL, true);
        List<String> labels = properties.get(DynamicReportFormLayoutProperty.LABELS, true);
        List<String> keys = properties.get(DynamicReportFormLayoutProperty.KEYS, true);
        // Labels and keys are matched by position, so unequal lengths are rejected before any row
        // is built.
        if (labels.size() != keys.size()) {
            throw new IllegalArgumentException("Different number of keys and labels!");
        }
        List<Map<String, Object>> rows = new LinkedList<Map<String, Object>>();
        String labelSeparator = properties.get(DynamicReportFormLayoutProperty.LABEL_SEPARATOR);
        if (labelSeparator == null) {
            labelSeparator = DEFAULT_LABEL_SEPARATOR;
        }
        // For example, label "Color", key "color", model {color=Blue} and the default separator
        // give the row {label="Color:", value="Blue"}. A key missing from the model gives a null
        // value, which the value column prints as an empty cell.
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String label = labels.get(i);
            Object value = model.get(key);
            Map<String, Object> fieldProperties = new HashMap<String, Object>();
            fieldProperties.put(LABEL_KEY, label + labelSeparator);
            fieldProperties.put(VALUE_KEY, value);
            rows.add(fieldProperties);
        }
        return new MapDataSource(rows);
    }

}
