package rtm.rest.server;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

public class SisRTMMockServer {

	private static SisRTMMockServer INSTANCE;
	private static int DEFAULT_PORT = 9098;

	private SisRTMMockServer() {
	}

	public static SisRTMMockServer getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new SisRTMMockServer();
		}
		return INSTANCE;
	}

	private Server server;

	public void start(String host, Integer port) throws Exception {
		// Once the server exists, a later host and port are ignored.
		if (server == null) {
			server = createServer(host, port);
		}
		if (!server.isStarted()) {
			server.start();
		}
	}

	public void start() throws Exception {
		start("127.0.0.1", DEFAULT_PORT);
	}

	public void stop() throws Exception {
		server.stop();
	}

	private static Server createServer(String host, Integer port) {
		Server server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setHost(host);
		connector.setPort(port);
		// Idle timeout in milliseconds: 30000 is 30 seconds.
		connector.setIdleTimeout(30000);
		WebAppContext wac = new WebAppContext();
		wac.setContextPath("/");
		// Relative path, resolved against the process working directory.
		wac.setWar("src/test/webapp/");
		server.setHandler(wac);
		server.addConnector(connector);
		return server;
	}

	public static void main(String[] args) throws Exception {
		SisRTMMockServer.getInstance().start();
	}

}
