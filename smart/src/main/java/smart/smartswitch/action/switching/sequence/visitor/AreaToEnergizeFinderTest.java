/*
 * Checks SwitchingSequenceUtil.findAreaToEnergizeEquipment against a fixed test topology: for a
 * chosen switch or breaker and a set of candidate switch states, it compares the terminals and
 * switches of the returned area with expected lists. A @BeforeClass hook loads the topology XML
 * and its states file once, and every test then looks equipment up by name through TopologyUtil.
 * Each test builds its own EquipmentCandidateStates, overrides selected switch states, and
 * compares the toString form of the two result collections, so both content and order are checked.
 * Some tests change one states object in several steps and assert again after each step. The
 * method test() also calls every scenario in one fixed order, on top of JUnit running each @Test
 * method by itself.
 */
package smart.smartswitch.action.switching.sequence.visitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.BeforeClass;
import org.junit.Test;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.Breaker;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.SimpleSwitch;
import smart.model.topology.Switch;
import smart.model.topology.TopologyManager;
import smart.model.xml.TopologyXmlReaderException;
import smart.smartswitch.SmartSwitchCoreException;
import smart.smartswitch.action.switching.sequence.util.SwitchingSequenceUtil;
import smart.smartswitch.util.topology.TopologyException;
import smart.smartswitch.util.topology.TopologyUtil;

/**
 * Declares no fields; what the tests share is the topology loaded in init() and the equipment
 * objects looked up from it by name, while candidate states are built per test.
 */
public class AreaToEnergizeFinderTest {

    /**
     * JUnit 4 runs this once, before any test method in the class, and requires it to be static;
     * every lookup by name in the tests relies on the topology it loads.
     */
    @BeforeClass
    public static void init() throws TopologyXmlReaderException {
	// Creates or fetches the TopologyManager singleton for the test XML and asks for its topology,
	// so the model is built before the states file is applied to it.
	TopologyManager.getInstance("src/test/config/topology_tests.xml",
		true, false).getTopology();
	// Runs second and reuses the same XML path as the line above, so the states from
	// topology.states go onto the topology that was just loaded.
	TopologyUtil.forceTopologyStatesLoad("src/test/config/topology_tests.xml",
		"src/test/config/topology.states");
    }

    @Test
    public void test() throws SmartSwitchCoreException, TopologyXmlReaderException {
	// The first failing assertion ends test() at that call, so the scenarios listed after it are
	// not reached in this run. They still run under their own @Test entries.
	testFindArea_Normalizar_32J9_4_CMA();
	testFindArea_Normalizar_32J9_5_CMA();
	testFindArea_Normalizar_32J9_6_CMA();

	testFindArea_Normalizar_32D1_2_CMA();
	testFindArea_Normalizar_34M6_4_CMA();
	testFindArea_Normalizar_34M6_5_CMA();
	testFindArea_Normalizar_34M6_1_CMA();
	testFindArea_Normalizar_34M6_2_CMA();
	testFindArea_Normalizar_34M6_6_CMA();
	testFindArea_Normalizar_34D1_2_CMA();
	testFindArea_Normalizar_34D1_1_CMA();
	testFindArea_Normalizar_35E4_8_AGD();
	testFindArea_Normalizar_35E2_8_AGD();
	testFindArea_Normalizar_35E1_8_AGD();
	testFindArea_Normalizar_34H2_1_TSA();
	testFindArea_Normalizar_34L1_5_TSA();
	testFindArea_Normalizar_34L3_1_SBT();

	// Scenarios from here on start from a Breaker or a Switch-typed reference, not only from a
	// SimpleSwitch.
	testFindArea_Normalizar_12J9_CMA();
	testFindArea_Normalizar_12J9_CMA_SemBypassNaLiberacao();
	testFindArea_Normalizar_14M6_CMA();
	testFindArea_Normalizar_14M6_CMA_SemBypassNaLiberacao();
	testFindArea_Normalizar_15L5_LGZ();
	testFindArea_Normalizar_12T1_CRD();
	testFindArea_Normalizar_14L2_TSA();
	testFindArea_Normalizar_14C1_RSD();
	testFindArea_Normalizar_14J1_PAF();
	testFindArea_Normalizar_34J1_4_PAF();
	testFindArea_Normalizar_34J1_5_PAF();
	testFindArea_Normalizar_34J1_2_PAF();
	testFindArea_Normalizar_14F5_BJS();
	testFindArea_Normalizar_34F5_4_BJS();
	testFindArea_Normalizar_34F5_5_BJS();
	testFindArea_Normalizar_14BP_CGD();
	testFindArea_Normalizar_34BP_1_CGD();
	testFindArea_Normalizar_34BP_5_CGD();
	testFindArea_Normalizar_34BP_2_CGD();

	testFindArea_Normalizar_34T1_5B_RCD();
	testFindArea_Normalizar_34T1_2B_RCD();
	testFindArea_Normalizar_34T1_1B_RCD();
	testFindArea_Normalizar_15D3_FZD();
	testFindArea_Normalizar_15D2_SBT();
	testFindArea_Normalizar_15D1_QXA();
    }

    /**
     * The start is a SimpleSwitch on one side of breaker 12J9-CMA. The expected area is the
     * breaker with its two neighbouring switches and the two terminals around them.
     */
    @Test
    public void testFindArea_Normalizar_32J9_4_CMA() throws TopologyException {
	SimpleSwitch sw = (SimpleSwitch) getEquipment("32J9-4-CMA");
	// A new states object per test keeps overrides from one test out of the others; the
	// constructor gets true in every test of this class.
	EquipmentCandidateStates states = new EquipmentCandidateStates(true);

	// Each override applies to this states object only. Here 32J9-6-CMA and 12D1-CMA get false,
	// and the breaker and both of its neighbouring switches get true.
	states.setSwitchState((Switch)getEquipment("32J9-6-CMA"), false);
	states.setSwitchState((Switch)getEquipment("12D1-CMA"), false);
	states.setSwitchState((Switch)getEquipment("12J9-CMA"), true);
	states.setSwitchState((Switch)getEquipment("32J9-4-CMA"), true);
	states.setSwitchState((Switch)getEquipment("32J9-5-CMA"), true);

	// The comparison uses the collection's toString, "[a, b]", so a change in element order fails
	// the test just as a missing element would.
	assertEquals("[T1-02J9-CMA, T1-02BP-CMA]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(sw, states).getTerminals().toString());

	// A second call with the same inputs computes the area again, and this time the switch list is
	// checked. The breaker 12J9-CMA sits between 32J9-5-CMA and 32J9-4-CMA in the expected order.
	assertEquals("[32J9-5-CMA, 12J9-CMA, 32J9-4-CMA]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(sw, states).getSwitches().toString());
    }

    /**
     * Same states as the 32J9-4-CMA test but starting from the switch on the other side of the
     * breaker; the expected terminals and switches are identical, so either end gives the same
     * area.
     */
    @Test
    public void testFindArea_Normalizar_32J9_5_CMA() throws TopologyException {
	SimpleSwitch sw = (SimpleSwitch) getEquipment("32J9-5-CMA");
	EquipmentCandidateStates states = new EquipmentCandidateStates(true);

	states.setSwitchState((Switch)getEquipment("32J9-6-CMA"), false);
	states.setSwitchState((Switch)getEquipment("12D1-CMA"), false);
	states.setSwitchState((Switch)getEquipment("12J9-CMA"), true);
	states.setSwitchState((Switch)getEquipment("32J9-4-CMA"), true);
	states.setSwitchState((Switch)getEquipment("32J9-5-CMA"), true);

	assertEquals("[T1-02J9-CMA, T1-02BP-CMA]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(sw, states).getTerminals().toString());

	assertEquals("[32J9-5-CMA, 12J9-CMA, 32J9-4-CMA]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(sw, states).getSwitches().toString());
    }

    /**
     * With only 32D1-2-CMA overridden, starting from 32J9-6-CMA yields an empty area: both lists
     * print as "[]".
     */
    @Test
    public void testFindArea_Normalizar_32J9_6_CMA() throws TopologyException {
	SimpleSwitch sw = (SimpleSwitch) getEquipment("32J9-6-CMA");
	EquipmentCandidateStates states = new EquipmentCandidateStates(true);

	// This is the only override. All other switches keep whatever state the loaded states file and
	// the constructor give them.
	states.setSwitchState((Switch)getEquipment("32D1-2-CMA"), true);

	assertEquals("[]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(sw, states).getTerminals().toString());

	assertEquals("[]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(sw, states).getSwitches().toString());
    }

    /**
     * Starting from 32D1-2-CMA with it and 32D1-1-CMA set true, the area spans breaker 12D1-CMA
     * between those two switches.
     */
    @Test
    public void testFindArea_Normalizar_32D1_2_CMA() throws TopologyException {
	SimpleSwitch sw = (SimpleSwitch) getEquipment("32D1-2-CMA");
	EquipmentCandidateStates states = new EquipmentCandidateStates(true);

	states.setSwitchState((Switch)getEquipment("32D1-2-CMA"), true);
	states.setSwitchState((Switch)getEquipment("32D1-1-CMA"), true);

	// The terminal T1-02BP-CMA here also appears in the 32J9 tests, so both areas end at that same
	// terminal.
	assertEquals("[T1-02BP-CMA, T1-02BA-CMA]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(sw, states).getTerminals().toString());

	assertEquals("[32D1-1-CMA, 12D1-CMA, 32D1-2-CMA]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(sw, states).getSwitches().toString());
    }

    /**
     * The 34M6 group sets seven overrides and expects an area of four switches around breaker
     * 14M6-CMA that reaches terminal T1-04B1-CMA.
     */
    @Test
    public void testFindArea_Normalizar_34M6_4_CMA() throws TopologyException {
	SimpleSwitch sw = (SimpleSwitch) getEquipment("34M6-4-CMA");
	EquipmentCandidateStates states = new EquipmentCandidateStates(true);

	states.setSwitchState((Switch)getEquipment("14D1-CMA"), false);
	states.setSwitchState((Switch)getEquipment("34M6-2-CMA"), false);
	states.setSwitchState((Switch)getEquipment("34M6-1-CMA"), true);
	states.setSwitchState((Switch)getEquipment("34M6-6-CMA"), false);
	states.setSwitchState((Switch)getEquipment("14M6-CMA"), true);
	states.setSwitchState((Switch)getEquipment("34M6-4-CMA"), true);
	states.setSwitchState((Switch)getEquipment("34M6-5-CMA"), true);

	assertEquals("[T1-04M6-CMA, T1-04B1-CMA]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(sw, states).getTerminals().toString());

	// 34M6-1-CMA (set true) is in the list and 34M6-2-CMA (set false) is not, so here the branch
	// taken beyond 34M6-4-CMA follows the overrides.
	assertEquals("[34M6-5-CMA, 14M6-CMA, 34M6-4-CMA, 34M6-1-CMA]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(sw, states).getSwitches().toString());
    }

    /**
     * Same states and expectations as the 34M6-4-CMA test, starting from 34M6-5-CMA on the far
     * side of the breaker.
     */
    @Test
    public void testFindArea_Normalizar_34M6_5_CMA() throws TopologyException {
	SimpleSwitch sw = (SimpleSwitch) getEquipment("34M6-5-CMA");
	EquipmentCandidateStates states = new EquipmentCandidateStates(true);

	states.setSwitchState((Switch)getEquipment("14D1-CMA"), false);
	states.setSwitchState((Switch)getEquipment("34M6-2-CMA"), false);
	states.setSwitchState((Switch)getEquipment("34M6-1-CMA"), true);
	states.setSwitchState((Switch)getEquipment("34M6-6-CMA"), false);
	states.setSwitchState((Switch)getEquipment("14M6-CMA"), true);
	states.setSwitchState((Switch)getEquipment("34M6-4-CMA"), true);
	states.setSwitchState((Switch)getEquipment("34M6-5-CMA"), true);

	assertEquals("[T1-04M6-CMA, T1-04B1-CMA]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(sw, states).getTerminals().toString());

	assertEquals("[34M6-5-CMA, 14M6-CMA, 34M6-4-CMA, 34M6-1-CMA]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(sw, states).getSwitches().toString());
    }

    /**
     * Same again, starting from 34M6-1-CMA at the end of the area; the expected lists do not
     * depend on which of these three switches is the start.
     */
    @Test
    public void testFindArea_Normalizar_34M6_1_CMA() throws TopologyException {
	SimpleSwitch sw = (SimpleSwitch) getEquipment("34M6-1-CMA");
	EquipmentCandidateStates states = new EquipmentCandidateStates(true);

	states.setSwitchState((Switch)getEquipment("14D1-CMA"), false);
	states.setSwitchState((Switch)getEquipment("34M6-2-CMA"), false);
	states.setSwitchState((Switch)getEquipment("34M6-1-CMA"), true);
	states.setSwitchState((Switch)getEquipment("34M6-6-CMA"), false);
	states.setSwitchState((Switch)getEquipment("14M6-CMA"), true);
	states.setSwitchState((Switch)getEquipment("34M6-4-CMA"), true);
	states.setSwitchState((Switch)getEquipment("34M6-5-CMA"), true);

	assertEquals("[T1-04M6-CMA, T1-04B1-CMA]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(sw, states).getTerminals().toString());

	assertEquals("[34M6-5-CMA, 14M6-CMA, 34M6-4-CMA, 34M6-1-CMA]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(sw, states).getSwitches().toString());
    }

    /**
     * No overrides at all. Starting from 34M6-2-CMA, the area still runs through the breaker but
     * ends at T1-04B2-CMA.
     */
    @Test
    public void testFindArea_Normalizar_34M6_2_CMA() throws TopologyException {
	SimpleSwitch sw = (SimpleSwitch) getEquipment("34M6-2-CMA");
	EquipmentCandidateStates states = new EquipmentCandidateStates(true);

	assertEquals("[T1-04M6-CMA, T1-04B2-CMA]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(sw, states).getTerminals().toString());

	// Compared with the 34M6-1-CMA case, only the last switch differs (34M6-2-CMA in place of
	// 34M6-1-CMA), matching the different terminal.
	assertEquals("[34M6-5-CMA, 14M6-CMA, 34M6-4-CMA, 34M6-2-CMA]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(sw, states).getSwitches().toString());
    }

    /**
     * With default states only, starting from 34M6-6-CMA gives an empty area, the same result as
     * 32J9-6-CMA gave above.
     */
    @Test
    public void testFindArea_Normalizar_34M6_6_CMA() throws TopologyException {
	SimpleSwitch sw = (SimpleSwitch) getEquipment("34M6-6-CMA");
	EquipmentCandidateStates states = new EquipmentCandidateStates(true);

	assertEquals("[]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(sw, states).getTerminals().toString());

	assertEquals("[]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(sw, states).getSwitches().toString());
    }

    /**
     * With no overrides, the area for 34D1-2-CMA spans breaker 14D1-CMA between 34D1-1-CMA and
     * 34D1-2-CMA.
     */
    @Test
    public void testFindArea_Normalizar_34D1_2_CMA() throws TopologyException {
	SimpleSwitch sw = (SimpleSwitch) getEquipment("34D1-2-CMA");
	EquipmentCandidateStates states = new EquipmentCandidateStates(true);

	assertEquals("[T1-04B1-CMA, T1-04B2-CMA]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(sw, states).getTerminals().toString());

	assertEquals("[34D1-1-CMA, 14D1-CMA, 34D1-2-CMA]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(sw, states).getSwitches().toString());
    }

    /**
     * Starting from the switch on the other side gives the same lists as the test above.
     */
    @Test
    public void testFindArea_Normalizar_34D1_1_CMA() throws TopologyException {
	SimpleSwitch sw = (SimpleSwitch) getEquipment("34D1-1-CMA");
	EquipmentCandidateStates states = new EquipmentCandidateStates(true);

	assertEquals("[T1-04B1-CMA, T1-04B2-CMA]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(sw, states).getTerminals().toString());

	assertEquals("[34D1-1-CMA, 14D1-CMA, 34D1-2-CMA]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(sw, states).getSwitches().toString());
    }

    /**
     * Sets 35V1-8-AGD and 35V1-8-XGO false and the start switch and 15E4-AGD true.
     */
    @Test
    public void testFindArea_Normalizar_35E4_8_AGD() throws TopologyException {
	SimpleSwitch sw = (SimpleSwitch) getEquipment("35E4-8-AGD");
	EquipmentCandidateStates states = new EquipmentCandidateStates(true);

	states.setSwitchState((Switch)getEquipment("35V1-8-AGD"), false);
	states.setSwitchState((Switch)getEquipment("35V1-8-XGO"), false);
	states.setSwitchState((Switch)getEquipment("35E4-8-AGD"), true);
	states.setSwitchState((Switch)getEquipment("15E4-AGD"), true);

	assertEquals("[T1-05E4-AGD, T1-05V1-AGD]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(sw, states).getTerminals().toString());

	// 35V1-8-AGD is in the expected list even though it was set false above, so the switch list is
	// not limited to switches set true.
	assertEquals("[15E4-AGD, 35E4-8-AGD, 35V1-8-AGD]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(sw, states).getSwitches().toString());

    }

    /**
     * Only the start switch is overridden, yet the result reaches a second switch, 35L5-8-AGD, and
     * terminal T1-05L5-AGD.
     */
    @Test
    public void testFindArea_Normalizar_35E2_8_AGD() throws TopologyException {
	SimpleSwitch sw = (SimpleSwitch) getEquipment("35E2-8-AGD");
	EquipmentCandidateStates states = new EquipmentCandidateStates(true);

	states.setSwitchState((Switch)getEquipment("35E2-8-AGD"), true);

	assertEquals("[T1-05E2-AGD, T1-05L5-AGD]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(sw, states).getTerminals().toString());

	// 35L5-8-AGD is never set in this test, so its place in the area comes from the topology and
	// the loaded states.
	assertEquals("[35E2-8-AGD, 35L5-8-AGD]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(sw, states).getSwitches().toString());

    }

    /**
     * The start switch 35E1-8-AGD is overridden to true and nothing else is set.
     */
    @Test
    public void testFindArea_Normalizar_35E1_8_AGD() throws TopologyException {
	SimpleSwitch sw = (SimpleSwitch) getEquipment("35E1-8-AGD");
	EquipmentCandidateStates states = new EquipmentCandidateStates(true);

	states.setSwitchState((Switch)getEquipment("35E1-8-AGD"), true);


	assertEquals("[T1-05E1-AGD, T1-05B1-AGD]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(sw, states).getTerminals().toString());

	// The start switch comes first here, then breaker 15E1-AGD with a switch on each side of it,
	// four switches in all.
	assertEquals("[35E1-8-AGD, 35E1-5-AGD, 15E1-AGD, 35E1-4-AGD]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(sw, states).getSwitches().toString());

    }

    /**
     * No overrides. The expected area runs through breaker 14H2-TSA to terminal T1-04B1-TSA.
     */
    @Test
    public void testFindArea_Normalizar_34H2_1_TSA() throws TopologyException {
	SimpleSwitch sw = (SimpleSwitch) getEquipment("34H2-1-TSA");
	EquipmentCandidateStates states = new EquipmentCandidateStates(true);

	// Segue para barra 04B1-TSA

	assertEquals("[T1-04H2-TSA, T1-04B1-TSA]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(sw, states).getTerminals().toString());

	// The start switch 34H2-1-TSA is the last element, not the first, so the order of the result
	// is not simply outward from the start.
	assertEquals("[34H2-5-TSA, 14H2-TSA, 34H2-4-TSA, 34H2-1-TSA]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(sw, states).getSwitches().toString());

    }

    /**
     * Another default-state case in the same substation, through breaker 14L1-TSA to T1-04B1-TSA.
     */
    @Test
    public void testFindArea_Normalizar_34L1_5_TSA() throws TopologyException {
	SimpleSwitch sw = (SimpleSwitch) getEquipment("34L1-5-TSA");
	EquipmentCandidateStates states = new EquipmentCandidateStates(true);

	// Segue para a barra 04B1-TSA

	assertEquals("[T1-04L1-TSA, T1-04B1-TSA]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(sw, states).getTerminals().toString());

	// Same pattern of switches as the 34H2 test, but this start switch, 34L1-5-TSA, happens to
	// come first.
	assertEquals("[34L1-5-TSA, 14L1-TSA, 34L1-4-TSA, 34L1-1-TSA]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(sw, states).getSwitches().toString());

    }

    /**
     * Sets switch states in three groups, then blocks 34L3-2-SBT before computing the area.
     */
    @Test
    public void testFindArea_Normalizar_34L3_1_SBT() throws TopologyException, TopologyException {
	SimpleSwitch sw = (SimpleSwitch) getEquipment("34L3-1-SBT");
	EquipmentCandidateStates states = new EquipmentCandidateStates(true);

	// Segue para a barra 04B1-SBT

	states.setSwitchState((Switch)getEquipment("34L3-2-SBT"), true);
	// 34L2-2-SBT and 34T1-2-SBT are switches of other bays; they are set true together with
	// 34L3-2-SBT.
	states.setSwitchState((Switch)getEquipment("34L2-2-SBT"), true);
	states.setSwitchState((Switch)getEquipment("34T1-2-SBT"), true);

	// 14D1-SBT and both of its neighbouring switches are all set false.
	states.setSwitchState((Switch)getEquipment("14D1-SBT"), false);
	states.setSwitchState((Switch)getEquipment("34D1-1-SBT"), false);
	states.setSwitchState((Switch)getEquipment("34D1-2-SBT"), false);

	// The bay's own breaker and switches: 34L3-6-SBT false; 14L3-SBT, the start switch and
	// 34L3-5-SBT true.
	states.setSwitchState((Switch)getEquipment("34L3-6-SBT"), false);
	states.setSwitchState((Switch)getEquipment("14L3-SBT"), true);
	states.setSwitchState((Switch)getEquipment("34L3-1-SBT"), true);
	states.setSwitchState((Switch)getEquipment("34L3-5-SBT"), true);

	// Blocks 34L3-2-SBT by name on this same states object. The call comes after 34L3-2-SBT was
	// set true, and the expected area leaves that switch out.
	TopologyUtil.setBlocked("34L3-2-SBT", states, true);

	assertEquals("[T1-04L3-SBT, T1-04B1-SBT]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(sw, states).getTerminals().toString());

	// Three switches end at the start switch, 34L3-1-SBT; 34L3-2-SBT, set true but blocked, is
	// absent.
	assertEquals("[34L3-5-SBT, 14L3-SBT, 34L3-1-SBT]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(sw, states).getSwitches().toString());

    }

    /**
     * Same states and expectations as the 32J9-4-CMA test, but the start is breaker 12J9-CMA
     * itself, passed as a Breaker.
     */
    @Test
    public void testFindArea_Normalizar_12J9_CMA() throws TopologyException {
	Breaker breaker = (Breaker) getEquipment("12J9-CMA");
	EquipmentCandidateStates states = new EquipmentCandidateStates(true);

	states.setSwitchState((Switch)getEquipment("32J9-6-CMA"), false);
	states.setSwitchState((Switch)getEquipment("12D1-CMA"), false);
	// The breaker is overridden through a Switch cast, so a Breaker can be used wherever a Switch
	// is expected here.
	states.setSwitchState((Switch)getEquipment("12J9-CMA"), true);
	states.setSwitchState((Switch)getEquipment("32J9-4-CMA"), true);
	states.setSwitchState((Switch)getEquipment("32J9-5-CMA"), true);

	assertEquals("[T1-02J9-CMA, T1-02BP-CMA]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(breaker, states).getTerminals().toString());

	assertEquals("[32J9-5-CMA, 12J9-CMA, 32J9-4-CMA]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(breaker, states).getSwitches().toString());
    }

    /**
     * Same as the test above but without the false overrides of 32J9-6-CMA and 12D1-CMA.
     */
    @Test
    public void testFindArea_Normalizar_12J9_CMA_SemBypassNaLiberacao() throws TopologyException {
	Breaker sw = (Breaker) getEquipment("12J9-CMA");
	EquipmentCandidateStates states = new EquipmentCandidateStates(true);

	// Only the breaker and its two neighbouring switches are set; the expected lists match the
	// fuller setup above, so those two false overrides do not change this result.
	states.setSwitchState((Switch)getEquipment("12J9-CMA"), true);
	states.setSwitchState((Switch)getEquipment("32J9-4-CMA"), true);
	states.setSwitchState((Switch)getEquipment("32J9-5-CMA"), true);

	assertEquals("[T1-02J9-CMA, T1-02BP-CMA]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(sw, states).getTerminals().toString());

	assertEquals("[32J9-5-CMA, 12J9-CMA, 32J9-4-CMA]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(sw, states).getSwitches().toString());
    }

    /**
     * The breaker-start counterpart of the 34M6-4/5/1 tests, with the same seven overrides and the
     * same expected lists.
     */
    @Test
    public void testFindArea_Normalizar_14M6_CMA() throws TopologyException {
	Breaker breaker = (Breaker) getEquipment("14M6-CMA");
	EquipmentCandidateStates states = new EquipmentCandidateStates(true);

	states.setSwitchState((Switch)getEquipment("14D1-CMA"), false);
	states.setSwitchState((Switch)getEquipment("34M6-2-CMA"), false);
	states.setSwitchState((Switch)getEquipment("34M6-1-CMA"), true);
	states.setSwitchState((Switch)getEquipment("34M6-6-CMA"), false);
	states.setSwitchState((Switch)getEquipment("14M6-CMA"), true);
	states.setSwitchState((Switch)getEquipment("34M6-4-CMA"), true);
	states.setSwitchState((Switch)getEquipment("34M6-5-CMA"), true);

	assertEquals("[T1-04M6-CMA, T1-04B1-CMA]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(breaker, states).getTerminals().toString());

	assertEquals("[34M6-5-CMA, 14M6-CMA, 34M6-4-CMA, 34M6-1-CMA]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(breaker, states).getSwitches().toString());
    }

    /**
     * Only the four switches of the expected area are set true, without the three false overrides;
     * the expected result is unchanged.
     */
    @Test
    public void testFindArea_Normalizar_14M6_CMA_SemBypassNaLiberacao() throws TopologyException {
	Breaker breaker = (Breaker) getEquipment("14M6-CMA");
	EquipmentCandidateStates states = new EquipmentCandidateStates(true);

	states.setSwitchState((Switch)getEquipment("34M6-1-CMA"), true);
	states.setSwitchState((Switch)getEquipment("14M6-CMA"), true);
	states.setSwitchState((Switch)getEquipment("34M6-4-CMA"), true);
	states.setSwitchState((Switch)getEquipment("34M6-5-CMA"), true);

	assertEquals("[T1-04M6-CMA, T1-04B1-CMA]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(breaker, states).getTerminals().toString());

	assertEquals("[34M6-5-CMA, 14M6-CMA, 34M6-4-CMA, 34M6-1-CMA]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(breaker, states).getSwitches().toString());
    }

    /**
     * Sets breaker 15L5-LGZ and switches 35L5-4-LGZ and 35L5-5-LGZ true.
     */
    @Test
    public void testFindArea_Normalizar_15L5_LGZ() throws TopologyException {
	Breaker breaker = (Breaker) getEquipment("15L5-LGZ");
	EquipmentCandidateStates states = new EquipmentCandidateStates(true);

	states.setSwitchState((Switch)getEquipment("15L5-LGZ"), true);
	states.setSwitchState((Switch)getEquipment("35L5-4-LGZ"), true);
	states.setSwitchState((Switch)getEquipment("35L5-5-LGZ"), true);

	assertEquals("[T1-05L5-LGZ, T1-05B1-LGZ]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(breaker, states).getTerminals().toString());

	// The list has a fourth switch, 35L5-8-LGZ, which is not overridden here, placed before the
	// three that were set.
	assertEquals("[35L5-8-LGZ, 35L5-5-LGZ, 15L5-LGZ, 35L5-4-LGZ]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(breaker, states).getSwitches().toString());
    }

    /**
     * Breaker start with only itself and its two neighbouring switches set true; the area holds
     * exactly those three switches.
     */
    @Test
    public void testFindArea_Normalizar_12T1_CRD() throws TopologyException {
	Breaker breaker = (Breaker) getEquipment("12T1-CRD");
	EquipmentCandidateStates states = new EquipmentCandidateStates(true);

	states.setSwitchState((Switch)getEquipment("12T1-CRD"), true);
	states.setSwitchState((Switch)getEquipment("32T1-4-CRD"), true);
	states.setSwitchState((Switch)getEquipment("32T1-5-CRD"), true);

	// Both terminals are reached through the breaker's own two switches, with no other switch in
	// between.
	assertEquals("[T1-02B1-CRD, T1-02B2-CRD]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(breaker, states).getTerminals().toString());

	assertEquals("[32T1-5-CRD, 12T1-CRD, 32T1-4-CRD]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(breaker, states).getSwitches().toString());
    }

    /**
     * Runs three scenarios on one states object, so each later scenario keeps every override from
     * the earlier ones.
     */
    @Test
    public void testFindArea_Normalizar_14L2_TSA() throws TopologyException, SmartSwitchCoreException, TopologyXmlReaderException {
	Breaker breaker = (Breaker) getEquipment("14L2-TSA");
	EquipmentCandidateStates states = new EquipmentCandidateStates(true);

	// Cenario 1 segue para corte 04B1-TSA

	states = new EquipmentCandidateStates(true);

	// 14E2-TSA and 34E2-8-TSA are set true here; scenario 1.1 later sets them false.
	states.setSwitchState((Switch)getEquipment("14E2-TSA"), true);
	states.setSwitchState((Switch)getEquipment("34E2-8-TSA"), true);
	states.setSwitchState((Switch)getEquipment("14L2-TSA"), true);

	// Within bay 14L2, switches -2 and -6 and breaker 14D1-TSA are false, and -1, -4 and -5 are
	// true.
	states.setSwitchState((Switch)getEquipment("14D1-TSA"), false);
	states.setSwitchState((Switch)getEquipment("34L2-2-TSA"), false);
	states.setSwitchState((Switch)getEquipment("34L2-6-TSA"), false);
	states.setSwitchState((Switch)getEquipment("34L2-1-TSA"), true);
	states.setSwitchState((Switch)getEquipment("34L2-4-TSA"), true);
	states.setSwitchState((Switch)getEquipment("34L2-5-TSA"), true);

	assertEquals("[T1-04L2-TSA, T1-04B1-TSA]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(breaker, states).getTerminals().toString());

	// With -1 true and -2 false, the area ends at 34L2-1-TSA and terminal T1-04B1-TSA.
	assertEquals("[34L2-5-TSA, 14L2-TSA, 34L2-4-TSA, 34L2-1-TSA]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(breaker, states).getSwitches().toString());

	//Cenario 1.1 - permite fluxo na transferência

	states.setSwitchState((Switch)getEquipment("14E2-TSA"), false);
	// With 14E2-TSA and 34E2-8-TSA now false, the two assertions below expect the same area as
	// before, so these two switches do not change it.
	states.setSwitchState((Switch)getEquipment("34E2-8-TSA"), false);

	assertEquals("[T1-04L2-TSA, T1-04B1-TSA]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(breaker, states).getTerminals().toString());

	assertEquals("[34L2-5-TSA, 14L2-TSA, 34L2-4-TSA, 34L2-1-TSA]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(breaker, states).getSwitches().toString());

	//Cenario 2 - segue para bay 04B2-TSA

	states.setSwitchState((Switch)getEquipment("34L2-1-TSA"), false);
	// Swaps the choice: 34L2-1-TSA was set false just above and 34L2-2-TSA is now true, on top of
	// everything set so far.
	states.setSwitchState((Switch)getEquipment("34L2-2-TSA"), true);

	// The terminal moves from T1-04B1-TSA to T1-04B2-TSA, and below the last switch becomes
	// 34L2-2-TSA, following the swapped overrides.
	assertEquals("[T1-04L2-TSA, T1-04B2-TSA]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(breaker, states).getTerminals().toString());

	assertEquals("[34L2-5-TSA, 14L2-TSA, 34L2-4-TSA, 34L2-2-TSA]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(breaker, states).getSwitches().toString());
    }

    /**
     * Area for breaker 14C1-RSD when switch -2 is set true and -1 false.
     */
    @Test
    public void testFindArea_Normalizar_14C1_RSD() throws TopologyException, SmartSwitchCoreException, TopologyXmlReaderException {
	Breaker breaker = (Breaker) getEquipment("14C1-RSD");
	EquipmentCandidateStates states = new EquipmentCandidateStates(true);

	// Segue para bay 04B2-RSD

	states.setSwitchState((Switch)TopologyUtil.getEquipment("34C1-6-RSD"), false);
	// These lookups call TopologyUtil.getEquipment directly; the private helper at the end of the
	// class calls the same thing.
	states.setSwitchState((Switch)TopologyUtil.getEquipment("34C1-1-RSD"), false);
	states.setSwitchState((Switch)TopologyUtil.getEquipment("14D1-RSD"), false);
	states.setSwitchState((Switch)TopologyUtil.getEquipment("14C1-RSD"), true);
	states.setSwitchState((Switch)TopologyUtil.getEquipment("34C1-4-RSD"), true);
	states.setSwitchState((Switch)TopologyUtil.getEquipment("34C1-5-RSD"), true);
	states.setSwitchState((Switch)TopologyUtil.getEquipment("34C1-2-RSD"), true);

	// Because 34C1-2-RSD is true and 34C1-1-RSD false, the area ends at T1-04B2-RSD.
	assertEquals("[T1-04C1-RSD, T1-04B2-RSD]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(breaker, states).getTerminals().toString());

	assertEquals("[34C1-5-RSD, 14C1-RSD, 34C1-4-RSD, 34C1-2-RSD]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(breaker, states).getSwitches().toString());
    }

    /**
     * The start is breaker 14J1-PAF. Thirteen overrides cover bay 34J1, the 34D1 switches,
     * 34B3-1-PAF and breaker 14D1-PAF.
     */
    @Test
    public void testFindArea_Normalizar_14J1_PAF() throws TopologyException, SmartSwitchCoreException, TopologyXmlReaderException {
	Breaker breaker = (Breaker) getEquipment("14J1-PAF");
	EquipmentCandidateStates states = new EquipmentCandidateStates(true);

	// Vai para corte 04B2-1-PAF

	states.setSwitchState((Switch)getEquipment("34D1-1-PAF"), true);
	// In this states setup 34D1-1-PAF and 34D1-2-PAF are true, while 34D1-3-PAF and 34D1-4-PAF on
	// the next lines are false.
	states.setSwitchState((Switch)getEquipment("34D1-2-PAF"), true);
	states.setSwitchState((Switch)getEquipment("34D1-3-PAF"), false);
	states.setSwitchState((Switch)getEquipment("34D1-4-PAF"), false);
	states.setSwitchState((Switch)getEquipment("34B3-1-PAF"), true);
	states.setSwitchState((Switch)getEquipment("34J1-3-PAF"), false);
	states.setSwitchState((Switch)getEquipment("34J1-6-PAF"), false);
	states.setSwitchState((Switch)getEquipment("34J1-2-PAF"), true);
	states.setSwitchState((Switch)getEquipment("34J1-1-PAF"), true);
	states.setSwitchState((Switch)getEquipment("34J1-4-PAF"), true);
	states.setSwitchState((Switch)getEquipment("34J1-5-PAF"), true);
	states.setSwitchState((Switch)getEquipment("14J1-PAF"), true);
	states.setSwitchState((Switch)getEquipment("14D1-PAF"), false);

	// Terminal T1-04B2-1-PAF is reached through 34J1-2-PAF, the one of -1/-2/-3 that appears in
	// the switch list.
	assertEquals("[T1-04J1-PAF, T1-04B2-1-PAF]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(breaker, states).getTerminals().toString());

	assertEquals("[34J1-5-PAF, 14J1-PAF, 34J1-4-PAF, 34J1-2-PAF]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(breaker, states).getSwitches().toString());
    }

    /**
     * Same thirteen overrides as the breaker test, starting from switch 34J1-4-PAF.
     */
    @Test
    public void testFindArea_Normalizar_34J1_4_PAF() throws TopologyException, SmartSwitchCoreException, TopologyXmlReaderException {
	Switch sw = (Switch) getEquipment("34J1-4-PAF");
	EquipmentCandidateStates states = new EquipmentCandidateStates(true);

	// Vai para corte 04B2-1-PAF

	states.setSwitchState((Switch)getEquipment("34D1-1-PAF"), true);
	states.setSwitchState((Switch)getEquipment("34D1-2-PAF"), true);
	states.setSwitchState((Switch)getEquipment("34D1-3-PAF"), false);
	states.setSwitchState((Switch)getEquipment("34D1-4-PAF"), false);
	states.setSwitchState((Switch)getEquipment("34B3-1-PAF"), true);
	states.setSwitchState((Switch)getEquipment("34J1-3-PAF"), false);
	states.setSwitchState((Switch)getEquipment("34J1-6-PAF"), false);
	states.setSwitchState((Switch)getEquipment("34J1-2-PAF"), true);
	states.setSwitchState((Switch)getEquipment("34J1-1-PAF"), true);
	states.setSwitchState((Switch)getEquipment("34J1-4-PAF"), true);
	states.setSwitchState((Switch)getEquipment("34J1-5-PAF"), true);
	states.setSwitchState((Switch)getEquipment("14J1-PAF"), true);
	states.setSwitchState((Switch)getEquipment("14D1-PAF"), false);

	assertEquals("[T1-04J1-PAF, T1-04B2-1-PAF]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(sw, states).getTerminals().toString());

	assertEquals("[34J1-5-PAF, 14J1-PAF, 34J1-4-PAF, 34J1-2-PAF]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(sw, states).getSwitches().toString());
    }

    /**
     * Same setup, starting from 34J1-5-PAF on the other side of the breaker.
     */
    @Test
    public void testFindArea_Normalizar_34J1_5_PAF() throws TopologyException, SmartSwitchCoreException, TopologyXmlReaderException {
	Switch sw = (Switch) getEquipment("34J1-5-PAF");
	EquipmentCandidateStates states = new EquipmentCandidateStates(true);

	// Vai para corte 04B2-1-PAF

	states.setSwitchState((Switch)getEquipment("34D1-1-PAF"), true);
	states.setSwitchState((Switch)getEquipment("34D1-2-PAF"), true);
	states.setSwitchState((Switch)getEquipment("34D1-3-PAF"), false);
	states.setSwitchState((Switch)getEquipment("34D1-4-PAF"), false);
	states.setSwitchState((Switch)getEquipment("34B3-1-PAF"), true);
	states.setSwitchState((Switch)getEquipment("34J1-3-PAF"), false);
	states.setSwitchState((Switch)getEquipment("34J1-6-PAF"), false);
	states.setSwitchState((Switch)getEquipment("34J1-2-PAF"), true);
	states.setSwitchState((Switch)getEquipment("34J1-1-PAF"), true);
	states.setSwitchState((Switch)getEquipment("34J1-4-PAF"), true);
	states.setSwitchState((Switch)getEquipment("34J1-5-PAF"), true);
	states.setSwitchState((Switch)getEquipment("14J1-PAF"), true);
	states.setSwitchState((Switch)getEquipment("14D1-PAF"), false);

	assertEquals("[T1-04J1-PAF, T1-04B2-1-PAF]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(sw, states).getTerminals().toString());

	assertEquals("[34J1-5-PAF, 14J1-PAF, 34J1-4-PAF, 34J1-2-PAF]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(sw, states).getSwitches().toString());
    }

    /**
     * Same setup, starting from 34J1-2-PAF at the end of the area; all four starts in this group
     * expect identical lists.
     */
    @Test
    public void testFindArea_Normalizar_34J1_2_PAF() throws TopologyException, SmartSwitchCoreException, TopologyXmlReaderException {
	Switch sw = (Switch) getEquipment("34J1-2-PAF");
	EquipmentCandidateStates states = new EquipmentCandidateStates(true);

	// Vai para corte 04B2-1-PAF

	states.setSwitchState((Switch)getEquipment("34D1-1-PAF"), true);
	states.setSwitchState((Switch)getEquipment("34D1-2-PAF"), true);
	states.setSwitchState((Switch)getEquipment("34D1-3-PAF"), false);
	states.setSwitchState((Switch)getEquipment("34D1-4-PAF"), false);
	states.setSwitchState((Switch)getEquipment("34B3-1-PAF"), true);
	states.setSwitchState((Switch)getEquipment("34J1-3-PAF"), false);
	states.setSwitchState((Switch)getEquipment("34J1-6-PAF"), false);
	states.setSwitchState((Switch)getEquipment("34J1-2-PAF"), true);
	states.setSwitchState((Switch)getEquipment("34J1-1-PAF"), true);
	states.setSwitchState((Switch)getEquipment("34J1-4-PAF"), true);
	states.setSwitchState((Switch)getEquipment("34J1-5-PAF"), true);
	states.setSwitchState((Switch)getEquipment("14J1-PAF"), true);
	states.setSwitchState((Switch)getEquipment("14D1-PAF"), false);

	assertEquals("[T1-04J1-PAF, T1-04B2-1-PAF]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(sw, states).getTerminals().toString());

	assertEquals("[34J1-5-PAF, 14J1-PAF, 34J1-4-PAF, 34J1-2-PAF]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(sw, states).getSwitches().toString());
    }

    /**
     * Asserts four times on one states object, adding or changing overrides between assertions,
     * and expects the same area every time.
     */
    @Test
    public void testFindArea_Normalizar_14F5_BJS() throws TopologyException, SmartSwitchCoreException, TopologyXmlReaderException {
	Breaker breaker = (Breaker) getEquipment("14F5-BJS");
	EquipmentCandidateStates states = new EquipmentCandidateStates(true);

	states.setSwitchState((Switch)getEquipment("14F5-BJS"), true);
	states.setSwitchState((Switch)getEquipment("34F5-4-BJS"), true);
	states.setSwitchState((Switch)getEquipment("34F5-5-BJS"), true);
	states.setSwitchState((Switch)getEquipment("14D1-BJS"), false);
	states.setSwitchState((Switch)getEquipment("34F5-6-BJS"), false);

	// 34H1-6-BJS is a switch of another bay. It is set true before the first assertion and false
	// before the last one.
	states.setSwitchState((Switch)getEquipment("34H1-6-BJS"), true);
	assertEquals("[T1-04F5-BJS, T1-04BP-BJS]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(breaker, states).getTerminals().toString());
	// The area takes in six switches: the 34H1 bay's breaker with its two switches and then this
	// bay's breaker with its two, in the order shown.
	assertEquals("[34H1-9-BJS, 14H1-BJS, 34H1-8-BJS, 34F5-5-BJS, 14F5-BJS, 34F5-4-BJS]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(breaker, states).getSwitches().toString());

	// Teste caminho alternativo

	states.setSwitchState((Switch)getEquipment("14E1-BJS"), true);
	// Together with the line above, sets breakers 14E1-BJS and 14E2-BJS true; the expected lists
	// stay the same.
	states.setSwitchState((Switch)getEquipment("14E2-BJS"), true);
	assertEquals("[T1-04F5-BJS, T1-04BP-BJS]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(breaker, states).getTerminals().toString());
	assertEquals("[34H1-9-BJS, 14H1-BJS, 34H1-8-BJS, 34F5-5-BJS, 14F5-BJS, 34F5-4-BJS]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(breaker, states).getSwitches().toString());

	// Setting 14H1-BJS true leaves terminal 04BP-BJS and 04BA-BJS not energized in these states,
	// which the next two lines check before the area is computed again.
	states.setSwitchState((Switch)getEquipment("14H1-BJS"), true);
	// isEnergized is asked about equipment looked up by name, not about a terminal from the
	// result.
	assertFalse(states.isEnergized(getEquipment("04BP-BJS")));
	assertFalse(states.isEnergized(getEquipment("04BA-BJS")));
	assertEquals("[T1-04F5-BJS, T1-04BP-BJS]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(breaker, states).getTerminals().toString());
	assertEquals("[34H1-9-BJS, 14H1-BJS, 34H1-8-BJS, 34F5-5-BJS, 14F5-BJS, 34F5-4-BJS]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(breaker, states).getSwitches().toString());

	// Setting 34H1-6-BJS false also leaves the expected area unchanged.
	states.setSwitchState((Switch)getEquipment("34H1-6-BJS"), false);
	assertEquals("[T1-04F5-BJS, T1-04BP-BJS]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(breaker, states).getTerminals().toString());
	assertEquals("[34H1-9-BJS, 14H1-BJS, 34H1-8-BJS, 34F5-5-BJS, 14F5-BJS, 34F5-4-BJS]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(breaker, states).getSwitches().toString());
    }

    /**
     * Repeats the 14F5-BJS steps starting from switch 34F5-4-BJS, with the same overrides applied
     * in the same order.
     */
    @Test
    public void testFindArea_Normalizar_34F5_4_BJS() throws TopologyException, SmartSwitchCoreException, TopologyXmlReaderException {
	Switch sw = (Switch) getEquipment("34F5-4-BJS");
	EquipmentCandidateStates states = new EquipmentCandidateStates(true);

	states.setSwitchState((Switch)getEquipment("14F5-BJS"), true);
	states.setSwitchState((Switch)getEquipment("34F5-4-BJS"), true);
	states.setSwitchState((Switch)getEquipment("34F5-5-BJS"), true);
	states.setSwitchState((Switch)getEquipment("14D1-BJS"), false);
	states.setSwitchState((Switch)getEquipment("34F5-6-BJS"), false);

	states.setSwitchState((Switch)getEquipment("34H1-6-BJS"), true);

	// Cenario 1 do seccionador 34F5-4-BJS

	assertEquals("[T1-04F5-BJS, T1-04BP-BJS]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(sw, states).getTerminals().toString());

	assertEquals("[34H1-9-BJS, 14H1-BJS, 34H1-8-BJS, 34F5-5-BJS, 14F5-BJS, 34F5-4-BJS]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(sw, states).getSwitches().toString());

	// Cenario 2 do seccionador 34F5-4-BJS

	states.setSwitchState((Switch)getEquipment("14E1-BJS"), true);
	// As in the breaker test, 14E1-BJS and 14E2-BJS are set true here and the area does not
	// change.
	states.setSwitchState((Switch)getEquipment("14E2-BJS"), true);
	assertEquals("[T1-04F5-BJS, T1-04BP-BJS]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(sw, states).getTerminals().toString());
	assertEquals("[34H1-9-BJS, 14H1-BJS, 34H1-8-BJS, 34F5-5-BJS, 14F5-BJS, 34F5-4-BJS]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(sw, states).getSwitches().toString());

	// 14H1-BJS set true; the two isEnergized checks below expect false for both pieces of
	// equipment.
	states.setSwitchState((Switch)getEquipment("14H1-BJS"), true);
	assertFalse(states.isEnergized(getEquipment("04BP-BJS")));
	assertFalse(states.isEnergized(getEquipment("04BA-BJS")));
	assertEquals("[T1-04F5-BJS, T1-04BP-BJS]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(sw, states).getTerminals().toString());
	assertEquals("[34H1-9-BJS, 14H1-BJS, 34H1-8-BJS, 34F5-5-BJS, 14F5-BJS, 34F5-4-BJS]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(sw, states).getSwitches().toString());

	// Final step: 34H1-6-BJS set false, with the expected lists still the same.
	states.setSwitchState((Switch)getEquipment("34H1-6-BJS"), false);
	assertEquals("[T1-04F5-BJS, T1-04BP-BJS]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(sw, states).getTerminals().toString());
	assertEquals("[34H1-9-BJS, 14H1-BJS, 34H1-8-BJS, 34F5-5-BJS, 14F5-BJS, 34F5-4-BJS]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(sw, states).getSwitches().toString());
    }

    /**
     * The same steps again, starting from 34F5-5-BJS on the other side of breaker 14F5-BJS.
     */
    @Test
    public void testFindArea_Normalizar_34F5_5_BJS() throws TopologyException, SmartSwitchCoreException, TopologyXmlReaderException {
	Switch sw = (Switch) getEquipment("34F5-5-BJS");
	EquipmentCandidateStates states = new EquipmentCandidateStates(true);

	states.setSwitchState((Switch)getEquipment("14F5-BJS"), true);
	states.setSwitchState((Switch)getEquipment("34F5-4-BJS"), true);
	states.setSwitchState((Switch)getEquipment("34F5-5-BJS"), true);
	states.setSwitchState((Switch)getEquipment("14D1-BJS"), false);
	states.setSwitchState((Switch)getEquipment("34F5-6-BJS"), false);

	states.setSwitchState((Switch)getEquipment("34H1-6-BJS"), true);

	// Cenario 1 do seccionador 34F5-5-BJS

	assertEquals("[T1-04F5-BJS, T1-04BP-BJS]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(sw, states).getTerminals().toString());

	assertEquals("[34H1-9-BJS, 14H1-BJS, 34H1-8-BJS, 34F5-5-BJS, 14F5-BJS, 34F5-4-BJS]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(sw, states).getSwitches().toString());

	// Cenario 2 do seccionador 34F5-5-BJS

	states.setSwitchState((Switch)getEquipment("14E1-BJS"), true);
	states.setSwitchState((Switch)getEquipment("14E2-BJS"), true);
	assertEquals("[T1-04F5-BJS, T1-04BP-BJS]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(sw, states).getTerminals().toString());
	assertEquals("[34H1-9-BJS, 14H1-BJS, 34H1-8-BJS, 34F5-5-BJS, 14F5-BJS, 34F5-4-BJS]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(sw, states).getSwitches().toString());

	// Same 14H1-BJS step and energized checks as in the two tests above.
	states.setSwitchState((Switch)getEquipment("14H1-BJS"), true);
	assertFalse(states.isEnergized(getEquipment("04BP-BJS")));
	assertFalse(states.isEnergized(getEquipment("04BA-BJS")));
	assertEquals("[T1-04F5-BJS, T1-04BP-BJS]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(sw, states).getTerminals().toString());
	assertEquals("[34H1-9-BJS, 14H1-BJS, 34H1-8-BJS, 34F5-5-BJS, 14F5-BJS, 34F5-4-BJS]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(sw, states).getSwitches().toString());

	// Same final step; all three 14F5 starts expect the same six switches at every step.
	states.setSwitchState((Switch)getEquipment("34H1-6-BJS"), false);
	assertEquals("[T1-04F5-BJS, T1-04BP-BJS]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(sw, states).getTerminals().toString());
	assertEquals("[34H1-9-BJS, 14H1-BJS, 34H1-8-BJS, 34F5-5-BJS, 14F5-BJS, 34F5-4-BJS]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(sw, states).getSwitches().toString());
    }

    /**
     * Breaker start with 14BP-CGD and switches -1 and -5 true, and 14D2-CGD and 34BP-6-CGD false.
     */
    @Test
    public void testFindArea_Normalizar_14BP_CGD() throws TopologyException, SmartSwitchCoreException, TopologyXmlReaderException {
	Breaker breaker = (Breaker) getEquipment("14BP-CGD");
	EquipmentCandidateStates states = new EquipmentCandidateStates(true);

	// Segue bay 04B1-CGD

	states.setSwitchState((Switch)getEquipment("14BP-CGD"), true);
	states.setSwitchState((Switch)getEquipment("34BP-1-CGD"), true);
	states.setSwitchState((Switch)getEquipment("34BP-5-CGD"), true);
	states.setSwitchState((Switch)getEquipment("14D2-CGD"), false);
	states.setSwitchState((Switch)getEquipment("34BP-6-CGD"), false);

	assertEquals("[T1-04B1-CGD, T1-04BP-CGD]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(breaker, states).getTerminals().toString());

	// 34BP-8-CGD is not overridden but is the last switch of the area, after 34BP-5-CGD.
	assertEquals("[34BP-1-CGD, 14BP-CGD, 34BP-5-CGD, 34BP-8-CGD]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(breaker, states).getSwitches().toString());

    }

    /**
     * Same states and expectations as the breaker test, starting from 34BP-1-CGD.
     */
    @Test
    public void testFindArea_Normalizar_34BP_1_CGD() throws TopologyException, SmartSwitchCoreException, TopologyXmlReaderException {
	Switch sw = (Switch) getEquipment("34BP-1-CGD");
	EquipmentCandidateStates states = new EquipmentCandidateStates(true);

	// Segue bay 04B1-CGD

	states.setSwitchState((Switch)getEquipment("14BP-CGD"), true);
	states.setSwitchState((Switch)getEquipment("34BP-1-CGD"), true);
	states.setSwitchState((Switch)getEquipment("34BP-5-CGD"), true);
	states.setSwitchState((Switch)getEquipment("14D2-CGD"), false);
	states.setSwitchState((Switch)getEquipment("34BP-6-CGD"), false);

	assertEquals("[T1-04B1-CGD, T1-04BP-CGD]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(sw, states).getTerminals().toString());

	assertEquals("[34BP-1-CGD, 14BP-CGD, 34BP-5-CGD, 34BP-8-CGD]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(sw, states).getSwitches().toString());
    }

    /**
     * Same again, starting from 34BP-5-CGD.
     */
    @Test
    public void testFindArea_Normalizar_34BP_5_CGD() throws TopologyException, SmartSwitchCoreException, TopologyXmlReaderException {
	Switch sw = (Switch) getEquipment("34BP-5-CGD");
	EquipmentCandidateStates states = new EquipmentCandidateStates(true);

	// Segue bay 04B1-CGD

	states.setSwitchState((Switch)getEquipment("14BP-CGD"), true);
	states.setSwitchState((Switch)getEquipment("34BP-1-CGD"), true);
	states.setSwitchState((Switch)getEquipment("34BP-5-CGD"), true);
	states.setSwitchState((Switch)getEquipment("14D2-CGD"), false);
	states.setSwitchState((Switch)getEquipment("34BP-6-CGD"), false);

	assertEquals("[T1-04B1-CGD, T1-04BP-CGD]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(sw, states).getTerminals().toString());

	assertEquals("[34BP-1-CGD, 14BP-CGD, 34BP-5-CGD, 34BP-8-CGD]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(sw, states).getSwitches().toString());
    }

    /**
     * Same overrides, but starting from 34BP-2-CGD, which none of them sets.
     */
    @Test
    public void testFindArea_Normalizar_34BP_2_CGD() throws TopologyException, SmartSwitchCoreException, TopologyXmlReaderException {
	Switch sw = (Switch) getEquipment("34BP-2-CGD");
	EquipmentCandidateStates states = new EquipmentCandidateStates(true);

	// Segue bay 04B2-CGD

	states.setSwitchState((Switch)getEquipment("14BP-CGD"), true);
	states.setSwitchState((Switch)getEquipment("34BP-1-CGD"), true);
	states.setSwitchState((Switch)getEquipment("34BP-5-CGD"), true);
	states.setSwitchState((Switch)getEquipment("14D2-CGD"), false);
	states.setSwitchState((Switch)getEquipment("34BP-6-CGD"), false);

	// The terminal order is T1-04BP-CGD then T1-04B2-CGD, the reverse of where T1-04BP-CGD sits in
	// the three tests above, so this string comparison depends on the start equipment.
	assertEquals("[T1-04BP-CGD, T1-04B2-CGD]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(sw, states).getTerminals().toString());

	// The switch list is also in reverse and now ends at 34BP-2-CGD instead of 34BP-1-CGD,
	// following the start switch.
	assertEquals("[34BP-8-CGD, 34BP-5-CGD, 14BP-CGD, 34BP-2-CGD]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(sw, states).getSwitches().toString());
    }

    /**
     * No overrides. Starting from 34T1-5B-RCD, the area goes through 14T1-B-RCD to T1-04B1-2-RCD.
     */
    @Test
    public void testFindArea_Normalizar_34T1_5B_RCD() throws TopologyException, SmartSwitchCoreException, TopologyXmlReaderException {
	Switch sw = (Switch) getEquipment("34T1-5B-RCD");
	EquipmentCandidateStates states = new EquipmentCandidateStates(true);

	assertEquals("[T1-05T1-RCD-SEC, T1-04B1-2-RCD]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(sw, states).getTerminals().toString());

	assertEquals("[34T1-5B-RCD, 14T1-B-RCD, 34T1-1B-RCD]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(sw, states).getSwitches().toString());
    }

    /**
     * Starting from 34T1-2B-RCD gives the same first terminal and the same first two switches, but
     * ends at 34T1-2B-RCD and T1-04B2-2-RCD.
     */
    @Test
    public void testFindArea_Normalizar_34T1_2B_RCD() throws TopologyException, SmartSwitchCoreException, TopologyXmlReaderException {
	Switch sw = (Switch) getEquipment("34T1-2B-RCD");
	EquipmentCandidateStates states = new EquipmentCandidateStates(true);

	assertEquals("[T1-05T1-RCD-SEC, T1-04B2-2-RCD]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(sw, states).getTerminals().toString());

	assertEquals("[34T1-5B-RCD, 14T1-B-RCD, 34T1-2B-RCD]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(sw, states).getSwitches().toString());
    }

    /**
     * Starting from 34T1-1B-RCD gives exactly the lists of the 34T1-5B-RCD test.
     */
    @Test
    public void testFindArea_Normalizar_34T1_1B_RCD() throws TopologyException, SmartSwitchCoreException, TopologyXmlReaderException {
	Switch sw = (Switch) getEquipment("34T1-1B-RCD");
	EquipmentCandidateStates states = new EquipmentCandidateStates(true);

	assertEquals("[T1-05T1-RCD-SEC, T1-04B1-2-RCD]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(sw, states).getTerminals().toString());

	assertEquals("[34T1-5B-RCD, 14T1-B-RCD, 34T1-1B-RCD]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(sw, states).getSwitches().toString());
    }

    /**
     * Casts to Switch, not Breaker. With default states, the area spans five switches between
     * terminals T1-05T3-FZD-PRIM and T1-05V6-FZD.
     */
    @Test
    public void testFindArea_Normalizar_15D3_FZD() throws TopologyException, SmartSwitchCoreException, TopologyXmlReaderException {
	Switch sw = (Switch) getEquipment("15D3-FZD");
	EquipmentCandidateStates states = new EquipmentCandidateStates(true);

	assertEquals("[T1-05T3-FZD-PRIM, T1-05V6-FZD]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(sw, states).getTerminals().toString());

	// The start 15D3-FZD is in the middle of the list, with two switches on each side.
	assertEquals("[35T3-8-FZD, 35D3-1-FZD, 15D3-FZD, 35D3-2-FZD, 35V6-8-FZD]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(sw, states).getSwitches().toString());
    }

    /**
     * Same five-switch shape for 15D2-SBT, with the start at the centre.
     */
    @Test
    public void testFindArea_Normalizar_15D2_SBT() throws TopologyException, SmartSwitchCoreException, TopologyXmlReaderException {
	Switch sw = (Switch) getEquipment("15D2-SBT");
	EquipmentCandidateStates states = new EquipmentCandidateStates(true);

	assertEquals("[T1-05V6-SBT, T1-05V8-SBT]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(sw, states).getTerminals().toString());

	assertEquals("[35V6-8-SBT, 35D2-2-SBT, 15D2-SBT, 35D2-1-SBT, 35V8-8-SBT]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(sw, states).getSwitches().toString());
    }

    /**
     * Same shape again for 15D1-QXA, between T1-05V5-QXA and T1-05V3-QXA.
     */
    @Test
    public void testFindArea_Normalizar_15D1_QXA() throws TopologyException, SmartSwitchCoreException, TopologyXmlReaderException {
	Switch sw = (Switch) getEquipment("15D1-QXA");
	EquipmentCandidateStates states = new EquipmentCandidateStates(true);

	assertEquals("[T1-05V5-QXA, T1-05V3-QXA]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(sw, states).getTerminals().toString());

	assertEquals("[35V5-8-QXA, 35D1-2-QXA, 15D1-QXA, 35D1-1-QXA, 35V3-8-QXA]",
		SwitchingSequenceUtil.findAreaToEnergizeEquipment(sw, states).getSwitches().toString());
    }

    /**
     * Returns the equipment as ConductingEquipment; callers cast it to SimpleSwitch, Breaker or
     * Switch, and a name of another type would fail with ClassCastException at that cast.
     */
    private ConductingEquipment getEquipment(String name) throws TopologyException {
	return TopologyUtil.getEquipment(name);
    }
}
