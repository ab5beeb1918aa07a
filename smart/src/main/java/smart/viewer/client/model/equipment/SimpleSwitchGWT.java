/*
 * Models a simple switch. Through SwitchGWT it carries an open flag that starts false, because
 * neither constructor sets it. createJSNI wraps this model and the given drawing widget in a new
 * SimpleSwitchJSNI.
 */
package smart.viewer.client.model.equipment;

import smart.viewer.client.ui.jsni.SimpleSwitchJSNI;
import smart.viewer.client.ui.jsni.UnifilarElementWidget;
import smart.viewer.client.ui.unifilar.UnifilarWidget;

/**
 * A simple (distribution) switch.
 */
public class SimpleSwitchGWT extends SwitchGWT {

	private static final long serialVersionUID = 1L;

	/**
	 * Empty constructor for RPC
	 */
	public SimpleSwitchGWT() {
		super();
	}

	public SimpleSwitchGWT(String id, String name, String color, boolean drawable, double[] coordinates,
			double[] centroid, ElementTypeGWT type, boolean debugMode, int angle) {
		// Arguments pass straight through SwitchGWT to UnifilarElementGWT.
		super(id, name, color, drawable, coordinates, centroid, type, debugMode, angle);
	}

	@Override
	public UnifilarElementWidget<?> createJSNI(UnifilarWidget widget) {
		return new SimpleSwitchJSNI(widget, this);
	}
}
