/*
 * Lists the four connection states of a diagnostic client and maps each state to its icon in the
 * shared viewer icon bundle.
 */
package smart.viewer.client.model.diagnostic;

import com.google.gwt.resources.client.ImageResource;

import smart.viewer.client.ui.util.resources.ViewerIcons;

public enum DiagnosticClientStatusEnumGWT {
	ONLINE, WARNING, ERROR, OFFLINE;
	
	public static ImageResource getIcon(DiagnosticClientStatusEnumGWT status) {
		switch (status) {
		case ERROR:
			return ViewerIcons.INSTANCE.statusError();
		case WARNING:
			return ViewerIcons.INSTANCE.statusWarning();
		case OFFLINE:
			return ViewerIcons.INSTANCE.statusOffline();
		case ONLINE:
			return ViewerIcons.INSTANCE.statusOnline();
		default:
			break;
		}
		// Every current constant has its own case, so null comes back only for a constant without
		// one.
		return null;

	}

}
