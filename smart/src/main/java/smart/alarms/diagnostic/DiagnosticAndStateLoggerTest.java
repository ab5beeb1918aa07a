/*
 * Tests that DiagnosticLogger writes diagnostics under a "log" directory, and the static loaders
 * of StateLogger. setUp and tearDown wipe that directory so each test starts with no stored
 * history. testGetDiagnosticHistory consumes three diagnostics and checks their order through
 * toString. It then opens a second logger on the same directory to confirm the history is read
 * back from disk. testLoadDump and testLoadDiff read fixture files under
 * src/test/resources/unitTests, checking counts, chosen entries and the result for a path that
 * does not exist.
 */
package smart.alarms.diagnostic;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import junit.framework.TestCase;

import smart.util.SmartCalendar;

/**
 * Tests the diagnosticLogger.
 */
public class DiagnosticAndStateLoggerTest extends TestCase 
{
	@Override
	public void setUp()
	{
		// Clearing log/ first means the first assertion, an empty history, does not see
		// diagnostics left by an earlier run.
		delete("log/");
	}

	@Override
	public void tearDown()
	{
		delete("log/");
	}
	
	 /**
	  * Deletes recursively and returns quietly when the path is absent. A plain file or empty
	  * directory is removed at once; otherwise every child is deleted first and the directory
	  * last.
	  */
	 private void delete(String path)
	 {
		 if(new File(path).exists() == false)
		 {
			 return;
		 }
		 
		 if(new File(path).isDirectory() == false || new File(path).listFiles().length == 0)
		 {
			 new File(path).delete();
		 }
		 
		 if(new File(path).isDirectory() && new File(path).listFiles().length > 0)
		 {
			 for(File file : new File(path).listFiles())
			 {
				 delete(file.getAbsolutePath());
			 }
		 }
		 
		 new File(path).delete();
	 }	
	
	/**
	 * Test the Diagnostic History's method.
	 * @throws Exception 
	 */
	public void testGetDiagnosticHistory() throws Exception
	{
		// The folder name is today's date in ddMMMyyyy form; any diag.log there is removed before
		// the logger reads its history.
		String pasta = new SmartCalendar().toString("ddMMMyyyy");
		delete("log/" + pasta + "/" + "diag.log");
		// Creates the Diagnostic logger.
		DiagnosticLogger logger = new DiagnosticLogger("log");
		
		// Checks that the history is empty.
		assertEquals(0, logger.getDiagnosticHistory().size());
		
		// Creates the new diagnostic
		Diagnostic diag1 = new Diagnostic("d9c59094-1a10-4361-b039-8d0e16f5e9c8", new SmartCalendar("04-02-09 18:02:17", "dd-MM-yy HH:mm:ss"), null, null, "04M1-RIB/RCD", "04M1", new String[] {"RIB", "RCD"}, false, DiagnosticPriorityEnum.HIGH, DiagnosticTypeEnum.DESARME, "DESARME", 1.0d, new DiagnosticExplanation("12C6-PEN:F-1#||"), null, null);                                                                                                                                                                             
		
		// Makes the engine consume the diagnostic.
		logger.consumeDiagnostic(diag1);
		
		// Checks that the diagnostic was logged.
		assertEquals(1, logger.getDiagnosticHistory().size());
		
		// Checks that all fields are the same.
		assertEquals(diag1.toString(), logger.getDiagnosticHistory().get(0).toString());
		
		// Creates another diagnostic
		Diagnostic diag2 = new Diagnostic("d9c59094-1a10-4361-b039-8d0e16f5e9c9", new SmartCalendar("04-02-09 19:02:17", "dd-MM-yy HH:mm:ss"), null, null, "04M2-RIB/RCD", "04M1", new String[] {"RIB", "RCD"}, false,  DiagnosticPriorityEnum.HIGH, DiagnosticTypeEnum.DESARME, "DESARME", 1.0d, new DiagnosticExplanation("12C-PEN:F-1#||"), null, null);                                                                                                                                                                             
		
		logger.consumeDiagnostic(diag2);
		
		assertEquals(2, logger.getDiagnosticHistory().size());
		
		// Check all fields.
		assertEquals(diag1.toString(), logger.getDiagnosticHistory().get(0).toString());
		assertEquals(diag2.toString(), logger.getDiagnosticHistory().get(1).toString());
	
		// diag3 has the same time and equipment code as diag2 but its own UUID; the assertions
		// expect a third entry placed after diag2.
		Diagnostic diag3 = new Diagnostic("d3c59094-1a10-4361-b039-8d0e16f5e9c4", new SmartCalendar("04-02-09 19:02:17", "dd-MM-yy HH:mm:ss"), null, null, "04M1-RIB/RCD", "04M1", new String[] {"RIB", "RCD"}, false,  DiagnosticPriorityEnum.HIGH, DiagnosticTypeEnum.DESARME, "DESARME", 1.0d, new DiagnosticExplanation("12C-PEN:F-1#||"), null, null);                                                                                                                                                                             
		
		logger.consumeDiagnostic(diag3);
		
		// Check if the log is correct.
		assertEquals(3, logger.getDiagnosticHistory().size());
		
		// Check all fields.
		assertEquals(diag1.toString(), logger.getDiagnosticHistory().get(0).toString());
		assertEquals(diag2.toString(), logger.getDiagnosticHistory().get(1).toString());
		assertEquals(diag3.toString(), logger.getDiagnosticHistory().get(2).toString());
		
		// A fresh logger on the same directory must rebuild all three entries from what the first
		// one wrote, in the same order.
		DiagnosticLogger logger2 = new DiagnosticLogger("log");
		
		// Check if the log is the same.
		assertEquals(3, logger2.getDiagnosticHistory().size());
		
		// Check all fields.
		assertEquals(diag1.toString(), logger2.getDiagnosticHistory().get(0).toString());
		assertEquals(diag2.toString(), logger2.getDiagnosticHistory().get(1).toString());
		assertEquals(diag3.toString(), logger2.getDiagnosticHistory().get(2).toString());
	}
	
	/**
	 * Tests the loadDump method
	 */
	public void testLoadDump()
	{
		String dir="src/test/resources/unitTests/dump.log";
		try {
			// A path that does not exist is expected to give a map with exactly one entry, not an
			// empty map.
			Map<String, StateLogger.State> map=StateLogger.loadDump("qwqqwqwq");
			assertEquals(1,map.values().size());
			map=StateLogger.loadDump(dir);
			// The fixture dump.log is expected to hold 571 states, with 02M6-GNN mapped to
			// ENERGIZED_FROMMODEL.
			assertEquals(571,map.values().size());
			assertEquals(StateLogger.State.ENERGIZED_FROMMODEL,map.get("02M6-GNN"));			
		} catch (IOException e) {
			e.printStackTrace();
			fail();
		}
	}

	public void testLoadDiff()
	{
		String dir="src/test/resources/unitTests/diff.log";
		List<StateLogger.DiffElement> list;
		try {
			
			// Unlike loadDump, a missing path here gives an empty list.
			list=StateLogger.loadDiff("aaas");
			assertEquals(0,list.size());
			list=StateLogger.loadDiff(dir);
			assertEquals(19,list.size());
			
			// Indices 1 and 15 are fixed entries in diff.log; the expected calendar text has the
			// dd/MM/yy HH:mm:ss shape that its toString gives.
			StateLogger.DiffElement diffe=list.get(1);
			assertEquals("15/01/09 00:10:20",diffe.getCalendar().toString());
			assertEquals("05E1-AGD",diffe.getEquipment());
			assertEquals("ENERGIZED_FROMALARMS",diffe.getState().toString());
			
			diffe=list.get(15);
			assertEquals("15/01/09 07:44:36",diffe.getCalendar().toString());
			assertEquals("02N6-PFE",diffe.getEquipment());
			assertEquals("NOT_ENERGIZED_FROMALARMS",diffe.getState().toString());
			
		} catch (IOException e) {
			e.printStackTrace();
			fail();
		}
	}
}
