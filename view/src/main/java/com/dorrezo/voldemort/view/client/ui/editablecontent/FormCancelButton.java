/*
 * Cancel button for an editable form: pressing it asks the linked editable element to undo the
 * edit, and does nothing when no element was given.
 */
package com.dorrezo.voldemort.view.client.ui.editablecontent;

import com.sencha.gxt.widget.core.client.button.TextButton;
import com.sencha.gxt.widget.core.client.event.SelectEvent;
import com.dorrezo.voldemort.view.client.ui.util.resources.ApplicationIcons;
import com.dorrezo.voldemort.view.client.ui.util.resources.ApplicationMessages;

public class FormCancelButton extends TextButton {
	protected EditableLayout<?> element;

	public FormCancelButton(EditableLayout<?> element) {
		super(ApplicationMessages.INSTANCE.cancelButtonText());
		this.element = element;
		setIcon(ApplicationIcons.INSTANCE.cancel());
		addSelectHandler(new SelectEvent.SelectHandler() {
			@Override
			public void onSelect(SelectEvent event) {
				onCancelPress();
			}
		});
	}

	/**
	 * Protected so subclasses can replace what cancel does; the null check lets the button be used
	 * without an element.
	 */
	protected void onCancelPress() {
		if (element != null) {
			element.updateAfterCancel();
		}
	}
}
