package smart.viewer.client.model.equipment;

import java.io.Serializable;

import smart.viewer.client.ui.jsni.UnifilarElementWidget;
import smart.viewer.client.ui.unifilar.UnifilarWidget;
import smart.viewer.client.ui.unifilar.execution.ExecutionModeToolbar;

/**
 * Abstract classe for all elements of the unifilar
 */
public abstract class UnifilarElementGWT implements Serializable, Comparable<UnifilarElementGWT> {

	private static final long serialVersionUID = 1L;

	/**
	 * Id that is useful for searches
	 */
	private String id;

	/**
	 * TAG of element
	 */
	private String name;

	/**
	 * Hexa representation of the element
	 */
	private String color;

	/**
	 * Stroke width of the element
	 */
	private String strokeWidth;

	/**
	 * Fill color
	 */
	private String fillColor;

	/**
	 * Element Type
	 */
	private ElementTypeGWT type;

	/**
	 * Rotation angle
	 */
	private int angle;

	/**
	 * These defaults are applied only by the full constructor. The RPC constructor leaves stroke
	 * width and fill color null.
	 */
	private final static String STROKE_WIDTH = "2";
	private final static String FILL_COLOR = "none";

	/**
	 * Can be drawable?
	 */
	private boolean drawable;

	/**
	 * Dashes size
	 */
	private double dashed;

	/**
	 * Is the debug mode active in interface?
	 */
	private boolean debugMode;

	/**
	 * Array of coordinates. <br>
	 * The array has the following format y0, x0, y1, x1, ..., yn, xn
	 */
	private double[] coordinates;

	/**
	 * Centroid of element
	 */
	private double[] centroid;

	/**
	 * Is Impedido?
	 */
	private boolean impedido;

	/**
	 * Is Liberado?
	 */
	private boolean liberado;

	/**
	 * Does Equipment have supervised measurement?
	 */
	private boolean supervised;
	/**
	 * Exists in the topology?
	 */
	private boolean isExistInTheTopology;

	/**
	 * Can be selected
	 */
	private boolean selectable = false;

	public UnifilarElementGWT() {
		super();
	}

	public UnifilarElementGWT(String id, String name, String color, boolean drawable, double[] coordinates,
			double[] centroid, ElementTypeGWT type, boolean debugMode, int angle) {
		this.id = id;
		this.type = type;
		this.name = name;
		this.coordinates = coordinates;
		this.centroid = centroid;
		this.color = color;
		this.strokeWidth = STROKE_WIDTH;
		this.fillColor = FILL_COLOR;
		this.drawable = drawable;
		this.debugMode = debugMode;
		// Every element starts outside the topology until setExistsInTheTopology is called.
		this.isExistInTheTopology = false;
		this.angle = angle;
	}

	/**
	 * Has the equipment been considered in the topologyAdaptative creation?
	 * 
	 * @return
	 */
	public boolean isExistsInTheTopology() {
		return isExistInTheTopology;
	}

	/**
	 * Set false if this switch was not considered in the topology creation or
	 * true if else
	 * 
	 * @param isExistsInTheTopology
	 */
	public void setExistsInTheTopology(boolean isExistsInTheTopology) {
		this.isExistInTheTopology = isExistsInTheTopology;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setCoordinates(double coordinates[]) {
		this.coordinates = coordinates;
	}

	public double[] getCoordinates() {
		return coordinates;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getColor() {
		return color;
	}

	public void setName(String code) {
		this.name = code;
	}

	public String getName() {
		return name;
	}

	public String getStrokeWidth() {
		return strokeWidth;
	}

	public void setStrokeWidth(String width) {
		this.strokeWidth = width;
	}

	public String getFillColor() {
		return fillColor;
	}

	public void setFillColor(String color) {
		this.fillColor = color;
	}

	public void setCentroid(double[] centroid) {
		this.centroid = centroid;
	}

	public double[] getCentroid() {
		return centroid;
	}

	/**
	 * Non-selectable elements have no tooltip. Selectable ones without a name get a fixed fallback
	 * text.
	 */
	public String getTooltip() {
		if (!isSelectable()) {
			return null;
		}

		if (getName() == null) {
			return "Equipamento não manobrável";
		}

		return getName();
	}

	/**
	 * Equality depends on id alone, whatever the type or name. The argument's id must not be null.
	 */
	public boolean equals(Object object) {
		if (object instanceof UnifilarElementGWT) {
			if (((UnifilarElementGWT) object).getId().equals(this.getId())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}

	/**
	 * Creates a Javascript Native Object generator suitable for this
	 * {@link UnifilarElementGWT}
	 * 
	 * @param widget
	 *            Drawing context
	 * 
	 * @return {@link UnifilarElementWidget} suitable for the this
	 *         {@link UnifilarElementGWT}
	 */
	public abstract UnifilarElementWidget<?> createJSNI(UnifilarWidget widget);

	/**
	 * Draws this element on Unifilar
	 * 
	 * @param widget
	 *            Drawing context
	 * @param execModeManager
	 * 
	 */
	public void draw(UnifilarWidget widget, ExecutionModeToolbar execModeManager) {
		/*
		 * We need to remove the element currently and draw again to avoid
		 * duplicity of elements and events of execution (selected)
		 */
		UnifilarElementWidget<?> jsniObject = createJSNI(widget);
		// Each call to createJSNI builds a new wrapper. The model keeps no wrapper between calls.
		jsniObject.removeElement(this);
		jsniObject.draw();
		// Click and hover handlers are attached only when hasEffect holds, so other elements stay
		// inert in the drawing.
		if (hasEffect(execModeManager)) {
			jsniObject.addClickListener();
			jsniObject.addMouseOverEffect();
		}

	}

	/**
	 * Has this element any maneuver effect?
	 * 
	 * @param execModeManager
	 * @return
	 */
	public boolean hasEffect(ExecutionModeToolbar execModeManager) {
		return execModeManager.isCommandsActivated() && isSelectable();
	}

	/**
	 * Remove element from unifilar
	 * 
	 * @param unifilarWidget
	 *            Widget unifilar. Used for get the context
	 */
	public void remove(UnifilarWidget unifilarWidget) {
		createJSNI(unifilarWidget).removeElement(this);
	}

	/**
	 * Draw selected effect
	 * 
	 * @param widget
	 *            Drawing context
	 */
	public void drawSelectedEffect(UnifilarWidget widget) {
		createJSNI(widget).drawSelectedEffect();
	}

	/**
	 * Clear selected effect
	 * 
	 * @param widget
	 *            Drawing context
	 * 
	 */
	public void clearSelectedEffect(UnifilarWidget widget) {
		createJSNI(widget).clearSelectedEffect(this);
	}

	/**
	 * Draw faulty effect
	 * 
	 * @param widget
	 *            Drawing context
	 */
	public void drawFaultyEffect(UnifilarWidget widget) {
		// The faulty effect is drawn with the blocked effect of the widget.
		createJSNI(widget).drawBlockedEffect();
	}

	/**
	 * Clear faulty effect
	 * 
	 * @param widget
	 *            Drawing context
	 */
	public void clearFaultyEffect(UnifilarWidget widget) {
		createJSNI(widget).clearBlockedEffect(this);
	}

	public boolean isDrawable() {
		return drawable;
	}

	public void setDrawable(boolean drawable) {
		this.drawable = drawable;
	}

	public ElementTypeGWT getType() {
		return this.type;
	}

	public void setType(ElementTypeGWT type) {
		this.type = type;
	}

	public int getAngle() {
		return angle;
	}

	public void setAngle(int angle) {
		this.angle = angle;
	}

	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
	}

	public boolean isDebugMode() {
		return debugMode;
	}

	@Override
	public String toString() {
		return getType() + "/" + getName() + "/" + getId();
	}
	/**
	 * Can be selected?
	 * 
	 * @return true if equips can be selected
	 */
	public boolean isSelectable() {
		return selectable;
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	@Override
	public int compareTo(UnifilarElementGWT element) {
		// Orders by type drawing priority only, so both types must be non-null. Example: BARRA (3)
		// against DISJUNTOR (17) gives -14, so the bar sorts first.
		return this.getType().getDrawingPriority() - element.getType().getDrawingPriority();
	}

	public boolean isImpedido() {
		return impedido;
	}

	public void setImpedido(boolean impedido) {
		this.impedido = impedido;
	}

	public boolean isLiberado() {
		return liberado;
	}

	public void setLiberado(boolean liberado) {
		this.liberado = liberado;
	}
	
	public boolean isSupervised() {
		return supervised;
	}

	public void setSupervised(boolean supervised) {
		this.supervised = supervised;
	}

	public double getDashedSize() {
		return dashed;
	}

	public void setDashedSize(double dashed) {
		this.dashed = dashed;
	}
}
