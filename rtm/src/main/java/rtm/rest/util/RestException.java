/*
 * Checked wrapper whose message, copied from the cause, RestExceptionMapper sends back as the
 * response body.
 */
package rtm.rest.util;

public class RestException extends Exception {
	private static final long serialVersionUID = 2151608807716205851L;

	public RestException(Throwable t) {
		super(t.getMessage(), t);
	}
}
