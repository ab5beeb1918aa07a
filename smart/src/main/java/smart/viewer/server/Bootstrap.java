/*
 * Starts and stops the viewer's server-side services as the servlet context is created or
 * destroyed. Startup runs in a fixed order: properties, restrictions directory, JPA manager,
 * facade with the unifilar and sage directories, then access rules. Shutdown only closes the JPA
 * manager. Both handlers log any Throwable instead of rethrowing it.
 */
package smart.viewer.server;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import smart.smartswitch.util.SmartSwitchProperties;
import smart.smartswitch.util.persistence.JPAManager;
import smart.viewer.server.access.AccessManager;

public class Bootstrap implements ServletContextListener {

	private static Logger logger = Logger.getLogger(Bootstrap.class.getName());

	private static final String PATH_UNIFILARS = "unifilares";
	private static final String PATH_SAGE = "sage";
	private static final String PATH_ACCESSES = "config/access.xml";
	private static final String PATH_PROPERTIES = "config/smartswitch.properties";

	public void contextDestroyed(ServletContextEvent event) {
		try {
			logger.info("Encerrando SmartViewer...");

			JPAManager.getInstance().close();

			logger.info("SmartViewer concluido com sucesso!");
		} catch (Throwable e) {
			logger.log(Level.SEVERE, "Falha ao finalizar SmartViewer: " + e, e);
		}
	}

	public void contextInitialized(ServletContextEvent event) {
		try {
			logger.info("Iniciando SmartViewer...");

			ServletContext servletContext = event.getServletContext();

			SmartSwitchProperties properties = SmartSwitchProperties.getInstance(servletContext.getRealPath(PATH_PROPERTIES));
			// The restrictions directory from the properties is treated as relative to the web
			// application root and overwritten with its resolved filesystem path.
			properties.forcePropertyValue(SmartSwitchProperties.SmartSwitchPropertiesKey.RESTRICTIONS_DIRECTORY, servletContext.getRealPath(properties.getRestrictionsDirectoryPath()));
			
			// Called only to create the JPA manager during startup.
			JPAManager.getInstance();			

			// Only the unifilar path gets a trailing separator; the sage path is passed without
			// one.
			String unifilarPath = servletContext.getRealPath(PATH_UNIFILARS) + File.separator;
			Facade.INSTANCE.init(unifilarPath, servletContext.getRealPath(PATH_SAGE));			

			String accessPath = servletContext.getRealPath(PATH_ACCESSES);
			AccessManager.getInstance().load(accessPath);			

			logger.info("SmartViewer iniciado com sucesso!");
		} catch (Throwable e) {
			logger.log(Level.SEVERE, "Falha ao inicializar SmartViewer: " + e, e);
		}
	}
}
