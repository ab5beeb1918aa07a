package com.dorrezo.voldemort.example.view.client;

import com.dorrezo.voldemort.view.client.model.document.DocumentGWT;
import com.dorrezo.voldemort.view.client.model.search.SearchResult;
import com.dorrezo.voldemort.view.client.model.search.SearchResultHandler;

/**
 * The client model of the example's documents (core's DocumentImpl): opened in the document
 * window and listed by the search.
 */
public class ExampleDocumentGWT extends DocumentGWT implements SearchResult {

	private static final long serialVersionUID = 1L;

	@Override
	public SearchResultHandler<?> getHandler() {
		return new ExampleWindows.DocumentResultHandler();
	}
}
