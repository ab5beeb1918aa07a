/*
 * Tests SwitchFinalStateChecker.canBeClosed against a topology that is loaded once from the test
 * XML file before any test runs. Each test builds its own EquipmentCandidateStates and assigns
 * true or false to named switches. It then asserts whether one or more switches may be closed
 * under those states. Several tests change a state and assert again, so the order of
 * setSwitchState and assert calls inside a test matters. The check goes through the public
 * singleton entry point, so it also covers the bypass/ground filter that runs before the
 * SimpleSwitch path check.
 */
package smart.smartswitch.action.switching.interlocking;

import java.util.LinkedList;
import java.util.List;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.Switch;
import smart.model.topology.TopologyManager;
import smart.model.xml.TopologyXmlReaderException;
import smart.smartswitch.util.topology.TopologyException;
import smart.smartswitch.util.topology.TopologyUtil;

public class SimpleSwitchFinalStateCheckerTest {

	/**
	 * Runs once before all tests and loads the shared topology, passing the boolean flags to
	 * TopologyManager.getInstance as given. The Topology returned by getTopology is discarded. A
	 * TopologyXmlReaderException here fails the class setup instead of a single test.
	 */
	@BeforeClass
	public static void init() throws TopologyXmlReaderException {
		TopologyManager.getInstance("src/test/config/topology_tests.xml", true, false) //$NON-NLS-1$
				.getTopology();
	}

	/**
	 * With 34M6-1-CMA false and 34M6-2-CMA true, the checker must allow closing 34M6-1-CMA but
	 * refuse 34M6-2-CMA. The reverse assignment is covered by testCannotBeClosed_34M6_1_CMA.
	 */
	@Test
	public void testCannotBeClosed_34M6_2_CMA() throws TopologyException {
		// A fresh states object in every test keeps switch assignments from carrying over between
		// tests, whatever order JUnit runs them in.
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		states.setSwitchState((Switch) this.getEquipment("34T1-2-CMA"), true); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("34T2-2-CMA"), true); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("34T3-2-CMA"), true); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("34M5-2-CMA"), true); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("34M6-2-CMA"), true); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("34M6-1-CMA"), false); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("34M6-6-CMA"), true); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("14M6-CMA"), false); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("34M6-4-CMA"), false); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("34M6-5-CMA"), false); //$NON-NLS-1$
		// Both asserts read the same states. Which member of the pair is refused follows which one
		// is false: here -1 is false, so -1 passes and -2 fails.
		Assert.assertTrue(this.canBeClosed((Switch) this.getEquipment("34M6-1-CMA"), states));
		Assert.assertFalse(this.canBeClosed((Switch) this.getEquipment("34M6-2-CMA"), states));
	}

	/**
	 * Walks one states object through three stages, asserting after each: no states set, then the
	 * bay switches set with both 34M6-1-CMA and 34M6-2-CMA true, then 34M6-2-CMA set back to
	 * false.
	 */
	@Test
	public void testCanBeClosed_34M6_2_CMA() throws TopologyException {
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		// With no states set at all, the expectations already differ: 34M6-1-CMA may be closed,
		// 34M6-2-CMA may not.
		Assert.assertTrue(this.canBeClosed((Switch) this.getEquipment("34M6-1-CMA"), states));
		Assert.assertFalse(this.canBeClosed((Switch) this.getEquipment("34M6-2-CMA"), states));
		states.setSwitchState((Switch) this.getEquipment("34T1-2-CMA"), true); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("34T2-2-CMA"), true); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("34T3-2-CMA"), true); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("34M5-2-CMA"), true); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("34M6-2-CMA"), true); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("34M6-1-CMA"), true); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("34M6-6-CMA"), true); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("14M6-CMA"), false); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("34M6-4-CMA"), false); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("34M6-5-CMA"), false); //$NON-NLS-1$
		// Once both 34M6-1-CMA and 34M6-2-CMA are true, closing 34M6-2-CMA is allowed, unlike the
		// empty-states case above.
		Assert.assertTrue(this.canBeClosed((Switch) this.getEquipment("34M6-2-CMA"), states));
		// Setting 34M6-2-CMA to false leaves 34M6-1-CMA true, the same pair assignment as
		// testCannotBeClosed_34M6_1_CMA, and the expected answer for 34M6-1-CMA turns to refusal.
		states.setSwitchState((Switch) this.getEquipment("34M6-2-CMA"), false); //$NON-NLS-1$
		Assert.assertFalse(this.canBeClosed((Switch) this.getEquipment("34M6-1-CMA"), states));
	}

	/**
	 * Mirror of testCannotBeClosed_34M6_2_CMA: 34M6-1-CMA is true and 34M6-2-CMA is false, so
	 * closing 34M6-1-CMA must be refused.
	 */
	@Test
	public void testCannotBeClosed_34M6_1_CMA() throws TopologyException {
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		states.setSwitchState((Switch) this.getEquipment("34T1-2-CMA"), true); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("34T2-2-CMA"), true); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("34T3-2-CMA"), true); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("34M5-2-CMA"), true); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("34M6-1-CMA"), true); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("34M6-6-CMA"), true); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("34M6-2-CMA"), false); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("14M6-CMA"), false); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("34M6-4-CMA"), false); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("34M6-5-CMA"), false); //$NON-NLS-1$
		Assert.assertFalse(this.canBeClosed((Switch) this.getEquipment("34M6-1-CMA"), states));
	}

	/**
	 * For the 34T3 group, 34T3-1-CMA and 34T3-2-CMA are both true, and 14T3-CMA, 34T3-4-CMA and
	 * 34T3-5-CMA are false. Under these states, closing 34T3-2-CMA is allowed.
	 */
	@Test
	public void testCanBeClosed_34T3_2_CMA() throws TopologyException {
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		states.setSwitchState((Switch) this.getEquipment("34T1-2-CMA"), true); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("34T2-2-CMA"), true); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("34T3-2-CMA"), true); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("34M5-2-CMA"), true); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("34M6-2-CMA"), true); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("34T3-1-CMA"), true); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("34T3-6-CMA"), true); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("14T3-CMA"), false); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("34T3-4-CMA"), false); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("34T3-5-CMA"), false); //$NON-NLS-1$
		Assert.assertTrue(this.canBeClosed((Switch) this.getEquipment("34T3-2-CMA"), states));
	}

	/**
	 * Differs from testCanBeClosed_34T3_2_CMA only in 34T3-1-CMA being false. That single change
	 * turns the answer for 34T3-2-CMA into a refusal.
	 */
	@Test
	public void testCannotBeClosed_34T3_2_CMA() throws TopologyException {
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		states.setSwitchState((Switch) this.getEquipment("34T1-2-CMA"), true); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("34T2-2-CMA"), true); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("34T3-2-CMA"), true); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("34M5-2-CMA"), true); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("34M6-2-CMA"), true); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("34T3-1-CMA"), false); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("34T3-6-CMA"), true); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("14T3-CMA"), false); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("34T3-4-CMA"), false); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("34T3-5-CMA"), false); //$NON-NLS-1$
		Assert.assertFalse(this.canBeClosed((Switch) this.getEquipment("34T3-2-CMA"), states));
	}

	/**
	 * Checks 34T3-1-CMA twice. The first check has only the five switches ending in -2-CMA set,
	 * and closing is allowed. The second comes after the rest of the group is set with 34T3-2-CMA
	 * false, and closing is refused.
	 */
	@Test
	public void testCannotBeClosed_34T3_1_CMA() throws TopologyException {
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		states.setSwitchState((Switch) this.getEquipment("34T1-2-CMA"), true); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("34T2-2-CMA"), true); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("34T3-2-CMA"), true); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("34M5-2-CMA"), true); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("34M6-2-CMA"), true); //$NON-NLS-1$
		Assert.assertTrue(this.canBeClosed((Switch) this.getEquipment("34T3-1-CMA"), states));
		// The assignments after the first assert overwrite 34T3-2-CMA from true to false, and that
		// is what changes the outcome of the second assert.
		states.setSwitchState((Switch) this.getEquipment("34T3-1-CMA"), true); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("34T3-6-CMA"), true); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("34T3-2-CMA"), false); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("14T3-CMA"), false); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("34T3-4-CMA"), false); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("34T3-5-CMA"), false); //$NON-NLS-1$
		Assert.assertFalse(this.canBeClosed((Switch) this.getEquipment("34T3-1-CMA"), states));
	}

	/**
	 * For the 34D1 pair, closing 34D1-1-CMA stays allowed both with 34D1-2-CMA true and after it
	 * is set to false. This differs from the 34M6 and 34T3 pairs, where the partner's state
	 * decides the answer.
	 */
	@Test
	public void testCanBeClosed_34D1_1_CMA() throws TopologyException {
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		states.setSwitchState((Switch) this.getEquipment("34T1-2-CMA"), true); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("34T2-2-CMA"), true); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("34T3-2-CMA"), true); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("34M5-2-CMA"), true); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("34M6-2-CMA"), true); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("34D1-1-CMA"), true); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("34D1-2-CMA"), true); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("14D1-CMA"), true); //$NON-NLS-1$
		Assert.assertTrue(this.canBeClosed((Switch) this.getEquipment("34D1-1-CMA"), states));
		states.setSwitchState((Switch) this.getEquipment("34D1-2-CMA"), false); //$NON-NLS-1$
		Assert.assertTrue(this.canBeClosed((Switch) this.getEquipment("34D1-1-CMA"), states));
	}

	/**
	 * Same as testCanBeClosed_34D1_1_CMA with the roles swapped: 34D1-2-CMA may be closed whether
	 * 34D1-1-CMA is true or false.
	 */
	@Test
	public void testCanBeClosed_34D1_2_CMA() throws TopologyException {
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		states.setSwitchState((Switch) this.getEquipment("34T1-2-CMA"), true); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("34T2-2-CMA"), true); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("34T3-2-CMA"), true); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("34M5-2-CMA"), true); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("34M6-2-CMA"), true); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("34D1-1-CMA"), true); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("34D1-2-CMA"), true); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("14D1-CMA"), true); //$NON-NLS-1$
		Assert.assertTrue(this.canBeClosed((Switch) this.getEquipment("34D1-2-CMA"), states));
		states.setSwitchState((Switch) this.getEquipment("34D1-1-CMA"), false); //$NON-NLS-1$
		Assert.assertTrue(this.canBeClosed((Switch) this.getEquipment("34D1-2-CMA"), states));
	}

	/**
	 * Uses equipment with the -RCD suffix. With 34D2-1-RCD and 34D2-2-RCD both false and the other
	 * listed switches true, closing 34D2-1-RCD is allowed.
	 */
	@Test
	public void testCanBeClosed_34D2_1_RCD() throws TopologyException {
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		states.setSwitchState((Switch) this.getEquipment("34D2-1-RCD"), false); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("34D2-2-RCD"), false); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("34T3-2A-RCD"), true); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("34T3-2B-RCD"), true); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("34H1-2-RCD"), true); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("34T5-2-RCD"), true); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("34V1-2-RCD"), true); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("34V3-2-RCD"), true); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("34C9-2-RCD"), true); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("34C5-2-RCD"), true); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("34C2-1-RCD"), true); //$NON-NLS-1$
		Assert.assertTrue(this.canBeClosed((Switch) this.getEquipment("34D2-1-RCD"), states));
	}

	/**
	 * Mixes switches with the -AGD and -XGO suffixes. With 35E4-8-AGD and 15E4-AGD true and both
	 * 35V1-8 switches false, 35E4-8-AGD may be closed.
	 */
	@Test
	public void testCanBeClosed_35E4_8_AGD() throws TopologyException {
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		states.setSwitchState((Switch) this.getEquipment("35E4-8-AGD"), true); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("15E4-AGD"), true); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("35V1-8-AGD"), false); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("35V1-8-XGO"), false); //$NON-NLS-1$
		Assert.assertTrue(this.canBeClosed((Switch) this.getEquipment("35E4-8-AGD"), states));
	}

	/**
	 * Sets many -FNL switches true and 13D1-FNL false. It then checks five switches of the 33J3
	 * group and tries the 33J3-1-FNL/33J3-2-FNL pair under three combinations.
	 */
	@Test
	public void testCanBeClosed_03J3_Bay_FNL() throws TopologyException {
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		states.setSwitchState((Switch) this.getEquipment("33T1-2-FNL"), true); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("33T2-2-FNL"), true); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("33T3-2-FNL"), true); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("33T6-2-FNL"), true); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("33T9-2-FNL"), true); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("33J1-2-FNL"), true); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("33J2-2-FNL"), true); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("33J3-2-FNL"), true); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("33J4-2-FNL"), true); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("33P2-2-FNL"), true); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("33P1-2-FNL"), true); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("33T7-2A-FNL"), true); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("33T7-2B-FNL"), true); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("33T7-6B-FNL"), true); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("13D1-FNL"), false); //$NON-NLS-1$
		// 33J3-2-FNL was already set true above. With 33J3-1-FNL added, both members of the pair
		// are true before the first round of asserts.
		states.setSwitchState((Switch) this.getEquipment("33J3-1-FNL"), true); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("33J3-2-FNL"), true); //$NON-NLS-1$
		// With both 33J3-1-FNL and 33J3-2-FNL true, all five checked switches may be closed.
		Assert.assertTrue(this.canBeClosed((Switch) this.getEquipment("33J3-4-FNL"), states));
		Assert.assertTrue(this.canBeClosed((Switch) this.getEquipment("13J3-FNL"), states));
		Assert.assertTrue(this.canBeClosed((Switch) this.getEquipment("33J3-5-FNL"), states));
		Assert.assertTrue(this.canBeClosed((Switch) this.getEquipment("33J3-1-FNL"), states));
		Assert.assertTrue(this.canBeClosed((Switch) this.getEquipment("33J3-2-FNL"), states));
		// With -1 false and -2 true, -1 may be closed and -2 may not, the same pattern as the 34M6
		// pair.
		states.setSwitchState((Switch) this.getEquipment("33J3-1-FNL"), false); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("33J3-2-FNL"), true); //$NON-NLS-1$
		Assert.assertTrue(this.canBeClosed((Switch) this.getEquipment("33J3-1-FNL"), states));
		Assert.assertFalse(this.canBeClosed((Switch) this.getEquipment("33J3-2-FNL"), states));
		// Swapping to -1 true and -2 false swaps the two answers.
		states.setSwitchState((Switch) this.getEquipment("33J3-1-FNL"), true); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("33J3-2-FNL"), false); //$NON-NLS-1$
		Assert.assertFalse(this.canBeClosed((Switch) this.getEquipment("33J3-1-FNL"), states));
		Assert.assertTrue(this.canBeClosed((Switch) this.getEquipment("33J3-2-FNL"), states));
	}

	/**
	 * Reuses the 34M6 states of testCannotBeClosed_34M6_2_CMA and checks that both 34D1-2-CMA and
	 * 34D1-1-CMA may still be closed under them.
	 */
	@Test
	public void testCanBeClosed_34D1_1_e_2_CMA() throws TopologyException {
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		states.setSwitchState((Switch) this.getEquipment("34T1-2-CMA"), true); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("34T2-2-CMA"), true); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("34T3-2-CMA"), true); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("34M5-2-CMA"), true); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("34M6-2-CMA"), true); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("34M6-1-CMA"), false); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("34M6-6-CMA"), true); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("14M6-CMA"), false); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("34M6-4-CMA"), false); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("34M6-5-CMA"), false); //$NON-NLS-1$

		List<Switch> switches = new LinkedList<>();
		switches.add((Switch) this.getEquipment("34D1-2-CMA")); //$NON-NLS-1$
		switches.add((Switch) this.getEquipment("34D1-1-CMA")); //$NON-NLS-1$

		// Each switch is asserted on its own against the same states. The assert carries no
		// message, so a failure does not name the switch.
		for (Switch sw : switches) {
			Assert.assertTrue(this.canBeClosed(sw, states));
		}
	}

	/**
	 * Checks 35V5-4-QXA and 35V5-5-QXA twice: before any state is set, and after 15V5-QXA and
	 * 35V5-5-QXA are set true. Both answers must stay true at each stage.
	 */
	@Test
	public void testCanBeClosed_05V5_Bay_QXA() throws TopologyException {
		EquipmentCandidateStates states = new EquipmentCandidateStates();

		Assert.assertTrue(this.canBeClosed((Switch) this.getEquipment("35V5-4-QXA"), states));
		Assert.assertTrue(this.canBeClosed((Switch) this.getEquipment("35V5-5-QXA"), states));

		states.setSwitchState((Switch) this.getEquipment("15V5-QXA"), true); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("35V5-5-QXA"), true); //$NON-NLS-1$
		states.setSwitchState((Switch) this.getEquipment("35V5-5-QXA"), true); //$NON-NLS-1$

		Assert.assertTrue(this.canBeClosed((Switch) this.getEquipment("35V5-4-QXA"), states));
		Assert.assertTrue(this.canBeClosed((Switch) this.getEquipment("35V5-5-QXA"), states));
	}

	/**
	 * Looks up equipment by name through TopologyUtil, and a TopologyException propagates and
	 * fails the calling test. Callers cast the result to Switch, which throws ClassCastException
	 * if the name resolves to equipment that is not a Switch.
	 */
	private ConductingEquipment getEquipment(final String name) throws TopologyException {
		return TopologyUtil.getEquipment(name);
	}

	/**
	 * Calls the public single-switch canBeClosed of the singleton. A bypass or ground switch is
	 * therefore refused before any path check, and a switch that passes that filter but is not a
	 * SIMPLESWITCH is accepted without one.
	 */
	private boolean canBeClosed(final Switch sw, final EquipmentCandidateStates states) {
		return SwitchFinalStateChecker.getInstance().canBeClosed(sw, states);
	}
}
