package smart.viewer.server.services;

import com.dorrezo.voldemort.view.client.exception.ApplicationViewException;
import com.dorrezo.voldemort.view.server.services.ApplicationServiceImpl;

import smart.smartswitch.SmartSwitchFacade;
import smart.viewer.server.Facade;

/**
 * Base of the viewer's RPC services: the shared SmartSwitchFacade and the request logging.
 */
public abstract class AbstractService extends ApplicationServiceImpl {

	private static final long serialVersionUID = 3904755340383180146L;

	@Override
	public boolean isServletLoggingEnabled() {
		return true;
	}

	/**
	 * Fails while the facade is not up (Bootstrap could not start it).
	 */
	protected SmartSwitchFacade getFacade() throws ApplicationViewException {
		SmartSwitchFacade facade = Facade.INSTANCE.getSmartSwitchFacade();
		if (facade == null) {
			throw new ApplicationViewException("SmartSwitch não foi iniciado.");
		}
		return facade;
	}
}
