/*
 * Holds one search request: the field paths to search and the parameters to apply. The default
 * constructor starts both as empty LinkedLists. The other constructor stores the given lists as
 * they are, including null.
 */
package com.dorrezo.voldemort.view.client.model.search;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class SearchCriteriaGWT implements Serializable {

    private static final long serialVersionUID = -1169508392578487220L;

    private List<String> fieldPaths;
    private List<SearchParameterGWT> parameters;

    public SearchCriteriaGWT() {
        this(new LinkedList<String>(), new LinkedList<SearchParameterGWT>());
    }

    public SearchCriteriaGWT(List<String> fieldPaths, List<SearchParameterGWT> parameters) {
        setFieldPaths(fieldPaths);
        setParameters(parameters);
    }

    public void setFieldPaths(List<String> fieldPaths) {
        this.fieldPaths = fieldPaths;
    }

    public List<String> getFieldPaths() {
        return fieldPaths;
    }

    public void setParameters(List<SearchParameterGWT> parameters) {
        this.parameters = parameters;
    }

    public List<SearchParameterGWT> getParameters() {
        return parameters;
    }

    @Override
    public String toString() {
        // For example, paths [code] and one EQUALS parameter with ["abc"] print as "[code] =>
        // [EQUALS;[abc]]".
        return getFieldPaths() + " => " + getParameters();
    }

}
