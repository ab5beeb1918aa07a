/*
 * A checked exception whose three constructors pass a message, a cause, or both straight to
 * Exception.
 */
package smart.alarms.rootcause.util;

public class RootCauseException extends Exception {
	private static final long serialVersionUID = 6082515594022604355L;

	public RootCauseException(String msg, Throwable throwable) {
		super(msg, throwable);
	}

	public RootCauseException(String msg) {
		super(msg);
	}

	public RootCauseException(Throwable throwable) {
		super(throwable);
	}
}
