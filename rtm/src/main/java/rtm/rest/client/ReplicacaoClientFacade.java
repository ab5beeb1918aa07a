/*
 * Client for the replication REST service on another host. Each public query builds a fresh
 * RESTEasy proxy for the given address, calls one endpoint, and turns any failure into a
 * RestClientException after logging it. No connection or client is kept between calls, so the only
 * shared state is the logger and the eagerly created singleton.
 */
package rtm.rest.client;

import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.jboss.resteasy.client.ProxyFactory;
import org.jboss.resteasy.client.core.executors.ApacheHttpClient4Executor;

import rtm.replicacao.StatusReplicacaoEnum;
import rtm.replicacao.log.LogReplicacao;
import rtm.replicacao.rest.ReplicacaoHttpConstants;
import rtm.replicacao.rest.ReplicacaoRestService;
import rtm.rest.util.RestUtils;

public class ReplicacaoClientFacade {

	/**
	 * Used only as the connection timeout, in milliseconds: 15 * 1000 = 15000.
	 */
	private static final int TIMEOUT = 15 * 1000; // 15 segundos.

	private static ReplicacaoClientFacade instance = new ReplicacaoClientFacade();
	private static Logger logger = Logger.getLogger(ReplicacaoClientFacade.class.getName());

	private ReplicacaoClientFacade() {
		// The connection timeout is set on each client built in getService, leaving the
		// process-wide default for HttpConnectionParams untouched.
	}

	public static ReplicacaoClientFacade getInstance() {
		return instance;
	}
	
	/**
	 * Obtem os logs no endereco informado. Eh obrigatorio encapsular
	 * RestClientException.
	 */
	public List<LogReplicacao> getLogs(String endereco) throws RestClientException {
		try {
			return getService(endereco).getLogs();
		} catch (Throwable e) {
			logger.log(Level.SEVERE, "ERRO: comunicação com o endereço " + endereco 
					+ " falhou ao tentar obter logs.", e);			
			throw new RestClientException("Falha na comunicação com o serviço de replicação no endereço: "
					+ endereco);
		}
	}
	
	/**
	 * Obtem a hora da ultima sincronizacao no endereco informado. Eh obrigatorio encapsular
	 * RestClientException.
	 */
	public Date getHoraUltimaSincronizacao(String endereco) throws RestClientException {
		try {
			return getService(endereco).getHoraUltimaSincronizacao();
		} catch (Throwable e) {
			logger.log(Level.SEVERE, "ERRO: comunicação com o endereço " + endereco 
					+ " falhou ao tentar obter hora da ultima sincronização.", e);			
			throw new RestClientException("Falha na comunicação com o serviço de replicação no endereço: "
					+ endereco);
		}
	}
	
	/**
	 * Obtem o status da replicacao no endereco informado. Eh obrigatorio encapsular
	 * RestClientException.
	 */
	public StatusReplicacaoEnum getStatusReplicacao(String endereco) throws RestClientException {
		try {
			return getService(endereco).getStatus();
		} catch (Throwable e) {
			logger.log(Level.SEVERE, "ERRO: comunicação com o endereço " + endereco 
					+ " falhou ao tentar obter status da replicação.", e);
			throw new RestClientException("Falha na comunicação com o serviço de replicação no endereço: " 
					+ endereco);
		}
	}
	
	/**
	 * Builds the proxy against the address joined with PATH_REST by RestUtils, so the interface
	 * paths resolve as they do in ReplicacaoRestServiceImpl. A new DefaultHttpClient per call
	 * carries the timeout.
	 */
	private ReplicacaoRestService getService(String endereco) {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		// Only connection setup is bounded here; no read timeout is set on this client.
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), ReplicacaoClientFacade.TIMEOUT);
		return ProxyFactory.create(ReplicacaoRestService.class, RestUtils
				.getEnderecoCompleto(endereco,
						ReplicacaoHttpConstants.PATH_REST),
				new ApacheHttpClient4Executor(httpClient));
	}

}
