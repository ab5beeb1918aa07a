package smart.gateway.rest;

import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

import smart.gateway.core.SmartGatewayException;

/**
 * Mapeia uma SmartGatewayException para uma resposta HTTP 500
 * contendo a mensagem da exceção.
 *
 */
@Provider
public class SmartGatewayRestExceptionMapper implements ExceptionMapper<SmartGatewayException> {

	@Override
	public Response toResponse(SmartGatewayException e) {
		// Any SmartGatewayException that reaches JAX-RS becomes a 500 whose body is only the
		// exception message.
		return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(e.getMessage()).build();
	}
}
