package com.dorrezo.voldemort.view.client.exception;

import com.dorrezo.voldemort.view.client.model.validation.ViewValidationError;

import java.util.Collection;

/**
 * Carries the validation errors of a submitted object to ValidationCallback, which hands them to
 * the layouts that show the fields.
 */
public class ValidationViewException extends ApplicationViewException {
	private static final long serialVersionUID = -4675030921346770112L;

	private Collection<ViewValidationError> errorMessages;

	public ValidationViewException() {
	}

	public ValidationViewException(Collection<ViewValidationError> errorMessages) {
		this.errorMessages = errorMessages;
	}

	public Collection<ViewValidationError> getErrorMessages() {
		return errorMessages;
	}

}
