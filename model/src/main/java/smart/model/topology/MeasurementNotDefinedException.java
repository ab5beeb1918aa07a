/*
 * Checked model exception, through SmartModelException, built with no arguments or with a message;
 * it takes no cause.
 */
package smart.model.topology;

import smart.model.exception.SmartModelException;

public class MeasurementNotDefinedException extends SmartModelException {

	public MeasurementNotDefinedException() {
		super();
	}

	public MeasurementNotDefinedException(String msg) {
		super(msg);
	}

}
