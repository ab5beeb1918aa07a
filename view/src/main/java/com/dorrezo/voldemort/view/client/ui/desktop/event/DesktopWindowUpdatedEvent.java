/*
 * A GWT event fired by DesktopWindow whenever its heading or header icon changes. It carries the
 * window so that AbstractDesktopView can refresh the matching task button's text and icon.
 * Registration uses the shared type from getType, and dispatch calls onUpdate.
 */
package com.dorrezo.voldemort.view.client.ui.desktop.event;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.event.shared.HandlerRegistration;
import com.dorrezo.voldemort.view.client.ui.desktop.DesktopWindow;

public class DesktopWindowUpdatedEvent extends GwtEvent<DesktopWindowUpdatedEvent.DesktopWindowUpdatedHandler> {

	private static final Type<DesktopWindowUpdatedHandler> TYPE = new Type<DesktopWindowUpdatedHandler>();

	public interface HasDesktopWindowUpdatedEvents {
		public HandlerRegistration addDesktopWindowUpdatedHandler(DesktopWindowUpdatedHandler handler);
	}

	public interface DesktopWindowUpdatedHandler extends EventHandler {
		public void onUpdate(DesktopWindowUpdatedEvent event); 
	}

	/**
	 * The window whose header changed; set once in the constructor and read by handlers through
	 * getWindow.
	 */
	private DesktopWindow window;

	public DesktopWindowUpdatedEvent(DesktopWindow window) {
		this.window = window;
	}

	public DesktopWindow getWindow() {
		return window;
	}

	@Override
	public Type<DesktopWindowUpdatedHandler> getAssociatedType() {
		return TYPE;
	} 

	@Override
	protected void dispatch(DesktopWindowUpdatedHandler handler) {
		handler.onUpdate(this);
	}		

	public static Type<DesktopWindowUpdatedHandler> getType() {
		return TYPE;
	}
}
