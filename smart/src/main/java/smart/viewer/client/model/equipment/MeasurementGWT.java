package smart.viewer.client.model.equipment;

import smart.viewer.client.ui.jsni.MeasurementJSNI;
import smart.viewer.client.ui.jsni.UnifilarElementWidget;
import smart.viewer.client.ui.unifilar.UnifilarWidget;

/**
 * An analog measurement: its value text (updated from the collects) and its unit.
 */
public class MeasurementGWT extends UnifilarElementGWT {

	private static final long serialVersionUID = 1L;

	private String text;
	private String fontStyle;
	private String measurementType;
	private boolean onlyText;

	/**
	 * Empty constructor for RPC
	 */
	public MeasurementGWT() {
		super();
	}

	public MeasurementGWT(String id, String name, String text, String color, boolean drawable, double[] coordinates,
			double[] centroid, ElementTypeGWT type, String fontStyle, int angle, String measurementType, boolean onlyText) {
		// Measurements are always built with debugMode off, as texts are.
		super(id, name, color, drawable, coordinates, centroid, type, false, angle);
		this.text = text;
		this.fontStyle = fontStyle;
		this.measurementType = measurementType;
		this.onlyText = onlyText;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getFontStyle() {
		return fontStyle;
	}

	/**
	 * The unit (MW, kV...), or null.
	 */
	public String getMeasurementType() {
		return measurementType;
	}

	/**
	 * True when the element only labels a unit and carries no value.
	 */
	public boolean containsOnlyText() {
		return onlyText;
	}

	@Override
	public UnifilarElementWidget<?> createJSNI(UnifilarWidget widget) {
		return new MeasurementJSNI(widget, this);
	}
}
