package smart.viewer.client.ui.unifilar.draw;

import com.google.gwt.core.client.JavaScriptObject;

/**
 * Draws a segment of the shared path from the pen to (x, y). The dash of the whole path is the
 * element's (Drawer.drawPath), which callers pass here too.
 */
public class LineDraw implements Draw {

	private double x;
	private double y;

	public LineDraw(double x, double y, double dash) {
		this.x = x;
		this.y = y;
	}

	@Override
	public boolean drawWithPath() {
		return true;
	}

	@Override
	public native JavaScriptObject draw(JavaScriptObject path, JavaScriptObject svg, JavaScriptObject group) /*-{
		var x = this.@smart.viewer.client.ui.unifilar.draw.LineDraw::x;
		var y = this.@smart.viewer.client.ui.unifilar.draw.LineDraw::y;
		return path.plot((path.attr('d') || '') + ' L ' + x + ' ' + y);
	}-*/;
}
