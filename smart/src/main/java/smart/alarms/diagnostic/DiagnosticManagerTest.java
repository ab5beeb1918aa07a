/*
 * Exercises the diagnostic manager singleton through its public calls: consuming diagnostics,
 * looking them up by day, querying time ranges, removing and recognizing them per region or
 * everywhere, and clearing older days. Each test builds Diagnostic fixtures that differ mainly in
 * UUID, timestamp and equipment name. It feeds them to consumeDiagnostic in a chosen order, then
 * asserts the sizes or members of the returned collections. Because getInstance hands back the
 * same manager every time, its state outlives each test, so tearDown must empty it. setUp and
 * tearDown also remove a log/ directory with a recursive delete helper.
 */
package smart.alarms.diagnostic;

import java.io.File;

import junit.framework.TestCase;

import smart.alarms.rest.dto.DiagnosticDTO;
import smart.util.SmartCalendar;

/**
 * JUnit 3 style: each public no-argument method whose name starts with test is found by
 * reflection, and setUp and tearDown run around each one.
 */
public class DiagnosticManagerTest extends TestCase {

	/**
	 * Obtained from getInstance rather than constructed, so all test methods share one store;
	 * entries left behind by one test would change the counts asserted in the next.
	 */
	private DiagnosticManager manager;

	public DiagnosticManagerTest() {
		super();
		// JUnit 3 builds one TestCase instance per test method, so each instance fetches the
		// shared manager again here.
		manager = DiagnosticManager.getInstance();
	}

	/**
	 * Overrides TestCase.setUp, widened to public and without the annotation; it still runs before
	 * every test method.
	 */
	public void setUp() {
		// Starts each test with no log/ directory on disk, whatever an earlier run or test left
		// there.
		delete("log/");
	}

	@Override
	public void tearDown() {
		// Removes the directory again before the in-memory store is emptied on the next line.
		delete("log/");
		// Several tests reuse identical UUIDs and the same day groups; testGetDiagnosticsBefore
		// and testClearRAM share every UUID. So without this, earlier diagnostics would be counted
		// again or treated as duplicates in later tests.
		manager.clearDiagnostics();
	}

	/**
	 * A diagnostic with NULL priority is expected to be dropped on consumption, so the day count
	 * stays at zero.
	 */
	public void testConsumeNullDiagnostic() throws Exception {
		// Identical to the first fixture of testConsumeDiagnosticTwice in every argument except
		// the priority. That makes the priority the only reason this one is not stored while that
		// one is.
		Diagnostic nullDiag = new Diagnostic(
				"d9c59094-1a10-4361-b039-8d0e16f5e9c8",
				new SmartCalendar("04-02-09 18:02:17", "dd-MM-yy HH:mm:ss"),
				null, null, "04M1-RIB/RCD", "04M1", new String[] { "RIB", "RCD" },
				false, DiagnosticPriorityEnum.NULL, DiagnosticTypeEnum.DESARME,
				"DESARME", 1d, new DiagnosticExplanation("12C6-PEN:F-1#||"),
				null, null);

		// Holds only because tearDown cleared the shared manager after any earlier test.
		assertEquals(0, manager.getDiagnostics(nullDiag.getCalendar()).size());
		manager.consumeDiagnostic(nullDiag);
		assertEquals(0, manager.getDiagnostics(nullDiag.getCalendar()).size());
	}

	/**
	 * Consuming the very same object a second time must not create a second entry in its day
	 * group.
	 */
	public void testConsumeDiagnosticTwice() throws Exception {
		Diagnostic diag1 = new Diagnostic(
				"d9c59094-1a10-4361-b039-8d0e16f5e9c8",
				new SmartCalendar("04-02-09 18:02:17", "dd-MM-yy HH:mm:ss"),
				null, null, "04M1-RIB/RCD", "04M1", new String[] { "RIB", "RCD" },
				false, DiagnosticPriorityEnum.HIGH, DiagnosticTypeEnum.DESARME,
				"DESARME", 1d, new DiagnosticExplanation("12C6-PEN:F-1#||"),
				null, null);

		assertEquals(0, manager.getDiagnostics(diag1.getCalendar()).size());
		manager.consumeDiagnostic(diag1);
		assertEquals(1, manager.getDiagnostics(diag1.getCalendar()).size());
		manager.consumeDiagnostic(diag1);
		// Count stays at 1 after the repeat, so a duplicate UUID and timestamp is absorbed rather
		// than appended.
		assertEquals(1, manager.getDiagnostics(diag1.getCalendar()).size());
	}

	/**
	 * Checks how getDiagnostics groups entries: diag1 and diag2 share the date part of their
	 * timestamps and are returned together. diag3, diag4 and diag5 each have their own date part
	 * and form groups of one.
	 */
	public void testConsumeDiagnostics() throws Exception {
		// Same day
		Diagnostic diag1 = new Diagnostic(
				"d9c59094-1a10-4361-b039-8d0e16f5e9c8",
				new SmartCalendar("04-02-09 18:02:17", "dd-MM-yy HH:mm:ss"),
				null, null, "04M1-RIB/RCD", "04M1", new String[] { "RIB", "RCD" },
				false, DiagnosticPriorityEnum.HIGH, DiagnosticTypeEnum.DESARME,
				"DESARME", 1d, new DiagnosticExplanation("12C6-PEN:F-1#||"),
				null, null);
		// Same date part as diag1 but an hour later, and for a different equipment name.
		Diagnostic diag2 = new Diagnostic(
				"d9c59094-1a10-4361-b039-8d0e16f5e9c4",
				new SmartCalendar("04-02-09 19:02:17", "dd-MM-yy HH:mm:ss"),
				null, null, "04M2-RIB/RCD", "04M2", new String[] { "RIB", "RCD" },
				false, DiagnosticPriorityEnum.HIGH, DiagnosticTypeEnum.DESARME,
				"DESARME", 1d, new DiagnosticExplanation("12C6-PEN:F-1#||"),
				null, null);
		// Next day
		Diagnostic diag3 = new Diagnostic(
				"d9c59094-1a10-4361-b039-8d0e16f5e9c9",
				new SmartCalendar("04-02-10 14:00:0", "dd-MM-yy HH:mm:ss"),
				null, null, "04M3-RIB/RCD", "04M3", new String[] { "RIB", "RCD" },
				false, DiagnosticPriorityEnum.HIGH, DiagnosticTypeEnum.DESARME,
				"DESARME", 1d, new DiagnosticExplanation("12C6-PEN:F-1#||"),
				null, null);
		// More than one day passed
		Diagnostic diag4 = new Diagnostic(
				"d9c59094-1a10-4361-b039-8d0e16f5e9d8",
				new SmartCalendar("04-02-11 23:59:0", "dd-MM-yy HH:mm:ss"),
				null, null, "04M4-RIB/RCD", "04M4", new String[] { "RIB", "RCD" },
				false, DiagnosticPriorityEnum.HIGH, DiagnosticTypeEnum.DESARME,
				"DESARME", 1d, new DiagnosticExplanation("12C6-PEN:F-1#||"),
				null, null);
		Diagnostic diag5 = new Diagnostic(
				"d9c59094-1a10-4361-b039-8d0e16f5e9e6",
				new SmartCalendar("04-02-14 23:59:0", "dd-MM-yy HH:mm:ss"),
				null, null, "04M5-RIB/RCD", "04M5", new String[] { "RIB", "RCD" },
				false, DiagnosticPriorityEnum.HIGH, DiagnosticTypeEnum.DESARME,
				"DESARME", 1d, new DiagnosticExplanation("12C6-PEN:F-1#||"),
				null, null);

		/* Correct consumption of first diagnostic */
		manager.consumeDiagnostic(diag1);
		assertEquals(1, manager.getDiagnostics(diag1.getCalendar()).size());
		// With one entry stored, the first element of the returned collection must equal the
		// diagnostic just consumed.
		assertEquals(diag1, manager.getDiagnostics(diag1.getCalendar())
				.iterator().next());

		// Unlike the override test, diag2 names different equipment than diag1, and here the day
		// count grows to 2 instead of staying at 1.
		manager.consumeDiagnostic(diag2);
		/* Assert that there are 2 diagnostics on the same day */
		assertEquals(2, manager.getDiagnostics(diag2.getCalendar()).size());

		manager.consumeDiagnostic(diag3);
		/* Assert that there are 1 diagnostic on next day */
		assertEquals(1, manager.getDiagnostics(diag3.getCalendar()).size());

		manager.consumeDiagnostic(diag4);
		/* Assert that there are 1 diagnostic after 2 days */
		assertEquals(1, manager.getDiagnostics(diag4.getCalendar()).size());

		// Only diag5 is returned although diag1 to diag4 are still stored, so a lookup yields just
		// the group matching the calendar's day, not everything up to it.
		manager.consumeDiagnostic(diag5);
		/* Assert that there are 1 diagnostic after more than 2 days */
		assertEquals(1, manager.getDiagnostics(diag5.getCalendar()).size());
	}

	/**
	 * Three diagnostics for the same equipment names on the same day with distinct UUIDs. The one
	 * with the latest timestamp must be the single survivor, whatever order they arrive in.
	 */
	public void testConsumeDiagnosticWithOverride() throws Exception {
		// Same day
		Diagnostic diag1 = new Diagnostic(
				"d9c59094-1a10-4361-b039-8d0e16f5e9cx",
				new SmartCalendar("04-02-09 18:02:17", "dd-MM-yy HH:mm:ss"),
				null, null, "04M1-RIB/RCD", "04M1", new String[] { "RIB", "RCD" },
				false, DiagnosticPriorityEnum.HIGH, DiagnosticTypeEnum.DESARME,
				"DESARME", 1d, new DiagnosticExplanation("12C6-PEN:F-1#||"),
				null, null);
		// One hour after diag1, so it is expected to replace diag1.
		Diagnostic diag2 = new Diagnostic(
				"d9c59094-1a10-4361-b039-8d0e16f5e9cg",
				new SmartCalendar("04-02-09 19:02:17", "dd-MM-yy HH:mm:ss"),
				null, null, "04M1-RIB/RCD", "04M1", new String[] { "RIB", "RCD" },
				false, DiagnosticPriorityEnum.HIGH, DiagnosticTypeEnum.DESARME,
				"DESARME", 1d, new DiagnosticExplanation("12C6-PEN:F-1#||"),
				null, null);
		// One hour before diag1 and two before diag2, so it arrives last yet is the oldest of the
		// three.
		Diagnostic diag3 = new Diagnostic(
				"d9c59094-1a10-4361-b039-8d0e16f5e9ch",
				new SmartCalendar("04-02-09 17:02:17", "dd-MM-yy HH:mm:ss"),
				null, null, "04M1-RIB/RCD", "04M1", new String[] { "RIB", "RCD" },
				false, DiagnosticPriorityEnum.HIGH, DiagnosticTypeEnum.DESARME,
				"DESARME", 1d, new DiagnosticExplanation("12C6-PEN:F-1#||"),
				null, null);

		/* Correct consumption of first diagnostic */
		manager.consumeDiagnostic(diag1);
		assertEquals(1, manager.getDiagnostics(diag1.getCalendar()).size());
		assertEquals(diag1, manager.getDiagnostics(diag1.getCalendar())
				.iterator().next());

		// diag2 is newer than the stored diag1: the count stays at 1 and the remaining element
		// must now be diag2.
		manager.consumeDiagnostic(diag2);
		/* Assert that newer diagnostic overrides the older one */
		assertEquals(1, manager.getDiagnostics(diag2.getCalendar()).size());
		assertEquals(diag2, manager.getDiagnostics(diag2.getCalendar())
				.iterator().next());

		// diag3 is consumed after diag2 but carries an earlier timestamp, so it must not displace
		// diag2.
		manager.consumeDiagnostic(diag3);
		/* Assert that older diagnostic doesn't override the newer one */
		assertEquals(1, manager.getDiagnostics(diag3.getCalendar()).size());
		// Looked up with diag2's calendar, which shares its day with diag3, so this is the same
		// group counted just above.
		assertEquals(diag2, manager.getDiagnostics(diag2.getCalendar())
				.iterator().next());
	}

	/**
	 * Removal by UUID and equipment name, first scoped to one region name and then with no region
	 * at all.
	 */
	public void testRemoveDiagnostic() throws Exception {
		// Same day
		Diagnostic diag1 = new Diagnostic(
				"d9c59094-1a10-4361-b039-8d0e16f5e9cz",
				new SmartCalendar("04-02-09 14:00:0", "dd-MM-yy HH:mm:ss"),
				null, null, "04M3-RIB/RCD", "04M3", new String[] { "RIB", "RCD" },
				false, DiagnosticPriorityEnum.HIGH, DiagnosticTypeEnum.DESARME,
				"DESARME", 1d, new DiagnosticExplanation("12C6-PEN:F-1#||"),
				null, null);
		// Same date part as diag1, so both land in one day group.
		Diagnostic diag2 = new Diagnostic(
				"d9c59094-1a10-4361-b039-8d0e16f5e9cs",
				new SmartCalendar("04-02-09 18:02:17", "dd-MM-yy HH:mm:ss"),
				null, null, "04M1-RIB/RCD", "04M1", new String[] { "RIB", "RCD" },
				false, DiagnosticPriorityEnum.HIGH, DiagnosticTypeEnum.DESARME,
				"DESARME", 1d, new DiagnosticExplanation("12C6-PEN:F-1#||"),
				null, null);

		manager.consumeDiagnostic(diag1);
		manager.consumeDiagnostic(diag2);
		// Two different equipment names on one day, hence two entries rather than an override.
		assertEquals(2, manager.getDiagnostics(diag1.getCalendar()).size());

		// The three-argument overload takes a region name; only that region's view is expected to
		// lose diag1.
		manager.removeDiagnostic(diag1.getUUID(), diag1.getEquipmentName(),
				"leste");
		// Regional removal won't remove from other regions
		assertEquals(2, manager.getDiagnostics(diag1.getCalendar()).size());
		// The region-filtered lookup leaves out diag1 and returns only diag2: 2 − 1 = 1.
		assertEquals(1, manager.getDiagnostics(diag1.getCalendar(), "leste")
				.size());

		// The two-argument overload removes the diagnostic outright, dropping the unfiltered day
		// count from 2 to 1.
		manager.removeDiagnostic(diag1.getUUID(), diag1.getEquipmentName());
		// General removal removes the diagnostic everywhere
		assertEquals(1, manager.getDiagnostics(diag1.getCalendar()).size());
		// Only the other diagnostic remains visible for "leste" region
		assertEquals(1, manager.getDiagnostics(diag1.getCalendar(), "leste")
				.size());

		// The sole survivor of the general removal is diag2, which was never removed.
		assertEquals(diag2, manager.getDiagnostics(diag1.getCalendar())
				.iterator().next());
	}

	/**
	 * Recognition, unlike removal, leaves every count unchanged; only the recognized flag reported
	 * through DiagnosticDTO.from for a region changes.
	 */
	public void testRecognizeDiagnostic() throws Exception {
		// Same day
		Diagnostic diag1 = new Diagnostic(
				"d9c59094-1a10-4361-b039-8d0e16f5e9ca",
				new SmartCalendar("04-02-09 14:00:0", "dd-MM-yy HH:mm:ss"),
				null, null, "04M3-RIB/RCD", "04M3", new String[] { "RIB", "RCD" },
				false, DiagnosticPriorityEnum.HIGH, DiagnosticTypeEnum.DESARME,
				"DESARME", 1d, new DiagnosticExplanation("12C6-PEN:F-1#||"),
				null, null);
		Diagnostic diag2 = new Diagnostic(
				"d9c59094-1a10-4361-b039-8d0e16f5e9cb",
				new SmartCalendar("04-02-09 18:02:17", "dd-MM-yy HH:mm:ss"),
				null, null, "04M1-RIB/RCD", "04M1", new String[] { "RIB", "RCD" },
				false, DiagnosticPriorityEnum.HIGH, DiagnosticTypeEnum.DESARME,
				"DESARME", 1d, new DiagnosticExplanation("12C6-PEN:F-1#||"),
				null, null);

		manager.consumeDiagnostic(diag1);
		manager.consumeDiagnostic(diag2);
		assertEquals(2, manager.getDiagnostics(diag1.getCalendar()).size());

		// Addressed by UUID and equipment name like removal. The DTOs below are built from the
		// local diag1 object, so the assertions pass only if the recognition shows when a DTO is
		// built from that object.
		manager.recognizeDiagnostic(diag1.getUUID(), diag1.getEquipmentName(),
				"leste");
		// Recognizing hides nothing: both diagnostics are still counted, with or without the
		// region filter.
		assertEquals(2, manager.getDiagnostics(diag1.getCalendar()).size());
		// Assert a regional recognition of a diagnostic
		assertEquals(2, manager.getDiagnostics(diag1.getCalendar(), "leste")
				.size());
		assertTrue(DiagnosticDTO.from(diag1, "leste").isRecognized());
		// Recognition in one region does not extend to another region name.
		assertFalse(DiagnosticDTO.from(diag1, "oeste").isRecognized());
		// diag2 shares the day but was never named, so it stays unrecognized.
		assertFalse(DiagnosticDTO.from(diag2, "leste").isRecognized());

		// The two-argument overload recognizes diag1 for every region at once.
		manager.recognizeDiagnostic(diag1.getUUID(), diag1.getEquipmentName());
		// Assert a (implicit) immediate (general) recognition of a (regional)
		// diagnostic
		assertEquals(2, manager.getDiagnostics(diag1.getCalendar()).size());
		assertEquals(2, manager.getDiagnostics(diag1.getCalendar(), "leste")
				.size());
		assertTrue(DiagnosticDTO.from(diag1, "leste").isRecognized());
		// This region name was never passed to the manager, yet diag1 now reports recognized for
		// it.
		assertTrue(DiagnosticDTO.from(diag1, "oeste").isRecognized());
		// The general call is still limited to the named UUID and equipment, so diag2 is
		// untouched.
		assertFalse(DiagnosticDTO.from(diag2, "leste").isRecognized());
	}

	/**
	 * Seven diagnostics over four date parts, queried with getDiagnosticsBetween. The assertions
	 * imply both ends are inclusive: a range from one timestamp to itself returns exactly that
	 * diagnostic, and diag2 to diag7 returns diag2 through diag7, which is 6.
	 */
	public void testGetDiagnosticsBetween() throws Exception {
		// Same day 1
		Diagnostic diag1 = new Diagnostic(
				"d9c59094-1a10-4361-b039-8d0e16f4e1c8",
				new SmartCalendar("04-02-09 18:02:17", "dd-MM-yy HH:mm:ss"),
				null, null, "04M1-RIB/RCD", "04M1", new String[] { "RIB", "RCD" },
				false, DiagnosticPriorityEnum.HIGH, DiagnosticTypeEnum.DESARME,
				"DESARME", 1d, new DiagnosticExplanation("12C6-PEN:F-1#||"),
				null, null);
		Diagnostic diag2 = new Diagnostic(
				"d9c59094-1a10-4361-b039-8d0e16f4e1c4",
				new SmartCalendar("04-02-09 19:02:17", "dd-MM-yy HH:mm:ss"),
				null, null, "04M2-RIB/RCD", "04M2", new String[] { "RIB", "RCD" },
				false, DiagnosticPriorityEnum.HIGH, DiagnosticTypeEnum.DESARME,
				"DESARME", 1d, new DiagnosticExplanation("12C6-PEN:F-1#||"),
				null, null);
		// Next day
		Diagnostic diag3 = new Diagnostic(
				"d9c59094-1a10-4361-b039-8d0e16f4e1c9",
				new SmartCalendar("04-02-10 14:00:0", "dd-MM-yy HH:mm:ss"),
				null, null, "04M3-RIB/RCD", "04M3", new String[] { "RIB", "RCD" },
				false, DiagnosticPriorityEnum.HIGH, DiagnosticTypeEnum.DESARME,
				"DESARME", 1d, new DiagnosticExplanation("12C6-PEN:F-1#||"),
				null, null);
		// Same day 2
		Diagnostic diag4 = new Diagnostic(
				"d9c59094-1a10-4361-b039-8d0e16f4e1d8",
				new SmartCalendar("04-02-11 23:59:0", "dd-MM-yy HH:mm:ss"),
				null, null, "04M4-RIB/RCD", "04M4", new String[] { "RIB", "RCD" },
				false, DiagnosticPriorityEnum.HIGH, DiagnosticTypeEnum.DESARME,
				"DESARME", 1d, new DiagnosticExplanation("12C6-PEN:F-1#||"),
				null, null);
		// Same day 3
		Diagnostic diag5 = new Diagnostic(
				"d9c59094-1a10-4361-b039-8d0e16f4e1x6",
				new SmartCalendar("04-02-15 21:59:0", "dd-MM-yy HH:mm:ss"),
				null, null, "04M5-RIB/RCD", "04M5", new String[] { "RIB", "RCD" },
				false, DiagnosticPriorityEnum.HIGH, DiagnosticTypeEnum.DESARME,
				"DESARME", 1d, new DiagnosticExplanation("12C6-PEN:F-1#||"),
				null, null);
		// Same date part as diag5, a few minutes later; diag7 follows on the same date part.
		Diagnostic diag6 = new Diagnostic(
				"d9c59094-1a10-4361-b039-8d0e16f4e1y6",
				new SmartCalendar("04-02-15 22:15:0", "dd-MM-yy HH:mm:ss"),
				null, null, "04M6-RIB/RCD", "04M6", new String[] { "RIB", "RCD" },
				false, DiagnosticPriorityEnum.HIGH, DiagnosticTypeEnum.DESARME,
				"DESARME", 1d, new DiagnosticExplanation("12C6-PEN:F-1#||"),
				null, null);
		Diagnostic diag7 = new Diagnostic(
				"d9c59094-1a10-4361-b039-8d0e16f4e1z6",
				new SmartCalendar("04-02-15 22:59:0", "dd-MM-yy HH:mm:ss"),
				null, null, "04M7-RIB/RCD", "04M7", new String[] { "RIB", "RCD" },
				false, DiagnosticPriorityEnum.HIGH, DiagnosticTypeEnum.DESARME,
				"DESARME", 1d, new DiagnosticExplanation("12C6-PEN:F-1#||"),
				null, null);

		// Consumed in timestamp order; all seven survive because each names different equipment.
		manager.consumeDiagnostic(diag1);
		manager.consumeDiagnostic(diag2);
		manager.consumeDiagnostic(diag3);
		manager.consumeDiagnostic(diag4);
		manager.consumeDiagnostic(diag5);
		manager.consumeDiagnostic(diag6);
		manager.consumeDiagnostic(diag7);

		// Sanity check of the day groups before the range queries: 2 + 1 + 1 + 3 = 7 entries in
		// total.
		assertEquals(2, manager.getDiagnostics(diag1.getCalendar()).size());
		assertEquals(2, manager.getDiagnostics(diag2.getCalendar()).size());
		assertEquals(1, manager.getDiagnostics(diag3.getCalendar()).size());
		assertEquals(1, manager.getDiagnostics(diag4.getCalendar()).size());
		// diag5's group also holds diag6 and diag7, hence 3.
		assertEquals(3, manager.getDiagnostics(diag5.getCalendar()).size());

		// Start equal to end yields 1, so both bounds include their own instant; an exclusive
		// bound on either side would yield 0.
		assertEquals(1, manager.getDiagnosticsBetween(diag1.getCalendar(),
				diag1.getCalendar()).size());
		assertEquals(1, manager.getDiagnosticsBetween(diag2.getCalendar(),
				diag2.getCalendar()).size());
		assertEquals(1, manager.getDiagnosticsBetween(diag3.getCalendar(),
				diag3.getCalendar()).size());
		assertEquals(1, manager.getDiagnosticsBetween(diag4.getCalendar(),
				diag4.getCalendar()).size());
		assertEquals(1, manager.getDiagnosticsBetween(diag5.getCalendar(),
				diag5.getCalendar()).size());
		assertEquals(1, manager.getDiagnosticsBetween(diag6.getCalendar(),
				diag6.getCalendar()).size());
		assertEquals(1, manager.getDiagnosticsBetween(diag7.getCalendar(),
				diag7.getCalendar()).size());

		// The range spans several day groups and counts individual timestamps, not groups: all
		// seven fall between diag1 and diag7 inclusive.
		assertEquals(7, manager.getDiagnosticsBetween(diag1.getCalendar(),
				diag7.getCalendar()).size());
		assertEquals(6, manager.getDiagnosticsBetween(diag2.getCalendar(),
				diag7.getCalendar()).size());
		assertEquals(5, manager.getDiagnosticsBetween(diag3.getCalendar(),
				diag7.getCalendar()).size());
		assertEquals(4, manager.getDiagnosticsBetween(diag4.getCalendar(),
				diag7.getCalendar()).size());
		assertEquals(3, manager.getDiagnosticsBetween(diag5.getCalendar(),
				diag7.getCalendar()).size());
		// diag6 and diag7 lie in the same day group and both are counted. The query below narrows
		// each end by one unit and finds neither.
		assertEquals(2, manager.getDiagnosticsBetween(diag6.getCalendar(),
				diag7.getCalendar()).size());

		// Range strictly between diag6 and diag7 [diag6 + 1, diag7 - 1]
		assertEquals(
				0,
				manager.getDiagnosticsBetween(
						new SmartCalendar(diag6.getCalendar().getTime() + 1),
						new SmartCalendar(diag7.getCalendar().getTime() - 1))
						.size());
	}

	/**
	 * getDiagnosticsFrom has an inclusive lower bound and no upper one. With seven consecutive
	 * fixtures, starting at diagN returns 8 − N, e.g. diag3 gives 5.
	 */
	public void testGetDiagnosticsFrom() throws Exception {
		// Same day 1
		Diagnostic diag1 = new Diagnostic(
				"d9c59094-1a10-4371-b039-8d0e16f4e1c8",
				new SmartCalendar("04-02-09 18:02:17", "dd-MM-yy HH:mm:ss"),
				null, null, "04M1-RIB/RCD", "04M1", new String[] { "RIB", "RCD" },
				false, DiagnosticPriorityEnum.HIGH, DiagnosticTypeEnum.DESARME,
				"DESARME", 1d, new DiagnosticExplanation("12C6-PEN:F-1#||"),
				null, null);
		// Same fixtures as testGetDiagnosticsBetween with different UUIDs; the shared manager is
		// emptied between the two tests anyway.
		Diagnostic diag2 = new Diagnostic(
				"d9c59094-1a10-4371-b039-8d0e16f4e1c4",
				new SmartCalendar("04-02-09 19:02:17", "dd-MM-yy HH:mm:ss"),
				null, null, "04M2-RIB/RCD", "04M2", new String[] { "RIB", "RCD" },
				false, DiagnosticPriorityEnum.HIGH, DiagnosticTypeEnum.DESARME,
				"DESARME", 1d, new DiagnosticExplanation("12C6-PEN:F-1#||"),
				null, null);
		// Next day
		Diagnostic diag3 = new Diagnostic(
				"d9c59094-1a10-4371-b039-8d0e16f4e1c9",
				new SmartCalendar("04-02-10 14:00:0", "dd-MM-yy HH:mm:ss"),
				null, null, "04M3-RIB/RCD", "04M3", new String[] { "RIB", "RCD" },
				false, DiagnosticPriorityEnum.HIGH, DiagnosticTypeEnum.DESARME,
				"DESARME", 1d, new DiagnosticExplanation("12C6-PEN:F-1#||"),
				null, null);
		// Same day 2
		Diagnostic diag4 = new Diagnostic(
				"d9c59094-1a10-4371-b039-8d0e16f4e1d8",
				new SmartCalendar("04-02-11 23:59:0", "dd-MM-yy HH:mm:ss"),
				null, null, "04M4-RIB/RCD", "04M4", new String[] { "RIB", "RCD" },
				false, DiagnosticPriorityEnum.HIGH, DiagnosticTypeEnum.DESARME,
				"DESARME", 1d, new DiagnosticExplanation("12C6-PEN:F-1#||"),
				null, null);
		// Same day 3
		Diagnostic diag5 = new Diagnostic(
				"d9c59094-1a10-4371-b039-8d0e16f4e1x6",
				new SmartCalendar("04-02-15 21:59:0", "dd-MM-yy HH:mm:ss"),
				null, null, "04M5-RIB/RCD", "04M5", new String[] { "RIB", "RCD" },
				false, DiagnosticPriorityEnum.HIGH, DiagnosticTypeEnum.DESARME,
				"DESARME", 1d, new DiagnosticExplanation("12C6-PEN:F-1#||"),
				null, null);
		Diagnostic diag6 = new Diagnostic(
				"d9c59094-1a10-4371-b039-8d0e16f4e1y6",
				new SmartCalendar("04-02-15 22:15:0", "dd-MM-yy HH:mm:ss"),
				null, null, "04M6-RIB/RCD", "04M6", new String[] { "RIB", "RCD" },
				false, DiagnosticPriorityEnum.HIGH, DiagnosticTypeEnum.DESARME,
				"DESARME", 1d, new DiagnosticExplanation("12C6-PEN:F-1#||"),
				null, null);
		Diagnostic diag7 = new Diagnostic(
				"d9c59094-1a10-4371-b039-8d0e16f4e1z6",
				new SmartCalendar("04-02-15 22:59:0", "dd-MM-yy HH:mm:ss"),
				null, null, "04M7-RIB/RCD", "04M7", new String[] { "RIB", "RCD" },
				false, DiagnosticPriorityEnum.HIGH, DiagnosticTypeEnum.DESARME,
				"DESARME", 1d, new DiagnosticExplanation("12C6-PEN:F-1#||"),
				null, null);

		manager.consumeDiagnostic(diag1);
		manager.consumeDiagnostic(diag2);
		manager.consumeDiagnostic(diag3);
		manager.consumeDiagnostic(diag4);
		manager.consumeDiagnostic(diag5);
		manager.consumeDiagnostic(diag6);
		manager.consumeDiagnostic(diag7);

		// Same day grouping as in the range test, checked before the open-ended queries.
		assertEquals(2, manager.getDiagnostics(diag1.getCalendar()).size());
		assertEquals(2, manager.getDiagnostics(diag2.getCalendar()).size());
		assertEquals(1, manager.getDiagnostics(diag3.getCalendar()).size());
		assertEquals(1, manager.getDiagnostics(diag4.getCalendar()).size());
		assertEquals(3, manager.getDiagnostics(diag5.getCalendar()).size());

		// From a datetime before the existence of any diagnostic [7]
		assertEquals(
				7,
				manager.getDiagnosticsFrom(
						new SmartCalendar(diag1.getCalendar().getTime() - 1))
						.size());
		// Starting exactly at diag1 still includes diag1, matching the count from one unit
		// earlier.
		assertEquals(7, manager.getDiagnosticsFrom(diag1.getCalendar()).size());
		assertEquals(6, manager.getDiagnosticsFrom(diag2.getCalendar()).size());
		assertEquals(5, manager.getDiagnosticsFrom(diag3.getCalendar()).size());
		assertEquals(4, manager.getDiagnosticsFrom(diag4.getCalendar()).size());
		assertEquals(3, manager.getDiagnosticsFrom(diag5.getCalendar()).size());
		assertEquals(2, manager.getDiagnosticsFrom(diag6.getCalendar()).size());
		// diag7 is the latest, so the inclusive bound gives exactly 1; one unit later gives 0
		// below.
		assertEquals(1, manager.getDiagnosticsFrom(diag7.getCalendar()).size());

		// From a datetime later than the existence of the last diagnostic [0]
		assertEquals(
				0,
				manager.getDiagnosticsFrom(
						new SmartCalendar(diag7.getCalendar().getTime() + 1))
						.size());
	}

	/**
	 * getDiagnosticsBefore mirrors getDiagnosticsFrom with an inclusive upper bound: up to diagN
	 * returns N. One unit before diag1 returns 0, and one unit after diag7 returns 7.
	 */
	public void testGetDiagnosticsBefore() throws Exception {
		// Same day 1
		Diagnostic diag1 = new Diagnostic(
				"d9c59094-1a10-4461-b039-8d0e16f4e1c8",
				new SmartCalendar("04-02-09 18:02:17", "dd-MM-yy HH:mm:ss"),
				null, null, "04M1-RIB/RCD", "04M1", new String[] { "RIB", "RCD" },
				false, DiagnosticPriorityEnum.HIGH, DiagnosticTypeEnum.DESARME,
				"DESARME", 1d, new DiagnosticExplanation("12C6-PEN:F-1#||"),
				null, null);
		Diagnostic diag2 = new Diagnostic(
				"d9c59094-1a10-4461-b039-8d0e16f4e1c4",
				new SmartCalendar("04-02-09 19:02:17", "dd-MM-yy HH:mm:ss"),
				null, null, "04M2-RIB/RCD", "04M2", new String[] { "RIB", "RCD" },
				false, DiagnosticPriorityEnum.HIGH, DiagnosticTypeEnum.DESARME,
				"DESARME", 1d, new DiagnosticExplanation("12C6-PEN:F-1#||"),
				null, null);
		// Next day
		Diagnostic diag3 = new Diagnostic(
				"d9c59094-1a10-4461-b039-8d0e16f4e1c9",
				new SmartCalendar("04-02-10 14:00:0", "dd-MM-yy HH:mm:ss"),
				null, null, "04M3-RIB/RCD", "04M3", new String[] { "RIB", "RCD" },
				false, DiagnosticPriorityEnum.HIGH, DiagnosticTypeEnum.DESARME,
				"DESARME", 1d, new DiagnosticExplanation("12C6-PEN:F-1#||"),
				null, null);
		// Same day 2
		Diagnostic diag4 = new Diagnostic(
				"d9c59094-1a10-4461-b039-8d0e16f4e1d8",
				new SmartCalendar("04-02-11 23:59:0", "dd-MM-yy HH:mm:ss"),
				null, null, "04M4-RIB/RCD", "04M4", new String[] { "RIB", "RCD" },
				false, DiagnosticPriorityEnum.HIGH, DiagnosticTypeEnum.DESARME,
				"DESARME", 1d, new DiagnosticExplanation("12C6-PEN:F-1#||"),
				null, null);
		// Same day 3
		Diagnostic diag5 = new Diagnostic(
				"d9c59094-1a10-4461-b039-8d0e16f4e1x6",
				new SmartCalendar("04-02-15 21:59:0", "dd-MM-yy HH:mm:ss"),
				null, null, "04M5-RIB/RCD", "04M5", new String[] { "RIB", "RCD" },
				false, DiagnosticPriorityEnum.HIGH, DiagnosticTypeEnum.DESARME,
				"DESARME", 1d, new DiagnosticExplanation("12C6-PEN:F-1#||"),
				null, null);
		Diagnostic diag6 = new Diagnostic(
				"d9c59094-1a10-4461-b039-8d0e16f4e1y6",
				new SmartCalendar("04-02-15 22:15:0", "dd-MM-yy HH:mm:ss"),
				null, null, "04M6-RIB/RCD", "04M6", new String[] { "RIB", "RCD" },
				false, DiagnosticPriorityEnum.HIGH, DiagnosticTypeEnum.DESARME,
				"DESARME", 1d, new DiagnosticExplanation("12C6-PEN:F-1#||"),
				null, null);
		Diagnostic diag7 = new Diagnostic(
				"d9c59094-1a10-4461-b039-8d0e16f4e1z6",
				new SmartCalendar("04-02-15 22:59:0", "dd-MM-yy HH:mm:ss"),
				null, null, "04M7-RIB/RCD", "04M7", new String[] { "RIB", "RCD" },
				false, DiagnosticPriorityEnum.HIGH, DiagnosticTypeEnum.DESARME,
				"DESARME", 1d, new DiagnosticExplanation("12C6-PEN:F-1#||"),
				null, null);

		// Consumed in timestamp order so that diagN is the N-th oldest entry.
		manager.consumeDiagnostic(diag1);
		manager.consumeDiagnostic(diag2);
		manager.consumeDiagnostic(diag3);
		manager.consumeDiagnostic(diag4);
		manager.consumeDiagnostic(diag5);
		manager.consumeDiagnostic(diag6);
		manager.consumeDiagnostic(diag7);

		assertEquals(2, manager.getDiagnostics(diag1.getCalendar()).size());
		assertEquals(2, manager.getDiagnostics(diag2.getCalendar()).size());
		assertEquals(1, manager.getDiagnostics(diag3.getCalendar()).size());
		assertEquals(1, manager.getDiagnostics(diag4.getCalendar()).size());
		assertEquals(3, manager.getDiagnostics(diag5.getCalendar()).size());

		// Before a datetime earlier than the existence of any diagnostic [0]
		assertEquals(
				0,
				manager.getDiagnosticsBefore(
						new SmartCalendar(diag1.getCalendar().getTime() - 1))
						.size());
		// At exactly diag1's timestamp diag1 is counted, so the end point is included.
		assertEquals(1, manager.getDiagnosticsBefore(diag1.getCalendar())
				.size());
		assertEquals(2, manager.getDiagnosticsBefore(diag2.getCalendar())
				.size());
		assertEquals(3, manager.getDiagnosticsBefore(diag3.getCalendar())
				.size());
		assertEquals(4, manager.getDiagnosticsBefore(diag4.getCalendar())
				.size());
		assertEquals(5, manager.getDiagnosticsBefore(diag5.getCalendar())
				.size());
		assertEquals(6, manager.getDiagnosticsBefore(diag6.getCalendar())
				.size());
		// All seven are at or before diag7, matching the count for one unit later below.
		assertEquals(7, manager.getDiagnosticsBefore(diag7.getCalendar())
				.size());

		// Before a datetime later than the existence of the last diagnostic [7]
		assertEquals(
				7,
				manager.getDiagnosticsBefore(
						new SmartCalendar(diag7.getCalendar().getTime() + 1))
						.size());
	}

	/**
	 * clearDiagnosticsBefore is expected to remove whole day groups, including the group of the
	 * given calendar. Clearing at diag1's time also drops diag2, which is an hour later but shares
	 * the day.
	 */
	public void testClearRAM() throws Exception {
		// Same day 1
		Diagnostic diag1 = new Diagnostic(
				"d9c59094-1a10-4461-b039-8d0e16f4e1c8",
				new SmartCalendar("04-02-09 18:02:17", "dd-MM-yy HH:mm:ss"),
				null, null, "04M1-RIB/RCD", "04M1", new String[] { "RIB", "RCD" },
				false, DiagnosticPriorityEnum.HIGH, DiagnosticTypeEnum.DESARME,
				"DESARME", 1d, new DiagnosticExplanation("12C6-PEN:F-1#||"),
				null, null);
		// Reuses the UUIDs of testGetDiagnosticsBefore exactly, relying on tearDown having cleared
		// the shared manager.
		Diagnostic diag2 = new Diagnostic(
				"d9c59094-1a10-4461-b039-8d0e16f4e1c4",
				new SmartCalendar("04-02-09 19:02:17", "dd-MM-yy HH:mm:ss"),
				null, null, "04M2-RIB/RCD", "04M2", new String[] { "RIB", "RCD" },
				false, DiagnosticPriorityEnum.HIGH, DiagnosticTypeEnum.DESARME,
				"DESARME", 1d, new DiagnosticExplanation("12C6-PEN:F-1#||"),
				null, null);
		// Next day
		Diagnostic diag3 = new Diagnostic(
				"d9c59094-1a10-4461-b039-8d0e16f4e1c9",
				new SmartCalendar("04-02-10 14:00:0", "dd-MM-yy HH:mm:ss"),
				null, null, "04M3-RIB/RCD", "04M3", new String[] { "RIB", "RCD" },
				false, DiagnosticPriorityEnum.HIGH, DiagnosticTypeEnum.DESARME,
				"DESARME", 1d, new DiagnosticExplanation("12C6-PEN:F-1#||"),
				null, null);
		// Same day 2
		Diagnostic diag4 = new Diagnostic(
				"d9c59094-1a10-4461-b039-8d0e16f4e1d8",
				new SmartCalendar("04-02-11 23:59:0", "dd-MM-yy HH:mm:ss"),
				null, null, "04M4-RIB/RCD", "04M4", new String[] { "RIB", "RCD" },
				false, DiagnosticPriorityEnum.HIGH, DiagnosticTypeEnum.DESARME,
				"DESARME", 1d, new DiagnosticExplanation("12C6-PEN:F-1#||"),
				null, null);
		// Same day 3
		Diagnostic diag5 = new Diagnostic(
				"d9c59094-1a10-4461-b039-8d0e16f4e1x6",
				new SmartCalendar("04-02-15 21:59:0", "dd-MM-yy HH:mm:ss"),
				null, null, "04M5-RIB/RCD", "04M5", new String[] { "RIB", "RCD" },
				false, DiagnosticPriorityEnum.HIGH, DiagnosticTypeEnum.DESARME,
				"DESARME", 1d, new DiagnosticExplanation("12C6-PEN:F-1#||"),
				null, null);
		Diagnostic diag6 = new Diagnostic(
				"d9c59094-1a10-4461-b039-8d0e16f4e1y6",
				new SmartCalendar("04-02-15 22:15:0", "dd-MM-yy HH:mm:ss"),
				null, null, "04M6-RIB/RCD", "04M6", new String[] { "RIB", "RCD" },
				false, DiagnosticPriorityEnum.HIGH, DiagnosticTypeEnum.DESARME,
				"DESARME", 1d, new DiagnosticExplanation("12C6-PEN:F-1#||"),
				null, null);
		Diagnostic diag7 = new Diagnostic(
				"d9c59094-1a10-4461-b039-8d0e16f4e1z6",
				new SmartCalendar("04-02-15 22:59:0", "dd-MM-yy HH:mm:ss"),
				null, null, "04M7-RIB/RCD", "04M7", new String[] { "RIB", "RCD" },
				false, DiagnosticPriorityEnum.HIGH, DiagnosticTypeEnum.DESARME,
				"DESARME", 1d, new DiagnosticExplanation("12C6-PEN:F-1#||"),
				null, null);

		// Consumed in timestamp order, giving day groups of sizes 2, 1, 1 and 3.
		manager.consumeDiagnostic(diag1);
		manager.consumeDiagnostic(diag2);
		manager.consumeDiagnostic(diag3);
		manager.consumeDiagnostic(diag4);
		manager.consumeDiagnostic(diag5);
		manager.consumeDiagnostic(diag6);
		manager.consumeDiagnostic(diag7);

		assertEquals(2, manager.getDiagnostics(diag1.getCalendar()).size());
		assertEquals(2, manager.getDiagnostics(diag2.getCalendar()).size());
		assertEquals(1, manager.getDiagnostics(diag3.getCalendar()).size());
		assertEquals(1, manager.getDiagnostics(diag4.getCalendar()).size());
		assertEquals(3, manager.getDiagnostics(diag5.getCalendar()).size());
		// Forcibly clear the RAM
		manager.clearDiagnosticsBefore(diag1.getCalendar());
		// diag1's own group is gone, so the cutoff day itself is cleared.
		assertEquals(0, manager.getDiagnostics(diag1.getCalendar()).size());
		// diag2 is later than the cutoff instant yet gone as well, which shows the clearing works
		// per day rather than per timestamp.
		assertEquals(0, manager.getDiagnostics(diag2.getCalendar()).size());
		// Groups on later days than the cutoff keep all their entries.
		assertEquals(1, manager.getDiagnostics(diag3.getCalendar()).size());
		assertEquals(1, manager.getDiagnostics(diag4.getCalendar()).size());
		assertEquals(3, manager.getDiagnostics(diag5.getCalendar()).size());

		// Forcibly clear the RAM again, up to the last day
		manager.clearDiagnosticsBefore(diag5.getCalendar());
		// The second clear, at diag5's time, removes every earlier day as well as diag5's own
		// group.
		assertEquals(0, manager.getDiagnostics(diag1.getCalendar()).size());
		assertEquals(0, manager.getDiagnostics(diag2.getCalendar()).size());
		assertEquals(0, manager.getDiagnostics(diag3.getCalendar()).size());
		assertEquals(0, manager.getDiagnostics(diag4.getCalendar()).size());
		// diag5's group held diag6 and diag7, both later than the cutoff, and it still ends empty;
		// all seven diagnostics are now cleared.
		assertEquals(0, manager.getDiagnostics(diag5.getCalendar()).size());
	}

	/**
	 * Recursively deletes a file or directory tree and does nothing if the path is absent.
	 * File.delete removes only files and empty directories, so children go first and the directory
	 * itself last. Failures pass silently, since the boolean results of delete are never checked.
	 */
	private void delete(String path) {
		if (!new File(path).exists()) {
			return;
		}

		// A plain file or an empty directory can be removed directly at this point.
		if (!new File(path).isDirectory() || new File(path).listFiles().length == 0) {
			new File(path).delete();
		}

		// If the previous step deleted the path, it no longer exists, isDirectory is false and
		// this branch is skipped; only a non-empty directory recurses here.
		if (new File(path).isDirectory() && new File(path).listFiles().length > 0) {
			for (File file : new File(path).listFiles()) {
				// Each child is passed as an absolute path, so nested directories are emptied
				// depth-first before their parent.
				delete(file.getAbsolutePath());
			}
		}

		// Deletes the directory now that its children are gone; for a path already removed above,
		// this call just returns false.
		new File(path).delete();
	}

}
