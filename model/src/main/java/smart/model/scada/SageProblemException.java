/*
 * Wraps a caught exception as a SmartModelException by passing it to the superclass constructor.
 */
package smart.model.scada;

import smart.model.exception.SmartModelException;

public class SageProblemException extends SmartModelException{

	public SageProblemException(Exception e) {
		super(e);
	}

}
