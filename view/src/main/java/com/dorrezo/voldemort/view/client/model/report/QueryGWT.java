/*
 * Client-side view of a stored query, read by key from the value store of its superclass: id,
 * name, text and parameter names. Its label is its name. Two instances are equal when both are
 * QueryGWT with equal ids, and two null ids also count as equal.
 */
package com.dorrezo.voldemort.view.client.model.report;

import com.dorrezo.voldemort.view.client.model.AbstractAuthData;
import com.dorrezo.voldemort.view.client.model.IdentifiableModel;
import com.dorrezo.voldemort.view.client.model.LabellableModel;
import com.dorrezo.voldemort.view.client.model.search.SearchResult;

import java.util.List;

public abstract class QueryGWT extends AbstractAuthData implements SearchResult, LabellableModel, IdentifiableModel<Integer> {

    private static final long serialVersionUID = -8123939538718237556L;

    public static final String QUERY_NAME = "name";
    public static final String QUERY_TEXT = "text";
    public static final String QUERY_PARAMETER_NAMES = "parameterNames";

    @Override
    public Integer getId() {
        return getValue("id");
    }

    public String getName() {
        return getValue(QUERY_NAME);
    }

    public String getText() {
        return getValue(QUERY_TEXT);
    }

    public List<String> getParameterNames() {
        return getValue(QUERY_PARAMETER_NAMES);
    }

    /**
     * Throws NullPointerException if getParameterNames returns null; an empty list gives false.
     */
    public Boolean hasParameters() {
        return !getParameterNames().isEmpty();
    }

    @Override
    public String getLabel() {
        return getName();
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof QueryGWT)) {
            return false;
        }
        final QueryGWT other = (QueryGWT) object;
        // Returns false when only this id is null, or when this id is non-null and differs from
        // the other. For example, ids 3 and 3 are equal, 3 and null are not, and null and null
        // are.
        if ((this.getId() == null && other.getId() != null) || (this.getId() != null && !this.getId().equals(other.getId()))) {
            return false;
        }
        return true;
    }

    @Override
    public String[] getConvertibleProperties() {
        return new String[] { "id", QUERY_NAME, QUERY_PARAMETER_NAMES, QUERY_TEXT };
    }
}
