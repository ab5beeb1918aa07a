/*
 * Form label whose view-mode widget is an HTML block showing the value formatted by a cell, while
 * edit mode shows an input field. The constructors funnel into the last one, filling in a missing
 * field or formatter with null; descriptor forms take the label from the descriptor name and may
 * build the field from it. The HTML widget is created lazily, when the view widget is first asked
 * for, and each later setValue refreshes its text.
 */
package com.dorrezo.voldemort.view.client.ui.editablecontent;

import com.google.gwt.cell.client.Cell;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.gwt.user.client.ui.Widget;
import com.sencha.gxt.widget.core.client.form.IsField;
import com.dorrezo.voldemort.view.client.model.field.FieldDescriptor;
import com.dorrezo.voldemort.view.client.ui.field.FieldWidgetUtils;
import com.dorrezo.voldemort.view.client.ui.util.WidgetUtils;

public class FormFieldLabel<T> extends ObjectLabel<Cell<? super T>, T> {
	protected HTML html;

	public FormFieldLabel(String label, T value) {
		this(label, value, (Cell<? super T>) null);
	}

	public FormFieldLabel(String label, T value, Cell<? super T> valueFormatter) {
		this(DisplayModeEnum.VIEW, label, value, (IsField<T>) null, valueFormatter);
	}

	public FormFieldLabel(DisplayMode displayMode, FieldDescriptor descriptor, T value) {
		this(displayMode, descriptor, value, FieldWidgetUtils.<T> createField(descriptor), null);
	}

	public FormFieldLabel(DisplayMode displayMode, FieldDescriptor descriptor, T value, Cell<T> valueFormatter) {
		this(displayMode, descriptor, value, FieldWidgetUtils.<T> createField(descriptor), valueFormatter);
	}

	public FormFieldLabel(DisplayMode displayMode, FieldDescriptor descriptor, T value, IsField<T> field) {
		this(displayMode, descriptor, value, field, null);
	}

	public FormFieldLabel(DisplayMode displayMode, FieldDescriptor descriptor, T value, IsField<T> field, Cell<? super T> valueFormatter) {
		this(displayMode, descriptor.getName(), value, field, valueFormatter);
	}

	public FormFieldLabel(DisplayMode displayMode, String label, T value, IsField<T> field) {
		this(displayMode, label, value, field, (Cell<? super T>) null);
	}

	public FormFieldLabel(DisplayMode displayMode, String label, T value, IsField<T> field, Cell<? super T> valueFormatter) {
		super(displayMode, label, value, field, valueFormatter);
	}

	/**
	 * @return the value formatted with the cell, as HTML.
	 */
	public String formatValueAsString() {
		// The parent's object slot holds the cell, so it is cast back here; a null cell is handed
		// to the formatter utility as it is.
		String formattedValue = WidgetUtils.getFormattedValue((Cell<? super T>) object, value);
		return WidgetUtils.getHtmlFormattedValue(formattedValue);
	}

	/**
	 * The default value returned by getDefaultObjectAsWidget(): an HTML widget
	 * displaying the value formatted by formatValueAsString().
	 */
	public Widget formatValueAsWidget() {
		// Each call makes a new HTML widget and replaces the one that updateHTML refreshes.
		html = WidgetUtils.getHtmlText();
		updateHTML();
		return html;
	}

	@Override
	public void setValue(T value) {
		super.setValue(value);
		// The parent stores the value and pushes it into the field; this call keeps the view-mode
		// text in step with it.
		updateHTML();
	}

	protected void updateHTML() {
		// Before the view widget exists there is nothing to refresh.
		if (html != null) {
			html.setHTML(formatValueAsString());
		}
	}

	@Override
	protected IsWidget getDefaultObjectAsWidget() {
		return formatValueAsWidget();
	}
}
