package com.dorrezo.voldemort.view.client.util;

import com.google.gwt.user.client.rpc.AsyncCallback;

/**
 * Callback que suprime falhas de chamadas RPC.
 */
public class SilentCallback<T> implements AsyncCallback<T> {

	/**
	 * Failures are dropped with no logging or waiting-screen close.
	 */
	@Override
	public void onFailure(Throwable caught) {
	}

	@Override
	public void onSuccess(T result) {
	}
}
