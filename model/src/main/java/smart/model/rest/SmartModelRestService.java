package smart.model.rest;

import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;

/**
 * Interface do serviço REST do SmartModel, usada pelo servidor e pelos proxies dos clientes
 * (SmartSwitch). O SisRTM chama os mesmos caminhos (getTime, getEquips?origem=,
 * execExpressao?expressao=) a partir da URL do Smart do centro de operação.
 */
@Path("/rest/")
public interface SmartModelRestService {

	/**
	 * Obtem a hora do SAGE (em milissegundos)
	 */
	@GET
	@Path("/getTime")
	@Consumes("text/plain")
	@Produces("application/json")
	public long getSageTime();

	/**
	 * Avalia uma expressão sobre os equipamentos do modelo, por exemplo "04V1-MRG.isOpen"
	 */
	@GET
	@Path("/execExpressao")
	@Consumes("text/plain")
	@Produces("application/json")
	public Object executeExpression(@QueryParam("expressao") String expression) throws SmartModelRestException;

	/**
	 * Obtem os nomes dos equipamentos da regional informada
	 */
	@GET
	@Path("/getEquips")
	@Consumes("text/plain")
	@Produces("application/json")
	public List<String> getEquipments(@QueryParam("origem") String regionalArea) throws SmartModelRestException;

	/**
	 * Obtem o estado de todos os equipamentos do modelo
	 */
	@GET
	@Path("/getTopologyDump")
	@Consumes("text/plain")
	@Produces("application/json")
	public List<TopologyDumpElement> getTopologyDump() throws SmartModelRestException;

	/**
	 * Obtem o estado dos equipamentos da regional informada
	 */
	@GET
	@Path("/getRegionalTopologyDump")
	@Consumes("text/plain")
	@Produces("application/json")
	public List<TopologyDumpElement> getRegionalTopologyDump(@QueryParam("regional") String regional) throws SmartModelRestException;

	/**
	 * Obtem o estado dos equipamentos das subestações informadas
	 */
	@GET
	@Path("/getSubstationTopologyDump")
	@Consumes("text/plain")
	@Produces("application/json")
	public List<TopologyDumpElement> getSubstationTopologyDump(@QueryParam("substation") String ... substations) throws SmartModelRestException;
}
