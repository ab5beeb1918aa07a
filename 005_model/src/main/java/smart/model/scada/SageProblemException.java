package smart.model.scada;

import smart.model.exception.SmartModelException;

public class SageProblemException extends SmartModelException{

	/**
	 * The argument is neither stored nor passed to the superclass.
	 */
	public SageProblemException(Exception e) {
	}

}
