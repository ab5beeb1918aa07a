/*
 * AppException subtype that only forwards its message and adds no behaviour.
 */
package rtm.app.exception;

public class ElementoDeAppNaoPodeSerRemovidoException extends AppException {

	public ElementoDeAppNaoPodeSerRemovidoException(String msg) {
		super(msg);
	}

}
