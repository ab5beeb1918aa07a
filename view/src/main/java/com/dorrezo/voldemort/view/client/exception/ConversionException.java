package com.dorrezo.voldemort.view.client.exception;

/**
 * Failure converting between server objects and their client models.
 */
public class ConversionException extends ApplicationViewException {
	private static final long serialVersionUID = -2018520334846510283L;

	public ConversionException() {
	}

	public ConversionException(String message) {
		super(message);
	}

	public ConversionException(Throwable throwable) {
		super(throwable);
	}

}
