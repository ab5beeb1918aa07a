/*
 * Models a current transformer for the drawing and adds no state. Each constructor argument goes
 * unchanged to UnifilarElementGWT, and createJSNI wraps this model and the given drawing widget in
 * a new TransformadorCorrenteJSNI.
 */
package smart.viewer.client.model.equipment;

import smart.viewer.client.ui.jsni.TransformadorCorrenteJSNI;
import smart.viewer.client.ui.jsni.UnifilarElementWidget;
import smart.viewer.client.ui.unifilar.UnifilarWidget;

/**
 * A current transformer.
 */
public class TransformadorCorrenteGWT extends UnifilarElementGWT {

	private static final long serialVersionUID = 1L;

	/**
	 * Empty constructor for RPC
	 */
	public TransformadorCorrenteGWT() {
		super();
	}

	public TransformadorCorrenteGWT(String id, String name, String color, boolean drawable, double[] coordinates,
			double[] centroid, ElementTypeGWT type, boolean debugMode, int angle) {
		super(id, name, color, drawable, coordinates, centroid, type, debugMode, angle);
	}

	@Override
	public UnifilarElementWidget<?> createJSNI(UnifilarWidget widget) {
		// Two calls give two distinct widgets over the same model.
		return new TransformadorCorrenteJSNI(widget, this);
	}
}
