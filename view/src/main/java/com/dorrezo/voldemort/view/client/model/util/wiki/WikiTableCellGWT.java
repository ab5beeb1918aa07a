/*
 * Represents one table cell as named values held by AbstractData: the text, the rowspan and the
 * colspan. The getters read these values back with casts. The no-argument constructor leaves all
 * three unset, and WikiTableGWT uses it to create the cells of a blank grid.
 */
package com.dorrezo.voldemort.view.client.model.util.wiki;

import com.dorrezo.voldemort.view.client.model.AbstractData;

public class WikiTableCellGWT extends AbstractData {

	private static final long serialVersionUID = 8703813755516497586L;

	public static final String FIELD_TEXT = "text";
	public static final String FIELD_ROWSPAN = "rowspan";
	public static final String FIELD_COLSPAN = "colspan";

	public WikiTableCellGWT() {
	}

	public WikiTableCellGWT(String text, Integer rowspan, Integer colspan) {
		setValue(FIELD_TEXT, text);
		setValue(FIELD_ROWSPAN, rowspan);
		setValue(FIELD_COLSPAN, colspan);
	}

	public String getText() {
		return (String) getValue(FIELD_TEXT);
	}

	public Integer getRowspan() {
		return (Integer) getValue(FIELD_ROWSPAN);
	}

	public Integer getColspan() {
		return (Integer) getValue(FIELD_COLSPAN);
	}

	@Override
	public String[] getConvertibleProperties() {
		// Returns the same three keys that the constructor writes.
		return new String[] { FIELD_TEXT, FIELD_ROWSPAN, FIELD_COLSPAN };
	}
}
