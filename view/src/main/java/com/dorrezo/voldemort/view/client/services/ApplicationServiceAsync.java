/*
 * Asynchronous counterpart of ApplicationService; the callback receives Void when the call
 * succeeds.
 */
package com.dorrezo.voldemort.view.client.services;

import com.google.gwt.user.client.rpc.AsyncCallback;

public interface ApplicationServiceAsync {

	void dummy(AsyncCallback<Void> callback);
}
