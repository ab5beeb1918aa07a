/*
 * Contract for producing the auto-complete values of a search field, given the search type and the
 * field's path within it.
 */
package com.dorrezo.voldemort.view.server.util.search;

import com.dorrezo.voldemort.view.client.exception.ApplicationViewException;
import com.dorrezo.voldemort.view.client.model.search.AutoCompleteValue;
import com.dorrezo.voldemort.view.client.model.search.SearchType;

import java.util.List;

public interface SearchFieldFetcher {
	
	public List<AutoCompleteValue> fetchAutoCompleteValues(SearchType searchType, String path) throws ApplicationViewException;
}
