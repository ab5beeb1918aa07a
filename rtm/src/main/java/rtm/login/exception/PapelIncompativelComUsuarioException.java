/*
 * LoginException subtype that adds no state and only forwards its message.
 */
package rtm.login.exception;

public class PapelIncompativelComUsuarioException extends LoginException {

	public PapelIncompativelComUsuarioException(String msg) {
		super(msg);
	}
}
