package smart.viewer.server;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import smart.smartswitch.SmartSwitchCoreException;
import smart.smartswitch.SmartSwitchFacade;
import smart.unifilar.SmartUnifilarException;
import smart.unifilar.SmartUnifilarManager;
import smart.unifilar.properties.SmartUnifilarProperties;
import smart.unifilar.warning.Warning;
import smart.unifilar.warning.WarningManager;
import smart.unifilar.warning.WarningManager.WarningKey;

/**
 * The one SmartSwitchFacade the viewer's services share, created by Bootstrap.
 */
public enum Facade {

	INSTANCE;

	private static Logger logger = Logger.getLogger(Facade.class.getName());

	private SmartSwitchFacade smartSwitchFacade;

	private Map<WarningKey, List<Warning>> warnings;

	/**
	 * Points the single-line diagrams at the web application's screen tree and lists their
	 * warnings against the SAGE dump, then creates the facade on the model's topology
	 * (SmartModelProperties). Listing the warnings loads the dump's topology as the model's
	 * (WarningManager), so it runs before the facade holds any equipment. Without a readable dump
	 * the list is empty.
	 */
	public void init(String unifilarPath, String sageDumpPath) throws SmartUnifilarException, SmartSwitchCoreException {
		SmartUnifilarProperties.getInstance().setProperty(SmartUnifilarProperties.UNIFILAR_PATH, unifilarPath);
		SmartUnifilarManager.getInstancia(true);
		try {
			warnings = new WarningManager().reloadWarnings(sageDumpPath, unifilarPath);
		} catch (SmartUnifilarException e) {
			logger.log(Level.SEVERE, "Avisos das telas nao carregados: " + e, e);
			warnings = Collections.emptyMap();
		}

		smartSwitchFacade = new SmartSwitchFacade();
	}

	/**
	 * Null until init has succeeded.
	 */
	public SmartSwitchFacade getSmartSwitchFacade() {
		return smartSwitchFacade;
	}

	/**
	 * The warnings found at init, by key. Null until init has run.
	 */
	public Map<WarningKey, List<Warning>> getWarnings() {
		return warnings;
	}
}
