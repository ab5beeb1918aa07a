/*
 * Tests EquipmentPropertyManager against a test topology, a topology states file and one shared
 * candidate-states snapshot built once in init. Each test asks for one equipment's property map by
 * name and checks the in-topology, supervised, open and blocked flags. Two tests change the shared
 * states object before asserting again, so their later asserts depend on the setter calls that
 * come before them.
 */
package smart.smartswitch.property;

import java.util.Map;
import java.util.Set;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

import smart.model.exception.SmartModelException;
import smart.model.facade.SmartModelFacade;
import smart.model.rest.SmartModelRestException;
import smart.model.rest.SmartModelRestServiceImpl;
import smart.model.topology.Switch;
import smart.model.topology.TopologyManager;
import smart.model.xml.TopologyXmlReaderException;
import smart.smartswitch.SmartSwitchCoreException;
import smart.smartswitch.snapshot.EquipmentCandidateStatesManager;
import smart.smartswitch.snapshot.Snapshot;
import smart.smartswitch.snapshot.SnapshotElement;
import smart.smartswitch.snapshot.SnapshotException;
import smart.smartswitch.snapshot.SnapshotManager;
import smart.smartswitch.util.topology.TopologyException;
import smart.smartswitch.util.topology.TopologyUtil;

public class EquipmentPropertyManagerTest {
	
	/**
	 * This is the id returned by createStates in init, and every test reads it.
	 */
	private static String STATES_ID;
	
	private EquipmentPropertyManager manager;
	
	{
		// JUnit 4 creates a new test instance for each test method, so each test gets its own
		// manager.
		manager = new EquipmentPropertyManager();
	}


	@BeforeClass
	public static void init() throws TopologyXmlReaderException, SmartModelException, SnapshotException, TopologyException, SmartModelRestException {
		TopologyManager.getInstance("src/test/config/topology_tests.xml", true, false).getTopology();
		
		TopologyUtil.forceTopologyStatesLoad("src/test/config/topology_tests.xml", "src/test/config/topology.states");
		// This runs after the topology loads because each name is looked up and cast to Switch;
		// only these four switches are marked supervised.
		setSupervisedEquipments("21C5-ZBU", "34D1-1-PEN", "12D1-PRD", "15D1-RCD");
		
		SmartModelRestServiceImpl.getInstance().setLocalFacade(new SmartModelFacade("src/test/config/topology_tests.xml"));
		// The local facade is set first, so getTopologyDump reads the same test XML; the dump
		// becomes the snapshot's elements.
		Set<SnapshotElement> snapshotElements = SnapshotManager.getInstance().toSnapshotElements(SmartModelRestServiceImpl.getInstance().getTopologyDump());
		
		Snapshot snapshot = new Snapshot();
		snapshot.setId(1L);
		snapshot.setSnapshotElements(snapshotElements);
		
		STATES_ID = EquipmentCandidateStatesManager.getInstance().createStates(snapshot);
	}
	
	@Test
	public void testNotEquip() throws TopologyException, SnapshotException {
		Assert.assertTrue(manager.getEquipmentProperties("", STATES_ID).isEmpty());
		Assert.assertTrue(manager.getEquipmentProperties("dsds", STATES_ID).isEmpty());
		
		String s = null;
		// The typed local picks the String overload; a bare null literal would be ambiguous with
		// the List overload.
		Assert.assertTrue(manager.getEquipmentProperties(s, STATES_ID).isEmpty());
	}

	@Test
	public void testEquipChesf() throws TopologyException, SnapshotException {
		test("21C5-ZBU", true, true, false, false); //supervisionado, não aberto, não impedido
		
		// Non-switch equipment gets only the topology, blocked and released keys, so the expected
		// supervised and open values are null.
		test("04T1-PEN", true, null, null, false);
		
		test("34D1-1-PEN", true, true, false, false);
		
		test("04S9-RLD/PEN", true, null, null, false);
		
		test("04S5-MSI", true, null, null, false);
				
		test("02V3-PRD", true, null, null, false);
		
		test("12D1-PRD", true, true, true, false); //supervisionado, aberto, não impedido
		
		test("15D1-RCD", true, true, false, false);
	}
	
	@Test
	public void testEquipChesfInStates() throws SmartSwitchCoreException {
		test("34D1-2-PEN", true, false, false, false);
		
		// This changes the shared states object, so the next assert expects open to be true.
		setOpenState("34D1-2-PEN", true);
		test("34D1-2-PEN", true, false, true, false);
		
		// Blocking is added on top of the open state set above, so both flags stay true.
		setImpedidoState("34D1-2-PEN", true);
		test("34D1-2-PEN", true, false, true, true);
	}
	
	@Test
	public void testEquipNotChesf() throws TopologyException, SnapshotException {
		// These names are outside the topology, and switches there are always reported as not
		// supervised.
		test("35D1-1-ABX", false, false, false, false); //não esta na topologia, não supervisionado, não aberto, não impedido
		test("35L9-6-ABX", false, false, true, false);
		test("45L9-6-ABX", false, false, true, false); //não sei porque este equipamento está aberto
		test("45L9-1-ABX", false, false, false, false);
		
		test("15L9-ABX", false, false, false, false);
		test("15D1-ABX", false, false, true, false); //não sei porque este equipamento está aberto
		
		test("05T1-ABX", false, null, null, false); //null porque o campo não se aplica
		
		test("05B1-ABX", false, null, null, false);
	}

	@Test
	public void testEquipNotChesfInStates() throws SmartSwitchCoreException {
		// This test uses its own equipment name, so its state changes don't reach the other tests.
		test("35D2-1-ABX", false, false, false, false);
		
		setOpenState("35D2-1-ABX", true);
		test("35D2-1-ABX", false, false, true, false);
		
		setImpedidoState("35D2-1-ABX", true);
		test("35D2-1-ABX", false, false, true, true);
	}
	
	
		
	/**
	 * Arguments follow the order topology, supervised, open, blocked.
	 */
	public void test(String equipName, Boolean isTheTopology, Boolean supervised, Boolean open, Boolean impedido) throws TopologyException, SnapshotException {
		Map<EquipmentPropertyEnum, Boolean> props = manager.getEquipmentProperties(equipName, STATES_ID);
		
		// == compares Boolean references, so a null expectation matches only when the key is
		// absent from the map.
		Assert.assertTrue(props.get(EquipmentPropertyEnum.IS_IN_THE_TOPOLOGY) == isTheTopology);
		Assert.assertTrue(props.get(EquipmentPropertyEnum.SUPERVISED) == supervised);
		Assert.assertTrue(props.get(EquipmentPropertyEnum.OPEN) == open);
		Assert.assertTrue(props.get(EquipmentPropertyEnum.BLOCKED) == impedido);
	}
	
	/**
	 * If the lookup throws, it falls back to createFakeSwitch, so names outside the topology still
	 * give a Switch.
	 */
	private static Switch getSwitch(String equipName) throws TopologyException {
		if(equipName == null) {
			return null;
		}
		try {
			return (Switch) TopologyUtil.getEquipment(equipName);
		} catch (Exception e) {
			return TopologyUtil.createFakeSwitch(equipName);
		}
	}
	
	private void setOpenState(String equipName, boolean state) throws SmartSwitchCoreException {
		EquipmentCandidateStatesManager.getInstance().getStates(STATES_ID).setSwitchState(getSwitch(equipName), state);
	}
	
	private void setImpedidoState(String equipName, boolean state) throws SmartSwitchCoreException {
		// The blocked state is keyed by the enum constant's name string.
		EquipmentCandidateStatesManager.getInstance().getStates(STATES_ID)
		.setPropertyState(EquipmentPropertyEnum.BLOCKED.name(), getSwitch(equipName), state);
	}

	
	/**
	 * Each name must already be in the loaded topology as a Switch, or the lookup or cast fails.
	 */
	private static void setSupervisedEquipments(String...equipNames) throws TopologyException {
		for(String equipName : equipNames) {
			((Switch)TopologyUtil.getEquipment(equipName)).setSupervised(true);
		}
		
	}

}
