/*
 * Wraps the row maps a query produced and gives access by row index and by column name or index.
 * Column names are derived lazily from the rows' keys on the first getColumns() call and cached.
 * The column accessors and isEmpty() all read that cached list.
 */
package com.dorrezo.voldemort.core.report;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class QueryResult {
	
	private List<Map<String, ? extends Serializable>> queryResults;
	private List<String> columns;
	
	public QueryResult(List<Map<String, ? extends Serializable>> queryResults) {
		this.queryResults = queryResults;
	}

	public List<Map<String, ? extends Serializable>> getRows() {
		return queryResults;
	}
	
	public List<String>getColumns() {
		// The cache is filled once. getRows() returns the stored list itself, so rows added
		// through it later don't change a column list that was already computed.
		if (this.columns == null) {
			this.columns = extractRowColumns();
		}
		return this.columns;
	}
	
	public boolean isEmpty() {
		// True when there are no rows, or when every row has no keys and so yields no columns.
		return getRows().isEmpty() || getColumns().isEmpty();
	}

	public Map<String, ? extends Serializable> getRow(int index) {
		return getRows().get(index);
	}

	public String getColumn(int index) {
		return getColumns().get(index);
	}
	
	public Serializable getValue(int index, String column) {
		// Only names seen in some row pass this check; a known column that this row lacks returns
		// null. For example, rows [{a=1}, {a=2, b=3}] give columns [a, b]: getValue(0, "b") is
		// null and getValue(0, "c") throws.
		if (!getColumns().contains(column)) {
			throw new IllegalArgumentException("Coluna inválida: " + column + "!");
		}
		return getRow(index).get(column);
	}
	
	public Serializable getValue(int index, int columnIndex) {
		String column =  getColumn(columnIndex);
		return getValue(index, column);
	}
	
	public int getNumberOfRows() {
		return getRows().size();
	}
	
	public int getNumberOfColumns() {
		return getColumns().size();
	}
	
	@Override
	public String toString() {
		String output = "";
		output += getColumns();
		for (int i = 0; i < getNumberOfRows(); i++) {
			output += "\n" + getRow(i);
		}
		return output;
	}
	
	public List<Map<String, Object>> getRawRows() {
		// Copies each row into a HashMap typed for Object values; HashMap does not keep the key
		// order of the source row.
		List<Map<String, Object>> rawRows = new LinkedList<Map<String, Object>>();
		for (Map<String, ? extends Serializable> row : getRows()) {
			rawRows.add(new HashMap<String, Object>(row));
		}
		return rawRows;
	}
	
	/**
	 * Collects the column names of all rows, in order of first appearance.
	 */
	protected List<String> extractRowColumns() {
		Set<String> columns = new LinkedHashSet<String>();
		for (Map<String, ? extends Serializable> row : getRows()) {
			columns.addAll(row.keySet());
		}
		return new LinkedList<String>(columns);
	}
	
}
