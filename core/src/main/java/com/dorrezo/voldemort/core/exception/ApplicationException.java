package com.dorrezo.voldemort.core.exception;

/**
 * Checked exception occurred in business layer; base of the core exceptions.
 */
public class ApplicationException extends Exception {
	private static final long serialVersionUID = 2290862520440390318L;

	/**
	 * The cause's message becomes this exception's message.
	 */
	public ApplicationException(Throwable throwable) {
		super(throwable == null ? null : throwable.getMessage(), throwable);
	}

	public ApplicationException(String message) {
		super(message);
	}

	public ApplicationException(String message, Throwable throwable) {
		super(message, throwable);
	}

}
