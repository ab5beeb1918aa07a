/*
 * Signals a violated restriction, carrying its message, or a failed evaluation, carrying the
 * cause; RestrictionChecker throws it.
 */
package smart.smartswitch.restriction;

import smart.smartswitch.SmartSwitchCoreException;

public class RestrictionException extends SmartSwitchCoreException {

	private static final long serialVersionUID = -973126639178266687L;

	public RestrictionException(String message) {
		super(message);
	}

	public RestrictionException(Exception exception) {
		super(exception);
	}

	public RestrictionException(String message, Exception exception) {
		super(message, exception);
	}

}
