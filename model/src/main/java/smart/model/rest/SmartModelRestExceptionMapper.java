package smart.model.rest;

import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

/**
 * Mapeia uma SmartModelRestException para uma resposta HTTP 500
 * contendo a mensagem da exceção.
 */
@Provider
public class SmartModelRestExceptionMapper implements ExceptionMapper<SmartModelRestException> {

	@Override
	public Response toResponse(SmartModelRestException e) {
		return Response.status(Response.Status.INTERNAL_SERVER_ERROR)
				.type("text/plain")
				.entity(e.getMessage())
				.build();
	}
}
