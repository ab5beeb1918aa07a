/*
 * JAX-RS provider that turns every SmartAlarmsRestException thrown by an endpoint into an HTTP 500
 * response whose text/html body is the exception message.
 */
package smart.alarms.rest;

import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

@Provider
public class SmartAlarmsRestExceptionMapper implements ExceptionMapper<SmartAlarmsRestException> {
   @Override
   public Response toResponse(final SmartAlarmsRestException e) {
      return Response.status(Response.Status.INTERNAL_SERVER_ERROR)
                     .type("text/html")
                     .entity(e.getMessage())
                     .build();
   }
}
