package smart.viewer.client.ui.unifilar.draw;

import com.google.gwt.core.client.JavaScriptObject;

/**
 * Moves the shared path's pen to (x, y) without drawing.
 */
public class MoveDraw implements Draw {

	private double x;
	private double y;

	public MoveDraw(double x, double y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * The path command this step adds: M moves the pen.
	 */
	protected String getCommand() {
		return "M";
	}

	@Override
	public boolean drawWithPath() {
		return true;
	}

	@Override
	public native JavaScriptObject draw(JavaScriptObject path, JavaScriptObject svg, JavaScriptObject group) /*-{
		var x = this.@smart.viewer.client.ui.unifilar.draw.MoveDraw::x;
		var y = this.@smart.viewer.client.ui.unifilar.draw.MoveDraw::y;
		var command = this.@smart.viewer.client.ui.unifilar.draw.MoveDraw::getCommand()();
		return path.plot((path.attr('d') || '') + ' ' + command + ' ' + x + ' ' + y);
	}-*/;
}
