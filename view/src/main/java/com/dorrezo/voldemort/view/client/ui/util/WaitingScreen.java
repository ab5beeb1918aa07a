/*
 * Shows one shared progress box at a time through static methods. open hides any visible box
 * before making a new one, and close only hides it. The close button is hidden until a timer
 * reveals it 15 seconds after the box is created.
 */
package com.dorrezo.voldemort.view.client.ui.util;

import com.google.gwt.user.client.Timer;
import com.sencha.gxt.widget.core.client.box.AutoProgressMessageBox;
import com.dorrezo.voldemort.view.client.ui.util.resources.ApplicationMessages;

public class WaitingScreen {
	
	private static final String MESSAGE_SUFFIX = "...";
	private static AutoProgressMessageBox box;
	
	public static void open(String message) {
		if(isOpen()) {
			close();
		}
		message = formatMessage(message);
		box = createAndShowBox(message);
	}
	
	public static boolean isOpen() {
		// close keeps the reference, so visibility is what tells open and callers the box is gone.
		return box != null && box.isVisible();
	}
	
	public static void close() {
		if(box != null) {
			box.hide();
		}
	}
	
	private static AutoProgressMessageBox createAndShowBox(String message) {
		final AutoProgressMessageBox box =
				new AutoProgressMessageBox(ApplicationMessages.INSTANCE.waitingScreenHeaderText(), message) {
			@Override
			protected void onShow() {
				super.onShow();
				// Hides the close button on every show, not only once at creation.
				setCloseButtonVisible(this, false);
			}
		};
		box.setDraggable(false);
		box.setClosable(true);
		box.setProgressText(ApplicationMessages.INSTANCE.waitingScreenProgressText());
		setCloseButtonVisible(box, false);
		// Exibe o botao de fechar apos 15 segundos
		new Timer() {
			@Override
			public void run() {
				setCloseButtonVisible(box, true);
			}
		}.schedule(15000);
		box.auto();
		if(!box.isVisible())
			box.show();
		return box;
	}
	
	private static String formatMessage(String message) {
		// For example, "Loading" becomes "Loading...", "Saving..." stays as is, and null becomes
		// an empty string; trimming happens after the suffix is added.
		if(message == null)
			message = "";
		else if(!message.endsWith(MESSAGE_SUFFIX))
			message += MESSAGE_SUFFIX;
		return message.trim();
	}
	
	private static void setCloseButtonVisible(AutoProgressMessageBox box, boolean visible) {
		// The close button is taken to be the header's first tool; with no tools, nothing changes.
		if(box != null && box.getHeader().getToolCount() > 0) {
			box.getHeader().getTool(0).setVisible(visible);
		}
	}
}
