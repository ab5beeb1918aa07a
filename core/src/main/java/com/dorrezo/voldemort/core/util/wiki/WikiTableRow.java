package com.dorrezo.voldemort.core.util.wiki;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One row of a wiki table. It keeps the given cell list itself, not a copy.
 */
public class WikiTableRow {

	private List<WikiTableCell> cells;

	public WikiTableRow() {
		this(new ArrayList<WikiTableCell>());
	}

	public WikiTableRow(WikiTableCell cell) {
		this(new ArrayList<WikiTableCell>(Arrays.asList(cell)));
	}

	public WikiTableRow(List<WikiTableCell> cells) {
		this.cells = cells;
	}

	public List<WikiTableCell> getCells() {
		return cells;
	}

}
