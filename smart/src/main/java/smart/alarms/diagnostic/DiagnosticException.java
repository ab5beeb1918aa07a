/*
 * Checked exception that carries only a caller-supplied message, with no extra fields.
 */
package smart.alarms.diagnostic;

public class DiagnosticException extends Exception{

	public DiagnosticException(String msg) {
		super(msg);
	}
	
}
