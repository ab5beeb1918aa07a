/*
 * Exception for training operations, built from a message or by wrapping another exception, both
 * handed to SmartSwitchCoreException.
 */
package smart.smartswitch.action.training;

import smart.smartswitch.SmartSwitchCoreException;

public class TreinamentException extends SmartSwitchCoreException{

	public TreinamentException(String message) {
		super(message);
	}
	
	public TreinamentException(Exception exception) {
		super(exception);
	}

	private static final long serialVersionUID = 6982234266417035609L;

}
