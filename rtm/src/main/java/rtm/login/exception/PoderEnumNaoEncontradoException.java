/*
 * LoginException subtype with no extra fields; the message is the only payload.
 */
package rtm.login.exception;

public class PoderEnumNaoEncontradoException extends LoginException {
	public PoderEnumNaoEncontradoException(String msg) {
		super(msg);
	}
}
