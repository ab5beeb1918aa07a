package smart.viewer.server;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.util.resource.Resource;
import org.eclipse.jetty.util.resource.ResourceCollection;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * The Smart viewer's web application (WEB-INF/web.xml: Bootstrap and the GWT-RPC service) in an
 * embedded Jetty. Its root joins, the first holding a file winning: the folder of
 * smart.viewer.settings (optional: its config/ replaces the shipped one), the web application's
 * own files (smart.viewer.webapp, smart/src/main/webapp, with the npm packages the README
 * installs), the screens and the SAGE dump (smart.viewer.data: unifilares/ and sage/, the
 * sample's), the GWT compile's output (smart.viewer.war, target/gwt/war) and the balloon
 * plug-in's stand-in (smart.viewer.stubs, stubs/jquery-balloon). Paths are relative to the
 * working directory. Host and port: smart.viewer.host (127.0.0.1), smart.viewer.port (9099).
 */
public class SmartViewerServer {

	private static Logger logger = Logger.getLogger(SmartViewerServer.class.getName());

	public static void main(String[] args) throws Exception {
		Server server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setHost(System.getProperty("smart.viewer.host", "127.0.0.1"));
		connector.setPort(Integer.getInteger("smart.viewer.port", 9099));
		server.addConnector(connector);

		List<Resource> root = new ArrayList<Resource>();
		if (System.getProperty("smart.viewer.settings") != null) {
			root.add(Resource.newResource(System.getProperty("smart.viewer.settings")));
		}
		root.add(Resource.newResource(System.getProperty("smart.viewer.webapp", "smart/src/main/webapp")));
		root.add(Resource.newResource(System.getProperty("smart.viewer.data", "smart/src/main/resources/sample")));
		root.add(Resource.newResource(System.getProperty("smart.viewer.war", "target/gwt/war")));
		root.add(Resource.newResource(System.getProperty("smart.viewer.stubs", "stubs/jquery-balloon")));

		WebAppContext context = new WebAppContext();
		context.setContextPath("/");
		context.setBaseResource(new ResourceCollection(root.toArray(new Resource[root.size()])));
		context.setParentLoaderPriority(true);
		server.setHandler(context);
		// The port is taken before the web application starts: a port already in use ends the
		// start here, instead of Bootstrap's threads keeping this JVM up silently while another
		// server answers on that port.
		connector.open();
		server.start();
		logger.info("SmartViewer em http://" + connector.getHost() + ":" + connector.getLocalPort() + "/");
		server.join();
	}
}
