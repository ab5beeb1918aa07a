/*
 * Holds the outcome of running a query: a list of column names and a list of rows, each row a map
 * from string keys to serializable values. Both are read from the superclass's value store.
 */
package com.dorrezo.voldemort.view.client.model.report;

import com.dorrezo.voldemort.view.client.model.AbstractAuthData;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class QueryResultGWT extends AbstractAuthData {

    private static final long serialVersionUID = 1088877395973391892L;

    public static final String QUERY_RESULT_ROWS = "rows";
    public static final String QUERY_RESULT_COLUMNS = "columns";

    public List<Map<String, Serializable>> getRows() {
        return getValue(QUERY_RESULT_ROWS);
    }

    public List<String> getColumns() {
        return getValue(QUERY_RESULT_COLUMNS);
    }

    @Override
    public String[] getConvertibleProperties() {
        return new String[]{QUERY_RESULT_ROWS, QUERY_RESULT_COLUMNS};
    }
}
