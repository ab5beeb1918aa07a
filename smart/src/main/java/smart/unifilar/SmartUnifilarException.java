package smart.unifilar;

/**
 * Exception of the unifilar reading (missing file, properties or palette, unreadable element).
 */
public class SmartUnifilarException extends Exception {

	private static final long serialVersionUID = 1L;

	public SmartUnifilarException(String message) {
		super(message);
	}

	public SmartUnifilarException(Throwable cause) {
		super(cause);
	}
}
