package smart.alarms.facade;

import java.net.URL;

import org.apache.log4j.Logger;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

import smart.alarms.exception.SmartAlarmsException;
import smart.alarms.rest.SmartAlarmsRestServiceImpl;
import smart.alarms.util.SmartAlarmsProperties;
import smart.model.rest.SmartModelRestServiceImpl;

public class SmartAlarmsRestFacade  {

	private static Logger LOGGER = Logger.getLogger(SmartAlarmsRestFacade.class);

	private Server server;

	/**
	 * The facade is handed to the REST service singleton before the server is built, so it is in
	 * place before start() can accept any request. The model's REST service gets the model's facade.
	 */
	public SmartAlarmsRestFacade(SmartAlarmsFacade localFacade, String url, Integer port){
		(SmartAlarmsRestServiceImpl.getInstance()).setLocalFacade(localFacade);
		SmartModelRestServiceImpl.getInstance().setLocalFacade(localFacade.getSmartModelFacade());
		this.server = createServer(url, port);
	}

	/**
	 * SERVER_HOST, when set, is the address the server listens on; else every address.
	 */
	public SmartAlarmsRestFacade(SmartAlarmsFacade localFacade, Integer port){
		this(localFacade, SmartAlarmsProperties.getInstance().hasProperty("SERVER_HOST")
				? SmartAlarmsProperties.getInstance().getStringProperty("SERVER_HOST") : "0.0.0.0", port);
	}

	/**
	 * join() blocks the calling thread until the server stops, so this call returns only after
	 * shutdown. Calling it on an already started server does nothing.
	 */
	public void start() throws SmartAlarmsException{
		if (!server.isStarted()) {
			try{
				server.start();
				server.join();
			}catch(Exception e){
				throw new SmartAlarmsException(e);
			}
		}
	}

	public void stop() throws SmartAlarmsException{
		if(server.isRunning()){
			try{
				server.stop();
			}catch(Exception e){
				throw new SmartAlarmsException(e);
			}
		}
	}

	private Server createServer(String url, Integer port) {
		Server server = new Server();

		// HTTP Configuration
		ServerConnector http = new ServerConnector(server);
		http.setHost(url);
		http.setPort(port);
		// Connections idle for 30000 ms (30 seconds) are closed.
		http.setIdleTimeout(30000);
		server.addConnector(http);

		WebAppContext wac = new WebAppContext();
		wac.setContextPath("/");
		// WEB_INF_DIR is first looked up as a classpath resource. If that lookup finds nothing,
		// the value is used as a plain path.
		String dir = SmartAlarmsProperties.getInstance().getStringProperty("WEB_INF_DIR");
		URL resourceDir = SmartAlarmsRestFacade.class.getClassLoader().getResource(dir);
		if(resourceDir != null){
			// Diretório encontrado no classpath
			wac.setWar(resourceDir.toExternalForm());
		}else{
			// Caminho usado diretamente
			wac.setWar(dir);
		}
		server.setHandler(wac);
		server.addConnector(http);

		LOGGER.info("Criando interface REST em " +url+" na porta "+ port + ", WEB-INF dir: " + wac.getWar()+"!");

		return server;
	}

}
