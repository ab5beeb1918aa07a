/*
 * Draws a unifilar element as SVG. It hands each Draw the shared svg and group objects, and the
 * Draws that ask for a path all trace into one shared path object. That combined path is styled
 * once from the element's id, colors, stroke width, tooltip and dash size. Every other Draw
 * renders on its own with a null path. The returned list holds the combined path's DOM node first,
 * if any, followed by each standalone result in the order the Draws were given.
 */
package smart.viewer.client.ui.unifilar.draw;

import com.google.gwt.core.client.JavaScriptObject;

import java.util.ArrayList;
import java.util.List;

import smart.viewer.client.model.equipment.UnifilarElementGWT;

public class Drawer {

	private static Drawer instance;

	/**
	 * Creates the instance on the first call and returns that same instance on every later call.
	 */
	public static Drawer getInstance() {
		if (instance == null) {
			instance = new Drawer();
		}

		return instance;
	}

	public List<JavaScriptObject> draw(UnifilarElementGWT unifilarElement, JavaScriptObject svg, JavaScriptObject group, List<Draw> draws) {
		// Copies the list into an array so both overloads share one implementation and the list
		// order is kept in the output.
		return draw(unifilarElement, svg, group, draws.toArray(new Draw[draws.size()]));
	}

	public List<JavaScriptObject> draw(UnifilarElementGWT unifilarElement, JavaScriptObject svg, JavaScriptObject group, Draw... draws) {
		List<JavaScriptObject> jsObjs = new ArrayList<JavaScriptObject>();

		// Path-based Draws must run first so the styled combined path lands at index 0 of the
		// result, ahead of the standalone shapes.
		drawWithPath(unifilarElement, svg, group, jsObjs, draws);
		drawWithoutPath(svg, group, jsObjs, draws);

		return jsObjs;
	}

	private List<JavaScriptObject> drawWithPath(UnifilarElementGWT unifilarElement, JavaScriptObject svg, JavaScriptObject group, List<JavaScriptObject> jsObjs, Draw... draws) {
		// The path is created before the loop so every path-based Draw appends to the same object,
		// yielding a single styled element rather than one per Draw.
		JavaScriptObject path = createPath(svg);
		
		boolean containsDrawWithPath = false;
		
		for (Draw draw : draws) {
			if (draw.drawWithPath()) {
				draw.draw(path, svg, group);
				
				containsDrawWithPath = true;
			}
		}
		
		// When no Draw uses the path, nothing is styled or added to the group, and the list gets
		// no path entry.
		if (containsDrawWithPath) {
			jsObjs.add(drawPath(path, unifilarElement.getId(), unifilarElement.getColor(), unifilarElement.getFillColor(), unifilarElement.getStrokeWidth(), unifilarElement.getTooltip(),
					unifilarElement.getDashedSize(), svg, group));
		}

		return jsObjs;
	}

	private List<JavaScriptObject> drawWithoutPath(JavaScriptObject svg, JavaScriptObject group, List<JavaScriptObject> jsObjs, Draw... draws) {
		for (Draw draw : draws) {
			if (!draw.drawWithPath()) {
				// Passing null tells the Draw to build its own shape; whatever it returns,
				// including null, is added to the list.
				JavaScriptObject jsObj = draw.draw(null, svg, group);
				jsObjs.add(jsObj);
			}
		}

		return jsObjs;
	}

	/**
	 * Applies the element's style and id, adds the path to the group, then sets the title and an
	 * optional fill. A dashedSize of 0 is falsy, so the dash array becomes '' and the line stays
	 * solid. Returns the underlying DOM node, not the wrapper.
	 */
	public native JavaScriptObject drawPath(JavaScriptObject path, String id, String color, String fillColor, String strokeWidth, String tooltip,
			double dashedSize, JavaScriptObject svg, JavaScriptObject group)/*-{
		var newPath = path.attr({
			'stroke-dasharray' : dashedSize ? dashedSize : '',
			'stroke-width' : strokeWidth,
			'stroke-linecap' : "round",
			'stroke' : color,
			'class':'unselectedElement',
			'id': id
		});
		group.add(newPath);
		
		newPath.attr({'title':tooltip});
		if (fillColor) {
			newPath.attr({'fill' : fillColor});
		}

		return newPath.node;
	}-*/;

	public native JavaScriptObject createPath(JavaScriptObject svg)/*-{
		return svg.path('');
	}-*/;

	/**
	 * Finds every member of the group whose id attribute equals id and rotates each by angle
	 * around the point (x, y).
	 */
	public native void rotate(String id, int angle, double x, double y, JavaScriptObject group)/*-{
		var objs = group.select("[id='" + id + "']").members;
		for ( var i = 0; i < objs.length; i++) {
			objs[i].rotate(angle, x, y);
		}
	}-*/;

}
