/*
 * Pairs one or more field paths with the search parameters to test against them. SearchManager
 * turns each criteria into an OR over its paths, where each path is an OR over the parameters.
 */
package com.dorrezo.voldemort.core.search;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;

public class SearchCriteria {

	private Collection<String> fieldPaths;
	private Collection<SearchParameter> parameters;

	/**
	 * Starts with empty, mutable lists that callers can fill through the getters.
	 */
	public SearchCriteria() {
        this(new LinkedList<String>(), new LinkedList<SearchParameter>());
    }

    /**
     * The collections made by Collections.singleton are immutable, so adding to what the getters
     * return throws UnsupportedOperationException.
     */
    public SearchCriteria(String fieldPath, SearchParameter parameter) {
        this(Collections.singleton(fieldPath), Collections.singleton(parameter));
    }

	public SearchCriteria(String fieldPath, Collection<SearchParameter> parameters) {
        this(Collections.singleton(fieldPath), parameters);
    }
	
	public SearchCriteria(Collection<String> fieldPaths, Collection<SearchParameter> parameters) {
        setFieldPaths(fieldPaths);
        setParameters(parameters);
    }

    /**
     * Stores the collection as given, without copying.
     */
    public void setFieldPaths(Collection<String> fieldPaths) {
        this.fieldPaths = fieldPaths;
    }

    public Collection<String> getFieldPaths() {
        return fieldPaths;
    }

	public void setParameters(Collection<SearchParameter> parameters) {
        this.parameters = parameters;
    }

    public Collection<SearchParameter> getParameters() {
        return parameters;
    }

	@Override
	public String toString() {
		
		return getFieldPaths() + " => " + getParameters();
	}
}
