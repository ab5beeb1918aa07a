/*
 * Raised when a harmonization pattern file or line cannot be parsed; it is built from either a
 * message or a cause.
 */
package smart.model.scada.harmonization;

import smart.model.exception.SmartModelException;

public class HarmonizerException extends SmartModelException {
	
	private static final long serialVersionUID = 1L;
	
	public HarmonizerException(Exception e) {
		super(e);
	}

	public HarmonizerException(String msg) {
		super(msg);
	}

}
