/*
 * Checks PathUtil.isLinked and PathUtil.hasCycles against a fixed test topology that a static
 * initializer loads once, when the class is first used. Each case lists equipment names in order.
 * asPath looks them up through TopologyUtil.getEquipments and turns the list into a Path with
 * PathUtil.toPath, so the order of the names is the order of the path. The isLinked cases show
 * that the same equipments can be linked in one order and not in another, and that repeating an
 * equipment breaks linkage. Any lookup exception ends the test through fail().
 */
package smart.smartswitch.util.topology;

import java.util.List;

import junit.framework.TestCase;

import smart.model.topology.ConductingEquipment;
import smart.model.topology.Path;
import smart.model.topology.ResourceNotFoundException;
import smart.model.topology.TopologyManager;
import smart.smartswitch.SmartSwitchCoreException;

public class PathUtilTest extends TestCase {

	static {
		/* load the test topology */
		try {
			// The topology has to be loaded before any asPath lookup. An exception here is only
			// printed, not rethrown, so class loading succeeds and the test methods still run.
			TopologyManager.getInstance("src/test/config/topology_tests.xml", true, false).getTopology();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void testIsLinked() {
		try {
			// A null path and an empty path both count as not linked, while a path of a single
			// equipment (next line) counts as linked.
			assertFalse(PathUtil.isLinked(null));
			assertFalse(PathUtil.isLinked(asPath()));
			assertTrue(PathUtil.isLinked(asPath("14V1-CGD")));
			assertTrue(PathUtil.isLinked(asPath("34V1-4-CGD", "14V1-CGD", "34V1-5-CGD")));
			assertTrue(PathUtil.isLinked(asPath("04BP-CGD", "34V1-4-CGD", "14V1-CGD", "34V1-5-CGD", "04V1-CGD")));
			// not linked
			assertFalse(PathUtil.isLinked(asPath("04BP-CGD", "34V1-6-CGD", "04V1-CGD")));

			assertTrue(PathUtil.isLinked(asPath("14D1-CGD")));
			assertTrue(PathUtil.isLinked(asPath("34D1-1-CGD", "14D1-CGD")));
			assertTrue(PathUtil.isLinked(asPath("34D1-1-CGD", "14D1-CGD", "34D1-2-CGD")));
			assertTrue(PathUtil.isLinked(asPath("34D1-1-CGD", "14D1-CGD", "34D1-2-CGD", "04BA-CGD")));
			// These five equipments are linked in this order. The next line swaps 04BP-CGD and
			// 04BA-CGD at the two ends, and the result becomes false.
			assertTrue(PathUtil.isLinked(asPath("04BP-CGD", "34D1-1-CGD", "14D1-CGD", "34D1-2-CGD", "04BA-CGD")));
			assertFalse(PathUtil.isLinked(asPath("04BA-CGD", "34D1-1-CGD", "14D1-CGD", "34D1-2-CGD", "04BP-CGD")));

			assertTrue(PathUtil.isLinked(asPath("04BP-CGD", "34D1-1-CGD", "14D1-CGD", "34D1-2-CGD", "04BA-CGD", "34V1-6-CGD", "04V1-CGD")));
			// The same chain without 04BA-CGD, going straight from 34D1-2-CGD to 34V1-6-CGD, is
			// still linked.
			assertTrue(PathUtil.isLinked(asPath("04BP-CGD", "34D1-1-CGD", "14D1-CGD", "34D1-2-CGD", "34V1-6-CGD", "04V1-CGD")));
			// Appending 34V1-6-CGD, which is already on the path, makes the same chain unlinked.
			assertFalse(PathUtil.isLinked(asPath("04BP-CGD", "34D1-1-CGD", "14D1-CGD", "34D1-2-CGD", "04BA-CGD", "34V1-6-CGD", "04V1-CGD", "34V1-6-CGD")));
			// not linked
			assertFalse(PathUtil.isLinked(asPath("04BP-CGD", "34D1-1-CGD", "14D1-CGD", "34D1-2-CGD", "04BA-CGD", "34V1-6-CGD", "04V1-CGD", "34V1-5-CGD")));
			// not linked
			assertFalse(PathUtil.isLinked(asPath("04BP-CGD", "34D1-1-CGD", "14D1-CGD", "34D1-2-CGD", "04BA-CGD", "34V1-6-CGD", "04V1-CGD", "34V1-7-CGD")));
			// not linked
			assertFalse(PathUtil.isLinked(asPath("04BP-CGD", "34D1-1-CGD", "14D1-CGD", "34D1-2-CGD", "04BA-CGD", "34V1-6-CGD", "34V1-7-CGD", "04V1-CGD")));
			// not linked
			assertFalse(PathUtil.isLinked(asPath("04BP-CGD", "34D1-2-CGD", "14D1-CGD", "34D1-1-CGD", "34V1-6-CGD", "04V1-CGD")));

			assertTrue(PathUtil.isLinked(asPath("34D1-1-RCD", "14D1-RCD", "34D1-2-RCD")));

			assertTrue(PathUtil.isLinked(asPath("34C4-4-RCD", "14C4-RCD", "34C4-5-RCD")));
			// Putting 34C4-1-RCD in front keeps the path linked, but the same equipment placed at
			// the end (two lines below) does not.
			assertTrue(PathUtil.isLinked(asPath("34C4-1-RCD", "34C4-4-RCD", "14C4-RCD", "34C4-5-RCD")));
			// not linked
			assertFalse(PathUtil.isLinked(asPath("34C4-4-RCD", "14C4-RCD", "34C4-5-RCD", "34C4-1-RCD")));
			assertTrue(PathUtil.isLinked(asPath("34C4-2-RCD", "34C4-4-RCD", "14C4-RCD", "34C4-5-RCD")));
			// not linked
			assertFalse(PathUtil.isLinked(asPath("34C4-1-RCD", "34C4-2-RCD", "34C4-4-RCD", "14C4-RCD", "34C4-5-RCD")));

			// Crossing from the D1 chain to 04C4-RCD is linked only through 34B2-2-RCD followed by
			// 34C4-2-RCD. The variants that skip 34B2-2-RCD or go through 34B1-2-RCD or 34C4-1-RCD
			// are all unlinked.
			assertFalse(PathUtil.isLinked(asPath("34D1-1-RCD", 
					"14D1-RCD", "34D1-2-RCD", "34C4-6-RCD", "04C4-RCD")));
			assertFalse(PathUtil.isLinked(asPath("34D1-1-RCD", 
					"14D1-RCD", "34D1-2-RCD", "34C4-2-RCD", "34C4-6-RCD", "04C4-RCD")));
			assertFalse(PathUtil.isLinked(asPath("34D1-1-RCD", 
					"14D1-RCD", "34D1-2-RCD", "34B1-2-RCD", "34C4-2-RCD", "34C4-6-RCD", "04C4-RCD")));
			assertFalse(PathUtil.isLinked(asPath("34D1-1-RCD", 
					"14D1-RCD", "34D1-2-RCD", "34B2-2-RCD", "34C4-1-RCD", "34C4-6-RCD", "04C4-RCD")));
			assertTrue(PathUtil.isLinked(asPath("34D1-1-RCD", 
					"14D1-RCD", "34D1-2-RCD", "34B2-2-RCD", "34C4-2-RCD", "34C4-6-RCD", "04C4-RCD")));

			assertFalse(PathUtil.isLinked(asPath("34D1-1-RCD", 
					"14D1-RCD", "34D1-2-RCD", "34C5-6-RCD", "04C5-RCD")));
			assertFalse(PathUtil.isLinked(asPath("34D1-1-RCD", 
					"14D1-RCD", "34D1-2-RCD", "34C5-2-RCD", "34C5-6-RCD", "04C5-RCD")));
			assertFalse(PathUtil.isLinked(asPath("34D1-1-RCD", 
					"14D1-RCD", "34D1-2-RCD", "34B1-2-RCD", "34C5-2-RCD", "34C5-6-RCD", "04C5-RCD")));
			assertFalse(PathUtil.isLinked(asPath("34D1-1-RCD", 
					"14D1-RCD", "34D1-2-RCD", "34B2-1-RCD", "34C5-1-RCD", "34C5-6-RCD", "04C5-RCD")));
			// The C5 counterpart is linked only through 34B2-1-RCD followed by 34C5-2-RCD.
			assertTrue(PathUtil.isLinked(asPath("34D1-1-RCD", 
					"14D1-RCD", "34D1-2-RCD", "34B2-1-RCD", "34C5-2-RCD", "34C5-6-RCD", "04C5-RCD")));

			assertTrue(PathUtil.isLinked(asPath("34L2-4-TSA", "14L2-TSA", "34L2-5-TSA")));
			assertTrue(PathUtil.isLinked(asPath("34L2-4-TSA", "14L2-TSA", "34L2-5-TSA", "34E2-8-TSA")));
			assertTrue(PathUtil.isLinked(asPath("34L2-4-TSA", "14L2-TSA", "34L2-5-TSA", "34E2-8-TSA", "14E2-TSA")));
			// Returning to 14L2-TSA, already the second equipment, makes the path unlinked.
			assertFalse(PathUtil.isLinked(asPath("34L2-4-TSA", "14L2-TSA", "34L2-5-TSA", "34E2-8-TSA", "14L2-TSA")));


		} catch (ResourceNotFoundException e) {
			fail();
		} catch (SmartSwitchCoreException e) {
			fail();
		}
	}

	/**
	 * hasCycles is checked apart from linkage: the unlinked path 04BP-CGD, 34V1-6-CGD, 04V1-CGD
	 * reports no cycle, while a path that repeats 34L1-1-BEA reports one.
	 */
	public void testHasCycles() {
		try {
			assertFalse(PathUtil.hasCycles(null));
			assertFalse(PathUtil.hasCycles(asPath()));
			assertFalse(PathUtil.hasCycles(asPath("14V1-CGD")));
			assertFalse(PathUtil.hasCycles(asPath("34V1-4-CGD", "14V1-CGD", "34V1-5-CGD")));
			assertFalse(PathUtil.hasCycles(asPath("04BP-CGD", "34V1-4-CGD", "14V1-CGD", "34V1-5-CGD", "04V1-CGD")));
			// not linked
			assertFalse(PathUtil.hasCycles(asPath("04BP-CGD", "34V1-6-CGD", "04V1-CGD")));

			assertFalse(PathUtil.hasCycles(asPath("04L1-TSA", "34E1-8-TSA", "14E1-TSA", "04E1-TSA")));

			// have cycles: 34L1-5-TSA, 14L1-TSA, 34L1-4-TSA
			assertTrue(PathUtil.hasCycles(asPath("04L1-TSA", 
					"34L1-5-TSA", "14L1-TSA", "34L1-4-TSA", "34L1-6-TSA", "34E1-8-TSA", "14E1-TSA", "04E1-TSA")));
			
			// connected branch 1
			assertFalse(PathUtil.hasCycles(asPath("04L1-TSA", 
					"34L1-5-TSA", "14L1-TSA", "34L1-4-TSA", "34L1-1-TSA", "04B1-TSA")));
			
			// connected branch 2
			assertFalse(PathUtil.hasCycles(asPath("04L1-TSA", 
					"34L1-5-TSA", "14L1-TSA", "34L1-4-TSA", "34L1-2-TSA", "04B2-TSA")));

			// have cycles: 34L1-4-TSA, 34L1-6-TSA, 34L1-5-TSA, 14L1-TSA
			assertTrue(PathUtil.hasCycles(asPath("04L1-TSA", 
					"34L1-6-TSA", "34L1-4-TSA", "14L1-TSA", "34L1-5-TSA", "34E1-8-TSA", "14E1-TSA", "04E1-TSA")));

			assertFalse(PathUtil.hasCycles(asPath("04L1-TSA", "34E1-8-TSA", "14E1-TSA", "04E1-TSA")));

			// connected branches
			assertFalse(PathUtil.hasCycles(asPath("04L1-BEA", 
					"34L1-6-BEA", "34L1-1-BEA", "04B1-BEA")));
			assertFalse(PathUtil.hasCycles(asPath("04L1-BEA", 
					"34L1-5-BEA", "14L1-BEA", "34L1-4-BEA", "34L1-2-BEA", "04B2-BEA")));

			// have cycles: 34L1-1-BEA appears twice
			assertTrue(PathUtil.hasCycles(asPath("04L1-BEA", 
					"34L1-6-BEA", "34L1-1-BEA", "04B1-BEA", "34L1-1-BEA")));
		} catch (ResourceNotFoundException e) {
			fail();
		} catch (SmartSwitchCoreException e) {
			fail();
		}
	}

	/**
	 * Builds a path from the named equipments.
	 *
	 * @throws ResourceNotFoundException
	 * @throws SmartSwitchCoreException
	 */
	private Path asPath(String... equipNames) throws ResourceNotFoundException, SmartSwitchCoreException {
		// Every name is looked up first, so an unknown name throws before any Path is built.
		return asPath(getEquipments(equipNames));
	}

	private Path asPath(List<ConductingEquipment> equipments) {
		return PathUtil.toPath(equipments);
	}

	/**
	 * Looks up the named equipments in the topology.
	 *
	 * @throws ResourceNotFoundException
	 * @throws SmartSwitchCoreException 
	 */
	private <T extends ConductingEquipment> List<T> getEquipments(String... equipNames) throws ResourceNotFoundException, SmartSwitchCoreException {
		// T is inferred from the caller. Here asPath passes the result to a
		// List<ConductingEquipment> parameter, which fixes T to ConductingEquipment.
		return TopologyUtil.getEquipments(equipNames);
	}

}
