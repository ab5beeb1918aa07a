/*
 * Models a reactor for the drawing and adds no state. The constructor forwards its nine arguments
 * to UnifilarElementGWT in order, and createJSNI wraps this model and the drawing widget in a new
 * ReactorJSNI.
 */
package smart.viewer.client.model.equipment;

import smart.viewer.client.ui.jsni.ReactorJSNI;
import smart.viewer.client.ui.jsni.UnifilarElementWidget;
import smart.viewer.client.ui.unifilar.UnifilarWidget;

/**
 * A reactor.
 */
public class ReactorGWT extends UnifilarElementGWT {

	private static final long serialVersionUID = 1L;

	/**
	 * Empty constructor for RPC
	 */
	public ReactorGWT() {
		super();
	}

	public ReactorGWT(String id, String name, String color, boolean drawable, double[] coordinates,
			double[] centroid, ElementTypeGWT type, boolean debugMode, int angle) {
		super(id, name, color, drawable, coordinates, centroid, type, debugMode, angle);
	}

	@Override
	public UnifilarElementWidget<?> createJSNI(UnifilarWidget widget) {
		// A fresh widget per call.
		return new ReactorJSNI(widget, this);
	}
}
