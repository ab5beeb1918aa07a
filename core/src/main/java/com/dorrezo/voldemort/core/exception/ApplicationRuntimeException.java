/*
 * Unchecked exception for failures in the business layer; the cause-only constructor reuses the
 * cause's message, so that cause must not be null.
 */
package com.dorrezo.voldemort.core.exception;

/**
 * Undefined exception occurred in business layer.
 */
public class ApplicationRuntimeException extends RuntimeException {
	private static final long serialVersionUID = -7660838471370186284L;

	public ApplicationRuntimeException() {
	}

	public ApplicationRuntimeException(Throwable throwable) {
		this(throwable.getMessage(), throwable);
	}

	public ApplicationRuntimeException(String message) {
		super(message);
	}

	public ApplicationRuntimeException(String message, Throwable throwable) {
		super(message, throwable);
	}

}
