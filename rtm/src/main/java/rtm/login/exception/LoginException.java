/*
 * Base exception for the login package; it only passes its message up to RTMException.
 */
package rtm.login.exception;

import rtm.facade.exception.RTMException;

public class LoginException extends RTMException {

	public LoginException(String msg) {
		super(msg);
	}

}
