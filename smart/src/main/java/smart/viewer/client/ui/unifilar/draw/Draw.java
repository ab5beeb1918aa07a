package smart.viewer.client.ui.unifilar.draw;

import com.google.gwt.core.client.JavaScriptObject;

/**
 * One drawing step of an element (svg.js). Steps that draw with the path add a segment to the
 * element's shared path, which Drawer then draws as one element; the others draw an element of
 * their own into the group and return it.
 */
public interface Draw {

	boolean drawWithPath();

	/**
	 * @param path the shared path (null for steps that do not draw with it)
	 */
	JavaScriptObject draw(JavaScriptObject path, JavaScriptObject svg, JavaScriptObject group);

}
