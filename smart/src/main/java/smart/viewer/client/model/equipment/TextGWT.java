/*
 * Models a text label on the unifilar diagram that may also carry a link, plus flags recording
 * whether its related equipment is impedido or liberado. It reuses the base element state and
 * draws through TextJSNI. It counts as interactive when commands are active and it is either
 * selectable or linked.
 */
package smart.viewer.client.model.equipment;

import smart.viewer.client.ui.jsni.TextJSNI;
import smart.viewer.client.ui.jsni.UnifilarElementWidget;
import smart.viewer.client.ui.unifilar.UnifilarWidget;
import smart.viewer.client.ui.unifilar.execution.ExecutionModeToolbar;

public class TextGWT extends UnifilarElementGWT {

	private static final long serialVersionUID = 7341928644462753562L;
	private String link;
	private String text;
	private String fontStyle;
	private boolean relatedEquipImpedido;
	private boolean relatedEquipLiberado;

	/**
	 * Constructor for GWT RPC serialization
	 */
	public TextGWT() {
		super();
	}

	public TextGWT(String id, String name, String text, String color, boolean drawable, double[] coordinates,
			double[] centroid, String link, ElementTypeGWT type, String fontStyle, int angle) {
		// Debug mode is always passed as false for text elements.
		super(id, name, color, drawable, coordinates, centroid, type, false, angle);
		this.link = link;
		this.text = text;
		this.fontStyle = fontStyle;
	}

	public String getLinkTo() {
		return link;
	}

	public String getFontStyle() {
		return this.fontStyle;
	}

	@Override
	public boolean hasEffect(ExecutionModeToolbar execModeManager) {
		// Extends the base rule so that a link alone makes the text react while commands are on.
		// Only null is tested here, so an empty link still counts, whereas isLink treats it as no
		// link.
		return execModeManager.isCommandsActivated() && (isSelectable() || getLinkTo() != null);
	}

	@Override
	public UnifilarElementWidget<?> createJSNI(UnifilarWidget widget) {
		return new TextJSNI(widget, this);
	}

	/**
	 * @return text.
	 */
	public String getText() {
		return this.text;
	}

	public boolean canBeSelected() {
		return true;
	}

	/**
	 * The Boolean is unboxed into the primitive field, so passing null throws
	 * NullPointerException.
	 */
	public void setRelatedEquipImpedido(Boolean relatedEquipImpedido) {
		this.relatedEquipImpedido = relatedEquipImpedido;
	}

	public boolean getRelatedEquipImpedido() {
		return this.relatedEquipImpedido;
	}

	public void setRelatedEquipLiberado(Boolean relatedEquipLiberado) {
		this.relatedEquipLiberado = relatedEquipLiberado;
	}

	public boolean getRelatedEquipLiberado() {
		return this.relatedEquipLiberado;
	}
	
	public boolean isLink() {
		if(link != null && !link.isEmpty()) {
			return true;
		}
		return false;
	}
}
