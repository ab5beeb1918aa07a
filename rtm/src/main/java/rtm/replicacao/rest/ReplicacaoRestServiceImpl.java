/*
 * Server side of the replication REST contract, mounted under PATH_REST so each method path
 * resolves below it, e.g. /rest/getStatus. Every call delegates straight to the FacadeReplicacao
 * singleton.
 */
package rtm.replicacao.rest;

import java.util.Date;
import java.util.List;

import javax.ws.rs.Path;

import rtm.replicacao.FacadeReplicacao;
import rtm.replicacao.StatusReplicacaoEnum;
import rtm.replicacao.log.LogReplicacao;

@Path(ReplicacaoHttpConstants.PATH_REST)
public class ReplicacaoRestServiceImpl implements ReplicacaoRestService {

	@Override
	public List<LogReplicacao> getLogs() {
		return FacadeReplicacao.getInstance().getLogs();
	}

	@Override
	public StatusReplicacaoEnum getStatus() {
		return FacadeReplicacao.getInstance().getStatus();
	}

	@Override
	public Date getHoraUltimaSincronizacao() {
		return FacadeReplicacao.getInstance().getHoraUltimaSincronizacao();
	}

}
