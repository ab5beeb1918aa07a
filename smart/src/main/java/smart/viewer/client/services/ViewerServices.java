package smart.viewer.client.services;

import com.google.gwt.core.client.GWT;

/**
 * Holds the one proxy of the viewer's RPC service that the client windows share.
 */
public class ViewerServices {

	private static ViewerServices instance;

	private GWTViewerServiceAsync service;

	private ViewerServices() {
		service = GWT.create(GWTViewerService.class);
	}

	public static ViewerServices getInstance() {
		if (instance == null) {
			instance = new ViewerServices();
		}
		return instance;
	}

	public GWTViewerServiceAsync getService() {
		return service;
	}
}
