/*
 * A document treated as a report, adding a map of string variables stored under the dotted
 * context.variables key. That key is listed with id, name and elements as convertible properties.
 */
package com.dorrezo.voldemort.view.client.model.report;

import com.dorrezo.voldemort.view.client.model.document.DocumentGWT;

import java.util.Map;

public class ReportGWT extends DocumentGWT {

    private static final long serialVersionUID = 7168549153012651840L;

    public static final String FIELD_VARIABLES = "context.variables";

    public Map<String, String> getVariables() {
        return getValue(FIELD_VARIABLES);
    }

    @Override
    public String[] getConvertibleProperties() {
        return new String[] { "id", "name", "elements", FIELD_VARIABLES };
    }
}
