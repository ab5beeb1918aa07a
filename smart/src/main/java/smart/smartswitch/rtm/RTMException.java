/*
 * Checked exception for failures in RTM operations; each constructor only forwards to
 * SmartSwitchCoreException, and RTMManager wraps every client error in it.
 */
package smart.smartswitch.rtm;

import smart.smartswitch.SmartSwitchCoreException;

public class RTMException extends SmartSwitchCoreException {
	private static final long serialVersionUID = -4631442446102712574L;

	public RTMException(String message) {
		super(message);
	}

	public RTMException(Exception exception) {
		super(exception);
	}

	public RTMException(String message, Exception exception) {
		super(message, exception);
	}
	

}
