/*
 * Base exception for switching errors, built from a message or a wrapped exception and passed to
 * SmartSwitchCoreException.
 */
package smart.smartswitch.action.switching;

import smart.smartswitch.SmartSwitchCoreException;

public class SwitchException extends SmartSwitchCoreException {

	private static final long serialVersionUID = -1184274502985981378L;

	public SwitchException(String message) {
		super(message);
	}

	public SwitchException(Exception exception) {
		super(exception);
	}

}
