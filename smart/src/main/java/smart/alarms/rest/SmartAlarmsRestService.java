/*
 * Declares the JAX-RS GET endpoints under /rest/ that return diagnostic history as JSON,
 * optionally narrowed by a numeric date query parameter.
 */
package smart.alarms.rest;

import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;

import smart.alarms.rest.dto.DiagnosticDTO;
import smart.alarms.rest.dto.ResultListDTO;

@Path("/rest/")
public interface SmartAlarmsRestService {
   @GET
   @Path("/diagnosticHistory")
   @Consumes("text/plain")
   @Produces("application/json")
   public List<DiagnosticDTO> getDiagnosticHistory(@QueryParam("date") Long date) throws SmartAlarmsRestException;

   
   /**
    * Runs the same query as diagnosticHistory but returns the list wrapped in a ResultListDTO.
    */
   @GET
   @Path("/history")
   @Consumes("text/plain")
   @Produces("application/json")
   public ResultListDTO<DiagnosticDTO> getHistory(@QueryParam("date") Long date) throws SmartAlarmsRestException;
}
