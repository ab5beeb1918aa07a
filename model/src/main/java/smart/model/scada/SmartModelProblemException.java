/*
 * Signals a failure inside the model, such as a missing collect, as distinct from a gateway
 * failure.
 */
package smart.model.scada;

public class SmartModelProblemException extends Exception {

	public SmartModelProblemException(String string) {
		super(string);
	}

	public SmartModelProblemException(Exception e) {
		super(e);
	}
}
