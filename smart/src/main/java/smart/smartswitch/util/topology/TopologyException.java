/*
 * Reports topology-related failures as a SmartSwitchCoreException, with constructors for a
 * message, a cause, or both, each passed straight to the superclass.
 */
package smart.smartswitch.util.topology;

import smart.smartswitch.SmartSwitchCoreException;

/**
 * Excepción para el tratamiento de excepciones relacionadas con la topología.
 * 
 */
public class TopologyException extends SmartSwitchCoreException {

	private static final long serialVersionUID = -1253207289199339323L;

	public TopologyException(String message, Exception exception) {
		super(message, exception);
	}

	public TopologyException(String message) {
		super(message);
	}

	public TopologyException(Exception exception) {
		super(exception);
	}

}
