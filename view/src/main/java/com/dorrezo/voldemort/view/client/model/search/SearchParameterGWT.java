/*
 * One comparison within a search: an operator and the values it compares against.
 */
package com.dorrezo.voldemort.view.client.model.search;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class SearchParameterGWT implements Serializable {

    private static final long serialVersionUID = -8663391880919619908L;

    private List<Serializable> comparisonValues;
    private ComparisonOperationEnumGWT comparisonOperation;

    public SearchParameterGWT() {
        // Starts with a null operation and an empty value list, so toString prints "null;[]".
        this(null, new LinkedList<Serializable>());
    }

    /**
     * How many values the operation expects is given by its getNumberOfFields, but the count is
     * not checked here.
     */
    public SearchParameterGWT(ComparisonOperationEnumGWT comparisonOperation, List<Serializable> comparisonValues) {
        setComparisonOperation(comparisonOperation);
        setComparisonValues(comparisonValues);
    }

    public List<Serializable> getComparisonValues() {
        return comparisonValues;
    }

    public void setComparisonValues(List<Serializable> comparisonValues) {
        this.comparisonValues = comparisonValues;
    }

    public ComparisonOperationEnumGWT getComparisonOperation() {
        return comparisonOperation;
    }

    public void setComparisonOperation(ComparisonOperationEnumGWT comparisonOperation) {
        this.comparisonOperation = comparisonOperation;
    }

    @Override
    public String toString() {
        // For example, BETWEEN with values [1, 10] prints "BETWEEN;[1, 10]".
        return getComparisonOperation() + ";" + getComparisonValues();
    }

}
