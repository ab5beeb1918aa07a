/*
 * Loads the sample topology through the TopologyManager singleton and checks it from several
 * sides: name lookups and the substations, regions and line ends they lead to, the order of a
 * line's breakers, the paths from a line segment to its busbars, and how energized status spreads
 * over the line when events arrive on a databus. Each test calls load() first; the no-argument
 * TopologyManager.getInstance() is only called after that. The simulated clock set by the databus
 * test is shared by everything that reads CalendarManager, so it is cleared after every test.
 */
package smart.model.topology;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Test;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.scada.Event;
import smart.model.scada.EventSourceEnum;
import smart.model.scada.Mnemonic;
import smart.model.util.SmartModelProperties;
import smart.util.CalendarManager;
import smart.util.SmartCalendar;
import smart.util.databus.DataConsumer;
import smart.util.databus.Databus;
import smart.util.databus.DatabusObject;

/**
 * TopologyManager on the sample topology that smart.topogiggio's converter wrote from the sample
 * SAGE dump (smartmodel.properties: TOPOLOGY_FILENAME, MAPPING_FILENAME, STATE_FILENAME).
 */
public class TopologyManagerTest {

	/**
	 * Base time for the simulated clock; the open event and the second END use T0 + 1000 and T0 +
	 * 2000, so the three events arrive in time order.
	 */
	private static final long T0 = 1500000000000L;

	/**
	 * Without this, the simulated time set in the databus test would stay in CalendarManager for
	 * the tests run after it.
	 */
	@After
	public void resetClock() {
		CalendarManager.getInstance().setSimulatedtTime(null);
	}

	/**
	 * Builds the manager from the topology file named in the sample properties; the two boolean
	 * arguments are passed as they stand.
	 */
	private Topology load() throws Exception {
		return TopologyManager.getInstance(SmartModelProperties.getTopologyFilename(), true, false).getTopology();
	}

	@Test
	public void loadsTheSampleAndFindsEquipmentsAndTheirSubstations() throws Exception {
		Topology topology = load();
		assertEquals("CHESF", topology.getCompany().getName());
		assertEquals(2, topology.getSubstations().size());
		assertEquals(2, topology.getRegion("leste").getSubstations().size());

		// The breaker belongs to LGN's 230 kV level and joins two connectivity nodes.
		Breaker breaker = topology.getEquipment("14V1-LGN");
		assertEquals("LGN", breaker.getSubstation().getName());
		assertEquals(VoltageLevelEnum.KV_230, breaker.getBaseVoltage());
		assertEquals(2, breaker.getTerminals().size());

		TransmissionLine line = topology.getEquipment("04V1-MRG/LGN");
		assertEquals("MRG", line.getFrom().getSubstation().getName());
		assertEquals("LGN", line.getTo().getSubstation().getName());
		// getOtherSegment picks, among the line's segments, the one whose source differs from this
		// segment's, so the MRG end's other segment is the line's To end.
		assertEquals(line.getTo(), ((TransmissionLineSegment) topology.getEquipment("04V1-MRG")).getOtherSegment());
		assertTrue(((TransmissionLineSegment) topology.getEquipment("02J1-LGN")).isFromConsumer());

		PowerTransformer transformer = topology.getEquipment("04T1-LGN");
		assertEquals(2, transformer.getWindings().size());
		assertTrue(topology.contains("34V1-6-LGN"));
		assertFalse(topology.contains("nothing"));
	}

	@Test
	public void lineListsTheBreakersOfBothSegmentsWhenAskedFirst() throws Exception {
		TransmissionLine line = load().getEquipment("04V1-MRG/LGN");
		List<String> breakers = new LinkedList<String>();
		for (Breaker breaker : line.getAllBreakers()) {
			breakers.add(breaker.getName());
		}
		// A List is compared, so the order matters too: the MRG segment's breaker first, then
		// LGN's line breaker and the transfer bay's.
		assertEquals(names("14V1-MRG", "14V1-LGN", "14D1-LGN"), breakers);
	}

	@Test
	public void findsThePathsBetweenALineAndItsBusbars() throws Exception {
		Topology topology = load();
		TransmissionLineSegment segment = topology.getEquipment("04V1-LGN");
		BusbarSection mainBus = topology.getEquipment("04BP-LGN");
		BusbarSection transferBus = topology.getEquipment("04BA-LGN");

		// the line bay, and the bypass through the transfer bay
		Set<List<String>> paths = new HashSet<List<String>>();
		for (Path path : segment.findPathsToNeighborEquipment(mainBus)) {
			paths.add(names(path));
		}
		assertEquals(new HashSet<List<String>>(Arrays.asList(
				names("04V1-LGN", "34V1-5-LGN", "14V1-LGN", "34V1-4-LGN", "04BP-LGN"),
				names("04V1-LGN", "34V1-6-LGN", "34D1-5-LGN", "14D1-LGN", "34D1-4-LGN", "04BP-LGN"))), paths);
		Set<List<String>> pathsToTransferBus = new HashSet<List<String>>();
		for (Path path : segment.findPathsToNeighborEquipment(transferBus)) {
			pathsToTransferBus.add(names(path));
		}
		// Only containment is checked, so other paths to the transfer bus may be returned as well.
		assertTrue(pathsToTransferBus.contains(names("04V1-LGN", "34V1-6-LGN", "04BA-LGN")));

		Breaker lineBreaker = topology.getEquipment("14V1-LGN");
		assertTrue(lineBreaker.getProtectedEquipments().contains(segment));
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		// With no candidate changes the segment reaches the main bus; the bypass switch 34V1-6 is
		// open, so the transfer bus is not reached.
		assertTrue(TopologyManager.getInstance().wereConnected(segment, mainBus, states));
		assertFalse(TopologyManager.getInstance().wereConnected(segment, transferBus, states));
		// In the search tests true makes a switch cut the energy, so false here closes the bypass
		// and joins the segment to the transfer bus.
		states.setSwitchState((Switch) topology.getEquipment("34V1-6-LGN"), false);
		assertTrue(TopologyManager.getInstance().wereConnected(segment, transferBus, states));
	}

	@Test
	public void busbarLosesItsVoltageWhenTheLineBreakerOpens() throws Exception {
		Topology topology = load();
		// Every StatePacket the manager puts on the bus is gathered here, in order, so the last
		// one belongs to the last END.
		final List<StatePacket> packets = new LinkedList<StatePacket>();
		Databus bus = Databus.getInstance("TopologyManagerTest");
		bus.addDataConsumer(new DataConsumer() {
			private static final long serialVersionUID = 1L;

			@Override
			public void consume(DatabusObject object) {
				packets.add((StatePacket) object.getInfo());
			}
		}, true);
		TopologyManager manager = TopologyManager.getInstance();
		manager.setOutputDatabus(bus);
		CalendarManager.getInstance().setSimulatedtTime(new SmartCalendar(T0));

		// only MRG's 230 kV busbar is measured; LGN's gets its voltage through the line
		BusbarSection mrgBus = topology.getEquipment("04BP-MRG");
		BusbarSection lgnBus = topology.getEquipment("04BP-LGN");
		mrgBus.getMeasurement().setVoltage(231.0);
		// The END system event ends a round: the manager computes the states only after it.
		manager.consume(new DatabusObject(systemEvent(Mnemonic.END, T0)));
		assertTrue(lgnBus.isEnergized());
		assertEquals(231.0, lgnBus.getMeasurement().getVoltage(), 0.0);

		// next round: the collect again has no value for LGN's busbar, and the line breaker opens
		lgnBus.getMeasurement().setVoltage(Double.NaN);
		manager.consume(new DatabusObject(new Event(new SmartCalendar(T0 + 1000), "SPP", "14V1-LGN", Mnemonic.OPEN,
				"ABER", EventSourceEnum.SDE)));
		manager.consume(new DatabusObject(systemEvent(Mnemonic.END, T0 + 2000)));

		assertTrue(((Switch) topology.getEquipment("14V1-LGN")).isOpen());
		assertFalse(lgnBus.isEnergized());
		// wasEnergized keeps the status of the round before, when the busbar still got voltage
		// through the line.
		assertTrue(lgnBus.wasEnergized());
		assertTrue(mrgBus.isEnergized());
		StatePacket last = packets.get(packets.size() - 1);
		assertTrue(last.getEquipsToBeAnalysed().contains("04BP-LGN"));
		assertTrue(last.getEquipsToBeAnalysed().contains("04V1-MRG/LGN"));
	}

	/**
	 * A system event whose SCADA code is the one of the mnemonic.
	 */
	private static Event systemEvent(Mnemonic mnemonic, long time) {
		return new Event(new SmartCalendar(time), "SYS", "SMART", mnemonic, mnemonic.getScadaCode(), EventSourceEnum.SYSTEM);
	}

	private static List<String> names(String... names) {
		return Arrays.asList(names);
	}

	/**
	 * Keeps the path's order, so each path is compared step by step with the expected names.
	 */
	private static List<String> names(Path path) {
		List<String> names = new LinkedList<String>();
		for (ConductingEquipment equip : path) {
			names.add(equip.getName());
		}
		return names;
	}
}
