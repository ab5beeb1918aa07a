/*
 * Chart contract that also exposes document elements and gets and sets a single Table.
 */
package com.dorrezo.voldemort.core.report;

import com.dorrezo.voldemort.core.document.HasDocumentElements;
import com.dorrezo.voldemort.core.document.Table;

public interface TableChart extends Chart, HasDocumentElements {

	public Table getTable();

	public void setTable(Table table);

}
