/*
 * AppException subtype that only forwards its message and defines no fields.
 */
package rtm.app.exception;

public class ElementoDeAppNaoEncontradoException extends AppException {

	public ElementoDeAppNaoEncontradoException(String msg) {
		super(msg);
	}
}
