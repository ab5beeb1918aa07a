/*
 * Checked exception that carries only a text message and no cause, so callers must catch or
 * declare it.
 */
package smart.alarms.diagnostic;

public class DiagnosticExplanationException extends Exception {

	// ---------------------- CONSTANTES -----------------------------

	/**
	 * Versão da classe.
	 */
	private static final long serialVersionUID = 1;

	// ---------------------- CONSTRUTORES -----------------------------

	/**
	 * Construtor.
	 */
	public DiagnosticExplanationException(String msg) {
		// Hands the message to Exception, so getMessage returns it unchanged.
		super(msg);
	}

}
