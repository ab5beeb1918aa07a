/*
 * Models an orthogonal junction for the drawing. It differs from the plain elements only by its
 * trailing dashedSize argument. createJSNI hands this model to a new JunctionOrthogonalJSNI.
 */
package smart.viewer.client.model.equipment;

import smart.viewer.client.ui.jsni.JunctionOrthogonalJSNI;
import smart.viewer.client.ui.jsni.UnifilarElementWidget;
import smart.viewer.client.ui.unifilar.UnifilarWidget;

/**
 * An orthogonal junction (elbow), solid or dashed.
 */
public class JunctionOrthogonalGWT extends UnifilarElementGWT {

	private static final long serialVersionUID = 1L;

	/**
	 * Empty constructor for RPC
	 */
	public JunctionOrthogonalGWT() {
		super();
	}

	public JunctionOrthogonalGWT(String id, String name, String color, boolean drawable, double[] coordinates,
			double[] centroid, ElementTypeGWT type, boolean debugMode, int angle, double dashedSize) {
		super(id, name, color, drawable, coordinates, centroid, type, debugMode, angle);
		// The parent constructor takes no dash size, so the size is stored afterwards through the
		// inherited setter.
		setDashedSize(dashedSize);
	}

	@Override
	public UnifilarElementWidget<?> createJSNI(UnifilarWidget widget) {
		return new JunctionOrthogonalJSNI(widget, this);
	}
}
