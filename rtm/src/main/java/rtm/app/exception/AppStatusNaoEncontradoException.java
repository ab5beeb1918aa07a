/*
 * AppException subtype that only forwards its message and adds no behaviour.
 */
package rtm.app.exception;

public class AppStatusNaoEncontradoException extends AppException {

	public AppStatusNaoEncontradoException(String msg) {
		super(msg);
	}

}
