/*
 * Carries one cell's layout settings: border options, width, row and column span, and a
 * fit-content flag. Callers read them back through the getters, and each shorter constructor
 * passes its arguments down to the five-argument one, filling what it omits.
 */
package com.dorrezo.voldemort.view.client.ui.util;

import com.dorrezo.voldemort.view.client.ui.util.TableContentLayout.BorderOption;

public class TableContentLayoutData {

	protected TableContentLayout.BorderOption[] cellBorderOptions;
	protected String width;
	protected Integer colSpan, rowSpan;
	protected Boolean fitContent;
	
	public TableContentLayoutData(BorderOption... cellBorderOptions) {
		// fitContent defaults to false here, and the width stays null through the next
		// constructor.
		this(false, cellBorderOptions);
	}
	
	public TableContentLayoutData(String width, BorderOption... cellBorderOptions) {
		this(width, false, cellBorderOptions);
	}
	
	public TableContentLayoutData(Boolean fitContent, BorderOption... cellBorderOptions) {
		this(null, fitContent, cellBorderOptions);
	}
	
	public TableContentLayoutData(String width, Boolean fitContent, BorderOption... cellBorderOptions) {
		// Both spans stay null, so getRowSpan and getColSpan return null and callers must check.
		this(width, null, null, fitContent, cellBorderOptions);
	}
	
	public TableContentLayoutData(String width,
								  Integer rowSpan,
								  Integer colSpan,
								  Boolean fitContent,
								  BorderOption... cellBorderOptions) {
		// The varargs array is kept as passed; a call with no border options stores an empty
		// array.
		this.cellBorderOptions = cellBorderOptions;
		this.width = width;
		this.rowSpan = rowSpan;
		this.colSpan = colSpan;
		this.fitContent = fitContent;
	}
	
	public boolean isFitContent() {
		// A null flag counts as false, so callers may pass null to the Boolean constructors.
		return fitContent != null && fitContent.booleanValue();
	}
	
	public BorderOption[] getCellBorderOptions() {
		return cellBorderOptions;
	}
	
	public String getWidth() {
		return width;
	}
	
	public Integer getColSpan() {
		return colSpan;
	}
	
	public Integer getRowSpan() {
		return rowSpan;
	}
}
