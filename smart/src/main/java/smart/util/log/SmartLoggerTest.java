/*
 * Tests for SmartLogger that write real log files under a local "temp" directory and read them
 * back, checking both the stored lines and the directory chosen for each day. setUp wipes that
 * directory and resets the shared CalendarManager singleton before every test, so no test sees
 * files, simulated time or listeners left by another. The date tests steer the logger through
 * CalendarManager's simulated time and use SmartLogger.getPath to find the expected day folder.
 */
package smart.util.log;

import java.io.File;
import java.io.IOException;
import java.util.List;

import junit.framework.TestCase;

import smart.util.CalendarManager;
import smart.util.SmartCalendar;
import smart.util.SmartCalendarException;

public class SmartLoggerTest extends TestCase {

	/**
	 * Runs before each test; several tests reuse "teste1.txt", and their expected line count of 2
	 * holds only because the earlier file is removed here.
	 */
	@Override
	public void setUp() {
		delete("temp/");
		CalendarManager.getInstance().setSimulatedtTime(null);
		CalendarManager.getInstance().removeListeners();
	}

	/**
	 * Deletes a file or directory tree depth-first: plain files and empty directories go at once,
	 * while non-empty directories first recurse into each child by absolute path and are then
	 * deleted themselves.
	 */
	private void delete(String path) {
		if (!new File(path).exists()) {
			return;
		}

		if (!new File(path).isDirectory() || new File(path).listFiles().length == 0)
			new File(path).delete();

		if (new File(path).isDirectory() && new File(path).listFiles().length > 0)
			for (File file : new File(path).listFiles()) {
				delete(file.getAbsolutePath());
			}

		new File(path).delete();
	}

	public void testComTempo() {
		SmartLogger logger = SmartLogger.getLogger("temp", "teste.txt");
		logger.log("oioi");
		try {
			// The filter returns the whole line as a one-element array, so index 0 holds the
			// logged text.
			List<String[]> logs = logger.getLogs(new SmartLoggerFilter() {

				@Override
				public String[] split(String line) {
					return new String[] { line };
				}
			});
			assertTrue(logs.size() == 1);
			assertEquals("oioi", logs.get(0)[0].toString());
		} catch (IOException e) {
			fail(e.getMessage());
		}
	}

	public void testSemTempo() {
		SmartLogger logger = SmartLogger.getLogger("temp", "teste1.txt", false);
		logger.log("oioi");
		logger.log("oioi1");
		try {
			// With no filter or delimiter, each line comes back as an array whose first element is
			// the logged text.
			List<String[]> logs = logger.getLogs();
			assertTrue(logs.size() == 2);
			assertEquals("oioi", logs.get(0)[0].toString());
			assertEquals("oioi1", logs.get(1)[0].toString());
		} catch (IOException e) {
			fail(e.getMessage());
		}
	}

	public void testWithFilter() {
		SmartLogger logger = SmartLogger.getLogger("temp", "teste1.txt", true);
		logger.log("oioi,as");
		logger.log("oioi1,11");
		try {
			List<String[]> logs = logger.getLogs(new SmartLoggerFilter() {

				@Override
				public String[] split(String line) {
					// Splitting "oioi,as" on the comma gives {"oioi", "as"}, which the assertions
					// below check by position.
					return line.split(",");
				}
			});
			assertTrue(logs.size() == 2);
			assertEquals("oioi", logs.get(0)[0].toString());
			assertEquals("as", logs.get(0)[1].toString());
			assertEquals("oioi1", logs.get(1)[0].toString());
			assertEquals("11", logs.get(1)[1].toString());
		} catch (IOException e) {
			fail(e.getMessage());
		}
	}

	public void testSemTempoWithDelim() {
		SmartLogger logger = SmartLogger.getLogger("temp", "teste1.txt", false);
		logger.log("oioi,as");
		logger.log("oioi1,11");
		try {
			// Passing the delimiter directly gives the same two-column result as the splitting
			// filter in testWithFilter.
			List<String[]> logs = logger.getLogs(",");
			assertTrue(logs.size() == 2);
			assertEquals("oioi", logs.get(0)[0].toString());
			assertEquals("as", logs.get(0)[1].toString());
			assertEquals("oioi1", logs.get(1)[0].toString());
			assertEquals("11", logs.get(1)[1].toString());
		} catch (IOException e) {
			fail(e.getMessage());
		}
	}

	public void testGetLoggedDates() {
		SmartLogger logger = SmartLogger.getLogger("temp", "teste1.txt", false);
		logger.log("oioi,as");
		SmartCalendar today = new SmartCalendar();
		// The logger wrote one file today, so exactly one calendar is reported, and its date
		// string must match the current date.
		assertEquals(1, SmartLogger.getLoggedCalendars("temp", "teste1.txt").size());
		assertEquals(today.getDateStringValue(), SmartLogger.getLoggedCalendars("temp", "teste1.txt").get(0).getDateStringValue());
	}

	/**
	 * Moving the simulated clock from 12/12/2000 to 13/12/2000 makes the same logger instance
	 * write into a new day folder, and a name without extension is stored with ".log" added.
	 */
	public void testComMudancaDeDia() throws SmartCalendarException {
		CalendarManager.getInstance().setSimulatedtTime(new SmartCalendar("12/12/2000 00:00:00"));
		assertFalse(new File(SmartLogger.getPath("temp", 12, 12, 2000) + "/" + "teste1.log").exists());
		SmartLogger logger = SmartLogger.getLogger("temp", "teste1", false);
		logger.log("teste");
		assertTrue(new File(SmartLogger.getPath("temp", 12, 12, 2000) + "/" + "teste1.log").exists());

		CalendarManager.getInstance().setSimulatedtTime(new SmartCalendar("13/12/2000 00:00:00"));
		assertFalse(new File(SmartLogger.getPath("temp", 13, 12, 2000) + "/" + "teste1.log").exists());
		logger.log("teste");
		assertTrue(new File(SmartLogger.getPath("temp", 13, 12, 2000) + "/" + "teste1.log").exists());
	}

	/**
	 * A logger built with an explicit calendar keeps writing to that date's folder, so after the
	 * clock moves to 13/12/2000 no file appears for the new day.
	 */
	public void testComDataEscolhida() throws SmartCalendarException {
		SmartLogger logger = SmartLogger.getLogger("temp", "teste1", false, new SmartCalendar("12/12/2000 00:00:00"));
		assertFalse(new File(SmartLogger.getPath("temp", 12, 12, 2000) + "/" + "teste1.log").exists());
		logger.log("teste");
		assertTrue(new File(SmartLogger.getPath("temp", 12, 12, 2000) + "/" + "teste1.log").exists());

		CalendarManager.getInstance().setSimulatedtTime(new SmartCalendar("13/12/2000 00:00:00"));
		assertFalse(new File(SmartLogger.getPath("temp", 13, 12, 2000) + "/" + "teste1.log").exists());
		logger.log("teste");
		assertFalse(new File(SmartLogger.getPath("temp", 13, 12, 2000) + "/" + "teste1.log").exists());
	}

}
