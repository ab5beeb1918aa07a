/*
 * A GWT event that hands a DesktopWindow to handlers when the window asks to be shown.
 * DesktopWindow.openInDesktop fires it, and AbstractDesktopView listens for it to activate the
 * window. Registration uses the shared type from getType, and dispatch calls onOpen.
 */
package com.dorrezo.voldemort.view.client.ui.desktop.event;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.event.shared.HandlerRegistration;
import com.dorrezo.voldemort.view.client.ui.desktop.DesktopWindow;

public class DesktopWindowOpenedEvent extends GwtEvent<DesktopWindowOpenedEvent.DesktopWindowOpenedHandler> {

	private static final Type<DesktopWindowOpenedHandler> TYPE = new Type<DesktopWindowOpenedHandler>();

	public interface HasDesktopWindowOpenedEvents {
		public HandlerRegistration addDesktopWindowOpenedHandler(DesktopWindowOpenedHandler handler);
	}

	public interface DesktopWindowOpenedHandler extends EventHandler {
		public void onOpen(DesktopWindowOpenedEvent event); 
	}

	/**
	 * The window to open; set once in the constructor.
	 */
	private DesktopWindow window;

	public DesktopWindowOpenedEvent(DesktopWindow window) {
		this.window = window;
	}

	public DesktopWindow getWindow() {
		return window;
	}

	@Override
	public Type<DesktopWindowOpenedHandler> getAssociatedType() {
		return TYPE;
	} 

	@Override
	protected void dispatch(DesktopWindowOpenedHandler handler) {
		handler.onOpen(this);
	}		

	public static Type<DesktopWindowOpenedHandler> getType() {
		return TYPE;
	}    
}
