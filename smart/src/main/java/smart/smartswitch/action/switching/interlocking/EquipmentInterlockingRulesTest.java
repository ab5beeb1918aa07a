/*
 * Exercises the interlocking rules against a topology loaded once from a test configuration file.
 * Each test builds a fresh EquipmentCandidateStates and asserts the starting switch positions and
 * energization. It then changes switch states and asks the InterlockingManager singleton whether
 * each switch may be operated. canHandle picks the operation from the switch's current candidate
 * state, so the same call checks closing or opening as the states change. Blocking or releasing
 * equipment through TopologyUtil is expected to stop the related switches from being operated, and
 * some tests then move a switch back to show the restriction lifting.
 */
package smart.smartswitch.action.switching.interlocking;

import junit.framework.TestCase;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.Switch;
import smart.model.topology.TopologyManager;
import smart.smartswitch.util.topology.TopologyException;
import smart.smartswitch.util.topology.TopologyUtil;

public class EquipmentInterlockingRulesTest extends TestCase {
	
    static {
		try {
			TopologyManager topo = TopologyManager.getInstance(
					"src/test/config/topology_tests.xml", true, false);
			topo.getTopology();
        } catch (Exception e) {
             e.printStackTrace();
        }
    }
	
	/**
	 * With no blocking or release involved, both switches start closed and operable and must stay
	 * operable after both are set to true.
	 */
	public void test_04T2_CTG_CanBeEnergized() throws TopologyException {
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		assertTrue(states.isClose(getSwitch("14T2-CTG")));
		assertTrue(states.isClose(getSwitch("12T2-CTG")));
		assertTrue(canHandle(getSwitch("14T2-CTG"),states));
		assertTrue(canHandle(getSwitch("12T2-CTG"),states));
		
		states.setSwitchState(getSwitch("14T2-CTG"), true);
		states.setSwitchState(getSwitch("12T2-CTG"), true);
		assertTrue(canHandle(getSwitch("14T2-CTG"),states));
		assertTrue(canHandle(getSwitch("12T2-CTG"),states));
	}
	
	/**
	 * Starts like the test above and adds energization: setting both switches to true is expected
	 * to leave 04T2-CTG-PRIM and 04T2-CTG-SEC de-energized.
	 */
	public void test_04T2_CTG_CannotBeEnergized() throws TopologyException {
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		assertTrue(states.isClose(getSwitch("14T2-CTG")));
		assertTrue(states.isClose(getSwitch("12T2-CTG")));
		assertTrue(canHandle(getSwitch("14T2-CTG"),states));
		assertTrue(canHandle(getSwitch("12T2-CTG"),states));
		assertTrue(states.isEnergized(getEquipment("04T2-CTG-PRIM")));
		assertTrue(states.isEnergized(getEquipment("04T2-CTG-SEC")));
		
		states.setSwitchState(getSwitch("14T2-CTG"), true);
		states.setSwitchState(getSwitch("12T2-CTG"), true);
		assertTrue(canHandle(getSwitch("14T2-CTG"),states));
		assertTrue(canHandle(getSwitch("12T2-CTG"),states));
		assertFalse(states.isEnergized(getEquipment("04T2-CTG-PRIM")));
		assertFalse(states.isEnergized(getEquipment("04T2-CTG-SEC")));

		// canHandle now checks whatever operation the new states call for, and blocking 04T2-CTG
		// must make that fail for both switches while the equipment stays de-energized.
		setBlocked(states, "04T2-CTG", true);
		assertFalse(canHandle(getSwitch("14T2-CTG"),states));
		assertFalse(canHandle(getSwitch("12T2-CTG"),states));
		assertFalse(states.isEnergized(getEquipment("04T2-CTG-PRIM")));
		assertFalse(states.isEnergized(getEquipment("04T2-CTG-SEC")));
		
		// Only 14T2-CTG is set back, yet both asserts expect an allowed operation, so the result
		// for 12T2-CTG depends on its neighbour's state as well as its own.
		states.setSwitchState(getSwitch("14T2-CTG"), false);
		assertTrue(canHandle(getSwitch("14T2-CTG"),states));
		assertTrue(canHandle(getSwitch("12T2-CTG"),states));
	}
	
	// Once the equipment is marked as released, 14T2-CTG must not be closed
	public void test_04T2_CTG_CannotBeEnergized_2() throws TopologyException {
		// The steps and asserts repeat the blocked test above with setReleased in place of
		// setBlocked, so both markings are expected to refuse the same operations.
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		assertTrue(states.isClose(getSwitch("14T2-CTG")));
		assertTrue(states.isClose(getSwitch("12T2-CTG")));
		assertTrue(canHandle(getSwitch("14T2-CTG"),states));
		assertTrue(canHandle(getSwitch("12T2-CTG"),states));
		assertTrue(states.isEnergized(getEquipment("04T2-CTG-PRIM")));
		assertTrue(states.isEnergized(getEquipment("04T2-CTG-SEC")));
		
		states.setSwitchState(getSwitch("14T2-CTG"), true);
		states.setSwitchState(getSwitch("12T2-CTG"), true);
		assertTrue(canHandle(getSwitch("14T2-CTG"),states));
		assertTrue(canHandle(getSwitch("12T2-CTG"),states));
		assertFalse(states.isEnergized(getEquipment("04T2-CTG-PRIM")));
		assertFalse(states.isEnergized(getEquipment("04T2-CTG-SEC")));

		setReleased(states, "04T2-CTG", true);
		assertFalse(canHandle(getSwitch("14T2-CTG"),states));
		assertFalse(canHandle(getSwitch("12T2-CTG"),states));
		assertFalse(states.isEnergized(getEquipment("04T2-CTG-PRIM")));
		assertFalse(states.isEnergized(getEquipment("04T2-CTG-SEC")));
		
		states.setSwitchState(getSwitch("14T2-CTG"), false);
		assertTrue(canHandle(getSwitch("14T2-CTG"),states));
		assertTrue(canHandle(getSwitch("12T2-CTG"),states));
	}
	
	/**
	 * Setting 15T3-MSI and 15V4-MSI to true de-energizes 05B1-MSI but leaves 05B2-MSI energized,
	 * and both switches stay operable.
	 */
	public void test_05B1_MSI_CanBeEnergized() throws TopologyException {
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		assertTrue(states.isEnergized(getEquipment("05B1-MSI")));
		assertTrue(states.isEnergized(getEquipment("05B2-MSI")));
		
		states.setSwitchState(getSwitch("15T3-MSI"), true);
		states.setSwitchState(getSwitch("15V4-MSI"), true);
		assertFalse(states.isEnergized(getEquipment("05B1-MSI")));
		assertTrue(states.isEnergized(getEquipment("05B2-MSI")));
		assertTrue(canHandle(getSwitch("15T3-MSI"), states));
		assertTrue(canHandle(getSwitch("15V4-MSI"), states));
	}
	
	/**
	 * After the same steps as above, blocking 05B1-MSI must stop both switches, even though
	 * 05B2-MSI is still energized.
	 */
	public void test_05B1_MSI_CannotBeEnergized() throws TopologyException {
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		assertTrue(states.isEnergized(getEquipment("05B1-MSI")));
		assertTrue(states.isEnergized(getEquipment("05B2-MSI")));
		
		states.setSwitchState(getSwitch("15T3-MSI"), true);
		states.setSwitchState(getSwitch("15V4-MSI"), true);
		assertFalse(states.isEnergized(getEquipment("05B1-MSI")));
		assertTrue(states.isEnergized(getEquipment("05B2-MSI")));
		assertTrue(canHandle(getSwitch("15T3-MSI"), states));
		assertTrue(canHandle(getSwitch("15V4-MSI"), states));
				
		setBlocked(states, "05B1-MSI", true);
		assertFalse(canHandle(getSwitch("15T3-MSI"), states));
		assertFalse(canHandle(getSwitch("15V4-MSI"), states));
	}
	
	/**
	 * Release variant of the test above, expecting the same two refusals.
	 */
	public void test_05B1_MSI_CannotBeEnergized_2() throws TopologyException {
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		assertTrue(states.isEnergized(getEquipment("05B1-MSI")));
		assertTrue(states.isEnergized(getEquipment("05B2-MSI")));
		
		states.setSwitchState(getSwitch("15T3-MSI"), true);
		states.setSwitchState(getSwitch("15V4-MSI"), true);
		assertFalse(states.isEnergized(getEquipment("05B1-MSI")));
		assertTrue(states.isEnergized(getEquipment("05B2-MSI")));
		assertTrue(canHandle(getSwitch("15T3-MSI"), states));
		assertTrue(canHandle(getSwitch("15V4-MSI"), states));
				
		setReleased(states, "05B1-MSI", true);
		assertFalse(canHandle(getSwitch("15T3-MSI"), states));
		assertFalse(canHandle(getSwitch("15V4-MSI"), states));
	}

	/**
	 * 02BA-PFE starts de-energized with 12D1-PFE open, so canHandle checks a close here, and that
	 * close is allowed until the next two tests block or release the equipment.
	 */
	public void test_02BA_PFE_CanBeEnergized() throws TopologyException {
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		assertFalse(states.isEnergized(getEquipment("02BA-PFE")));
		
		assertTrue(states.isOpen(getSwitch("12D1-PFE")));
		assertTrue(canHandle(getSwitch("12D1-PFE"),states));
	}
	
	public void test_02BA_PFE_CannotBeEnergized() throws TopologyException {
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		assertFalse(states.isEnergized(getEquipment("02BA-PFE")));
		assertTrue(states.isOpen(getSwitch("12D1-PFE")));
		assertTrue(canHandle(getSwitch("12D1-PFE"),states));
		
		// Blocking the de-energized equipment must forbid closing its open switch.
		setBlocked(states, "02BA-PFE", true);
		assertFalse(canHandle(getSwitch("12D1-PFE"),states));
	}
	
	public void test_02BA_PFE_CannotBeEnergized_2() throws TopologyException {
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		assertFalse(states.isEnergized(getEquipment("02BA-PFE")));
		assertTrue(states.isOpen(getSwitch("12D1-PFE")));
		assertTrue(canHandle(getSwitch("12D1-PFE"),states));
		
		setReleased(states, "02BA-PFE", true);
		assertFalse(canHandle(getSwitch("12D1-PFE"),states));
	}

	/**
	 * Setting 12H2-JCR to true on its own is expected to de-energize 02H2-JCR.
	 */
	public void test_02H2_JCR_CanBeEnergized() throws TopologyException {
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		assertTrue(states.isEnergized(getEquipment("02H2-JCR")));
		
		states.setSwitchState(getSwitch("12H2-JCR"), true);
		assertFalse(states.isEnergized(getEquipment("02H2-JCR")));
		assertTrue(canHandle(getSwitch("12H2-JCR"), states));
	}
	
	public void test_02H2_JCR_CannotBeEnergized() throws TopologyException {
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		assertTrue(states.isEnergized(getEquipment("02H2-JCR")));
		
		states.setSwitchState(getSwitch("12H2-JCR"), true);
		assertFalse(states.isEnergized(getEquipment("02H2-JCR")));
		assertTrue(canHandle(getSwitch("12H2-JCR"), states));
		
		// Once 02H2-JCR is blocked, 12H2-JCR may no longer be operated from the changed state.
		setBlocked(states, "02H2-JCR", true);
		assertFalse(canHandle(getSwitch("12H2-JCR"), states));
	}
	
	public void test_02H2_JCR_CannotBeEnergized_2() throws TopologyException {
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		assertTrue(states.isEnergized(getEquipment("02H2-JCR")));
		
		states.setSwitchState(getSwitch("12H2-JCR"), true);
		assertFalse(states.isEnergized(getEquipment("02H2-JCR")));
		assertTrue(canHandle(getSwitch("12H2-JCR"), states));
		
		// Release gives the same refusal as the block in the test above.
		setReleased(states, "02H2-JCR", true);
		assertFalse(canHandle(getSwitch("12H2-JCR"), states));
	}
	
	/**
	 * The two 14S4 switches are covered together; the block and release tests below mark them
	 * through the single name 04S4-FZD/CPE.
	 */
	public void test_04S4_FZD_CPE_CanBeEnergized() throws TopologyException {
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		assertTrue(states.isClose(getSwitch("14S4-FZD")));
		assertTrue(states.isClose(getSwitch("14S4-CPE")));
		assertTrue(canHandle(getSwitch("14S4-FZD"),states));
		assertTrue(canHandle(getSwitch("14S4-CPE"),states));
		
		states.setSwitchState(getSwitch("14S4-FZD"), true);
		states.setSwitchState(getSwitch("14S4-CPE"), true);
		assertTrue(canHandle(getSwitch("14S4-FZD"),states));
		assertTrue(canHandle(getSwitch("14S4-CPE"),states));
	}
	
	public void test_04S4_FZD_CPE_CannotBeEnergized() throws TopologyException {
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		assertTrue(states.isClose(getSwitch("14S4-FZD")));
		assertTrue(states.isClose(getSwitch("14S4-CPE")));
		assertTrue(canHandle(getSwitch("14S4-FZD"),states));
		assertTrue(canHandle(getSwitch("14S4-CPE"),states));
		
		states.setSwitchState(getSwitch("14S4-FZD"), true);
		states.setSwitchState(getSwitch("14S4-CPE"), true);
		assertTrue(canHandle(getSwitch("14S4-FZD"),states));
		assertTrue(canHandle(getSwitch("14S4-CPE"),states));
		
		// A single blocked name, 04S4-FZD/CPE, is expected to stop both switches.
		setBlocked(states, "04S4-FZD/CPE", true);
		assertFalse(canHandle(getSwitch("14S4-FZD"),states));
		assertFalse(canHandle(getSwitch("14S4-CPE"),states));
	}
	
	// Once the equipment is marked as released, 14S4-FZD and 14S4-CPE must not be closed
	public void test_04S4_FZD_CPE_CannotBeEnergized_2() throws TopologyException {
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		assertTrue(states.isClose(getSwitch("14S4-FZD")));
		assertTrue(states.isClose(getSwitch("14S4-CPE")));
		assertTrue(canHandle(getSwitch("14S4-FZD"),states));
		assertTrue(canHandle(getSwitch("14S4-CPE"),states));
		
		states.setSwitchState(getSwitch("14S4-FZD"), true);
		states.setSwitchState(getSwitch("14S4-CPE"), true);
		assertTrue(canHandle(getSwitch("14S4-FZD"),states));
		assertTrue(canHandle(getSwitch("14S4-CPE"),states));
		
		setReleased(states, "04S4-FZD/CPE", true);
		assertFalse(canHandle(getSwitch("14S4-FZD"),states));
		assertFalse(canHandle(getSwitch("14S4-CPE"),states));
	}
	
	/**
	 * Order matters here: with only 14T1-ELM set to true, both PRIM and SEC stay energized, and
	 * they lose energization only once 12T1-ELM is also set.
	 */
	public void test_04T1_ELM_CannotBeEnergized() throws TopologyException {
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		assertTrue(states.isClose(getSwitch("14T1-ELM")));
		assertTrue(states.isClose(getSwitch("12T1-ELM")));
		assertTrue(states.isEnergized(getEquipment("04T1-ELM-PRIM")));
		assertTrue(states.isEnergized(getEquipment("04T1-ELM-SEC")));
		assertTrue(canHandle(getSwitch("14T1-ELM"),states));
		assertTrue(canHandle(getSwitch("12T1-ELM"),states));
		
		states.setSwitchState(getSwitch("14T1-ELM"), true);
		assertTrue(states.isEnergized(getEquipment("04T1-ELM-PRIM")));
		assertTrue(states.isEnergized(getEquipment("04T1-ELM-SEC")));
		states.setSwitchState(getSwitch("12T1-ELM"), true);
		assertFalse(states.isEnergized(getEquipment("04T1-ELM-PRIM")));
		assertFalse(states.isEnergized(getEquipment("04T1-ELM-SEC")));
		assertTrue(canHandle(getSwitch("14T1-ELM"),states));
		assertTrue(canHandle(getSwitch("12T1-ELM"),states));

		setBlocked(states, "04T1-ELM", true);
		assertFalse(canHandle(getSwitch("14T1-ELM"),states));
		assertFalse(canHandle(getSwitch("12T1-ELM"),states));
	}
	
	/**
	 * The cast throws ClassCastException if the name resolves to equipment that is not a Switch.
	 */
	private Switch getSwitch(String equipName) throws TopologyException {
		return (Switch) getEquipment(equipName);
	}
	
	/**
	 * Names are resolved through TopologyUtil against the shared topology; a TopologyException
	 * propagates and makes the test error out.
	 */
	private ConductingEquipment getEquipment(String equipName) throws TopologyException {
		return TopologyUtil.getEquipment(equipName);
	}
	
	/**
	 * The argument order differs from TopologyUtil's: the equipment name comes second here but
	 * first in the call.
	 */
	private void setBlocked(EquipmentCandidateStates states, String equipName, boolean state) throws TopologyException {
		TopologyUtil.setBlocked(equipName, states, state);
	}
	
    private void setReleased(EquipmentCandidateStates states, String equipName, boolean state) throws TopologyException {
        TopologyUtil.setReleased(equipName, states, state);
    }
    
    /**
     * An open switch is checked for closing and any other switch for opening, so the result
     * answers whether the switch can be moved from its current candidate position.
     */
    private boolean canHandle(Switch sw, EquipmentCandidateStates states) {
        if(states.isOpen(sw))
            return InterlockingManager.getInstance().canClose(sw, states);
        else
            return InterlockingManager.getInstance().canOpen(sw, states);
    }
}
