/*
 * Number field that keeps its max length as the maxlength attribute of the input element, so the
 * limit lives in the DOM rather than in a Java field.
 */
package com.dorrezo.voldemort.view.client.ui.field;

import com.sencha.gxt.cell.core.client.form.NumberInputCell;
import com.sencha.gxt.widget.core.client.form.NumberField;
import com.sencha.gxt.widget.core.client.form.NumberPropertyEditor;

/**
 * Custom number field for adding max length attribute.
 */
public class MaxLengthNumberField<N extends Number> extends NumberField<N> {

	private static final String MAX_LENGTH = "maxlength";
	
	public MaxLengthNumberField(NumberInputCell<N> cell, NumberPropertyEditor<N> propertyEditor) {
		super(cell, propertyEditor);
	}

	public MaxLengthNumberField(NumberPropertyEditor<N> propertyEditor) {
		super(propertyEditor);
	}

	/**
	 * Sets max length for field input.
	 */
	public void setMaxLength(int maxLength) {
		// The int is written as its decimal text, e.g. 8 becomes the attribute value 8.
		getInputEl().setAttribute(MAX_LENGTH, maxLength + "");
	}
	
	public int getMaxLength() {
		String maxLengthStr = getInputEl().getAttribute(MAX_LENGTH);
		// A missing or empty attribute reads as 0; a non-numeric attribute value would make
		// parseInt throw NumberFormatException.
		return (maxLengthStr != null && !maxLengthStr.isEmpty()) ? Integer.parseInt(maxLengthStr) : 0;
	}
	
}
