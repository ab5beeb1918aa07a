package rtm.rest.server;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.logging.Logger;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

import rtm.facade.Facade;
import rtm.properties.PropriedadeEnum;

/**
 * Partida do SisRTM: sobe o container EJB embutido (OpenEJB, com a unidade de persistencia "rtm"),
 * inicia a Facade (beans, timers, logger) e serve a aplicacao web (REST em /rest, login e
 * exportacao) com o Jetty. Host e porta: -Drtm.host (127.0.0.1) e -Drtm.porta (9098).
 */
public class SisRTMServer {

	private static Logger logger = Logger.getLogger(SisRTMServer.class.getName());

	private static final String CONFIGURACAO_CONTAINER = "/rtm/container.properties";
	private static final String APLICACAO_WEB = "/rtm/webapp";
	private static final int PORTA_PADRAO = 9098;

	/**
	 * Sobe o container EJB com as configuracoes de rtm/container.properties (ou as passadas com -D)
	 * e devolve o contexto JNDI das beans. As buscas sem configuracao (new InitialContext() das
	 * Facades) passam a usar o mesmo container.
	 */
	public static InitialContext iniciarContainer() throws IOException, NamingException {
		Properties configuracao = new Properties();
		InputStream entrada = SisRTMServer.class.getResourceAsStream(CONFIGURACAO_CONTAINER);
		try {
			configuracao.load(entrada);
		} finally {
			entrada.close();
		}
		for (String chave : configuracao.stringPropertyNames()) {
			String valor = System.getProperty(chave);
			if (valor != null) {
				configuracao.setProperty(chave, valor);
			}
		}
		System.setProperty(Context.INITIAL_CONTEXT_FACTORY, configuracao.getProperty(Context.INITIAL_CONTEXT_FACTORY));
		return new InitialContext(configuracao);
	}

	/** Sobe o container, inicia o SisRTM e a aplicacao web em host:porta. */
	public static Server iniciar(String host, int porta) throws Exception {
		iniciarContainer();
		Facade facade = Facade.getInstancia();
		// diretorios de trabalho nomeados nas propriedades (arquivos temporarios, relatorios, imagens)
		for (PropriedadeEnum diretorio : new PropriedadeEnum[] { PropriedadeEnum.DIR_TEMP_PDF,
				PropriedadeEnum.JASPER_DIR, PropriedadeEnum.IMAGE_DIR }) {
			new File(facade.getPropriedade(diretorio.name())).mkdirs();
		}
		Server server = servir(APLICACAO_WEB, host, porta);
		logger.info("SisRTM no ar em http://" + host + ":" + porta + "/");
		return server;
	}

	/** Serve com o Jetty, em host:porta, a aplicacao web guardada no classpath em aplicacao. */
	public static Server servir(String aplicacao, String host, int porta) throws Exception {
		Server server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setHost(host);
		connector.setPort(porta);
		WebAppContext wac = new WebAppContext();
		wac.setContextPath("/");
		wac.setWar(SisRTMServer.class.getResource(aplicacao).toExternalForm());
		// as classes do SisRTM vem do classpath do programa, nao de um WEB-INF/lib
		wac.setParentLoaderPriority(true);
		server.setHandler(wac);
		server.addConnector(connector);
		server.start();
		return server;
	}

	public static void main(String[] args) throws Exception {
		String host = System.getProperty("rtm.host", "127.0.0.1");
		int porta = Integer.getInteger("rtm.porta", PORTA_PADRAO);
		iniciar(host, porta).join();
	}
}
