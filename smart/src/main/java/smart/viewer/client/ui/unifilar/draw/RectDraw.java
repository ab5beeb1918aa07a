package smart.viewer.client.ui.unifilar.draw;

import com.google.gwt.core.client.JavaScriptObject;

import smart.viewer.client.model.equipment.UnifilarElementGWT;

/**
 * A rectangle: either the element's own (its first two points are opposite corners; the id is the
 * element's) or one of the given size at (x, y), such as the outlines of the effects.
 */
public class RectDraw implements Draw {

	private String id;
	private String stroke;
	private String fill;
	private double width;
	private double height;
	private double x;
	private double y;
	private String tooltip;
	private int dash;
	private int strokeWidth;

	/**
	 * For drawRect alone.
	 */
	public RectDraw() {
	}

	public RectDraw(UnifilarElementGWT element, String stroke, String fill, String tooltip, int dash, int strokeWidth) {
		double[] coordinates = element.getCoordinates();
		this.id = element.getId();
		this.stroke = stroke;
		this.fill = fill;
		this.x = Math.min(coordinates[0], coordinates[2]);
		this.y = Math.min(coordinates[1], coordinates[3]);
		this.width = Math.abs(coordinates[2] - coordinates[0]);
		this.height = Math.abs(coordinates[3] - coordinates[1]);
		this.tooltip = tooltip;
		this.dash = dash;
		this.strokeWidth = strokeWidth;
	}

	/**
	 * The element gives the tooltip.
	 */
	public RectDraw(String id, UnifilarElementGWT element, String stroke, String fill, double width, double height, double x,
			double y, int dash, int strokeWidth) {
		this.id = id;
		this.stroke = stroke;
		this.fill = fill;
		this.width = width;
		this.height = height;
		this.x = x;
		this.y = y;
		this.tooltip = element.getTooltip();
		this.dash = dash;
		this.strokeWidth = strokeWidth;
	}

	@Override
	public boolean drawWithPath() {
		return false;
	}

	@Override
	public JavaScriptObject draw(JavaScriptObject path, JavaScriptObject svg, JavaScriptObject group) {
		return drawRect(id, stroke, fill, x, y, width, height, String.valueOf(dash), String.valueOf(strokeWidth), tooltip, svg, group);
	}

	/**
	 * A dash of "0" draws a solid outline.
	 */
	public native JavaScriptObject drawRect(String id, String stroke, String fill, double x, double y, double width, double height,
			String dash, String strokeWidth, String tooltip, JavaScriptObject svg, JavaScriptObject group) /*-{
		var rect = svg.rect(width, height).move(x, y).attr({
			'id' : id,
			'stroke' : stroke,
			'fill' : fill,
			'stroke-dasharray' : dash == '0' ? '' : dash,
			'stroke-width' : strokeWidth,
			'class' : 'unselectedElement'
		});
		rect.attr({'title' : tooltip});
		group.add(rect);
		return rect.node;
	}-*/;
}
