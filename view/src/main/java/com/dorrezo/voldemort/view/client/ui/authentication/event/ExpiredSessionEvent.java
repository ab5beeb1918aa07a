/*
 * Defines a GWT event with no payload that signals an expired session, together with its handler
 * interface and a source interface for registering handlers. Handlers register under the shared
 * type from getType, and dispatch calls onExpiredSession on each one.
 */
package com.dorrezo.voldemort.view.client.ui.authentication.event;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.event.shared.HandlerRegistration;

public class ExpiredSessionEvent extends GwtEvent<ExpiredSessionEvent.ExpiredSessionHandler> {

	/**
	 * A single instance is shared by every event of this kind.
	 */
	private static final Type<ExpiredSessionHandler> TYPE = new Type<ExpiredSessionHandler>();

	public interface HasExpiredSessionEvents {
		public HandlerRegistration addExpiredSessionHandler(ExpiredSessionHandler handler);
	}

	public interface ExpiredSessionHandler extends EventHandler {
		public void onExpiredSession(ExpiredSessionEvent event); 
	}

	@Override
	public Type<ExpiredSessionHandler> getAssociatedType() {
		return TYPE;
	} 

	@Override
	protected void dispatch(ExpiredSessionHandler handler) {
		handler.onExpiredSession(this);
	}		

	public static Type<ExpiredSessionHandler> getType() {
		return TYPE;
	}    
}
