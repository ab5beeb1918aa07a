/*
 * Checks that a trip diagnostic put on the DiagnosticNotifier reaches a registered StateLogger and
 * is read back from the diff log as TRIP_FROMALARMS.
 */
package smart.alarms.diagnostic;

import java.io.File;
import java.io.IOException;
import java.util.Collection;

import junit.framework.TestCase;

import smart.util.SmartCalendar;
import smart.util.log.SmartLogger;

public class StateLoggerTest extends TestCase {

	private static final String path = "log";

	/**
	 * Deletes the diff file that loadDiff later reads, so the assertion sees only lines written by
	 * this test.
	 */
	public void setUp() {
		new File(SmartLogger.getAbsolutePath(path, new SmartCalendar(), "diff")).delete();
	}
	
	@Override
	public void tearDown(){	
		new File(SmartLogger.getAbsolutePath(path, new SmartCalendar(), "diff")).delete();
	}

	public void testConsumeDiagnostic() throws DiagnosticCannotBeCreatedException, IOException{
		// Clears other listeners so only this StateLogger receives the diagnostic.
		DiagnosticNotifier.getInstance().remAllListeners();
		StateLogger logger = new StateLogger(path, true);
		DiagnosticNotifier.getInstance().addDiagnosticListener(logger);
		
		Diagnostic diagnostic = Diagnostic.createDiagnostic(
				"c40e60d9-e502-4ec6-92e6-87810061fa26;27-11-08 19:13:47;04M2;AGL/RCD;04M2-AGL/RCD;DESARME;72.9; ;DESARME;HIGH;true");
		DiagnosticNotifier.getInstance().putDiagnostic(diagnostic);
		
		Collection<StateLogger.DiffElement> diffElements = StateLogger.loadDiff(path,  new SmartCalendar());
		assertEquals("[27/11/08 19:13:47;04M2-AGL/RCD;TRIP_FROMALARMS]", diffElements.toString());
	}
}
