/*
 * Base for RPC callbacks whose failures are handled in one place: subclasses supply onSuccess,
 * while the final onFailure logs the error, closes the waiting screen and sorts the failure into
 * expired session, version mismatch, no server response or other. Anything else goes to
 * handleException, which subclasses may override, and ends in an alert box or the exception
 * screen.
 */
package com.dorrezo.voldemort.view.client.util;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.rpc.IncompatibleRemoteServiceException;
import com.google.gwt.user.client.rpc.InvocationException;
import com.google.gwt.user.client.rpc.SerializationException;
import com.google.gwt.user.client.rpc.StatusCodeException;
import com.sencha.gxt.widget.core.client.box.AlertMessageBox;
import com.dorrezo.voldemort.view.client.exception.ApplicationViewException;
import com.dorrezo.voldemort.view.client.exception.ApplicationViewUnexpectedException;
import com.dorrezo.voldemort.view.client.ui.authentication.event.ExpiredSessionEvent;
import com.dorrezo.voldemort.view.client.ui.util.ExceptionScreen;
import com.dorrezo.voldemort.view.client.ui.util.WaitingScreen;
import com.dorrezo.voldemort.view.client.ui.util.resources.ApplicationMessages;

import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class ApplicationCallback<T> implements AsyncCallback<T> {
	private static final Logger LOGGER = Logger.getLogger("ApplicationCallback");

	@Override
	public final void onFailure(Throwable caught) {
		LOGGER.log(Level.SEVERE, "Erro de chamada RPC", caught);

		// Closed before any dialog or event so that a failed call does not leave the waiting
		// screen up.
		WaitingScreen.close();

		// A null failure is only logged, and no message is shown.
		if (caught != null) {
			if (caught.getMessage() != null && caught.getMessage().equals("Expired session")) {
				// Matched on the exact message text; listeners registered through
				// Application.addExpiredSessionHandler receive the event instead of a dialog.
				Application.get().fireEvent(new ExpiredSessionEvent());
			} else if (caught instanceof IncompatibleRemoteServiceException || caught instanceof SerializationException) {
				// Cliente e servidor com versões incompatíveis.
				showError(ApplicationMessages.INSTANCE.callbackVersionError());
			} else if (caught instanceof StatusCodeException && ((StatusCodeException) caught).getStatusCode() == 0) {
				// Sem resposta do servidor.
				showError(ApplicationMessages.INSTANCE.callbackInvocationError());
			} else if (caught instanceof InvocationException && "".equals(caught.getMessage())) {
				showError(ApplicationMessages.INSTANCE.callbackInvocationError());
			} else {
				handleException(caught);
			}
		}
	}

	/**
	 * Application-level exceptions show their own message in an alert, while unexpected ones and
	 * any other throwable open the exception screen with the full error.
	 */
	public void handleException(Throwable caught) {
		if (caught instanceof ApplicationViewUnexpectedException) {
			showUnexpectedError(caught);
		} else if (caught instanceof ApplicationViewException) {
			showError(caught.getMessage());
		} else {
			showUnexpectedError(caught);
		}
	}

	public void showError(String message) {
		new AlertMessageBox(ApplicationMessages.INSTANCE.callbackErrorHeadingText(), message).show();
	}

	public void showUnexpectedError(Throwable error) {
		new ExceptionScreen(error).show();
	}
}
