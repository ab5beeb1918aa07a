package smart.viewer.client.ui.unifilar.draw;

/**
 * Draws a segment of the shared path from the pen to (x, y). The dash of the whole path is the
 * element's (Drawer.drawPath), which callers pass here too.
 */
public class LineDraw extends MoveDraw {

	public LineDraw(double x, double y, double dash) {
		super(x, y);
	}

	@Override
	protected String getCommand() {
		return "L";
	}
}
