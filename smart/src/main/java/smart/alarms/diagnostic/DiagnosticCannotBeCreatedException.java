/*
 * Checked exception that carries only a caller-supplied message for failed diagnostic creation.
 */
package smart.alarms.diagnostic;

public class DiagnosticCannotBeCreatedException extends Exception {

	private static final long serialVersionUID = 1L;

	public DiagnosticCannotBeCreatedException(String msg) {
		super(msg);
	}

}
