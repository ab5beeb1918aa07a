package smart.viewer.client.ui.unifilar.draw;

import com.google.gwt.core.client.JavaScriptObject;

/**
 * A circle of radius r centred on (x, y).
 */
public class CircleDraw implements Draw {

	private String id;
	private String stroke;
	private String fill;
	private double x;
	private double y;
	private double r;
	private String tooltip;

	public CircleDraw(String id, String stroke, String fill, double x, double y, double r, String tooltip) {
		this.id = id;
		this.stroke = stroke;
		this.fill = fill;
		this.x = x;
		this.y = y;
		this.r = r;
		this.tooltip = tooltip;
	}

	@Override
	public boolean drawWithPath() {
		return false;
	}

	@Override
	public JavaScriptObject draw(JavaScriptObject path, JavaScriptObject svg, JavaScriptObject group) {
		return drawCircle(id, stroke, fill, x, y, r, tooltip, svg, group);
	}

	private native JavaScriptObject drawCircle(String id, String stroke, String fill, double x, double y, double r, String tooltip,
			JavaScriptObject svg, JavaScriptObject group) /*-{
		var circle = svg.circle(2 * r).center(x, y).attr({
			'id' : id,
			'stroke' : stroke,
			'fill' : fill,
			'class' : 'unselectedElement'
		});
		circle.attr({'title' : tooltip});
		group.add(circle);
		return circle.node;
	}-*/;
}
