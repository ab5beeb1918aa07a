/*
 * Static helpers that each build a new alert or information box with the given title and message
 * and show it at once.
 */
package smart.viewer.client.ui.util;

import com.sencha.gxt.widget.core.client.box.AlertMessageBox;

import com.dorrezo.voldemort.view.client.ui.util.InfoMessageBox;

/**
 * The viewer's alert and information boxes.
 */
public class MessageBoxUtil {

	public static void alert(String title, String message) {
		new AlertMessageBox(title, message).show();
	}

	public static void info(String title, String message) {
		new InfoMessageBox(title, message).show();
	}
}
