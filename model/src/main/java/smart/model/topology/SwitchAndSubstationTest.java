/*
 * Loads the sample topology once for the class; every test works on switches of that shared model.
 * freshBreaker clears the breaker a test uses, and the clock is reset after each test, so results
 * do not depend on test order. Event tests set the simulated time to T0 and add events at fixed
 * offsets from it, so the state history and the expiry of the last event times are checked against
 * known instants.
 */
package smart.model.topology;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import smart.model.facade.Filter;
import smart.model.scada.Event;
import smart.model.scada.EventSourceEnum;
import smart.model.scada.Mnemonic;
import smart.util.CalendarManager;
import smart.util.SmartCalendar;

/**
 * Switch state rules and substation lookups, on the sample topology (sample/topology.xml: LGN
 * 230/69 kV and MRG 500/230 kV, region leste).
 */
public class SwitchAndSubstationTest {

	/**
	 * Base time in milliseconds; events are placed at offsets from it.
	 */
	private static final long T0 = 1500000000000L;

	private static Topology topology;

	@BeforeClass
	public static void loadSampleTopology() throws Exception {
		// One model shared by all tests; a test that changes a switch sets it back.
		topology = TopologyManager.getInstance("sample/topology.xml", true, "sample/topology.states", false).getTopology();
	}

	@After
	public void resetClock() {
		// Clears any simulated time a test has set, so the next test does not start on it.
		CalendarManager.getInstance().setSimulatedtTime(null);
	}

	/**
	 * Clears the breaker's events and state history, marks it unsupervised and closes it, so
	 * earlier tests on the same shared breaker leave no trace.
	 */
	private Breaker freshBreaker(String name) throws ResourceNotFoundException {
		Breaker breaker = topology.getEquipment(name);
		breaker.forceReset();
		breaker.getStateHistory().forceReset();
		breaker.setSupervised(false);
		breaker.setOpen(false);
		return breaker;
	}

	/**
	 * Builds an event with source SDE for the equipment, using the mnemonic's own scada code;
	 * "SPP" is passed as is.
	 */
	private Event event(String equipment, Mnemonic mnemonic, long time) {
		return new Event(new SmartCalendar(time), "SPP", equipment, mnemonic, mnemonic.getScadaCode(), EventSourceEnum.SDE);
	}

	@Test
	public void normalStateSetsCurrentStateButNotTheOtherWayRound() {
		// A standalone switch outside the topology, so nothing else sees its changes.
		SimpleSwitch sw = new SimpleSwitch();
		sw.setName("31X1-1-TST");
		sw.setNormalOpen(true);
		assertTrue(sw.isNormalOpen());
		assertTrue(sw.isOpen());
		sw.setOpen(false);
		assertTrue(sw.isNormalOpen());
		assertFalse(sw.isOpen());
	}

	@Test
	public void sampleStatesFileGivesTheNormallyOpenSwitches() throws Exception {
		// The states file gives 34V1-6-LGN, a bypass, and 14D1-LGN as open, and 14V1-LGN as
		// closed.
		assertTrue(((Switch) topology.getEquipment("34V1-6-LGN")).isOpen());
		assertTrue(((Switch) topology.getEquipment("34V1-6-LGN")).isBypass());
		assertTrue(((Switch) topology.getEquipment("14D1-LGN")).isOpen());
		assertFalse(((Switch) topology.getEquipment("14V1-LGN")).isOpen());
	}

	@Test
	public void scadaOpenAndCloseChangeStateAndSupervision() throws Exception {
		Breaker breaker = freshBreaker("12J1-LGN");
		CalendarManager.getInstance().setSimulatedtTime(new SmartCalendar(T0));

		// An OPEN event both opens the breaker and marks it supervised.
		breaker.addEvent(event("12J1-LGN", Mnemonic.OPEN, T0));
		assertTrue(breaker.isOpen());
		assertTrue(breaker.isSupervised());

		breaker.addEvent(event("12J1-LGN", Mnemonic.CLOSE, T0 + 1000));
		assertFalse(breaker.isOpen());
		// Both events are kept, in the order they were added.
		assertEquals(2, breaker.getEvents().size());
	}

	@Test
	public void manualInputChangesStateButNotSupervision() throws Exception {
		Breaker breaker = freshBreaker("12T1-LGN");
		CalendarManager.getInstance().setSimulatedtTime(new SmartCalendar(T0));

		breaker.addEvent(event("12T1-LGN", Mnemonic.OPEN_FROMMANUALINPUT, T0));
		assertTrue(breaker.isOpen());
		// A manual input opens the breaker but leaves it unsupervised; the breaker is closed again
		// afterwards.
		assertFalse(breaker.isSupervised());
		breaker.setOpen(false);
	}

	@Test
	public void historyTellsReclosureAndStateAtATime() throws Exception {
		Breaker breaker = freshBreaker("14V1-MRG");
		CalendarManager.getInstance().setSimulatedtTime(new SmartCalendar(T0));

		breaker.addEvent(event("14V1-MRG", Mnemonic.OPEN, T0));
		breaker.addEvent(event("14V1-MRG", Mnemonic.CLOSE, T0 + 2000));

		SwitchStateHistory history = breaker.getStateHistory();
		// The history gives one letter per operation in order: here the open, then the close.
		assertEquals("AF", history.toString());
		assertTrue(history.successfulReclosured());
		assertFalse(history.unsuccessfulReclosured());
		// isOpened gives the state at a time: before T0 it is closed, at T0+1000 it lies between
		// the open and the close so it is open, and after T0+2000 it is closed again.
		assertFalse(history.isOpened(T0 - 1));
		assertTrue(history.isOpened(T0 + 1000));
		assertFalse(history.isOpened(T0 + 3000));

		breaker.addEvent(event("14V1-MRG", Mnemonic.OPEN, T0 + 4000));
		// A new open after the reclosure turns it into an unsuccessful one.
		assertTrue(history.unsuccessfulReclosured());
		breaker.setOpen(false);
	}

	@Test
	public void lastEventTimesExpireAfterAnHourOfSimulatedTime() throws Exception {
		Breaker breaker = freshBreaker("15T1-MRG");
		breaker.setTimeLastedPdsEvent(T0);
		// Exactly one hour (3600000 ms) after the event the time is still kept; one millisecond
		// later it reads as null.
		CalendarManager.getInstance().setSimulatedtTime(new SmartCalendar(T0 + 3600000L));
		assertEquals(Long.valueOf(T0), breaker.getTimeLastedPdsEvent());
		CalendarManager.getInstance().setSimulatedtTime(new SmartCalendar(T0 + 3600001L));
		assertNull(breaker.getTimeLastedPdsEvent());
	}

	@Test
	public void substationFindsItsEquipmentsByKind() throws Exception {
		Substation lgn = topology.getSubstation("LGN");
		assertEquals("LAGOA NOVA", lgn.getFullName());
		assertEquals("leste", lgn.getRegionalArea().toString());
		assertEquals(VoltageLevelEnum.KV_230, lgn.getBaseVoltage());
		// Sets of names are compared, so order does not matter; the breakers come from both of
		// LGN's voltage levels.
		assertEquals(names("12J1-LGN", "12T1-LGN", "14D1-LGN", "14T1-LGN", "14V1-LGN"), names(lgn.getBreakers()));
		assertEquals(names("02B1-LGN", "04BA-LGN", "04BP-LGN"), names(lgn.getBusbars()));
		assertEquals(names("02J1-LGN", "04V1-LGN"), names(lgn.getTransmissionLineSegments()));
		assertEquals(names("04T1-LGN"), names(lgn.getPowerTransformers()));
		// Among LGN's equipments only 14V1-LGN has a name starting with 14V1.
		assertEquals(names("14V1-LGN"), names(lgn.getEquipments(new Filter() {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean filter(Equipment equip) {
				return equip.getName().startsWith("14V1");
			}
		})));
		ConductingEquipment line = topology.getEquipment("04V1-LGN");
		assertEquals(lgn, line.getSubstation());
		// The region is "leste" in the file and "LESTE" here, so the match must ignore case.
		assertTrue(line.isRelatedWithRegion("LESTE"));
	}

	private static Set<String> names(String... names) {
		Set<String> set = new HashSet<String>();
		for (String name : names) {
			set.add(name);
		}
		return set;
	}

	/**
	 * Turns objects into their names, so lists compare as sets regardless of order and repeats.
	 */
	private static Set<String> names(Iterable<? extends IdentifiedObject> objects) {
		Set<String> set = new HashSet<String>();
		for (IdentifiedObject object : objects) {
			set.add(object.getName());
		}
		return set;
	}
}
