package smart.viewer.client.ui.util;

import java.util.logging.Logger;

/**
 * The viewer's client log (GWT logging: the browser's console).
 */
public class ViewerLogger {

	private static final Logger LOGGER = Logger.getLogger("SmartViewer");

	public static Logger get() {
		return LOGGER;
	}
}
