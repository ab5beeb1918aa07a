/*
 * Unchecked exception that shares its simple name with java.lang.ExceptionInInitializerError; in
 * this package, an unqualified use of the name resolves to this class.
 */
package smart.model.topology;

public class ExceptionInInitializerError extends RuntimeException {

	public ExceptionInInitializerError() {
		super();
	}

	public ExceptionInInitializerError(String msg) {
		super(msg);
	}

	public ExceptionInInitializerError(Throwable cause) {
		super(cause);
	}

	public ExceptionInInitializerError(String msg, Throwable cause) {
		super(msg, cause);
	}

}
