package smart.viewer.server.access;

/**
 * No access rule lets the given address in.
 */
public class AccessException extends Exception {

	private static final long serialVersionUID = -2717449377460236342L;

	public AccessException(String message) {
		super(message);
	}
}
