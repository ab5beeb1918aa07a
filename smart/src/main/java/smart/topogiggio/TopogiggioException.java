package smart.topogiggio;

/**
 * This exception is thrown when a topogiggio error occurs.
 */
public class TopogiggioException extends Exception {

	/**
	 * Constructors that take a Throwable keep it as the cause.
	 */
	public TopogiggioException() {
	}

	public TopogiggioException(String msg) {
		super(msg);
	}

	public TopogiggioException(String msg, Throwable ex) {
		super(msg, ex);
	}

	public TopogiggioException(Throwable ex) {
		super(ex);
	}
	
}
