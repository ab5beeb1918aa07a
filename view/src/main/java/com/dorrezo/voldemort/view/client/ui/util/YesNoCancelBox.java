/*
 * Question dialog with Yes, No and Cancel buttons that sends Yes to onYes and No to onNo. Cancel
 * calls neither.
 */
package com.dorrezo.voldemort.view.client.ui.util;

import com.sencha.gxt.widget.core.client.box.MessageBox;
import com.sencha.gxt.widget.core.client.event.DialogHideEvent;

public abstract class YesNoCancelBox extends MessageBox {
	
	public YesNoCancelBox(String title, String message) {
		super(title, message);
		setIcon(ICONS.question());
		setPredefinedButtons(new PredefinedButton[] {
				PredefinedButton.YES,
				PredefinedButton.NO,
				PredefinedButton.CANCEL
		});
		addDialogHideHandler(new DialogHideEvent.DialogHideHandler() {
			@Override
			public void onDialogHide(DialogHideEvent event) {
				if(event.getHideButton() == PredefinedButton.YES) {
					onYes();
				}else if(event.getHideButton() == PredefinedButton.NO) {
					onNo();
				}
			}
		});
	}
	
	/**
	 * Subclasses handle only the two answers, because cancelling needs no callback.
	 */
	protected abstract void onYes();
	protected abstract void onNo();
}
