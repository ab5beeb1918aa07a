/*
 * Models a generator for the drawing and keeps only a radius beyond the parent's fields.
 * createJSNI hands this model and the given drawing widget to a new GeneratorJSNI.
 */
package smart.viewer.client.model.equipment;

import smart.viewer.client.ui.jsni.GeneratorJSNI;
import smart.viewer.client.ui.jsni.UnifilarElementWidget;
import smart.viewer.client.ui.unifilar.UnifilarWidget;

/**
 * A generator, drawn as a circle: its first point is the centre.
 */
public class GeneratorGWT extends UnifilarElementGWT {

	private static final long serialVersionUID = 1L;

	/**
	 * Zero after the empty constructor until RPC fills it.
	 */
	private double radius;

	/**
	 * Empty constructor for RPC
	 */
	public GeneratorGWT() {
		super();
	}

	/**
	 * Unlike the other element constructors, this one takes radius fourth, between color and
	 * drawable.
	 */
	public GeneratorGWT(String id, String name, String color, double radius, boolean drawable, double[] coordinates,
			double[] centroid, ElementTypeGWT type, boolean debugMode, int angle) {
		super(id, name, color, drawable, coordinates, centroid, type, debugMode, angle);
		this.radius = radius;
	}

	public double getRadius() {
		return radius;
	}

	@Override
	public UnifilarElementWidget<?> createJSNI(UnifilarWidget widget) {
		return new GeneratorJSNI(widget, this);
	}
}
