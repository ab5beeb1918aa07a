package com.dorrezo.voldemort.example.view.client;

import com.dorrezo.voldemort.view.client.model.report.QueryGWT;
import com.dorrezo.voldemort.view.client.model.search.SearchResultHandler;

/**
 * The client model of the example's report queries (core's QueryImpl); they are not searched.
 */
public class ExampleQueryGWT extends QueryGWT {

	private static final long serialVersionUID = 1L;

	@Override
	public SearchResultHandler<?> getHandler() {
		return null;
	}
}
