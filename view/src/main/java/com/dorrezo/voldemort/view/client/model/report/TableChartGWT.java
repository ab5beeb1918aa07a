package com.dorrezo.voldemort.view.client.model.report;

import com.dorrezo.voldemort.view.client.model.document.TableGWT;

/**
 * A chart holding a rendered table under the table key. getImage returns it, and the key is listed
 * after id, position, numbering, query, parameters and title as a convertible property.
 */
public class TableChartGWT extends ChartGWT {

    private static final long serialVersionUID = -3361932700201109230L;

    public static final String FIELD_TABLE = "table";

    public TableGWT getImage() {
        return getValue(FIELD_TABLE);
    }

    @Override
    public String[] getConvertibleProperties() {
        return new String[]{"id", "position", "numbered", FIELD_QUERY, FIELD_QUERY_PARAMETERS, FIELD_TITLE, FIELD_TABLE};
    }
}
