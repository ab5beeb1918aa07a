/*
 * Formats one named field of a report row as text for a DynamicJasper column. It returns an empty
 * string for a missing value and otherwise passes numbers, dates and other values to the matching
 * PrintUtils formatter.
 */
package com.dorrezo.voldemort.core.util.dynamicreport;

import ar.com.fdvs.dj.domain.CustomExpression;

import com.dorrezo.voldemort.core.util.print.PrintUtils;

import java.util.Date;
import java.util.Map;

public class DynamicReportDefaultExpression implements CustomExpression {

    private static final long serialVersionUID = 8164830862973106377L;
    
    private final String key;
    
    public DynamicReportDefaultExpression(String key) {
        this.key = key;
    }
    
    /**
     * Reports String as the result type, matching what evaluate always returns.
     */
    public String getClassName() {
        return String.class.getName();
    }

    @Override
    public String evaluate(Map fields, Map variables, Map parameters) {
        // Only the fields map is read; variables and parameters are ignored. A key absent from the
        // row gives null and so an empty cell.
        Object value = fields.get(key);
        if (value == null) {
            return "";
        } else if (value instanceof Number) {
            return PrintUtils.formatNumber((Number) value);
        } else if (value instanceof Date) {
            return PrintUtils.formatDateTime((Date) value); 
        } else {
            return PrintUtils.formatText(value.toString());
        }
    }

}
