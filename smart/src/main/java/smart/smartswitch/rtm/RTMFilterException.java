/*
 * Subtype of RTMException raised when filtering an RTM action fails; SwitchActionFilter wraps
 * topology and equipment-type errors in it.
 */
package smart.smartswitch.rtm;

public class RTMFilterException extends RTMException {
	private static final long serialVersionUID = -7186405605671377888L;

	public RTMFilterException(String message) {
		super(message);
	}

	public RTMFilterException(Exception exception) {
		super(exception);
	}

	public RTMFilterException(String message, Exception exception) {
		super(message, exception);
	}
	

}
