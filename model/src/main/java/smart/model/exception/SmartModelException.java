package smart.model.exception;

/**
 * Checked exception of the model; the model's own exceptions extend it.
 */
public class SmartModelException extends Exception {

	private static final long serialVersionUID = -2271478417734315846L;

	public SmartModelException() {
		super();
	}

	public SmartModelException(String msg) {
		super(msg);
	}

	public SmartModelException(Throwable cause) {
		super(cause);
	}

	public SmartModelException(String msg, Throwable cause) {
		super(msg, cause);
	}

}
