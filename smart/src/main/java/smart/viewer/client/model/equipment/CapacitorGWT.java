/*
 * Capacitor-bank element for the client; it adds only the choice of CapacitorJSNI as its widget.
 */
package smart.viewer.client.model.equipment;

import smart.viewer.client.ui.jsni.CapacitorJSNI;
import smart.viewer.client.ui.jsni.UnifilarElementWidget;
import smart.viewer.client.ui.unifilar.UnifilarWidget;

/**
 * A capacitor bank.
 */
public class CapacitorGWT extends UnifilarElementGWT {

	private static final long serialVersionUID = 1L;

	/**
	 * Empty constructor for RPC
	 */
	public CapacitorGWT() {
		super();
	}

	public CapacitorGWT(String id, String name, String color, boolean drawable, double[] coordinates,
			double[] centroid, ElementTypeGWT type, boolean debugMode, int angle) {
		// The geometry, colour and type are all kept by UnifilarElementGWT.
		super(id, name, color, drawable, coordinates, centroid, type, debugMode, angle);
	}

	/**
	 * Creates a new widget tied to this model on each call.
	 */
	@Override
	public UnifilarElementWidget<?> createJSNI(UnifilarWidget widget) {
		return new CapacitorJSNI(widget, this);
	}
}
