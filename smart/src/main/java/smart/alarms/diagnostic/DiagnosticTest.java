/*
 * Exercises Diagnostic as a JUnit 3 test case, with one further check against DiagnosticFactory.
 * It covers joining two diagnostics, deciding whether two can be joined, equipment availability
 * derived from type and attributes, ordering by time, substation accessors, constructor
 * validation, and parsing semicolon-separated lines back and forth through createDiagnostic and
 * toLog. Every test builds fresh Diagnostic instances and asserts on getters, so no state is
 * shared between tests and they may run in any order. In each join scenario diag1 receives diag2
 * and only diag1 is inspected afterwards.
 */
package smart.alarms.diagnostic;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import junit.framework.TestCase;

import org.doomdark.uuid.UUID;

import smart.alarms.correlator.engine.Attribute;
import smart.alarms.correlator.engine.Rule;
import smart.util.SmartCalendar;

/**
 * JUnit 3 runs every public void method whose name starts with "test" as a separate case, so each
 * method here must stay public, take no arguments and keep that prefix to be picked up.
 */
public class DiagnosticTest extends TestCase {

	/**
	 * Checks how joinDiagnostic merges the breaker entries of two explanations, across the
	 * same-key, distinct-key and empty cases.
	 */
	public void testJoinCheckExplanation() throws Exception {
		Diagnostic diag1, diag2;

		// The fifteen-argument constructor takes an explicit UUID string first; the later calendar
		// arguments may be null, as here, without the constructor rejecting them.
		diag1 = new Diagnostic(new UUID().toString(), new SmartCalendar(), null, null,
				"04M1-RIB/RCD", "04M1", new String[] { "RIB", "RCD" }, false,
				DiagnosticPriorityEnum.HIGH, DiagnosticTypeEnum.DESARME,
				"DESARME", 1.0, new DiagnosticExplanation("12C1-PEN:F-1#||"),
				null, null);

		diag2 = new Diagnostic(new UUID().toString(), new SmartCalendar(), null,
				null, "04M1-RIB/RCD", "04M1", new String[] { "RIB", "RCD" },
				false, DiagnosticPriorityEnum.HIGH, DiagnosticTypeEnum.DESARME,
				"DESARME", 1.0, new DiagnosticExplanation("12C1-PEN:F-1#||"),
				null, null);

		// joinDiagnostic mutates the receiver: diag1 absorbs diag2, and the assertions below read
		// only diag1.
		diag1.joinDiagnostic(diag2);

		// Both explanations hold the same text, so the test expects one breaker entry rather than
		// two, meaning a repeated key is merged and not appended.
		assertEquals(1, diag1.getExplanation().getBreakers().size());
		// For the explanation text "12C1-PEN:F-1#||" the report looked up under key "12C1-PEN" is
		// expected to be "F-1#".
		assertEquals("F-1#", diag1.getExplanation().getBreakerReport("12C1-PEN"));
		
		diag1 = new Diagnostic(new UUID().toString(), new SmartCalendar(), null, null,
				"04M1-RIB/RCD", "04M1", new String[] { "RIB", "RCD" }, false,
				DiagnosticPriorityEnum.HIGH, DiagnosticTypeEnum.DESARME,
				"DESARME", 1.0, new DiagnosticExplanation("12C1-PEN:F-1#||"),
				null, null);

		diag2 = new Diagnostic(new UUID().toString(), new SmartCalendar(), null,
				null, "04M1-RIB/RCD", "04M1", new String[] { "RIB", "RCD" },
				false, DiagnosticPriorityEnum.HIGH, DiagnosticTypeEnum.DESARME,
				"DESARME", 1.0, new DiagnosticExplanation("12C1-RCD:A-1#||"),
				null, null);

		diag1.joinDiagnostic(diag2);

		// The keys "12C1-PEN" and "12C1-RCD" differ, so after the join both entries coexist, each
		// keeping its own report.
		assertEquals(2, diag1.getExplanation().getBreakers().size());
		assertEquals("F-1#", diag1.getExplanation().getBreakerReport("12C1-PEN"));
		assertEquals("A-1#", diag1.getExplanation().getBreakerReport("12C1-RCD"));
		
		// Both explanations are built from an empty string, giving the edge case of joining two
		// explanations that carry no breakers.
		diag1 = new Diagnostic(new UUID().toString(), new SmartCalendar(), null, null,
				"04M1-RIB/RCD", "04M1", new String[] { "RIB", "RCD" }, false,
				DiagnosticPriorityEnum.HIGH, DiagnosticTypeEnum.DESARME,
				"DESARME", 1.0, new DiagnosticExplanation(""),
				null, null);

		diag2 = new Diagnostic(new UUID().toString(), new SmartCalendar(), null,
				null, "04M1-RIB/RCD", "04M1", new String[] { "RIB", "RCD" },
				false, DiagnosticPriorityEnum.HIGH, DiagnosticTypeEnum.DESARME,
				"DESARME", 1.0, new DiagnosticExplanation(""),
				null, null);

		diag1.joinDiagnostic(diag2);

		// getExplanation is dereferenced here, so an explanation built from "" must survive the
		// join as a non-null object whose breaker collection is empty.
		assertEquals(0, diag1.getExplanation().getBreakers().size());
	}
	
	/**
	 * Checks that a join keeps one calendar per slot and does not overwrite with null or an
	 * earlier instant.
	 */
	public void testJoinCheckCalendars() throws Exception{
		Diagnostic diag1, diag2;
		// A single captured millisecond value makes the == comparisons below exact, since every
		// calendar is derived from it.
		long time = (new Date()).getTime();
		
		// diag1 carries time, time and time-100 in its three calendar slots.
		diag1 = new Diagnostic(new UUID().toString(), 
				new SmartCalendar(time), 
				new SmartCalendar(time), 
				new SmartCalendar(time-100),
				"04M1-RIB/RCD", "04M1", new String[] { "RIB", "RCD" }, false,
				DiagnosticPriorityEnum.HIGH, DiagnosticTypeEnum.DESARME,
				"DESARME", 1.0, new DiagnosticExplanation("12C1-PEN:F-1#||"),
				null, null);

		// diag2 carries null, time-1 and time in the same three slots, so each slot differs from
		// diag1 in one of three ways: missing, earlier, or later.
		diag2 = new Diagnostic(new UUID().toString(), 
				null,
				new SmartCalendar(time-1),
				new SmartCalendar(time), "04M1-RIB/RCD", "04M1", new String[] { "RIB", "RCD" },
				false, DiagnosticPriorityEnum.HIGH, DiagnosticTypeEnum.DESARME,
				"DESARME", 1.0, new DiagnosticExplanation("12C1-RCD:A-1#||"),
				null, null);
		
		diag1.joinDiagnostic(diag2);
		
		// All three getters are expected to read time after the join. Slot one keeps diag1's value
		// against diag2's null, slot two keeps time over time-1, and slot three moves from
		// time-100 up to time, so in both filled slots the later instant wins.
		assertTrue(diag1.getCalendar().getTime() == time);
		assertTrue(diag1.getCalendarFromFirstEvent().getTime() == time);
		assertTrue(diag1.getCalendarFromRTU().getTime() == time);
	}

	/**
	 * Checks which priority the merged diagnostic ends up with for four pairs of inputs.
	 */
	public void testJoinPriority() throws Exception {
		Diagnostic diag1, diag2;

		diag1 = new Diagnostic(new UUID().toString(), null, null, null,
				"04M1-RIB/RCD", "04M1", new String[] { "SUB" }, false,
				DiagnosticPriorityEnum.HIGH, DiagnosticTypeEnum.DESARME,
				"DESARME", 1.0, new DiagnosticExplanation("12C1-PEN:F-1#||"),
				null, null);

		diag2 = new Diagnostic(new UUID().toString(), null, null, null,
				"04M1-RIB/RCD", "04M1", new String[] { "SUB" }, false,
				DiagnosticPriorityEnum.HIGH, DiagnosticTypeEnum.DESARME,
				"DESARME", 1.0, new DiagnosticExplanation("12C1-PEN:F-1#||"),
				null, null);

		diag1.joinDiagnostic(diag2);

		// HIGH joined with HIGH stays HIGH.
		assertTrue(diag1.getPriority() == DiagnosticPriorityEnum.HIGH);

		diag1 = new Diagnostic(new UUID().toString(), null, null, null,
				"04M1-RIB/RCD", "04M1", new String[] { "SUB" }, false,
				DiagnosticPriorityEnum.LOW, DiagnosticTypeEnum.DESARME,
				"DESARME", 1.0, new DiagnosticExplanation("12C1-PEN:F-1#||"),
				null, null);

		diag2 = new Diagnostic(new UUID().toString(), null, null, null,
				"04M1-RIB/RCD", "04M1", new String[] { "SUB" }, false,
				DiagnosticPriorityEnum.HIGH, DiagnosticTypeEnum.DESARME,
				"DESARME", 1.0, new DiagnosticExplanation("12C1-PEN:F-1#||"),
				null, null);

		// The receiver holds LOW and the argument HIGH, and the result is HIGH, so the receiver's
		// priority is not simply kept.
		diag1.joinDiagnostic(diag2);

		assertTrue(diag1.getPriority() == DiagnosticPriorityEnum.HIGH);

		diag1 = new Diagnostic(new UUID().toString(), null, null, null,
				"04M1-RIB/RCD", "04M1", new String[] { "SUB" }, false,
				DiagnosticPriorityEnum.MAX, DiagnosticTypeEnum.DESARME,
				"DESARME", 1.0, new DiagnosticExplanation("12C1-PEN:F-1#||"),
				null, null);

		diag2 = new Diagnostic(new UUID().toString(), null, null, null,
				"04M1-RIB/RCD", "04M1", new String[] { "SUB" }, false,
				DiagnosticPriorityEnum.HIGH, DiagnosticTypeEnum.DESARME,
				"DESARME", 1.0, new DiagnosticExplanation("12C1-PEN:F-1#||"),
				null, null);

		// Here the receiver holds MAX and the argument HIGH, and MAX is kept, so the argument's
		// priority is not simply taken either. Together with the previous case the result follows
		// the higher of the two.
		diag1.joinDiagnostic(diag2);

		assertTrue(diag1.getPriority() == DiagnosticPriorityEnum.MAX);

		diag1 = new Diagnostic(new UUID().toString(), null, null, null,
				"04M1-RIB/RCD", "04M1", new String[] { "SUB" }, false,
				DiagnosticPriorityEnum.LOW, DiagnosticTypeEnum.DESARME,
				"DESARME", 1.0, new DiagnosticExplanation("12C1-PEN:F-1#||"),
				null, null);

		diag2 = new Diagnostic(new UUID().toString(), null, null, null,
				"04M1-RIB/RCD", "04M1", new String[] { "SUB" }, false,
				DiagnosticPriorityEnum.NULL, DiagnosticTypeEnum.DESARME,
				"DESARME", 1.0, new DiagnosticExplanation("12C1-PEN:F-1#||"),
				null, null);

		// NULL joined into LOW leaves LOW, so a NULL priority never displaces a real one in these
		// cases.
		diag1.joinDiagnostic(diag2);

		assertTrue(diag1.getPriority() == DiagnosticPriorityEnum.LOW);
	}

	/**
	 * Checks that type, description, overwrite flag, previous load and the two availability flags
	 * travel together, taken from whichever diagnostic supplies the winning type.
	 */
	public void testJoinType() throws Exception {
		Diagnostic diag1, diag2;

		// The eighth argument is the overwrite flag read by canBeOverwritten and the twelfth is
		// the previous load: true and 3.0 here, against false and 1.0 in diag2.
		diag1 = new Diagnostic(new UUID().toString(), null, null, null,
				"04M1-RIB/RCD", "04M1", new String[] { "SUB" }, true,
				DiagnosticPriorityEnum.HIGH,
				DiagnosticTypeEnum.DESARME,
				"DESARME", 3.0, new DiagnosticExplanation("12C1-PEN:F-1#||"),
				null, null);

		diag2 = new Diagnostic(new UUID().toString(), null, null, null,
				"04M1-RIB/RCD", "04M1", new String[] { "SUB" }, false,
				DiagnosticPriorityEnum.HIGH,
				DiagnosticTypeEnum.DESARME_LADO_DE,
				"DESARME_LADO_DE", 1.0, new DiagnosticExplanation("12C1-PEN:F-1#||"),
				null, null);
		
		// The flags are forced through setters after construction so each side holds opposite
		// values, making it visible from which side the join copies them.
		diag1.setIsEquipmentAvailable(true);
		diag1.setIsLoadSupposedToBeInterrupted(true);
		diag2.setIsEquipmentAvailable(false);
		diag2.setIsLoadSupposedToBeInterrupted(false);
		
		// DESARME joined with DESARME_LADO_DE keeps diag1's DESARME.
		diag1.joinDiagnostic(diag2);

		// Every field asserted below matches diag1 (DESARME, "DESARME", true, 3.0, true, true), so
		// none of diag2's values leak in.
		assertTrue(diag1.getType() == DiagnosticTypeEnum.DESARME);
		assertTrue(diag1.getDescription().equals("DESARME"));
		assertTrue(diag1.canBeOverwritten() == true);
		assertEquals(3.0, diag1.getPreviousLoad());
		assertTrue(diag1.isEquipmentAvailable());
		assertTrue(diag1.isLoadSupposedToBeInterrupted());
		
		// Now the LADO_DE variant sits in the receiver and the plain type, with load 6.0, in the
		// argument.
		diag1 = new Diagnostic(new UUID().toString(), null, null, null,
				"04M1-RIB/RCD", "04M1", new String[] { "SUB" }, false,
				DiagnosticPriorityEnum.LOW,
				DiagnosticTypeEnum.DESENERGIZACAO_LADO_DE,
				"DESENERGIZACAO_LADO_DE", 1.0, new DiagnosticExplanation("12C1-PEN:F-1#||"),
				null, null);

		diag2 = new Diagnostic(new UUID().toString(), null, null, null,
				"04M1-RIB/RCD", "04M1", new String[] { "SUB" }, true,
				DiagnosticPriorityEnum.HIGH,
				DiagnosticTypeEnum.DESENERGIZACAO,
				"DESENERGIZACAO", 6.0, new DiagnosticExplanation("12C1-PEN:F-1#||"),
				null, null);
		
		diag1.setIsEquipmentAvailable(false);
		diag1.setIsLoadSupposedToBeInterrupted(false);
		diag2.setIsEquipmentAvailable(true);
		diag2.setIsLoadSupposedToBeInterrupted(true);
		
		diag1.joinDiagnostic(diag2);
		
		// The result takes diag2's DESENERGIZACAO along with its description, true flag, 6.0 load
		// and both true availability flags, so the plain type wins even when it arrives as the
		// argument.
		assertTrue(diag1.getType() == DiagnosticTypeEnum.DESENERGIZACAO);
		assertTrue(diag1.getDescription().equals("DESENERGIZACAO"));
		assertTrue(diag1.canBeOverwritten() == true);
		assertEquals(6.0, diag1.getPreviousLoad());
		assertTrue(diag1.isEquipmentAvailable());
		assertTrue(diag1.isLoadSupposedToBeInterrupted());
		
		// ENERGIZACAO with load 9.0 in the receiver, against ENERGIZACAO_LADO_DE in the argument.
		diag1 = new Diagnostic(new UUID().toString(), null, null, null,
				"04M1-RIB/RCD", "04M1", new String[] { "SUB" }, false,
				DiagnosticPriorityEnum.MAX,
				DiagnosticTypeEnum.ENERGIZACAO,
				"ENERGIZACAO", 9.0, new DiagnosticExplanation(
						"12C1-PEN:F-1#||"), null, null);

		diag2 = new Diagnostic(new UUID().toString(), null, null, null,
				"04M1-RIB/RCD", "04M1", new String[] { "SUB" }, true,
				DiagnosticPriorityEnum.HIGH,
				DiagnosticTypeEnum.ENERGIZACAO_LADO_DE,
				"ENERGIZACAO_LADO_DE", 1.0, new DiagnosticExplanation(
						"12C1-PEN:F-1#||"), null, null);

		diag1.setIsEquipmentAvailable(false);
		diag1.setIsLoadSupposedToBeInterrupted(false);
		diag2.setIsEquipmentAvailable(true);
		diag2.setIsLoadSupposedToBeInterrupted(true);
		
		diag1.joinDiagnostic(diag2);

		// The plain type is again kept, and with it diag1's false overwrite flag, 9.0 load and
		// false availability flags, although diag2 held true for all three booleans.
		assertTrue(diag1.getType() == DiagnosticTypeEnum.ENERGIZACAO);
		assertTrue(diag1.getDescription().equals("ENERGIZACAO"));
		assertFalse(diag1.canBeOverwritten());
		assertEquals(9.0, diag1.getPreviousLoad());
		assertFalse(diag1.isEquipmentAvailable());
		assertFalse(diag1.isLoadSupposedToBeInterrupted());
		
	}

	/**
	 * Each false case pairs priority LOW with NULL and also changes one other field, so the test
	 * records outcomes for these combinations, not the effect of any single field on its own.
	 */
	public void testCanJoin() throws Exception {
		Diagnostic diag1, diag2;

		diag1 = new Diagnostic(new UUID().toString(), null, null, null,
				"04M1-RIB/RCD", "04M1", new String[] { "SUB" }, false,
				DiagnosticPriorityEnum.HIGH, DiagnosticTypeEnum.DESARME,
				"DESARME", 1.0, new DiagnosticExplanation("12C1-PEN:F-1#||"),
				null, null);

		diag2 = new Diagnostic(new UUID().toString(), null, null, null,
				"04M1-RIB/RCD", "04M1", new String[] { "SUB" }, false,
				DiagnosticPriorityEnum.HIGH, DiagnosticTypeEnum.DESARME,
				"DESARME", 1.0, new DiagnosticExplanation("12C1-PEN:F-1#||"),
				null, null);

		// Diagnostics identical in every field except UUID are joinable.
		assertTrue(diag1.canJoinWithMe(diag2));

		diag1 = new Diagnostic(new UUID().toString(), null, null, null,
				"04M1-RIB/RCD", "04M1", new String[] { "SUB" }, false,
				DiagnosticPriorityEnum.LOW, DiagnosticTypeEnum.DESARME,
				"DESARME", 1.0, new DiagnosticExplanation("12C1-PEN:F-1#||"),
				null, null);

		// The substation array differs ("XXX" against "SUB") besides the priority pair.
		diag2 = new Diagnostic(new UUID().toString(), null, null, null,
				"04M1-RIB/RCD", "04M1", new String[] { "XXX" }, false,
				DiagnosticPriorityEnum.NULL, DiagnosticTypeEnum.DESARME,
				"DESARME", 1.0, new DiagnosticExplanation("12C1-PEN:F-1#||"),
				null, null);

		assertFalse(diag1.canJoinWithMe(diag2));

		diag1 = new Diagnostic(new UUID().toString(), null, null, null,
				"04M1-RIB/RCD", "04M1", new String[] { "SUB" }, false,
				DiagnosticPriorityEnum.LOW, DiagnosticTypeEnum.DESARME,
				"DESARME", 1.0, new DiagnosticExplanation("12C1-PEN:F-1#||"),
				null, null);

		// The equipment code differs ("04M2" against "04M1").
		diag2 = new Diagnostic(new UUID().toString(), null, null, null,
				"04M1-RIB/RCD", "04M2", new String[] { "SUB" }, false,
				DiagnosticPriorityEnum.NULL, DiagnosticTypeEnum.DESARME,
				"DESARME", 1.0, new DiagnosticExplanation("12C1-PEN:F-1#||"),
				null, null);

		assertFalse(diag1.canJoinWithMe(diag2));

		diag1 = new Diagnostic(new UUID().toString(), null, null, null,
				"04M1-RIB/RCD", "04M1", new String[] { "SUB" }, false,
				DiagnosticPriorityEnum.LOW, DiagnosticTypeEnum.DESARME,
				"DESARME", 1.0, new DiagnosticExplanation("12C1-PEN:F-1#||"),
				null, null);

		// The equipment name differs ("04M1-RIB/RCX" against "04M1-RIB/RCD") while code and
		// substations stay equal.
		diag2 = new Diagnostic(new UUID().toString(), null, null, null,
				"04M1-RIB/RCX", "04M1", new String[] { "SUB" }, false,
				DiagnosticPriorityEnum.NULL, DiagnosticTypeEnum.DESARME,
				"DESARME", 1.0, new DiagnosticExplanation("12C1-PEN:F-1#||"),
				null, null);

		assertFalse(diag1.canJoinWithMe(diag2));

		diag1 = new Diagnostic(new UUID().toString(), null, null, null,
				"04M1-RIB/RCD", "04M1", new String[] { "SUB" }, false,
				DiagnosticPriorityEnum.LOW, DiagnosticTypeEnum.DESARME,
				"DESARME", 1.0, new DiagnosticExplanation("12C1-PEN:F-1#||"),
				null, null);

		// The description string stays "DESARME" while the type changes to DESENERGIZACAO, so the
		// type enum, not the description text, is what differs here.
		diag2 = new Diagnostic(new UUID().toString(), null, null, null,
				"04M1-RIB/RCD", "04M1", new String[] { "SUB" }, false,
				DiagnosticPriorityEnum.NULL,
				DiagnosticTypeEnum.DESENERGIZACAO, "DESARME", 1.0,
				new DiagnosticExplanation("12C1-PEN:F-1#||"), null, null);

		assertFalse(diag1.canJoinWithMe(diag2));

		diag1 = new Diagnostic(new UUID().toString(), null, null, null,
				"04M1-RIB/RCD", "04M1", new String[] { "SUB" }, false,
				DiagnosticPriorityEnum.LOW, DiagnosticTypeEnum.DESARME,
				"DESARME", 1.0, new DiagnosticExplanation("12C1-PEN:F-1#||"),
				null, null);

		// DESARME against ENERGIZACAO, again with identical descriptions.
		diag2 = new Diagnostic(new UUID().toString(), null, null, null,
				"04M1-RIB/RCD", "04M1", new String[] { "SUB" }, false,
				DiagnosticPriorityEnum.NULL, DiagnosticTypeEnum.ENERGIZACAO,
				"DESARME", 1.0, new DiagnosticExplanation("12C1-PEN:F-1#||"),
				null, null);

		assertFalse(diag1.canJoinWithMe(diag2));

		// BLACKOUT in the receiver against ENERGIZACAO in the argument.
		diag1 = new Diagnostic(new UUID().toString(), null, null, null,
				"04M1-RIB/RCD", "04M1", new String[] { "SUB" }, false,
				DiagnosticPriorityEnum.LOW, DiagnosticTypeEnum.BLACKOUT,
				"DESARME", 1.0, new DiagnosticExplanation("12C1-PEN:F-1#||"),
				null, null);

		diag2 = new Diagnostic(new UUID().toString(), null, null, null,
				"04M1-RIB/RCD", "04M1", new String[] { "SUB" }, false,
				DiagnosticPriorityEnum.NULL, DiagnosticTypeEnum.ENERGIZACAO,
				"DESARME", 1.0, new DiagnosticExplanation("12C1-PEN:F-1#||"),
				null, null);

		assertFalse(diag1.canJoinWithMe(diag2));

	}
	
	/**
	 * Checks how the constructor derives isEquipmentAvailable from the type and from whether the
	 * attribute list holds a repeatable attribute.
	 */
	public void testEquipWasEnergized() throws DiagnosticCannotBeCreatedException {
		Diagnostic diag1;
		// The same calendar instance fills all three calendar slots of every diagnostic in this
		// test.
		SmartCalendar calendar1 = new SmartCalendar();
		List<Attribute> attributes = new LinkedList<Attribute>();
		Attribute att1 = new Attribute();
		att1.setID("id1");
		att1.setRepeatable(true);
		attributes.add(att1);
		
		// The fourteen-argument constructor takes no UUID and accepts a null priority; the
		// attribute list is its thirteenth argument.
		diag1 = new Diagnostic(calendar1, calendar1, calendar1, "05T2-RCD", "05T2", new String[] {"RCD"}, false, null, DiagnosticTypeEnum.ENERGIZACAO, "A", null, null, attributes, null);
		assertTrue(diag1.isEquipmentAvailable());
		
		diag1 = new Diagnostic(calendar1, calendar1, calendar1, "05T2-RCD", "05T2", new String[] {"RCD"}, false, null, DiagnosticTypeEnum.ENERGIZACAO_LADO_DE, "A", null, null, attributes, null);
		assertTrue(diag1.isEquipmentAvailable());
		
		diag1 = new Diagnostic(calendar1, calendar1, calendar1, "05T2-RCD", "05T2", new String[] {"RCD"}, false, null, DiagnosticTypeEnum.ENERGIZACAO_LADO_PARA, "A", null, null, attributes, null);
		assertTrue(diag1.isEquipmentAvailable());
		
		diag1 = new Diagnostic(calendar1, calendar1, calendar1, "05T2-RCD", "05T2", new String[] {"RCD"}, false, null, DiagnosticTypeEnum.DESARME, "A", null, null, attributes, null);
		// With a repeatable attribute, all five types tried, DESARME and DESARME_LADO_DE included,
		// yield an available equipment.
		assertTrue(diag1.isEquipmentAvailable());
		
		diag1 = new Diagnostic(calendar1, calendar1, calendar1, "05T2-RCD", "05T2", new String[] {"RCD"}, false, null, DiagnosticTypeEnum.DESARME_LADO_DE, "A", null, null, attributes, null);
		assertTrue(diag1.isEquipmentAvailable());
		
		// A fresh list holding one non-repeatable attribute with the same ID, so only the
		// repeatable flag differs from the first half.
		attributes = new LinkedList<Attribute>();
		Attribute att2 = new Attribute();
		att2.setID("id1");
		att2.setRepeatable(false);
		attributes.add(att2);
		
		diag1 = new Diagnostic(calendar1, calendar1, calendar1, "05T2-RCD", "05T2", new String[] {"RCD"}, false, null, DiagnosticTypeEnum.DESARME_LADO_DE, "A", null, null, attributes, null);
		// With a non-repeatable attribute the same types flip to unavailable, except plain
		// ENERGIZACAO just below.
		assertFalse(diag1.isEquipmentAvailable());
		
		diag1 = new Diagnostic(calendar1, calendar1, calendar1, "05T2-RCD", "05T2", new String[] {"RCD"}, false, null, DiagnosticTypeEnum.ENERGIZACAO, "A", null, null, attributes, null);
		// ENERGIZACAO alone stays available regardless of the attribute, while its LADO_DE and
		// LADO_PARA variants do not.
		assertTrue(diag1.isEquipmentAvailable());
		
		diag1 = new Diagnostic(calendar1, calendar1, calendar1, "05T2-RCD", "05T2", new String[] {"RCD"}, false, null, DiagnosticTypeEnum.ENERGIZACAO_LADO_DE, "A", null, null, attributes, null);
		assertFalse(diag1.isEquipmentAvailable());
		
		diag1 = new Diagnostic(calendar1, calendar1, calendar1, "05T2-RCD", "05T2", new String[] {"RCD"}, false, null, DiagnosticTypeEnum.ENERGIZACAO_LADO_PARA, "A", null, null, attributes, null);
		assertFalse(diag1.isEquipmentAvailable());
		
		diag1 = new Diagnostic(calendar1, calendar1, calendar1, "05T2-RCD", "05T2", new String[] {"RCD"}, false, null, DiagnosticTypeEnum.DESARME, "A", null, null, attributes, null);
		assertFalse(diag1.isEquipmentAvailable());
	}
	
	/**
	 * Checks that compareTo orders diagnostics by time and ignores the description.
	 */
	public void testComparator() throws DiagnosticCannotBeCreatedException {

		SmartCalendar calendar1 = new SmartCalendar();
		// calendar2 is exactly one millisecond after calendar1, the smallest gap the ordering must
		// still detect.
		SmartCalendar calendar2 = new SmartCalendar(calendar1.getTime() + 1);
		Diagnostic diag1, diag2;
		
		diag1 = new Diagnostic(calendar1, calendar1, calendar1, "05T2-RCD", "05T2", new String[] {"RCD"}, false, null, DiagnosticTypeEnum.ENERGIZACAO, "A", null, null, null, null);
		diag2 = new Diagnostic(calendar2, calendar2, calendar2, "05T2-RCD", "05T2", new String[] {"RCD"}, false, null, DiagnosticTypeEnum.ENERGIZACAO, "A", null, null, null, null);
		
		// The earlier diagnostic compares below the later one, and the reverse call gives the
		// opposite sign.
		assertTrue(diag1.compareTo(diag2) < 0);
		assertTrue(diag2.compareTo(diag1) > 0);
		
		// Same calendar, different descriptions "B" and "A".
		diag1 = new Diagnostic(calendar1, calendar1, calendar1, "05T2-RCD", "05T2", new String[] {"RCD"}, false, null, DiagnosticTypeEnum.ENERGIZACAO, "B", null, null, null, null);
		diag2 = new Diagnostic(calendar1, calendar1, calendar1, "05T2-RCD", "05T2", new String[] {"RCD"}, false, null, DiagnosticTypeEnum.ENERGIZACAO, "A", null, null, null, null);
		
		// Both directions return 0 despite the different descriptions, so a TreeSet using this
		// ordering would keep only one of them.
		assertTrue(diag1.compareTo(diag2) == 0);
		assertTrue(diag2.compareTo(diag1) == 0);
	}

	/**
	 * Checks the equipment code and the substation accessors for one, null and two substations.
	 */
	public void testGetEquipmentCode() throws DiagnosticCannotBeCreatedException{
		Diagnostic diag;
		
		diag = new Diagnostic(new SmartCalendar(), new SmartCalendar(), new SmartCalendar(), 
				"05T2-RCD", "05T2", new String[] {"RCD"}, false, null, 
				DiagnosticTypeEnum.ENERGIZACAO, null, null, null, null, null);
		// The code is the fifth constructor argument and getSubstation returns the single array
		// entry as is.
		assertEquals("05T2", diag.getEquipmentCode());
		assertEquals("RCD", diag.getSubstation());
		assertEquals(1, diag.getSubstations().size());
		assertEquals("RCD", diag.getSubstations().get(0));
		
		// new String[1] holds one null element: it passes the count check, and the null is
		// reported unchanged by both accessors.
		diag = new Diagnostic(new SmartCalendar(), new SmartCalendar(), new SmartCalendar(), 
				"05T2-RCD", "05T2", new String[1], false, null, 
				DiagnosticTypeEnum.ENERGIZACAO, null, null, null, null, null);
		assertEquals("05T2", diag.getEquipmentCode());
		assertEquals(null, diag.getSubstation());
		assertEquals(null, diag.getSubstations().get(0));
		
		diag = new Diagnostic(new SmartCalendar(), new SmartCalendar(), new SmartCalendar(),
				"04S9-RLD/PEN", "04S9", new String[] {"RLD", "PEN"}, false, null, 
				DiagnosticTypeEnum.ENERGIZACAO, null, null, null, null, null);
		assertEquals("04S9", diag.getEquipmentCode());
		// Two substations are joined with "/" in array order, giving "RLD/PEN".
		assertEquals("RLD/PEN", diag.getSubstation());
		assertEquals(2, diag.getSubstations().size());
		assertEquals("RLD", diag.getSubstations().get(0));
		assertEquals("PEN", diag.getSubstations().get(1));
		
		// The array order ("PEN", "PEP") is the reverse of the name "02C8-PEP/PEN".
		diag = new Diagnostic(new SmartCalendar(), new SmartCalendar(), new SmartCalendar(),
				"02C8-PEP/PEN", "02C8", new String[] {"PEN", "PEP"}, false, null, 
				DiagnosticTypeEnum.ENERGIZACAO, null, null, null, null, null);
		assertEquals("02C8", diag.getEquipmentCode());
		// The result "PEN/PEP" follows the array, not the equipment name, so getSubstation is
		// built from the array argument.
		assertEquals("PEN/PEP", diag.getSubstation());
		assertEquals(2, diag.getSubstations().size());
		assertEquals("PEN", diag.getSubstations().get(0));
		assertEquals("PEP", diag.getSubstations().get(1));
	}
	
	/**
	 * The constructor accepts one or two substations. Zero or three entries report the
	 * "Invalid number of substations" message; the names themselves are not checked.
	 */
	public void testConstrutor() {
			
		// An empty array has zero entries and is rejected, and fail() guards that the exception is
		// actually thrown.
		try {
			/* vetor de substações vazio */
			new Diagnostic(new SmartCalendar(), new SmartCalendar(), new SmartCalendar(),
					"04S9-RLD/PEN", "04S9", new String[] {}, false, null, 
					DiagnosticTypeEnum.ENERGIZACAO, null, null, null, null, null);
			fail();
			
		} catch(Exception e) {
			assertEquals("Invalid number of substations", e.getMessage());
		}
		
		// No fail() follows this call, so this case only checks the message if an exception
		// happens to be thrown.
		try {
			/* substação com nome vazio */
			new Diagnostic(new SmartCalendar(), new SmartCalendar(), new SmartCalendar(),
					"04S9-RLD/PEN", "04S9", new String[] {""}, false, null, 
					DiagnosticTypeEnum.ENERGIZACAO, null, null, null, null, null);
			
		} catch(Exception e) {
			assertEquals("Invalid number of substations", e.getMessage());
		}
		
		// Three entries exceed the allowed count.
		try {
			/* substações demais */
			new Diagnostic(new SmartCalendar(), new SmartCalendar(), new SmartCalendar(),
					"04S9-RLD/PEN", "04S9", new String[] {"RLD","DSas", "sfg"}, false, null, 
					DiagnosticTypeEnum.ENERGIZACAO, null, null, null, null, null);
			fail();
			
		} catch(Exception e) {
			assertEquals("Invalid number of substations", e.getMessage());
		}
		
		// Three entries, one of them empty, still fail on the count alone.
		try {
			new Diagnostic(new SmartCalendar(), new SmartCalendar(), new SmartCalendar(),
					"04S9-RLD/PEN", "04S9", new String[] {"RLD", "DSas", ""}, false, null, 
					DiagnosticTypeEnum.ENERGIZACAO, null, null, null, null, null);
			fail();
			
		} catch(Exception e) {
			assertEquals("Invalid number of substations", e.getMessage());
		}
		
		// Like the second case, this one has no fail(), so a successful construction also passes.
		try {
			new Diagnostic(new SmartCalendar(), new SmartCalendar(), new SmartCalendar(),
					"04S9-RLD/PEN", "04S9", new String[] {"RLD", ""}, false, null, 
					DiagnosticTypeEnum.ENERGIZACAO, null, null, null, null, null);
			
		} catch(Exception e) {
			assertEquals("Invalid number of substations", e.getMessage());
		}
	}
	
	/**
	 * Checks createDiagnostic's parsing of semicolon-separated lines, its error messages and the
	 * toLog round trip. Each failure case expects a DiagnosticCannotBeCreatedException with an
	 * exact message.
	 */
	public void testCreateDiagnostic() {
		Diagnostic d;
		
		/* Diagnostico com formato de data invalido */
		try{
			// The time part " :02:17" is malformed, and the message echoes the raw date field
			// inside brackets.
			d = Diagnostic
					.createDiagnostic("123;04-02-09 :02:17;04M1;RIB/RCD;04M1-RIB/RCD;DESARME;12C6-PEN:1;F-1#||;7;3;false");
			fail();
		}catch(DiagnosticCannotBeCreatedException e){
			assertEquals("Cannot create SmartCalendar! [04-02-09 :02:17]", e.getMessage());
		}
		
		/* Diagnostico com formato de data invalido */
		try{
			// The date lacks a field, and the error is again reported before any other check.
			d = Diagnostic
					.createDiagnostic("123;04-09 18:02:17;04M1;RIB/RCD;04M1-RIB/RCD;DESARME;12C6-PEN:1;F-1#||;7;3;false");
			fail();
		}catch(DiagnosticCannotBeCreatedException e){
			assertEquals("Cannot create SmartCalendar! [04-09 18:02:17]", e.getMessage());
		}
			
		/* Diagnostico com pouco tokens */
		try{
			// The line has eleven fields if split naively, but the equipment-code field is empty
			// between two adjacent semicolons, and the message reports found 10. So an empty field
			// is not counted as a token.
			d = Diagnostic
					.createDiagnostic("123;04-02-09 18:02:17;;RIB/RCD;04M1-RIB/RCD;DESARME;12C6-PEN:1;F-1#||;7;3;false");
			fail();
		}catch(DiagnosticCannotBeCreatedException e){
			assertEquals("Invalid number of tokens to create diagnostic: expected 11, found 10.", e.getMessage());
		}
		
		/* Diagnostico com pouco tokens */
		try{
			// The blank " " in the load position does count as a token, and this line has ten
			// fields in all (UUID, date, code, substation, name, description, blank load,
			// explanation, type, priority), one short of eleven.
			d = Diagnostic
					.createDiagnostic("f106b708-2776-4f85-b50c-21c432ef9b21;27-11-08 00:58:34;04E1;GNN;04E1-GNN;ENERGIZADO REATOR; ;14E1-GNN:F-1#| | ;ENERGIZACAO;NULL");
			fail();
		}catch(DiagnosticCannotBeCreatedException e){
			assertEquals("Invalid number of tokens to create diagnostic: expected 11, found 10.", e.getMessage());
		}
		
		/* Diagnostico com numero de substacoes invalidas */
		try{
			// Eleven tokens, but the substation field "RIB/RCD/LALA" splits on "/" into three
			// names, triggering the constructor's count rule.
			d = Diagnostic
					.createDiagnostic("123;04-02-09 18:02:17;04M1;RIB/RCD/LALA;04M1-RIB/RCD;DESARME;1; | | ;DESARME;HIGH;false");
			fail();
		}catch(DiagnosticCannotBeCreatedException e){
			assertEquals("Invalid number of substations", e.getMessage());
		}
		
		/* Diagnostico sem prioridade */
		try{
			// "NULA" is not a recognised priority name, unlike "NULL" accepted further down.
			d = Diagnostic
					.createDiagnostic("123;04-02-09 18:02:17;04M1;RIB/RCD;04M1-RIB/RCD;DESARME;1;F-1#||;DESARME;NULA;false");
			fail();
		}catch(DiagnosticCannotBeCreatedException e){
			assertEquals("Not possible to recover the priority of diagnostic!", e.getMessage());
		}
		
		/* Valor boolean invalido */
		try{
			// This line has twelve tokens, yet the error is about the boolean "lero" in the
			// eleventh position, so more than eleven tokens does not raise the token-count
			// message.
			d = Diagnostic
					.createDiagnostic("123;04-02-09 18:02:17;04M1;RIB/RCD;04M1-RIB/RCD;DESARME;1;F-1#||;DESARME;HIGH;lero;false");
			fail();
		}catch(DiagnosticCannotBeCreatedException e){
			assertEquals("Invalid boolean value!", e.getMessage());
		}
		
		/* Valor boolean invalido */
		try{
			// The code "01" does not match the name "04M1-RIB/RCD" and "RIBRCD" has no slash, yet
			// neither raises its own error before the boolean is rejected.
			d = Diagnostic
					.createDiagnostic("123;04-02-09 18:02:17;01;RIBRCD;04M1-RIB/RCD;DESARME;1;F-1#||;DESARME;HIGH;lero;false");
			fail();
		}catch(DiagnosticCannotBeCreatedException e){
			assertEquals("Invalid boolean value!", e.getMessage());
		}
		
		/* Valor boolean invalido */
		try{
			// Exactly eleven tokens, with "falssde" as the final boolean.
			d = Diagnostic
					.createDiagnostic("123;04-02-09 18:02:17;01;RIBRCD;04M1-RIB/RCD;DESARME;1;F-1#||;DESARME;HIGH;falssde");
			fail();
		}catch(DiagnosticCannotBeCreatedException e){
			assertEquals("Invalid boolean value!", e.getMessage());
		}
		
		/* Valor invalido de carga */
		try{
			// The load field "null" reaches a double parse, and the exception's own message is
			// passed through unchanged as the expected text.
			d = Diagnostic
					.createDiagnostic("f106b708-2776-4f85-b50c-21c432ef9b21;27-11-08 00:58:34;04E1;GNN;04E1-GNN;ENERGIZADO REATOR;null;14E1-GNN:F-1#| | ;1;0;true;false");
			fail();
		}catch(DiagnosticCannotBeCreatedException e){
			assertEquals("For input string: \"null\"", e.getMessage());
		}
		
		/* String nulla */
		try{
			// Null and the empty string share one message, checked before any tokenizing.
			d = Diagnostic.createDiagnostic(null);
			fail();
		}catch(DiagnosticCannotBeCreatedException e){
			assertEquals("Line cannot be null or empty!", e.getMessage());
		}
		
		/* String vazia */
		try{
			d = Diagnostic.createDiagnostic("");
			fail();
		}catch(DiagnosticCannotBeCreatedException e){
			assertEquals("Line cannot be null or empty!", e.getMessage());
		}
		
		/* Diagnostico estado normal ok */
		try{
			// A well-formed line with a blank load, a NULL priority and "true" for the overwrite
			// flag.
			String diagnosticString = "f106b708-2776-4f85-b50c-21c432ef9b21;27-11-08 00:58:34;04E1;GNN;04E1-GNN;ENERGIZADO REATOR; ;14E1-GNN:F-1#| | ;ENERGIZACAO;NULL;true";
			d = Diagnostic.createDiagnostic(diagnosticString);
			
			assertEquals("f106b708-2776-4f85-b50c-21c432ef9b21", d.getUUID());
			assertEquals("27-11-08 00:58:34", d.getCalendar().toString(
					"dd-MM-yy HH:mm:ss"));
			assertEquals("04E1-GNN", d.getEquipmentName());
			assertEquals("04E1", d.getEquipmentCode());
			assertEquals("ENERGIZADO REATOR", d.getDescription());
			// A blank load field yields a null previous load, not zero.
			assertEquals(null, d.getPreviousLoad());
			// The explanation text, trailing spaces and all, is preserved verbatim by its
			// toString.
			assertEquals("14E1-GNN:F-1#| | ", d.getExplanation().toString());
			assertEquals(true, d.canBeOverwritten());
			assertEquals(DiagnosticTypeEnum.ENERGIZACAO, d.getType());
			assertEquals(DiagnosticPriorityEnum.NULL, d.getPriority());
			// toLog rebuilds the exact input, including the single-space load, so the parsing and
			// the output format must stay symmetric.
			assertEquals(diagnosticString, d.toLog());
		} catch (DiagnosticCannotBeCreatedException e) {
			e.printStackTrace();
			fail();
		}
		
		/* Diagnostico estado normal ok com espaco em branco na carga */
		try{
			// The load field here is four spaces, which must also parse as null.
			d = Diagnostic
				.createDiagnostic("f106b708-2776-4f85-b50c-21c432ef9b21;27-11-08 00:58:34;04E1;GNN;04E1-GNN;ENERGIZADO REATOR;    ;14E1-GNN:F-1#| | ;ENERGIZACAO;NULL;true");
			
			assertEquals("f106b708-2776-4f85-b50c-21c432ef9b21", d.getUUID());
			assertEquals("27-11-08 00:58:34", d.getCalendar().toString(
					"dd-MM-yy HH:mm:ss"));
			assertEquals("04E1-GNN", d.getEquipmentName());
			assertEquals("04E1", d.getEquipmentCode());
			assertEquals("ENERGIZADO REATOR", d.getDescription());
			// Whitespace of any length counts as no load; toLog is not checked here, since the
			// blank would not come back as four spaces in that case.
			assertEquals(null, d.getPreviousLoad());
			assertEquals("14E1-GNN:F-1#| | ", d.getExplanation().toString());
			assertEquals(true, d.canBeOverwritten());
			assertEquals(DiagnosticTypeEnum.ENERGIZACAO, d.getType());
			assertEquals(DiagnosticPriorityEnum.NULL, d.getPriority());
		} catch (DiagnosticCannotBeCreatedException e) {
			e.printStackTrace();
			fail();
		}
		
		/* Diagnostico em estado normal ok - carga previa 'NaN' */
		try{
			// The load "NaN" goes through as a double NaN, and toLog writes it back as "NaN", as
			// the round-trip assertion requires.
			String diagnosticString = "fb37811d-8808-4fe8-8f8a-26ab36077163;27-11-08 05:47:53;01H3;CRD;01H3-CRD;DESENERGIZADO BANCO DE CAPACITOR;NaN; | | ;DESENERGIZACAO;NULL;true";
			d = Diagnostic.createDiagnostic(diagnosticString);
			
			assertEquals("fb37811d-8808-4fe8-8f8a-26ab36077163", d.getUUID());
			assertEquals("27-11-08 05:47:53", d.getCalendar().toString(
					"dd-MM-yy HH:mm:ss"));
			assertEquals("01H3-CRD", d.getEquipmentName());
			assertEquals("01H3", d.getEquipmentCode());
			assertEquals("DESENERGIZADO BANCO DE CAPACITOR", d.getDescription());
			// assertEquals cannot match NaN against a literal, so Double.isNaN is used instead.
			assertTrue(Double.isNaN(d.getPreviousLoad()));
			assertEquals(" | | ", d.getExplanation().toString());
			assertEquals(true, d.canBeOverwritten());
			assertEquals(DiagnosticTypeEnum.DESENERGIZACAO, d.getType());
			assertEquals(DiagnosticPriorityEnum.NULL, d.getPriority());
			assertEquals(diagnosticString, d.toLog());
		} catch (DiagnosticCannotBeCreatedException e) {
			e.printStackTrace();
			fail();
		}	
				
		/* Diagnostico em estado normal ok - com acumulo de agentes */
		try{
			// A long explanation with several comma-separated entries and free text in
			// parentheses, parsed and written back unchanged.
			String diagnosticString = "c40e60d9-e502-4ec6-92e6-87810061fa26;27-11-08 19:13:47;04M2;AGL/RCD;04M2-AGL/RCD;DESARME;72.9;14M2-RCD:A-1#,14M2-AGL:A-1#|14M2-ACD:DE-ATPR(SDE)(DESLIG.P/ATUACAO PROTECAO -LADO DE 04M2-RCD)#PA-PDSZ(SDE)(ATUAÇÃO TEMPO ZONA 2 04M2-AGL)#PA-PDSZ(ALR)(ATUAÇÃO TEMPO ZONA 2 04M2-AGL)| ;DESARME;HIGH;true";
			d = Diagnostic.createDiagnostic(diagnosticString);
			
			assertEquals("c40e60d9-e502-4ec6-92e6-87810061fa26", d.getUUID());
			assertEquals("27-11-08 19:13:47", d.getCalendar().toString(
					"dd-MM-yy HH:mm:ss"));
			assertEquals("04M2-AGL/RCD", d.getEquipmentName());
			assertEquals("04M2", d.getEquipmentCode());
			assertEquals("AGL/RCD", d.getSubstation());
			assertTrue(d.getSubstations().contains("AGL"));
			assertTrue(d.getSubstations().contains("RCD"));
			// getRelatedSubstations holds both names parsed from the "AGL/RCD" field, just as
			// getSubstations does.
			assertTrue(d.getRelatedSubstations().contains("AGL"));
			assertTrue(d.getRelatedSubstations().contains("RCD"));
			assertEquals("DESARME", d.getDescription());
			// The numeric load "72.9" becomes the double 72.9.
			assertEquals(72.9, d.getPreviousLoad());
			assertEquals("14M2-RCD:A-1#,14M2-AGL:A-1#|14M2-ACD:DE-ATPR(SDE)(DESLIG.P/ATUACAO PROTECAO -LADO DE 04M2-RCD)#PA-PDSZ(SDE)(ATUAÇÃO TEMPO ZONA 2 04M2-AGL)#PA-PDSZ(ALR)(ATUAÇÃO TEMPO ZONA 2 04M2-AGL)| ", d.getExplanation().toString());
			assertEquals(true, d.canBeOverwritten());
			assertEquals(DiagnosticTypeEnum.DESARME, d.getType());
			assertEquals(DiagnosticPriorityEnum.HIGH, d.getPriority());
			assertEquals(diagnosticString, d.toLog());
			
		} catch (DiagnosticCannotBeCreatedException e) {
			e.printStackTrace();
			fail();
		}	
		
		/* Diagnostico em estado normal ok - Sem agentes */
		try{
			// The explanation field is a single space.
			String diagnosticString = "c40e60d9-e502-4ec6-92e6-87810061fa26;27-11-08 19:13:47;04M2;AGL/RCD;04M2-AGL/RCD;DESARME;72.9; ;DESARME;HIGH;true";
			d = Diagnostic.createDiagnostic(diagnosticString);
			
			assertEquals("c40e60d9-e502-4ec6-92e6-87810061fa26", d.getUUID());
			assertEquals("27-11-08 19:13:47", d.getCalendar().toString(
					"dd-MM-yy HH:mm:ss"));
			assertEquals("04M2-AGL/RCD", d.getEquipmentName());
			assertEquals("04M2", d.getEquipmentCode());
			assertEquals("DESARME", d.getDescription());
			assertEquals(72.9, d.getPreviousLoad());
			// A blank explanation field yields a null explanation, unlike new
			// DiagnosticExplanation(""), which yields an object with no breakers.
			assertEquals(null, d.getExplanation());
			assertEquals(true, d.canBeOverwritten());
			assertEquals(DiagnosticTypeEnum.DESARME, d.getType());
			assertEquals(DiagnosticPriorityEnum.HIGH, d.getPriority());
			// Even with a null explanation, toLog writes the single space back, so the logged line
			// matches the input exactly.
			assertEquals(diagnosticString, d.toLog());
			
		} catch (DiagnosticCannotBeCreatedException e) {
			e.printStackTrace();
			fail();
		}	
	}

	/** A reference whose name starts with a shorter reference's name takes its own value. */
	public void testDescriptionWithLongerReference() {
		// The rule's title is the template, with $-prefixed references to entries in the variables
		// map.
		Rule rule = new Rule();
		rule.setType(DiagnosticTypeEnum.DESARME);
		rule.setTitle("$ID DESARME $CLASSES_DE_PROTECAO_REATORES");
		// LinkedHashMap fixes the iteration order, placing the key that is a prefix of the other
		// first. Replacing "$CLASSES_DE_PROTECAO" before the longer key would turn the title's
		// reference into "86_REATORES".
		Map<String, String> variables = new LinkedHashMap<String, String>();
		variables.put("CLASSES_DE_PROTECAO", "86");
		variables.put("CLASSES_DE_PROTECAO_REATORES", "87");
		// The expected text "DESARME 87" shows that the longer reference got its own value, and
		// that "$ID" leaves nothing in front of "DESARME" in the result.
		assertEquals("DESARME 87", DiagnosticFactory.getDiagnosticDescription("05T1-RCD", rule, new ArrayList<Attribute>(), variables));
	}
}
