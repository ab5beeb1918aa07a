/*
 * Declares three callbacks: one receives a whole Diagnostic, two receive only uuid, equipment name
 * and group.
 */
package smart.alarms.diagnostic;

public interface DiagnosticManagerListener {

	public void diagnosticConsumed(Diagnostic diagnostic);

	public void diagnosticRemoved(String uuid, String equipmentName, String group);

	public void diagnosticRecognized(String uuid, String equipmentName, String group);

}
