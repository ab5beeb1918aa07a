/*
 * RTMException subtype that carries only the message it is given.
 */
package rtm.login.exception;

import rtm.facade.exception.RTMException;

public class UsuarioException extends RTMException {

	public UsuarioException(String msg) {
		super(msg);
	}

}
