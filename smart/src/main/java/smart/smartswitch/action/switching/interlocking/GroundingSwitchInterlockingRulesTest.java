/*
 * Tests InterlockingManager.canClose against a switch topology that is loaded once, from a test
 * configuration file, into the TopologyManager singleton. Before each test, setUp puts every
 * simple switch and breaker back to its normal open flag. Each test then builds a fresh
 * EquipmentCandidateStates and gives candidate states to related switches by name. Some tests also
 * mark a switch blocked or released. The test then asserts whether the named switch may be closed.
 * The private helpers at the end look equipment up by name and forward to InterlockingManager and
 * TopologyUtil, so every test shares one topology and one interlocking instance.
 */
package smart.smartswitch.action.switching.interlocking;

import junit.framework.TestCase;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.ResourceNotFoundException;
import smart.model.topology.SimpleSwitch;
import smart.model.topology.Switch;
import smart.model.topology.TopologyManager;
import smart.smartswitch.SmartSwitchCoreException;
import smart.smartswitch.util.topology.TopologyException;
import smart.smartswitch.util.topology.TopologyUtil;

/**
 * JUnit 3 style: each public void method whose name starts with test runs as a case, and setUp
 * runs before each one.
 */
public class GroundingSwitchInterlockingRulesTest extends TestCase {
	static {
		// The static block runs once when the class loads, before any setUp, so the path-taking
		// getInstance call comes before the no-argument getInstance calls in setUp and in the
		// helpers.
		try {
			// getTopology is called here only for its effect of loading the topology; the returned
			// object is discarded.
			TopologyManager.getInstance("src/test/config/topology_tests.xml", true, false).getTopology();
		} catch (Exception e) {
			// A load failure is only printed and the class still loads, so the tests run against
			// whatever the no-argument getInstance then returns.
			e.printStackTrace();
		}
	}	
	
	/**
	 * The topology is a singleton shared by all tests, so switch positions left by one test would
	 * otherwise carry into the next.
	 */
	@Override
	public void setUp() throws Exception {
		// Walks every conducting equipment in the shared topology and restores its normal open
		// flag, so each case starts from the same baseline.
		for (ConductingEquipment equip: TopologyManager.getInstance().getTopology().getConductingEquipments()) {
			// Only SIMPLESWITCH and BREAKER entries are reset; every other equipment type keeps
			// whatever state it has.
			if ((equip.getEquipmentType() == EquipmentTypeEnum.SIMPLESWITCH) || 
					(equip.getEquipmentType() == EquipmentTypeEnum.BREAKER)) {
				// The cast assumes both enum values belong to Switch instances; any other class
				// would throw ClassCastException here.
				Switch sw = (Switch) equip;
				// Sets the live open flag equal to the normal open flag, so a switch that is
				// normally open becomes open and one that is normally closed becomes closed.
				sw.setOpen(sw.isNormalOpen());
			}
		}
	}
	
	/**
	 * Gives both 32J6-6-BNB and 32J6-5-BNB candidate state true and expects closing 32J6-7-BNB to
	 * be allowed.
	 */
	public void test_BNB_32J6_7_CanClose_1() throws ResourceNotFoundException, SmartSwitchCoreException {
	    EquipmentCandidateStates states = new EquipmentCandidateStates();
	    states.setSwitchState((Switch) getEquipment("32J6-6-BNB"), true);
	    states.setSwitchState((Switch) getEquipment("32J6-5-BNB"), true);
	    assertTrue(canClose("32J6-7-BNB", states));
	}
	
	/**
	 * With only 32J6-6-BNB set to false, closing 32J6-7-BNB is expected to be refused; 32J6-5-BNB
	 * keeps its baseline from setUp.
	 */
	public void test_BNB_32J6_7_CannotClose_1() throws ResourceNotFoundException, SmartSwitchCoreException {
	    EquipmentCandidateStates states = new EquipmentCandidateStates();
	    states.setSwitchState((Switch) getEquipment("32J6-6-BNB"), false);
	    assertFalse(canClose("32J6-7-BNB", states));
	}
	
	/**
	 * Same as the previous case, but 32J6-6-BNB is also marked blocked, and the refusal is
	 * expected to stay.
	 */
	public void test_BNB_32J6_7_CannotClose_2() throws ResourceNotFoundException, SmartSwitchCoreException {
	    EquipmentCandidateStates states = new EquipmentCandidateStates();
	    states.setSwitchState((Switch) getEquipment("32J6-6-BNB"), false);
	    setBlocked(states, "32J6-6-BNB", true);
	    assertFalse(canClose("32J6-7-BNB", states));
	}
	
	/**
	 * Marks 32J6-6-BNB released instead of blocked; with its candidate state false, closing is
	 * still expected to be refused.
	 */
	public void test_BNB_32J6_7_CannotClose_3() throws ResourceNotFoundException, SmartSwitchCoreException {
	    EquipmentCandidateStates states = new EquipmentCandidateStates();
	    states.setSwitchState((Switch) getEquipment("32J6-6-BNB"), false);
	    setReleased(states, "32J6-6-BNB", true);
	    assertFalse(canClose("32J6-7-BNB", states));
	}
	
	/**
	 * 34H2-7-BNB has two related switches; this case and the next one each set just one of them to
	 * false, and both expect a refusal.
	 */
	public void test_BNB_34H2_7_CannotClose_1() throws ResourceNotFoundException, SmartSwitchCoreException {
	    EquipmentCandidateStates states = new EquipmentCandidateStates();
	    states.setSwitchState((Switch) getEquipment("34H2-6-BNB"), false);
	    assertFalse(canClose("34H2-7-BNB", states));
	}
	
	/**
	 * Sets only 34H2-5-BNB to false; 34H2-6-BNB is not in the states object.
	 */
	public void test_BNB_34H2_7_CannotClose_2() throws ResourceNotFoundException, SmartSwitchCoreException {
	    EquipmentCandidateStates states = new EquipmentCandidateStates();
	    states.setSwitchState((Switch) getEquipment("34H2-5-BNB"), false);
	    assertFalse(canClose("34H2-7-BNB", states));
	}
	
	/**
	 * Closing 34H2-7-BNB is expected to pass only once both 34H2-5-BNB and 34H2-6-BNB carry
	 * candidate state true.
	 */
	public void test_BNB_34H2_7_CanClose_1() throws ResourceNotFoundException, SmartSwitchCoreException {
	    EquipmentCandidateStates states = new EquipmentCandidateStates();
	    states.setSwitchState((Switch) getEquipment("34H2-5-BNB"), true);
	    states.setSwitchState((Switch) getEquipment("34H2-6-BNB"), true);
	    assertTrue(canClose("34H2-7-BNB", states));
	}
	
	/**
	 * Sets 34M6-5-CMA to false and expects closing 34M6-7-CMA to be refused.
	 */
	public void test_CMA_34M6_7_CannotClose_1() throws ResourceNotFoundException, SmartSwitchCoreException {
	    EquipmentCandidateStates states = new EquipmentCandidateStates();
	    states.setSwitchState((Switch) getEquipment("34M6-5-CMA"), false);
	    assertFalse(canClose("34M6-7-CMA", states));
	}
	
	/**
	 * Sets up the same states and expects the same result as the previous case.
	 */
	public void test_CMA_34M6_7_CannotClose_2() throws ResourceNotFoundException, SmartSwitchCoreException {
	    EquipmentCandidateStates states = new EquipmentCandidateStates();
	    states.setSwitchState((Switch) getEquipment("34M6-5-CMA"), false);
	    assertFalse(canClose("34M6-7-CMA", states));
	}
	
	/**
	 * The permitted case needs both 34M6-5-CMA and 34M6-5-MLG set to true.
	 */
	public void test_CMA_34M6_7_CanClose_1() throws ResourceNotFoundException, SmartSwitchCoreException {
	    EquipmentCandidateStates states = new EquipmentCandidateStates();
	    states.setSwitchState((Switch) getEquipment("34M6-5-CMA"), true);
	    states.setSwitchState((Switch) getEquipment("34M6-5-MLG"), true);
	    assertTrue(canClose("34M6-7-CMA", states));
	}
	
	/**
	 * Sets 34D1-1-CMA to false and asserts that closing 34D1-7A-CMA is refused.
	 */
	public void test_CMA_34D1_7_CannotClose_1() throws ResourceNotFoundException, SmartSwitchCoreException {
	    EquipmentCandidateStates states = new EquipmentCandidateStates();
	    states.setSwitchState((Switch) getEquipment("34D1-1-CMA"), false);
	    assertFalse(canClose("34D1-7A-CMA", states));
	}
	
	/**
	 * Adds a block on 34D1-1-CMA to the previous setup; 34D1-7A-CMA is still expected to be
	 * refused.
	 */
	public void test_CMA_34D1_7_CannotClose_2() throws ResourceNotFoundException, SmartSwitchCoreException {
	    EquipmentCandidateStates states = new EquipmentCandidateStates();
	    states.setSwitchState((Switch) getEquipment("34D1-1-CMA"), false);
	    setBlocked(states, "34D1-1-CMA", true);
	    assertFalse(canClose("34D1-7A-CMA", states));
	}
	
	/**
	 * Gives six switches candidate state true: 34D1-2-CMA plus the -2 switches of 34M6, 34M5,
	 * 34T2, 34T1 and 34T3 at CMA. The assertion expects closing 34D1-7A-CMA to be permitted with
	 * all six set.
	 */
	public void test_CMA_34D1_7_CanClose_1() throws ResourceNotFoundException, SmartSwitchCoreException {
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		states.setSwitchState((Switch) getEquipment("34D1-2-CMA"), true);
		states.setSwitchState((Switch) getEquipment("34M6-2-CMA"), true);
		states.setSwitchState((Switch) getEquipment("34M5-2-CMA"), true);
		states.setSwitchState((Switch) getEquipment("34T2-2-CMA"), true);
		states.setSwitchState((Switch) getEquipment("34T1-2-CMA"), true);
		states.setSwitchState((Switch) getEquipment("34T3-2-CMA"), true);
		assertTrue(canClose("34D1-7A-CMA", states));
	}
	
	/**
	 * With 34D1-2-CMA set to false and nothing else given, closing 34D1-7A-CMA is expected to be
	 * refused.
	 */
	public void test_CMA_34D1_7A_CannotClose_1() throws ResourceNotFoundException, SmartSwitchCoreException {
	    EquipmentCandidateStates states = new EquipmentCandidateStates();
	    states.setSwitchState((Switch) getEquipment("34D1-2-CMA"), false);
	    assertFalse(canClose("34D1-7A-CMA", states));
	}
	
	/**
	 * The block on 34D1-2-CMA is added on top of its false state, and the refusal is expected to
	 * remain.
	 */
	public void test_CMA_34D1_7A_CannotClose_2() throws ResourceNotFoundException, SmartSwitchCoreException {
	    EquipmentCandidateStates states = new EquipmentCandidateStates();
	    states.setSwitchState((Switch) getEquipment("34D1-2-CMA"), false);
	    setBlocked(states, "34D1-2-CMA", true);
	    assertFalse(canClose("34D1-7A-CMA", states));
	}
	
	/**
	 * Uses the same six switches as test_CMA_34D1_7_CanClose_1. Setting 34D1-2-CMA twice leaves
	 * one entry with state true, provided the states object keys by switch.
	 */
	public void test_CMA_34D1_7A_CanClose_1() throws ResourceNotFoundException, SmartSwitchCoreException {
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		states.setSwitchState((Switch) getEquipment("34D1-2-CMA"), true);
		states.setSwitchState((Switch) getEquipment("34D1-2-CMA"), true);
		states.setSwitchState((Switch) getEquipment("34M6-2-CMA"), true);
		states.setSwitchState((Switch) getEquipment("34M5-2-CMA"), true);
		states.setSwitchState((Switch) getEquipment("34T2-2-CMA"), true);
		states.setSwitchState((Switch) getEquipment("34T1-2-CMA"), true);
		states.setSwitchState((Switch) getEquipment("34T3-2-CMA"), true);
		assertTrue(canClose("34D1-7A-CMA", states));		
	}
	
	/**
	 * Setting 35V7-8-FZD to false is expected to be enough to refuse closing 35V7-7-FZD.
	 */
	public void test_FZD_35V7_7_CannotClose_1() throws ResourceNotFoundException, SmartSwitchCoreException {
	    EquipmentCandidateStates states = new EquipmentCandidateStates();
	    states.setSwitchState((Switch) getEquipment("35V7-8-FZD"), false);
	    assertFalse(canClose("35V7-7-FZD", states));
	}
	
	/**
	 * Blocking 35V7-8-FZD while it is false keeps the refusal.
	 */
	public void test_FZD_35V7_7_CannotClose_2() throws ResourceNotFoundException, SmartSwitchCoreException {
	    EquipmentCandidateStates states = new EquipmentCandidateStates();
	    states.setSwitchState((Switch) getEquipment("35V7-8-FZD"), false);
	    setBlocked(states, "35V7-8-FZD", true);
	    assertFalse(canClose("35V7-7-FZD", states));
	}
	
	/**
	 * The permitted case sets both 35V7-8-FZD and 35V7-8-SBT to true.
	 */
	public void test_FZD_35V7_7_CanClose_1() throws ResourceNotFoundException, SmartSwitchCoreException {
	    EquipmentCandidateStates states = new EquipmentCandidateStates();
	    states.setSwitchState((Switch) getEquipment("35V7-8-FZD"), true);
	    states.setSwitchState((Switch) getEquipment("35V7-8-SBT"), true);
	    assertTrue(canClose("35V7-7-FZD", states));
	}
	
	/**
	 * Blocking 35V7-8-FZD while it is true is expected to leave closing permitted, so in this case
	 * the block does not override a true candidate state.
	 */
	public void test_FZD_35V7_7_CanClose_2() throws ResourceNotFoundException, SmartSwitchCoreException {
	    EquipmentCandidateStates states = new EquipmentCandidateStates();
	    states.setSwitchState((Switch) getEquipment("35V7-8-FZD"), true);	    
	    states.setSwitchState((Switch) getEquipment("35V7-8-SBT"), true);
	    setBlocked(states, "35V7-8-FZD", true);
	    assertTrue(canClose("35V7-7-FZD", states));
	}
	
	/**
	 * Setting 34L3-5-TSA to false is expected to refuse closing 34L3-7-TSA.
	 */
	public void test_TSA_34L3_7_CannotClose_1() throws ResourceNotFoundException, SmartSwitchCoreException {
	    EquipmentCandidateStates states = new EquipmentCandidateStates();
	    states.setSwitchState((Switch) getEquipment("34L3-5-TSA"), false);
	    assertFalse(canClose("34L3-7-TSA", states));
	}
	
	/**
	 * Blocking 34L3-5-TSA on top of the false state still gives a refusal.
	 */
	public void test_TSA_34L3_7_CannotClose_2() throws ResourceNotFoundException, SmartSwitchCoreException {
	    EquipmentCandidateStates states = new EquipmentCandidateStates();
	    states.setSwitchState((Switch) getEquipment("34L3-5-TSA"), false);
	    setBlocked(states, "34L3-5-TSA", true);
	    assertFalse(canClose("34L3-7-TSA", states));
	}
	
	/**
	 * The permitted case needs 34L3-5-TSA and 34L3-5-TSD both set to true.
	 */
	public void test_TSA_34L3_7_CanClose_1() throws ResourceNotFoundException, SmartSwitchCoreException {
	    EquipmentCandidateStates states = new EquipmentCandidateStates();
	    states.setSwitchState((Switch) getEquipment("34L3-5-TSA"), true);
	    states.setSwitchState((Switch) getEquipment("34L3-5-TSD"), true);
	    assertTrue(canClose("34L3-7-TSA", states));
	}
	
	/**
	 * Checks 34L3-7-TSA, not 34M3. 34L3-5-TSA is given state true and then blocked before
	 * 34L3-5-TSD is set, and closing is expected to be allowed.
	 */
	public void test_TSA_34M3_7_CanClose_2() throws ResourceNotFoundException, SmartSwitchCoreException {
	    EquipmentCandidateStates states = new EquipmentCandidateStates();
	    states.setSwitchState((Switch) getEquipment("34L3-5-TSA"), true);
	    setBlocked(states, "34L3-5-TSA", true);

	    states.setSwitchState((Switch) getEquipment("34L3-5-TSD"), true);
	    assertTrue(canClose("34L3-7-TSA", states));
	}
	
	/**
	 * Sets both 34C4-5-MSD and 34C4-6-MSD to false and expects closing 34C4-7-MSD to be refused.
	 */
	public void test_MSD_34C4_7_CannotClose_1() throws ResourceNotFoundException, SmartSwitchCoreException {
	    EquipmentCandidateStates states = new EquipmentCandidateStates();
	    states.setSwitchState((Switch) getEquipment("34C4-5-MSD"), false);
	    states.setSwitchState((Switch) getEquipment("34C4-6-MSD"), false);	    
	    assertFalse(canClose("34C4-7-MSD", states));
	}
	
	/**
	 * Sets only 34C4-6-MSD to false, with a block, and still expects a refusal.
	 */
	public void test_MSD_34C4_7_CannotClose_2() throws ResourceNotFoundException, SmartSwitchCoreException {
	    EquipmentCandidateStates states = new EquipmentCandidateStates();
	    states.setSwitchState((Switch) getEquipment("34C4-6-MSD"), false);
	    setBlocked(states, "34C4-6-MSD", true);
	    assertFalse(canClose("34C4-7-MSD", states));
	}
	
	/**
	 * Sets 34C4-5-MSD and 34C4-5-BNB to true and expects closing to be permitted; 34C4-6-MSD is
	 * left at its normal state from setUp.
	 */
	public void test_MSD_34C4_7_CanClose_1() throws ResourceNotFoundException, SmartSwitchCoreException {
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		states.setSwitchState((Switch) getEquipment("34C4-5-MSD"), true);
		states.setSwitchState((Switch) getEquipment("34C4-5-BNB"), true);
		assertTrue(canClose("34C4-7-MSD", states));
	}
	
	/**
	 * Adds 34C4-6-MSD as true and blocked to the permitted setup, and closing is still expected to
	 * be allowed.
	 */
	public void test_MSD_34C4_7_CanClose_2() throws ResourceNotFoundException, SmartSwitchCoreException {
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		states.setSwitchState((Switch) getEquipment("34C4-6-MSD"), true);
		states.setSwitchState((Switch) getEquipment("34C4-5-MSD"), true);
		states.setSwitchState((Switch) getEquipment("34C4-5-BNB"), true);
		setBlocked(states, "34C4-6-MSD", true);
		assertTrue(canClose("34C4-7-MSD", states));
	}
	
	/**
	 * 35T2-7A-CMD depends on three switches. This case and the next two each set one of them to
	 * false while the other two are true, and each expects a refusal.
	 */
	public void test_CMD_35T2_7A_CannotClose_1() throws ResourceNotFoundException, SmartSwitchCoreException {
	    EquipmentCandidateStates states = new EquipmentCandidateStates();
	    states.setSwitchState((Switch) getEquipment("35D2-2-CMD"), false);
	    states.setSwitchState((Switch) getEquipment("35T2-8-CMD"), true);
	    states.setSwitchState((Switch) getEquipment("35T2-5-CMD"), true);
	    assertFalse(canClose("35T2-7A-CMD", states));
	}
	
	/**
	 * Here 35T2-8-CMD is the one set to false.
	 */
	public void test_CMD_35T2_7A_CannotClose_2() throws ResourceNotFoundException, SmartSwitchCoreException {
	    EquipmentCandidateStates states = new EquipmentCandidateStates();
	    states.setSwitchState((Switch) getEquipment("35D2-2-CMD"), true);
	    states.setSwitchState((Switch) getEquipment("35T2-8-CMD"), false);
	    states.setSwitchState((Switch) getEquipment("35T2-5-CMD"), true);	    
	    assertFalse(canClose("35T2-7A-CMD", states));
	}
	
	/**
	 * Here 35T2-5-CMD is the one set to false.
	 */
	public void test_CMD_35T2_7A_CannotClose_3() throws ResourceNotFoundException, SmartSwitchCoreException {
	    EquipmentCandidateStates states = new EquipmentCandidateStates();
	    states.setSwitchState((Switch) getEquipment("35D2-2-CMD"), true);
	    states.setSwitchState((Switch) getEquipment("35T2-8-CMD"), true);
	    states.setSwitchState((Switch) getEquipment("35T2-5-CMD"), false);	    
	    assertFalse(canClose("35T2-7A-CMD", states));
	}
	
	/**
	 * With all three switches, 35D2-2-CMD, 35T2-8-CMD and 35T2-5-CMD, set to true, closing
	 * 35T2-7A-CMD is expected to be allowed.
	 */
	public void test_CMD_35T2_7A_CanClose_1() throws ResourceNotFoundException, SmartSwitchCoreException {
		EquipmentCandidateStates states = new EquipmentCandidateStates();
	    states.setSwitchState((Switch) getEquipment("35D2-2-CMD"), true);
	    states.setSwitchState((Switch) getEquipment("35T2-8-CMD"), true);
	    states.setSwitchState((Switch) getEquipment("35T2-5-CMD"), true);
	    assertTrue(canClose("35T2-7A-CMD", states));
	}
	
	/**
	 * Applies the same one-false-of-three pattern to 35T3-7A-CMD, starting with 35D3-2-CMD set to
	 * false.
	 */
	public void test_CMD_35T3_7A_CannotClose_1() throws ResourceNotFoundException, SmartSwitchCoreException {
	    EquipmentCandidateStates states = new EquipmentCandidateStates();
	    states.setSwitchState((Switch) getEquipment("35D3-2-CMD"), false);
	    states.setSwitchState((Switch) getEquipment("35T3-8-CMD"), true);
	    states.setSwitchState((Switch) getEquipment("35T3-5-CMD"), true);
	    assertFalse(canClose("35T3-7A-CMD", states));
	}
	
	/**
	 * Here 35T3-8-CMD is false while 35D3-2-CMD and 35T3-5-CMD are true.
	 */
	public void test_CMD_35T3_7A_CannotClose_2() throws ResourceNotFoundException, SmartSwitchCoreException {
	    EquipmentCandidateStates states = new EquipmentCandidateStates();
	    states.setSwitchState((Switch) getEquipment("35D3-2-CMD"), true);
	    states.setSwitchState((Switch) getEquipment("35T3-8-CMD"), false);
	    states.setSwitchState((Switch) getEquipment("35T3-5-CMD"), true);
	    assertFalse(canClose("35T3-7A-CMD", states));
	}
	
	/**
	 * Only 35T3-5-CMD is set, to false; the other two switches are not in the states object.
	 */
	public void test_CMD_35T3_7A_CannotClose_3() throws ResourceNotFoundException, SmartSwitchCoreException {
	    EquipmentCandidateStates states = new EquipmentCandidateStates();
	    states.setSwitchState((Switch) getEquipment("35T3-5-CMD"), false);
	    assertFalse(canClose("35T3-7A-CMD", states));
	}
	
	/**
	 * All three 35T3 switches are true. The block on 35T2-8-CMD, which belongs to the 35T2 group,
	 * is expected not to stop 35T3-7A-CMD from closing.
	 */
	public void test_CMD_35T3_7A_CanClose_1() throws ResourceNotFoundException, SmartSwitchCoreException {
		EquipmentCandidateStates states = new EquipmentCandidateStates();
	    states.setSwitchState((Switch) getEquipment("35D3-2-CMD"), true);
	    states.setSwitchState((Switch) getEquipment("35T3-8-CMD"), true);
	    states.setSwitchState((Switch) getEquipment("35T3-5-CMD"), true);
	    setBlocked(states, "35T2-8-CMD", true);    
	    assertTrue(canClose("35T3-7A-CMD", states));
	}
		
	/**
	 * Setting 35T2-8-CMD to false is expected to refuse closing 35T2-7-CMD.
	 */
	public void test_CMD_35T2_7_CannotClose_1() throws ResourceNotFoundException, SmartSwitchCoreException {
	    EquipmentCandidateStates states = new EquipmentCandidateStates();
	    states.setSwitchState((Switch) getEquipment("35T2-8-CMD"), false);
	    assertFalse(canClose("35T2-7-CMD", states));
	}
	
	/**
	 * Blocking 35T2-8-CMD on top of its false state keeps the refusal.
	 */
	public void test_CMD_35T2_7_CannotClose_2() throws ResourceNotFoundException, SmartSwitchCoreException {
	    EquipmentCandidateStates states = new EquipmentCandidateStates();
	    states.setSwitchState((Switch) getEquipment("35T2-8-CMD"), false);
	    setBlocked(states, "35T2-8-CMD", true);
	    assertFalse(canClose("35T2-7-CMD", states));	    
	}
	
	/**
	 * The permitted case sets 35T2-8-CMD, 34T2-5A-CMD and 34T2-5B-CMD to true.
	 */
	public void test_CMD_35T2_7_CanClose_1() throws ResourceNotFoundException, SmartSwitchCoreException {
	    EquipmentCandidateStates states = new EquipmentCandidateStates();
	    states.setSwitchState((Switch) getEquipment("35T2-8-CMD"), true);
	    states.setSwitchState((Switch) getEquipment("34T2-5A-CMD"), true);
	    states.setSwitchState((Switch) getEquipment("34T2-5B-CMD"), true);
	    assertTrue(canClose("35T2-7-CMD", states));	    
	}
	
	/**
	 * The same three switches are true, and a block on 35T2-8-CMD is expected not to change the
	 * positive result.
	 */
	public void test_CMD_35T2_7_CanClose_2() throws ResourceNotFoundException, SmartSwitchCoreException {
	    EquipmentCandidateStates states = new EquipmentCandidateStates();
	    states.setSwitchState((Switch) getEquipment("35T2-8-CMD"), true);
	    states.setSwitchState((Switch) getEquipment("34T2-5A-CMD"), true);
	    states.setSwitchState((Switch) getEquipment("34T2-5B-CMD"), true);
	    setBlocked(states, "35T2-8-CMD", true);
	    assertTrue(canClose("35T2-7-CMD", states));	    
	}
	
	/**
	 * Sets 35T3-8-CMD to false and checks closing of 34T3-7-CMD, expecting a refusal.
	 */
	public void test_CMD_35T3_7_CannotClose_1() throws ResourceNotFoundException, SmartSwitchCoreException {
	    EquipmentCandidateStates states = new EquipmentCandidateStates();
	    states.setSwitchState((Switch) getEquipment("35T3-8-CMD"), false);
	    assertFalse(canClose("34T3-7-CMD", states));
	}
	
	/**
	 * Blocking 35T3-8-CMD on top of its false state still gives a refusal for 34T3-7-CMD.
	 */
	public void test_CMD_35T3_7_CannotClose_2() throws ResourceNotFoundException, SmartSwitchCoreException {
	    EquipmentCandidateStates states = new EquipmentCandidateStates();
	    states.setSwitchState((Switch) getEquipment("35T3-8-CMD"), false);
	    setBlocked(states, "35T3-8-CMD", true);
	    assertFalse(canClose("34T3-7-CMD", states));	    
	}
	
	/**
	 * With 35T3-8-CMD, 34T3-5A-CMD and 34T3-5B-CMD all true, closing 34T3-7-CMD is expected to be
	 * allowed.
	 */
	public void test_CMD_35T3_7_CanClose_1() throws ResourceNotFoundException, SmartSwitchCoreException {
	    EquipmentCandidateStates states = new EquipmentCandidateStates();
	    states.setSwitchState((Switch) getEquipment("35T3-8-CMD"), true);
	    states.setSwitchState((Switch) getEquipment("34T3-5A-CMD"), true);
	    states.setSwitchState((Switch) getEquipment("34T3-5B-CMD"), true);
	    assertTrue(canClose("34T3-7-CMD", states));	    
	}
	
	/**
	 * Repeats the previous setup with 35T3-8-CMD also blocked and expects the same positive
	 * result.
	 */
	public void test_CMD_35T3_7_CanClose_2() throws ResourceNotFoundException, SmartSwitchCoreException {
	    EquipmentCandidateStates states = new EquipmentCandidateStates();
	    states.setSwitchState((Switch) getEquipment("35T3-8-CMD"), true);
	    states.setSwitchState((Switch) getEquipment("34T3-5A-CMD"), true);
	    states.setSwitchState((Switch) getEquipment("34T3-5B-CMD"), true);
	    setBlocked(states, "35T3-8-CMD", true);
	    assertTrue(canClose("34T3-7-CMD", states));	    
	}
	
	/**
	 * Sets 34T3-5B-CMD to false on its own, which is expected to refuse closing 34T3-7-CMD.
	 */
	public void test_CMD_34T3_7_CannotClose_1() throws ResourceNotFoundException, SmartSwitchCoreException {
	    EquipmentCandidateStates states = new EquipmentCandidateStates();
	    states.setSwitchState((Switch) getEquipment("34T3-5B-CMD"), false);
	    assertFalse(canClose("34T3-7-CMD", states));
	}
	
	/**
	 * Blocking 34T3-5B-CMD on top of its false state keeps the refusal.
	 */
	public void test_CMD_34T3_7_CannotClose_2() throws ResourceNotFoundException, SmartSwitchCoreException {
	    EquipmentCandidateStates states = new EquipmentCandidateStates();
	    states.setSwitchState((Switch) getEquipment("34T3-5B-CMD"), false);
	    setBlocked(states, "34T3-5B-CMD", true);
	    assertFalse(canClose("34T3-7-CMD", states));	    
	}
	
	/**
	 * Sets the same three switches as test_CMD_35T3_7_CanClose_1, in a different order, and
	 * expects the same positive result.
	 */
	public void test_CMD_34T3_7_CanClose_1() throws ResourceNotFoundException, SmartSwitchCoreException {
	    EquipmentCandidateStates states = new EquipmentCandidateStates();
	    states.setSwitchState((Switch) getEquipment("35T3-8-CMD"), true);
	    states.setSwitchState((Switch) getEquipment("34T3-5B-CMD"), true);
	    states.setSwitchState((Switch) getEquipment("34T3-5A-CMD"), true);
	    assertTrue(canClose("34T3-7-CMD", states));	    
	}
	
	/**
	 * Sets 34T3-5B-CMD to true and blocks 34T3-7-CMD, then asserts that closing 34M4-7-CTU is
	 * refused; 34M4-6-CTU is left at its normal state.
	 */
	public void test_CMD_34T3_7_CannotClose_3() throws ResourceNotFoundException, SmartSwitchCoreException {
	    EquipmentCandidateStates states = new EquipmentCandidateStates();
	    states.setSwitchState((Switch) getEquipment("34T3-5B-CMD"), true);
	    setBlocked(states, "34T3-7-CMD", true);
	    assertFalse(canClose("34M4-7-CTU", states));	    
	}
	
	/**
	 * Setting 34M4-6-CTU to false is expected to refuse closing 34M4-7-CTU.
	 */
	public void test_CTU_34M4_7_CannotClose_1() throws ResourceNotFoundException, SmartSwitchCoreException {
	    EquipmentCandidateStates states = new EquipmentCandidateStates();
	    states.setSwitchState((Switch) getEquipment("34M4-6-CTU"), false);
	    assertFalse(canClose("34M4-7-CTU", states));	    
	}
	
	/**
	 * A block on 34M4-6-CTU on top of its false state keeps the refusal.
	 */
	public void test_CTU_34M4_7_CannotClose_2() throws ResourceNotFoundException, SmartSwitchCoreException {
	    EquipmentCandidateStates states = new EquipmentCandidateStates();
	    states.setSwitchState((Switch) getEquipment("34M4-6-CTU"), false);
	    setBlocked(states, "34M4-6-CTU", true);
	    assertFalse(canClose("34M4-7-CTU", states));	    
	}
	
	/**
	 * The permitted case sets both 34M4-6-CTU and 34M4-5-CTU to true.
	 */
	public void test_CTU_34M4_7_CanClose_1() throws ResourceNotFoundException, SmartSwitchCoreException {
	    EquipmentCandidateStates states = new EquipmentCandidateStates();
	    states.setSwitchState((Switch) getEquipment("34M4-6-CTU"), true);
	    states.setSwitchState((Switch) getEquipment("34M4-5-CTU"), true);
	    assertTrue(canClose("34M4-7-CTU", states));	    
	}
	
	/**
	 * Blocking 34M4-6-CTU while it is true is expected to leave closing allowed.
	 */
	public void test_CTU_34M4_7_CanClose_2() throws ResourceNotFoundException, SmartSwitchCoreException {
	    EquipmentCandidateStates states = new EquipmentCandidateStates();
	    states.setSwitchState((Switch) getEquipment("34M4-6-CTU"), true);
	    states.setSwitchState((Switch) getEquipment("34M4-5-CTU"), true);
	    setBlocked(states, "34M4-6-CTU", true);
	    assertTrue(canClose("34M4-7-CTU", states));	    
	}
	
	/**
	 * Setting 35S4-8-OLD to false is expected to refuse closing 35S4-7A-OLD.
	 */
	public void test_OLD_35S4_7_CannotClose_1() throws ResourceNotFoundException, SmartSwitchCoreException {
	    EquipmentCandidateStates states = new EquipmentCandidateStates();
	    states.setSwitchState((Switch) getEquipment("35S4-8-OLD"), false);
	    assertFalse(canClose("35S4-7A-OLD", states));	    
	}

	/**
	 * Blocking 35S4-8-OLD on top of its false state still gives a refusal.
	 */
	public void test_OLD_35S4_7_CannotClose_2() throws ResourceNotFoundException, SmartSwitchCoreException {
	    EquipmentCandidateStates states = new EquipmentCandidateStates();
	    states.setSwitchState((Switch) getEquipment("35S4-8-OLD"), false);
	    setBlocked(states, "35S4-8-OLD", true);
	    assertFalse(canClose("35S4-7A-OLD", states));	    
	}
	
	/**
	 * The permitted case for 35S4-7A-OLD needs four switches set to true: 35S4-8-OLD, 35S4-5-OLD,
	 * 35E1-8-OLD and 35D1-1-OLD.
	 */
	public void test_OLD_35S4_7_CanClose_1() throws ResourceNotFoundException, SmartSwitchCoreException {
	    EquipmentCandidateStates states = new EquipmentCandidateStates();
	    states.setSwitchState((Switch) getEquipment("35S4-8-OLD"), true);
	    states.setSwitchState((Switch) getEquipment("35S4-5-OLD"), true);
	    states.setSwitchState((Switch) getEquipment("35E1-8-OLD"), true);
	    states.setSwitchState((Switch) getEquipment("35D1-1-OLD"), true);
	    assertTrue(canClose("35S4-7A-OLD", states));	    
	}
	
	/**
	 * The same four switches are true, and a block on 35S4-8-OLD is expected not to change the
	 * positive result.
	 */
	public void test_OLD_35S4_7_CanClose_2() throws ResourceNotFoundException, SmartSwitchCoreException {
	    EquipmentCandidateStates states = new EquipmentCandidateStates();
	    states.setSwitchState((Switch) getEquipment("35S4-8-OLD"), true);
	    states.setSwitchState((Switch) getEquipment("35S4-5-OLD"), true);
	    states.setSwitchState((Switch) getEquipment("35E1-8-OLD"), true);
	    states.setSwitchState((Switch) getEquipment("35D1-1-OLD"), true);	    
	    setBlocked(states, "35S4-8-OLD", true);
	    assertTrue(canClose("35S4-7A-OLD", states));	    
	}
		
	/**
	 * Sets only 35S4-5-OLD to false and expects a refusal.
	 */
	public void test_OLD_35S4_7A_CannotClose_1() throws ResourceNotFoundException, SmartSwitchCoreException {
	    EquipmentCandidateStates states = new EquipmentCandidateStates();
	    states.setSwitchState((Switch) getEquipment("35S4-5-OLD"), false);
	    assertFalse(canClose("35S4-7A-OLD", states));	    
	}

	/**
	 * Sets only 35S4-8-OLD to false and expects a refusal.
	 */
	public void test_OLD_35S4_7A_CannotClose_2() throws ResourceNotFoundException, SmartSwitchCoreException {
	    EquipmentCandidateStates states = new EquipmentCandidateStates();
	    states.setSwitchState((Switch) getEquipment("35S4-8-OLD"), false);
	    assertFalse(canClose("35S4-7A-OLD", states));	    
	}
	
	/**
	 * A true 35S4-5-OLD does not outweigh a false 35S4-8-OLD; closing is still expected to be
	 * refused.
	 */
	public void test_OLD_35S4_7A_CannotClose_3() throws ResourceNotFoundException, SmartSwitchCoreException {
	    EquipmentCandidateStates states = new EquipmentCandidateStates();
	    states.setSwitchState((Switch) getEquipment("35S4-5-OLD"), true);
	    states.setSwitchState((Switch) getEquipment("35S4-8-OLD"), false);
	    assertFalse(canClose("35S4-7A-OLD", states));	    
	}
	
	/**
	 * Sets the same four switches as test_OLD_35S4_7_CanClose_1, in another order, and expects a
	 * positive result.
	 */
	public void test_OLD_35S4_7A_CanClose_1() throws ResourceNotFoundException, SmartSwitchCoreException {
	    EquipmentCandidateStates states = new EquipmentCandidateStates();
	    states.setSwitchState((Switch) getEquipment("35S4-5-OLD"), true);
	    states.setSwitchState((Switch) getEquipment("35S4-8-OLD"), true);
	    states.setSwitchState((Switch) getEquipment("35D1-1-OLD"), true);
	    states.setSwitchState((Switch) getEquipment("35E1-8-OLD"), true);	    
	    assertTrue(canClose("35S4-7A-OLD", states));	    
	}
	
	/**
	 * Sets 35D1-2-OLD to false and expects closing 35L4-7A-OLD to be refused.
	 */
	public void test_OLD_35L4_7A_CannotClose_1() throws ResourceNotFoundException, SmartSwitchCoreException {
	    EquipmentCandidateStates states = new EquipmentCandidateStates();
	    states.setSwitchState((Switch) getEquipment("35D1-2-OLD"), false);
	    assertFalse(canClose("35L4-7A-OLD", states));	    
	}

	/**
	 * Sets 35L4-5-OLD to false and expects closing 35L4-7A-OLD to be refused.
	 */
	public void test_OLD_35L4_7A_CannotClose_2() throws ResourceNotFoundException, SmartSwitchCoreException {
	    EquipmentCandidateStates states = new EquipmentCandidateStates();
	    states.setSwitchState((Switch) getEquipment("35L4-5-OLD"), false);
	    assertFalse(canClose("35L4-7A-OLD", states));	    
	}
	
	/**
	 * Sets 35D1-2-OLD to true, which is not enough while 35L4-5-OLD is false, so a refusal is
	 * expected.
	 */
	public void test_OLD_35L4_7A_CannotClose_3() throws ResourceNotFoundException, SmartSwitchCoreException {
	    EquipmentCandidateStates states = new EquipmentCandidateStates();	    
	    states.setSwitchState((Switch) getEquipment("35D1-2-OLD"), true);
	    states.setSwitchState((Switch) getEquipment("35L4-5-OLD"), false);
	    assertFalse(canClose("35L4-7A-OLD", states));	    
	}
	
	/**
	 * The permitted case sets 35D1-2-OLD, 35L4-5-OLD and 35L4-8-OLD to true.
	 */
	public void test_OLD_35L4_7A_CanClose_1() throws ResourceNotFoundException, SmartSwitchCoreException {
	    EquipmentCandidateStates states = new EquipmentCandidateStates();
	    states.setSwitchState((Switch) getEquipment("35D1-2-OLD"), true);
	    states.setSwitchState((Switch) getEquipment("35L4-5-OLD"), true);
	    states.setSwitchState((Switch) getEquipment("35L4-8-OLD"), true);
	    assertTrue(canClose("35L4-7A-OLD", states));	    
	}
	
	/**
	 * Blocking 35D1-2-OLD while it is true keeps closing allowed.
	 */
	public void test_OLD_35L4_7A_CanClose_2() throws ResourceNotFoundException, SmartSwitchCoreException {
	    EquipmentCandidateStates states = new EquipmentCandidateStates();
	    states.setSwitchState((Switch) getEquipment("35D1-2-OLD"), true);
	    states.setSwitchState((Switch) getEquipment("35L4-5-OLD"), true);
	    states.setSwitchState((Switch) getEquipment("35L4-8-OLD"), true);
	    setBlocked(states, "35D1-2-OLD", true);
	    assertTrue(canClose("35L4-7A-OLD", states));	    
	}
	
	/**
	 * Blocking 35L4-5-OLD while it is true also keeps closing allowed.
	 */
	public void test_OLD_35L4_7A_CanClose_3() throws ResourceNotFoundException, SmartSwitchCoreException {
	    EquipmentCandidateStates states = new EquipmentCandidateStates();
	    states.setSwitchState((Switch) getEquipment("35D1-2-OLD"), true);
	    states.setSwitchState((Switch) getEquipment("35L4-5-OLD"), true);
	    states.setSwitchState((Switch) getEquipment("35L4-8-OLD"), true);
	    setBlocked(states, "35L4-5-OLD", true);
	    assertTrue(canClose("35L4-7A-OLD", states));	    
	}
	
	/**
	 * Sets 34F7-6-ITI to false and expects closing 34F7-7-ITI to be refused.
	 */
	public void test_ITI_34F7_7_CannotClose_1() throws ResourceNotFoundException, SmartSwitchCoreException {
	    EquipmentCandidateStates states = new EquipmentCandidateStates();
	    states.setSwitchState((Switch) getEquipment("34F7-6-ITI"), false);
	    assertFalse(canClose("34F7-7-ITI", states));	    
	}
	
	/**
	 * Sets 34F7-5-ITI to false and expects closing 34F7-7-ITI to be refused.
	 */
	public void test_ITI_34F7_7_CannotClose_2() throws ResourceNotFoundException, SmartSwitchCoreException {
	    EquipmentCandidateStates states = new EquipmentCandidateStates();
	    states.setSwitchState((Switch) getEquipment("34F7-5-ITI"), false);
	    assertFalse(canClose("34F7-7-ITI", states));	    
	}
	
	/**
	 * A true 34F7-5-ITI does not make up for a false 34F7-6-ITI, so a refusal is expected.
	 */
	public void test_ITI_34F7_7_CannotClose_3() throws ResourceNotFoundException, SmartSwitchCoreException {
	    EquipmentCandidateStates states = new EquipmentCandidateStates();
	    states.setSwitchState((Switch) getEquipment("34F7-6-ITI"), false);
	    states.setSwitchState((Switch) getEquipment("34F7-5-ITI"), true);
	    assertFalse(canClose("34F7-7-ITI", states));	    
	}
	
	/**
	 * The permitted case needs 34F7-6-ITI, 34F7-5-ITI and 34F7-5-FNL all set to true.
	 */
	public void test_ITI_34F7_7_CanClose_1() throws ResourceNotFoundException, SmartSwitchCoreException {
	    EquipmentCandidateStates states = new EquipmentCandidateStates();
	    states.setSwitchState((Switch) getEquipment("34F7-6-ITI"), true);
	    states.setSwitchState((Switch) getEquipment("34F7-5-ITI"), true);	    
	    states.setSwitchState((Switch) getEquipment("34F7-5-FNL"), true);
	    assertTrue(canClose("34F7-7-ITI", states));	    
	}
	
	/**
	 * 34F7-6-ITI is blocked right after being set to true, before the other two are set, and
	 * closing is still expected to be allowed.
	 */
	public void test_ITI_34F7_7_CanClose_2() throws ResourceNotFoundException, SmartSwitchCoreException {
	    EquipmentCandidateStates states = new EquipmentCandidateStates();
	    states.setSwitchState((Switch) getEquipment("34F7-6-ITI"), true);
	    setBlocked(states, "34F7-6-ITI", true);
	    states.setSwitchState((Switch) getEquipment("34F7-5-ITI"), true);
	    states.setSwitchState((Switch) getEquipment("34F7-5-FNL"), true);
	    assertTrue(canClose("34F7-7-ITI", states));	    
	}
	
	/**
	 * Even with 34M7-6-MTT and 34M7-5-MTT true, setting 34M7-5-CMD to false is expected to refuse
	 * closing 34M7-7-MTT.
	 */
	public void test_MTT_34M7_7_CannotClose() throws ResourceNotFoundException, SmartSwitchCoreException {
	    EquipmentCandidateStates states = new EquipmentCandidateStates();
	    states.setSwitchState((Switch) getEquipment("34M7-6-MTT"), true);
	    states.setSwitchState((Switch) getEquipment("34M7-5-MTT"), true);	    
	    states.setSwitchState((Switch) getEquipment("34M7-5-CMD"), false);
	    assertFalse(canClose("34M7-7-MTT", states));
	}
	
	/**
	 * With an empty states object, every switch is left at its normal position from setUp, and
	 * closing 34L4-7-TSA is expected to be refused.
	 */
	public void test_TSA_34L4_7_CannotClose() throws ResourceNotFoundException, SmartSwitchCoreException {
	    EquipmentCandidateStates states = new EquipmentCandidateStates();
	    assertFalse(canClose("34L4-7-TSA", states));
	}
	
	/**
	 * Adds states one step at a time to a single states object. Empty gives false. Adding
	 * 34L4-4-TSA as true still gives false. Adding 34L4-2-TSD and 34L4-1-TSD as true finally gives
	 * true.
	 */
	public void test_TSA_34L4_7_CanClose() throws ResourceNotFoundException, SmartSwitchCoreException {
	    EquipmentCandidateStates states = new EquipmentCandidateStates();
	    assertFalse(canClose("34L4-7-TSA", states));
	    states.setSwitchState((Switch) getEquipment("34L4-4-TSA"), true);
	    assertFalse(canClose("34L4-7-TSA", states));
	    states.setSwitchState((Switch) getEquipment("34L4-2-TSD"), true);
	    states.setSwitchState((Switch) getEquipment("34L4-1-TSD"), true);
	    assertTrue(canClose("34L4-7-TSA", states));
	}
	
	/**
	 * Looks up equipment by name in the singleton topology that the static block loaded; an
	 * unknown name ends the test through ResourceNotFoundException.
	 */
	private ConductingEquipment getEquipment(String equipName) throws ResourceNotFoundException {
		return TopologyManager.getInstance().getTopology().getEquipment(equipName);
	}
	
	/**
	 * Casts the named equipment to SimpleSwitch, so a name that refers to a breaker or any other
	 * type throws ClassCastException before canClose runs.
	 */
	private boolean canClose(String equipName, EquipmentCandidateStates states) throws SmartSwitchCoreException, ResourceNotFoundException {
		return InterlockingManager.getInstance().canClose((SimpleSwitch) getEquipment(equipName), states);
	}
	
	/**
	 * Changes only the given states object, through TopologyUtil; the argument order changes from
	 * (states, name, flag) to (name, states, flag).
	 */
	private void setBlocked(EquipmentCandidateStates states, String equipName, boolean state) throws ResourceNotFoundException, TopologyException {
		TopologyUtil.setBlocked(equipName, states, state);
	}
	
	/**
	 * Works like setBlocked but calls TopologyUtil.setReleased, with the same reordered arguments.
	 */
	private void setReleased(EquipmentCandidateStates states, String equipName, boolean state) throws ResourceNotFoundException, TopologyException {
		TopologyUtil.setReleased(equipName, states, state);
	}
}
