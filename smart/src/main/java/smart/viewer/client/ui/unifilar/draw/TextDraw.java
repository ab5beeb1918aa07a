package smart.viewer.client.ui.unifilar.draw;

import com.google.gwt.core.client.JavaScriptObject;

/**
 * A text whose baseline starts at (x, y); the font is the weight ("normal", "bold").
 */
public class TextDraw implements Draw {

	private String id;
	private String text;
	private double x;
	private double y;
	private String font;
	private String color;
	private String tooltip;

	public TextDraw(String id, String text, double x, double y, String font, String color, String tooltip) {
		this.id = id;
		this.text = text;
		this.x = x;
		this.y = y;
		this.font = font;
		this.color = color;
		this.tooltip = tooltip;
	}

	public void setColor(String color) {
		this.color = color;
	}

	@Override
	public boolean drawWithPath() {
		return false;
	}

	@Override
	public JavaScriptObject draw(JavaScriptObject path, JavaScriptObject svg, JavaScriptObject group) {
		return drawText(id, text, x, y, font, color, tooltip, svg, group);
	}

	private native JavaScriptObject drawText(String id, String text, double x, double y, String font, String color, String tooltip,
			JavaScriptObject svg, JavaScriptObject group) /*-{
		var t = svg.plain(text).attr({
			'id' : id,
			'x' : x,
			'y' : y,
			'fill' : color,
			'font-weight' : font,
			'class' : 'pad-text'
		});
		t.attr({'title' : tooltip});
		group.add(t);
		return t.node;
	}-*/;
}
