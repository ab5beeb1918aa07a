/*
 * Breaker element for the client. Its first four coordinates give the width and height of its
 * rectangle, and createJSNI hands it to the breaker widget.
 */
package smart.viewer.client.model.equipment;

import smart.viewer.client.ui.jsni.BreakerJSNI;
import smart.viewer.client.ui.jsni.UnifilarElementWidget;
import smart.viewer.client.ui.unifilar.UnifilarWidget;

/**
 * A breaker, drawn as the rectangle whose opposite corners are its first two points.
 */
public class BreakerGWT extends SwitchGWT {

	private static final long serialVersionUID = 1L;

	/**
	 * Empty constructor for RPC
	 */
	public BreakerGWT() {
		super();
	}

	public BreakerGWT(String id, String name, String color, boolean drawable, double[] coordinates,
			double[] centroid, ElementTypeGWT type, boolean debugMode, int angle) {
		super(id, name, color, drawable, coordinates, centroid, type, debugMode, angle);
	}

	/**
	 * Coordinates are flat x,y pairs; for [10, 20, 40, 5] the width is |40 − 10| = 30 and the
	 * height is |5 − 20| = 15, whatever the order of the corners.
	 */
	public double getWidth() {
		return Math.abs(getCoordinates()[2] - getCoordinates()[0]);
	}

	public double getHeight() {
		return Math.abs(getCoordinates()[3] - getCoordinates()[1]);
	}

	/**
	 * Each element type picks its own widget class here.
	 */
	@Override
	public UnifilarElementWidget<?> createJSNI(UnifilarWidget widget) {
		return new BreakerJSNI(widget, this);
	}
}
