package rtm.replicacao;

import java.util.logging.Logger;

import org.eclipse.jetty.server.Server;

import rtm.rest.server.SisRTMServer;

/**
 * Partida de uma replica somente leitura do SisRTM: serve a aplicacao web rtm/replica (servico REST
 * da replicacao em /rest, e o InicializacaoReplicacaoListener, que inicia o Sincronizador). Host e
 * porta: -Drtm.replica.host (127.0.0.1) e -Drtm.replica.porta (9096); arquivo de propriedades da
 * replicacao: -Drtm.replicacao.propriedades (replicacao.properties no diretorio de trabalho).
 */
public class ServidorReplica {

	private static Logger logger = Logger.getLogger(ServidorReplica.class.getName());

	private static final String APLICACAO_WEB = "/rtm/replica";
	private static final int PORTA_PADRAO = 9096;

	public static void main(String[] args) throws Exception {
		String host = System.getProperty("rtm.replica.host", "127.0.0.1");
		int porta = Integer.getInteger("rtm.replica.porta", PORTA_PADRAO);
		Server server = SisRTMServer.servir(APLICACAO_WEB, host, porta);
		logger.info("Replica do SisRTM no ar em http://" + host + ":" + porta + "/");
		server.join();
	}
}
