package smart.smartswitch.user;

import smart.smartswitch.SmartSwitchCoreException;

public class UserException extends SmartSwitchCoreException {

	private static final long serialVersionUID = -4631442446102712574L;

	/**
	 * Constrói uma exception para tratar erro de login.
	 * 
	 * @param message
	 */
	public UserException(String message) {
		super(message);
	}

	public UserException(Exception exception) {
		super(exception);
	}

}
