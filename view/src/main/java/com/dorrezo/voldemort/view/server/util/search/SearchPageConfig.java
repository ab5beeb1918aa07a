/*
 * Holds a page request for a search: a start offset, a page size and an ordered list of sort
 * settings, built directly or from a GXT PagingLoadConfig. The getSearch methods turn these into
 * bounds for a result set whose total size is known.
 */
package com.dorrezo.voldemort.view.server.util.search;

import com.sencha.gxt.data.shared.SortDir;
import com.sencha.gxt.data.shared.SortInfo;
import com.sencha.gxt.data.shared.loader.PagingLoadConfig;
import com.dorrezo.voldemort.core.persistence.dao.SortConfig;

import java.io.Serializable;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class SearchPageConfig implements Serializable {

	private static final long serialVersionUID = -7898013844007334062L;
	
	protected int limit;
	protected int offset;
	
	protected List<SortConfig> sortConfig;
	
	public SearchPageConfig(int offset, int limit, SortConfig... sortConfig) {
		// Arrays.asList gives a fixed-size list, so adding to the sort list of an object built
		// here throws UnsupportedOperationException.
		this(offset, limit, Arrays.asList(sortConfig));
	}
	
	public SearchPageConfig(int offset, int limit, List<SortConfig> sortConfig) {
		this.offset = offset;
		this.limit = limit;
		this.sortConfig = sortConfig;
	}
	
	public SearchPageConfig(PagingLoadConfig loadingConfig) {
		this(loadingConfig.getOffset() ,loadingConfig.getLimit(), convertSortConfig(loadingConfig));
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public List<SortConfig> getSortConfig() {
		return sortConfig;
	}

	public void setSortConfig(List<SortConfig> sortConfig) {
		this.sortConfig = sortConfig;
	}
	
	/**
	 * This is the end position of the page: offset 20 and limit 10 give 30.
	 */
	public int getPageLimit() {
		return getOffset() + getLimit();
	}
	
	public int getSearchOffset(int total) {
		return getOffset();
	}
	
	/**
	 * The page end is capped at the total: offset 20, limit 10 and a total of 25 give 25. The
	 * offset counterpart above ignores the total.
	 */
	public int getSearchLimit(int total) {
		return Math.min(getPageLimit(), total);
	}
	
	protected static List<SortConfig> convertSortConfig(PagingLoadConfig loadingConfig) {
		List<SortConfig> sortConfig = new LinkedList<SortConfig>();
		for (SortInfo sortInfo : loadingConfig.getSortInfo()) {
			// ASC maps to true, and any other direction maps to false.
			sortConfig.add(new SortConfig(sortInfo.getSortDir() == SortDir.ASC, sortInfo.getSortField()));
		}
		return sortConfig;
	}
}
