/*
 * Unchecked exception carrying only a message, so callers need not declare it.
 */
package smart.alarms.correlator.engine;

public class RuleBaseException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public RuleBaseException(String string) {
		super(string);
	}

}
