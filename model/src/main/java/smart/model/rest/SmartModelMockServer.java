package smart.model.rest;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.jboss.resteasy.plugins.server.servlet.HttpServletDispatcher;

import smart.model.exception.SmartModelException;
import smart.model.facade.SmartModelFacade;
import smart.model.util.SmartModelProperties;

/**
 * Servidor embarcado (Jetty) do serviço REST do SmartModel para os testes: serve
 * SmartModelRestServiceImpl sobre um SmartModelFacade da topologia de TOPOLOGY_FILENAME
 * (smartmodel.properties), sem coleta do SCADA; os testes alteram os estados direto na topologia.
 */
public class SmartModelMockServer {

	private static SmartModelMockServer INSTANCE;

	private Server server;

	private SmartModelFacade smartModelFacade;

	private SmartModelMockServer() {
	}

	public static SmartModelMockServer getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new SmartModelMockServer();
		}
		return INSTANCE;
	}

	/**
	 * Cada partida carrega a topologia de novo; um servidor já iniciado é mantido.
	 */
	public void start(String host, int port) throws SmartModelException {
		if (server != null) {
			return;
		}
		smartModelFacade = new SmartModelFacade(SmartModelProperties.getTopologyFilename());
		SmartModelRestServiceImpl.getInstance().setLocalFacade(smartModelFacade);

		server = createServer(host, port);
		try {
			server.start();
		} catch (Exception e) {
			stop();
			throw new SmartModelException("Não foi possível iniciar o SmartModel em " + host + ":" + port, e);
		}
	}

	public void stop() throws SmartModelException {
		if (server == null) {
			return;
		}
		try {
			server.stop();
		} catch (Exception e) {
			throw new SmartModelException(e);
		} finally {
			server = null;
		}
	}

	public SmartModelFacade getSmartModelFacade() {
		return smartModelFacade;
	}

	private static Server createServer(String host, int port) {
		Server server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setHost(host);
		connector.setPort(port);
		ServletContextHandler context = new ServletContextHandler();
		context.setContextPath("/");
		ServletHolder resteasy = new ServletHolder(new HttpServletDispatcher());
		resteasy.setInitParameter("javax.ws.rs.Application", SmartModelRestApplication.class.getName());
		context.addServlet(resteasy, "/*");
		server.setHandler(context);
		server.addConnector(connector);
		return server;
	}
}
