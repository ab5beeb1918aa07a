/*
 * Represents a table as a list of WikiTableRowGWT objects stored under the "rows" key. One
 * constructor copies a given row list into a new LinkedList, so later changes to the caller's list
 * do not affect the table. The other builds a blank grid of empty cells through createRows.
 * getRows and getNumberOfRows read the stored collection through CollectionUtils.toList.
 */
package com.dorrezo.voldemort.view.client.model.util.wiki;

import com.dorrezo.voldemort.view.client.model.AbstractData;
import com.dorrezo.voldemort.view.client.util.CollectionUtils;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class WikiTableGWT extends AbstractData {

	private static final long serialVersionUID = -4901686261632814712L;

	public static final String FIELD_ROWS = "rows";

	public WikiTableGWT() {
	}

	public WikiTableGWT(List<WikiTableRowGWT> rows) {
		// Passing a null list makes the LinkedList copy constructor throw a NullPointerException.
		setValue(FIELD_ROWS, new LinkedList<WikiTableRowGWT>(rows));
	}

	public WikiTableGWT(int numberOfRows, int numberOfColumns) {
		// For example, arguments of 2 and 3 produce two rows, each holding three empty cells. A
		// count of zero or less produces no rows, or rows with no cells.
		this(createRows(numberOfRows, numberOfColumns));
	}

	public List<WikiTableRowGWT> getRows() {
		return CollectionUtils.toList((Collection<WikiTableRowGWT>) getValue(FIELD_ROWS));
	}

	public int getNumberOfRows() {
		return getRows().size();
	}

	@Override
	public String[] getConvertibleProperties() {
		return new String[] { FIELD_ROWS };
	}

	protected static List<WikiTableRowGWT> createRows(int numberOfRows, int numberOfColumns) {
		List<WikiTableRowGWT> rows = new LinkedList<WikiTableRowGWT>();
		for (int i = 0; i < numberOfRows; i++) {
			// Each row gets its own new list and its own new cell objects, so no cell is shared
			// between rows.
			List<WikiTableCellGWT> cells = new LinkedList<WikiTableCellGWT>();
			for (int j = 0; j < numberOfColumns; j++) {
				cells.add(new WikiTableCellGWT());
			}
			rows.add(new WikiTableRowGWT(cells));
		}
		return rows;
	}
}
