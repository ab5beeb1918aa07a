/*
 * Exception that interlocking checks raise to refuse a switch operation; InterlockingManager also
 * wraps topology lookup failures in it.
 */
package smart.smartswitch.action.switching.interlocking;

import smart.smartswitch.action.switching.SwitchException;

public class InterlockingException extends SwitchException {

	private static final long serialVersionUID = 5362845161109134616L;

	public InterlockingException(String message) {
		super(message);
	}
	
	public InterlockingException(Exception exception) {
		super(exception);
	}

}
