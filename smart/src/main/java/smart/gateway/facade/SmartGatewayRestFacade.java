/*
 * Runs an embedded Jetty server that serves a web application from a configured WEB-INF directory
 * on one host and port. The constructors work out the host and port and build the server right
 * away. start() then starts it and blocks the calling thread in join() until the server stops, so
 * stop() has to be called from another thread. Jetty exceptions from either call are wrapped in
 * SmartGatewayException.
 */
package smart.gateway.facade;

import java.net.URL;

import org.apache.log4j.Logger;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

import smart.gateway.core.SmartGatewayException;
import smart.gateway.util.SmartGatewayProperties;

public class SmartGatewayRestFacade {

	private static Logger LOGGER = Logger.getLogger(SmartGatewayRestFacade.class);

	private Server server;

	public SmartGatewayRestFacade(String url, Integer port) {
		server = this.createServer(url, port);
	}

	public SmartGatewayRestFacade(Integer port) {
		this("0.0.0.0", port);
	}

	public SmartGatewayRestFacade() {
		this(SmartGatewayProperties.getInstance().getStringProperty(SmartGatewayProperties.REST_HOST),
				SmartGatewayProperties.getInstance().getRestPort());
	}

	public void start() throws SmartGatewayException {
		LOGGER.info("Starting rest facade!");
		// An already started server is left as it is, so a repeated call neither restarts it nor
		// blocks.
		if (!this.server.isStarted()) {
			try {
				this.server.start();
				this.server.join();
			} catch (Exception e) {
				throw new SmartGatewayException(e);
			}
		}
	}

	public void stop() throws SmartGatewayException {
		if (this.server.isRunning()) {
			try {
				this.server.stop();
			} catch (Exception e) {
				throw new SmartGatewayException(e);
			}
		}
	}

	/**
	 * Create the server.
	 * 
	 * @param url
	 * @param porta
	 * @return object server
	 */
	private Server createServer(String url, Integer porta) {
		Server server = new Server();

		ServerConnector http = new ServerConnector(server);

		http.setHost(url);
		http.setPort(porta);
		// Idle connections are closed after 30000 ms, that is 30 seconds.
		http.setIdleTimeout(30000L);

		server.addConnector(http);

		WebAppContext wac = new WebAppContext();

		wac.setContextPath("/");

		String dir = SmartGatewayProperties.getInstance().getWebInfDir();

		// The directory is looked up on the classpath first; if it isn't found there, the
		// configured value goes to Jetty as given.
		URL resourceDir = SmartGatewayRestFacade.class.getClassLoader().getResource(dir);

		if (resourceDir != null) {
			wac.setWar(resourceDir.toExternalForm());
		} else {
			wac.setWar(dir);
		}

		server.setHandler(wac);

		server.addConnector(http);

		LOGGER.info("Criando interface REST em " + url + " na porta " + porta + ", WEB-INF dir: " + wac.getWar() + "!");
		return server;
	}

}
