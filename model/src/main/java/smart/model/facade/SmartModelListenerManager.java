package smart.model.facade;

import java.io.Serializable;

import smart.util.SmartStatusListenerManager;

/**
 * Never instantiated. Only holds the shared listener manager of the model, which is created
 * lazily on the first getInstance call.
 */
public class SmartModelListenerManager implements Serializable {
	private static final long serialVersionUID = 1L;

	private SmartModelListenerManager() {
	}

	private static SmartStatusListenerManager<SmartModelEvent, SmartModelEventEnum> instance = null;

	public static SmartStatusListenerManager<SmartModelEvent, SmartModelEventEnum> getInstance() {
		if (instance == null) {
			instance = new SmartStatusListenerManager<SmartModelEvent, SmartModelEventEnum>();
		}

		return instance;
	}
}
