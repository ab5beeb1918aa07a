package com.dorrezo.voldemort.view.server.util.search;

import java.io.Serializable;
import java.util.List;

/**
 * One page of search results, still as server objects, with the total number of matches.
 */
public class SearchPageResult implements Serializable {

	private static final long serialVersionUID = 2652254317880874161L;

	protected List<?> result;
	protected Integer total;

	public SearchPageResult(List<?> result, Integer total) {
		this.result = result;
		this.total = total;
	}

	public List<?> getResult() {
		return result;
	}

	public Integer getTotal() {
		return total;
	}
}
