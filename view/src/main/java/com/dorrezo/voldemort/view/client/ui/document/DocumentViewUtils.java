package com.dorrezo.voldemort.view.client.ui.document;

import com.google.gwt.user.client.ui.IsWidget;
import com.google.gwt.user.client.ui.Widget;
import com.dorrezo.voldemort.view.client.ui.util.WidgetUtils;

/**
 * The Class DocumentViewUtils.
 */
public class DocumentViewUtils {

	/**
	 * Gets the <code>HasClipboard</code>object from a widget.
	 * 
	 * @param widget
	 *            the widget
	 * @return HasClipboard object
	 */
	public static HasClipboard getClipboard(Widget widget) {
		// Returns the nearest ancestor that implements HasClipboard. The cast holds because the
		// filter accepts only HasClipboard instances.
		return ((HasClipboard) WidgetUtils.getParent(widget,
				new WidgetUtils.WidgetFilter() {
					@Override
					public boolean isValid(IsWidget widget) {
						return (widget instanceof HasClipboard);
					}
				}));
	}

	/**
	 * Gets the <code>HasElementCollection</code>object from a widget.
	 * 
	 * @param widget
	 *            the widget
	 * @return HasElementCollection object
	 */
	public static HasElementCollection getElementCollection(Widget widget) {
		// Returns the nearest ancestor that implements HasElementCollection. DocumentLayout
		// implements it, so the search stops at the document unless a closer collection encloses
		// the widget.
		return ((HasElementCollection) WidgetUtils.getParent(widget,
				new WidgetUtils.WidgetFilter() {
					@Override
					public boolean isValid(IsWidget widget) {
						return (widget instanceof HasElementCollection);
					}
				}));
	}

	/**
	 * Gets the document layout from a wiget.
	 * 
	 * @param widget
	 *            the widget
	 * @return the DocumentLayout
	 */
	public static DocumentLayout<?> getDocument(Widget widget) {
		// Matches on the DocumentLayout class itself, not on an interface.
		return (DocumentLayout<?>) WidgetUtils
				.getParent(widget, DocumentLayout.class);
	}

}
