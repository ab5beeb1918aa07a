/*
 * AppException subtype that only forwards its message and adds no state.
 */
package rtm.app.exception;

public class AppJahExisteException extends AppException {

	public AppJahExisteException(String msg) {
		super(msg);
	}
}
