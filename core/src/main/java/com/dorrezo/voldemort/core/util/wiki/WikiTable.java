package com.dorrezo.voldemort.core.util.wiki;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A wiki table: rows of cells, a cell spanning rows and columns through its rowspan and colspan.
 * {@link WikiTableParser} reads it from and writes it to wiki text.
 */
public class WikiTable {

	private List<WikiTableRow> rows;

	public WikiTable() {
		this(new ArrayList<WikiTableRow>());
	}

	public WikiTable(List<WikiTableRow> rows) {
		this.rows = rows;
	}

	public List<WikiTableRow> getRows() {
		return rows;
	}

	/**
	 * One row for each first index of the matrix: cells[row][column].
	 */
	public static List<WikiTableRow> createRows(WikiTableCell[][] cells) {
		List<WikiTableRow> rows = new ArrayList<WikiTableRow>();
		for (WikiTableCell[] rowCells : cells) {
			rows.add(new WikiTableRow(new ArrayList<WikiTableCell>(Arrays.asList(rowCells))));
		}
		return rows;
	}

}
