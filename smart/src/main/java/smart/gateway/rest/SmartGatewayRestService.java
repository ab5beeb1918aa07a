package smart.gateway.rest;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;

import smart.gateway.coleta.Coleta;
import smart.gateway.core.SmartGatewayException;
import smart.gateway.parser.ALR;
import smart.gateway.parser.PAS;
import smart.gateway.parser.PDS;
import smart.gateway.parser.SDE;

/**
 * Interface de um serviço REST capaz de interagir com o Gateway.
 * Visto que a REST API contém somente métodos de consultas ao Gateway,
 * o método utilizado em todas as consultas é o GET.
 *
 */
@Path("/rest/")
public interface SmartGatewayRestService {

	/**
	 * Obtem os pontos analógicos do Gateway
	 * @return uma coleta de pontos analógicos
	 */
	@GET
    @Path("/getPAS")
    @Consumes("text/plain")
    @Produces("application/json")
	public Coleta<PAS> getPontosAnalogicos() throws SmartGatewayException;
	
	/**
	 * Obtem os pontos digitais do Gateway
	 * @return uma coleta de pontos digitais
	 */
	@GET
    @Path("/getPDS")
    @Consumes("text/plain")
    @Produces("application/json")
	public Coleta<PDS> getPontosDigitais() throws SmartGatewayException;
	
	/**
	 * Obtem os eventos do Gateway
	 * @return uma coleta de eventos
	 */
	@GET
    @Path("/getSDE")
    @Consumes("text/plain")
    @Produces("application/json")
	public Coleta<SDE> getEventos() throws SmartGatewayException;
	
	/**
	 * Obtem os alarmes do Gateway
	 * @return uma coleta de alarmes
	 */
	@GET
    @Path("/getALR")
    @Consumes("text/plain")
    @Produces("application/json")
	public Coleta<ALR> getAlarmes() throws SmartGatewayException;
}
