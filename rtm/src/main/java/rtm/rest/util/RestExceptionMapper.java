/*
 * Turns each RestException that reaches JAX-RS into a 500 response with a plain-text UTF-8 body
 * holding the exception message; a null message gives a response with no body.
 */
package rtm.rest.util;

import java.io.UnsupportedEncodingException;

import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

@Provider
public class RestExceptionMapper implements ExceptionMapper<RestException> {
	@Override
	public Response toResponse(RestException e) {
		String messageUtf8 = e.getMessage();
		try {
			if (messageUtf8 != null) {
				messageUtf8 = new String(messageUtf8.getBytes("UTF-8"), "UTF-8");
			}
		} catch (UnsupportedEncodingException e1) {
			// Ignora
		}
		return Response
				// Status
				.status(Response.Status.INTERNAL_SERVER_ERROR)
				// ContentType
				.type("text/plain; charset=UTF-8")
				// Message
				.entity(messageUtf8)
				// Pronto
				.build();
	}
}
