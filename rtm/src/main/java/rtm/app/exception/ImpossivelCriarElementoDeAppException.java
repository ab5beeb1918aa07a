/*
 * AppException subtype that only forwards its message and adds no state.
 */
package rtm.app.exception;

public class ImpossivelCriarElementoDeAppException extends AppException {

	public ImpossivelCriarElementoDeAppException(String msg) {
		super(msg);
	}
}
