/*
 * Async callback base that keeps the editable element a form's result is written back to.
 */
package com.dorrezo.voldemort.view.client.ui.editablecontent;

import com.dorrezo.voldemort.view.client.util.ApplicationCallback;

public abstract class FormCallback<T> extends ApplicationCallback<T> {
	protected EditableLayout<T> element;

	public FormCallback(EditableLayout<T> element) {
		this.element = element;
	}
}
