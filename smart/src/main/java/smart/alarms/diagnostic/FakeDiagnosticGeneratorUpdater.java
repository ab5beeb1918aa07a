/*
 * Turns simulator text lines into diagnostics. A line starting with "DIAG " carries its own
 * timestamp, while a "NOW_DIAG " line has the current time inserted for it. A random UUID is
 * prepended, the diagnostic is built, published through DiagnosticNotifier to its listeners
 * (DiagnosticManager registers itself there), then passed alone to RulesCorrelator for root-cause
 * analysis. update returns true only when a diagnostic was created.
 */
package smart.alarms.diagnostic;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.UUID;

import smart.alarms.correlator.RulesCorrelator;
import smart.model.util.simulator.FakeUpdater;

public class FakeDiagnosticGeneratorUpdater  implements FakeUpdater {
	
	/**
	 * The pattern yields text such as "27-11-08 00:58:34", the same form as the timestamp field in
	 * the DIAG example.
	 */
	private static final SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yy HH:mm:ss");
	private static final String DIAG_PREFIX = "DIAG ";
	private static final String NOW_DIAG_PREFIX = "NOW_DIAG ";

	/**
	 * "NOW_DIAG " does not start with "DIAG ", so the two branches never overlap; any other line,
	 * or a failed creation, returns false.
	 */
	public boolean update(String line) {
		if(line.startsWith(DIAG_PREFIX)){			
			try {
				// For example, "DIAG 27-11-08 00:58:34;04E1;..." becomes "<uuid>;27-11-08
				// 00:58:34;04E1;..." before parsing.
				Diagnostic diag = Diagnostic.createDiagnostic(UUID.randomUUID().toString() +";"+line.substring(DIAG_PREFIX.length()));
				DiagnosticNotifier.getInstance().putDiagnostic(diag);
				RulesCorrelator.analyseRootCause(new LinkedList<Diagnostic>(Arrays.asList(diag)));
				System.out.println("Diagnostico criado: " + diag.toLog() + "!");
				return true;
			} catch (DiagnosticCannotBeCreatedException e) {
				System.out.println("Diagnostico não foi criado: " + e.getMessage());
				return false;
			}
		}else if(line.startsWith(NOW_DIAG_PREFIX)){	
			try {
				Diagnostic diag = Diagnostic.createDiagnostic(UUID.randomUUID().toString() +";"+sdf.format(new Date())+";"+line.substring(NOW_DIAG_PREFIX.length()));
				DiagnosticNotifier.getInstance().putDiagnostic(diag);
				RulesCorrelator.analyseRootCause(new LinkedList<Diagnostic>(Arrays.asList(diag)));
				System.out.println("Diagnostico criado: " + diag.toLog() + "!");
				return true;
			} catch (DiagnosticCannotBeCreatedException e) {
				System.out.println("Diagnostico não foi criado: " + e.getMessage());
				return false;
			}
		}
		return false;
	}

	/**
	 * The NOW_DIAG example omits the timestamp field because update inserts the current time
	 * there.
	 */
	public String getSintaxe() {
		StringBuilder builder = new StringBuilder();
		
		builder.append(DIAG_PREFIX+"diagnostico\n");
		builder.append(NOW_DIAG_PREFIX+"diagnostico\n");
		builder.append("\t"+"Exemplos:\n");
		builder.append("\t\t"+"DIAG 27-11-08 00:58:34;04E1;GNN;04E1-GNN;ENERGIZADO REATOR; ;14E1-GNN:F-1#| | ;ENERGIZACAO;NORMAL;false;false\n");		
		builder.append("\t\t"+"NOW_DIAG 04E1;GNN;04E1-GNN;ENERGIZADO REATOR; ;14E1-GNN:F-1#| | ;ENERGIZACAO;NORMAL;false;false");
		
		return builder.toString();
	}
}
