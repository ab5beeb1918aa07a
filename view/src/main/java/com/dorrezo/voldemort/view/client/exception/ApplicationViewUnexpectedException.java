package com.dorrezo.voldemort.view.client.exception;

/**
 * Error the user cannot act on. The client shows the detailed message in the exception screen
 * instead of a plain message box.
 */
public class ApplicationViewUnexpectedException extends ApplicationViewException {
	private static final long serialVersionUID = 5404290637786003112L;

	private String detailedMessage;

	public ApplicationViewUnexpectedException() {
	}

	/**
	 * The detailed message names the cause's class, as "java.lang.IllegalStateException: bad".
	 */
	public ApplicationViewUnexpectedException(Throwable throwable) {
		super(throwable);
		detailedMessage = throwable.getClass().getName() + ": " + throwable.getMessage();
	}

	public String getDetailedMessage() {
		return detailedMessage;
	}

}
