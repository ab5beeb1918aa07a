package com.dorrezo.voldemort.view.client.ui.util;

import com.sencha.gxt.widget.core.client.box.MessageBox;

/**
 * Message box with an information icon and an OK button.
 */
public class InfoMessageBox extends MessageBox {

	public InfoMessageBox(String title, String message) {
		super(title, message);
		setIcon(ICONS.info());
	}
}
