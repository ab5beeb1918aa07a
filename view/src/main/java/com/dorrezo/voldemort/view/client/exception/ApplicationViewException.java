package com.dorrezo.voldemort.view.client.exception;

/**
 * Checked exception sent from the services to the client. Its message is what the client shows.
 */
public class ApplicationViewException extends Exception {
	private static final long serialVersionUID = -3107447315428937409L;

	/**
	 * GWT serialization needs a no-argument constructor.
	 */
	public ApplicationViewException() {
	}

	/**
	 * The cause is not sent to the client, so its message becomes this exception's message.
	 */
	public ApplicationViewException(Throwable throwable) {
		super(throwable == null ? null : throwable.getMessage(), throwable);
	}

	public ApplicationViewException(String message) {
		super(message);
	}

	public ApplicationViewException(String message, Throwable throwable) {
		super(message, throwable);
	}

}
