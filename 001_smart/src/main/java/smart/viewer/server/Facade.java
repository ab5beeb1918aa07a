package smart.viewer.server;

import smart.smartswitch.SmartSwitchCoreException;
import smart.smartswitch.SmartSwitchFacade;
import smart.unifilar.SmartUnifilarException;
import smart.unifilar.SmartUnifilarManager;
import smart.unifilar.properties.SmartUnifilarProperties;

/**
 * The one SmartSwitchFacade the viewer's services share, created by Bootstrap.
 */
public enum Facade {

	INSTANCE;

	private SmartSwitchFacade smartSwitchFacade;

	/**
	 * Points the single-line diagrams at the web application's screen tree, then creates the
	 * facade on the model's topology (SmartModelProperties).
	 */
	public void init(String unifilarPath) throws SmartUnifilarException, SmartSwitchCoreException {
		SmartUnifilarProperties.getInstance().setProperty(SmartUnifilarProperties.UNIFILAR_PATH, unifilarPath);
		SmartUnifilarManager.getInstancia(true);

		smartSwitchFacade = new SmartSwitchFacade();
	}

	/**
	 * Null until init has succeeded.
	 */
	public SmartSwitchFacade getSmartSwitchFacade() {
		return smartSwitchFacade;
	}
}
