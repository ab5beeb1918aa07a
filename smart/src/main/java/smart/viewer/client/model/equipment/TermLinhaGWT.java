/*
 * Models a line termination for the drawing. Beyond the parent's fields it keeps a link string,
 * which only the constructor sets and getLinkTo reads. createJSNI hands this model to a new
 * TermLinhaJSNI.
 */
package smart.viewer.client.model.equipment;

import smart.viewer.client.ui.jsni.TermLinhaJSNI;
import smart.viewer.client.ui.jsni.UnifilarElementWidget;
import smart.viewer.client.ui.unifilar.UnifilarWidget;

/**
 * A line termination; its link names the screen of the line.
 */
public class TermLinhaGWT extends UnifilarElementGWT {

	private static final long serialVersionUID = 1L;

	/**
	 * Null after the empty constructor until RPC fills it.
	 */
	private String link;

	/**
	 * Empty constructor for RPC
	 */
	public TermLinhaGWT() {
		super();
	}

	public TermLinhaGWT(String id, String name, String color, boolean drawable, double[] coordinates,
			double[] centroid, ElementTypeGWT type, boolean debugMode, int angle, String link) {
		super(id, name, color, drawable, coordinates, centroid, type, debugMode, angle);
		this.link = link;
	}

	public String getLinkTo() {
		return link;
	}

	@Override
	public UnifilarElementWidget<?> createJSNI(UnifilarWidget widget) {
		return new TermLinhaJSNI(widget, this);
	}
}
