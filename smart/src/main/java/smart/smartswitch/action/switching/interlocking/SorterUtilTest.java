/*
 * Checks that SorterUtil returns the same opening order and the same closing order whatever the
 * input order. It also checks that InterlockingManager rejects an unsorted list and accepts the
 * sorted one under the same states. The topology is loaded from the test XML in a static
 * initializer when the class loads.
 */
package smart.smartswitch.action.switching.interlocking;

import java.util.List;

import junit.framework.TestCase;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.Switch;
import smart.model.topology.TopologyManager;
import smart.smartswitch.action.switching.interlocking.util.SorterUtil;
import smart.smartswitch.util.topology.TopologyException;
import smart.smartswitch.util.topology.TopologyUtil;

public class SorterUtilTest extends TestCase {
	static {
		try {
			TopologyManager.getInstance("src/test/config/topology_tests.xml", true, false) //$NON-NLS-1$
					.getTopology();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void testGetSwitchesSortedToOpen() throws TopologyException {
		List<Switch> switches = null;
		switches = TopologyUtil.getEquipments(new String[] { "33C1-4-BNO", "13C1-BNO", "33C1-5-BNO" });

		// Compares List.toString output, so the expected string relies on each Switch printing as
		// its name.
		assertEquals("[13C1-BNO, 33C1-4-BNO, 33C1-5-BNO]", SorterUtil.getSwitchesSortedToOpen(switches).toString());

		switches = TopologyUtil.getEquipments(new String[] { "33C1-4-BNO", "33C1-5-BNO", "13C1-BNO" });

		assertEquals("[13C1-BNO, 33C1-4-BNO, 33C1-5-BNO]", SorterUtil.getSwitchesSortedToOpen(switches).toString());

		EquipmentCandidateStates states = new EquipmentCandidateStates();
		states.setSwitchState((Switch) TopologyUtil.getEquipment("33C1-4-BNO"), false);
		states.setSwitchState((Switch) TopologyUtil.getEquipment("33C1-5-BNO"), false);
		states.setSwitchState((Switch) TopologyUtil.getEquipment("13C1-BNO"), false);

		// switches now holds the second input order, 33C1-4-BNO, 33C1-5-BNO, 13C1-BNO, which
		// canOpen must reject. The sorted order, with 13C1-BNO first, is accepted.
		assertFalse(InterlockingManager.getInstance().canOpen(switches, states));
		assertTrue(InterlockingManager.getInstance().canOpen(SorterUtil.getSwitchesSortedToOpen(switches), states));
	}

	public void testGetSwitchesSortedToClose() throws TopologyException {
		List<Switch> switches = null;
		switches = TopologyUtil.getEquipments(new String[] { "33C1-4-BNO", "13C1-BNO", "33C1-5-BNO" });

		assertEquals("[33C1-4-BNO, 33C1-5-BNO, 13C1-BNO]", SorterUtil.getSwitchesSortedToClose(switches).toString());

		switches = TopologyUtil.getEquipments(new String[] { "13C1-BNO", "33C1-4-BNO", "33C1-5-BNO" });

		assertEquals("[33C1-4-BNO, 33C1-5-BNO, 13C1-BNO]", SorterUtil.getSwitchesSortedToClose(switches).toString());

		EquipmentCandidateStates states = new EquipmentCandidateStates();
		states.setSwitchState((Switch) TopologyUtil.getEquipment("33C1-4-BNO"), true);
		states.setSwitchState((Switch) TopologyUtil.getEquipment("33C1-5-BNO"), true);
		states.setSwitchState((Switch) TopologyUtil.getEquipment("13C1-BNO"), true);

		// This unsorted list starts with 13C1-BNO and must be rejected, while the sorted list,
		// which moves 13C1-BNO last, is accepted.
		assertFalse(InterlockingManager.getInstance().canClose(switches, states));
		assertTrue(InterlockingManager.getInstance().canClose(SorterUtil.getSwitchesSortedToClose(switches), states));
	}
}
