/*
 * Multi-line prompt dialog that hands its text field to the subclass's onOk only when the OK
 * button closes it.
 */
package com.dorrezo.voldemort.view.client.ui.util;

import com.sencha.gxt.widget.core.client.box.MultiLinePromptMessageBox;
import com.sencha.gxt.widget.core.client.event.DialogHideEvent;
import com.sencha.gxt.widget.core.client.form.Field;

public abstract class TextAreaBox extends MultiLinePromptMessageBox {
	
	public TextAreaBox(String title, String message) {
		super(title, message);
		addDialogHideHandler(new DialogHideEvent.DialogHideHandler() {
			@Override
			public void onDialogHide(DialogHideEvent event) {
				if(event.getHideButton() == PredefinedButton.OK) {
					onOk(getField());
				}
			}
		});
	}
	
	/**
	 * The entered text is read from the given field.
	 */
	protected abstract void onOk(Field<String> field);
}
