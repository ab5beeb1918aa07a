package com.dorrezo.voldemort.view.client.ui.util;

import com.sencha.gxt.widget.core.client.box.ConfirmMessageBox;
import com.sencha.gxt.widget.core.client.event.DialogHideEvent;

/**
 * Yes/no question box. Only YES reaches the callback.
 */
public abstract class ConfirmBox extends ConfirmMessageBox {

	public ConfirmBox(String title, String message) {
		super(title, message);
		addDialogHideHandler(new DialogHideEvent.DialogHideHandler() {
			@Override
			public void onDialogHide(DialogHideEvent event) {
				// NO, or closing the box, hides it without calling onConfirm.
				if(event.getHideButton() == PredefinedButton.YES) {
					onConfirm();
				}
			}
		});
	}

	protected abstract void onConfirm();
}
