/*
 * JAX-RS contract for querying replication state, where each method is an HTTP GET that returns
 * JSON. The same interface is implemented by the server class and used to build the client proxy
 * in ReplicacaoClientFacade.
 */
package rtm.replicacao.rest;

import java.util.Date;
import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import rtm.replicacao.StatusReplicacaoEnum;
import rtm.replicacao.log.LogReplicacao;

public interface ReplicacaoRestService {

	@GET
	@Path(ReplicacaoHttpConstants.PATH_GET_LOGS)
	@Produces(MediaType.APPLICATION_JSON)
	public List<LogReplicacao> getLogs();

	@GET
	@Path(ReplicacaoHttpConstants.PATH_GET_STATUS)
	@Produces(MediaType.APPLICATION_JSON)
	public StatusReplicacaoEnum getStatus();

	@GET
	@Path(ReplicacaoHttpConstants.PATH_GET_HORA_ULTIMA_SINCRONIZACAO)
	@Produces(MediaType.APPLICATION_JSON)
	public Date getHoraUltimaSincronizacao();

}
