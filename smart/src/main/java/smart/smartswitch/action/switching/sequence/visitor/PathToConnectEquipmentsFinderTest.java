/*
 * Tests for PathToConnectEquipmentsFinderVisitor that load a test topology and its switch states
 * once, then ask the visitor for a path between two pieces of equipment. Each test looks up its
 * two endpoints by name through getEquipment. It fills its own new EquipmentCandidateStates with
 * switch positions and blocked flags, then calls getPathToConnectEquipments. That helper runs a
 * depth-first search over the shared topology and returns the visitor's best path. Success cases
 * compare that path's switches by name with expectEquipments, and failure cases assert that the
 * path is null.
 */
package smart.smartswitch.action.switching.sequence.visitor;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.BusbarSection;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.Equipment;
import smart.model.topology.Path;
import smart.model.topology.Switch;
import smart.model.topology.TopologyManager;
import smart.model.topology.TransformerWindingImpl;
import smart.model.topology.TransmissionLineSegmentImpl;
import smart.model.xml.TopologyXmlReaderException;
import smart.smartswitch.util.topology.TopologyException;
import smart.smartswitch.util.topology.TopologyUtil;
import smart.smartswitch.util.topology.visitor.PathRestrictionEnum;
import smart.smartswitch.util.topology.visitor.SearchCriteria;

/**
 * Each test builds candidate switch states, runs the visitor from one equipment to another, and
 * checks the switches on the best path found, or that no path was accepted.
 */
public class PathToConnectEquipmentsFinderTest {

	/**
	 * Runs once before any test, so every test searches the same topology loaded from the test XML
	 * file.
	 */
	@BeforeClass
	public static void init() throws TopologyXmlReaderException  {
		// The returned topology is discarded. The no-argument getInstance call in
		// getPathToConnectEquipments depends on this call having run first, which @BeforeClass
		// ensures.
		TopologyManager.getInstance("src/test/config/topology_tests.xml", true, false).getTopology();
		// Pairs the same XML path used on the line above with a states file, after the topology
		// has been obtained.
		TopologyUtil.forceTopologyStatesLoad("src/test/config/topology_tests.xml", "src/test/config/topology.states");
	}

	/**
	 * Connects line segment 03J3-FNL to busbar 03B2-FNL. It sets no explicit switch states, passes
	 * a skip list and one required switch, and expects four switches on the path.
	 */
	@Test
	public void connect_03J3_FNL_to_03B2_FNL() throws TopologyException {
		// getEquipment returns a ConductingEquipment. These casts throw ClassCastException if a
		// name maps to another type, so the fixture types are checked as a side effect.
		TransmissionLineSegmentImpl lt = (TransmissionLineSegmentImpl) getEquipment("03J3-FNL");
		BusbarSection busbar = (BusbarSection) getEquipment("03B2-FNL");
		// No switch is given a candidate state here, unlike the RCD tests below, which set many
		// switches explicitly.
		EquipmentCandidateStates states = new EquipmentCandidateStates();

		// Every simple switch reachable from 03B1-FNL is passed as a skip list, so the accepted
		// path may not use them. 13J3-FNL must appear in the path.
		List<Switch> equipsToSkip = new LinkedList<Switch>(TopologyUtil.findSimpleSwitches(getEquipment("03B1-FNL"), states, new SearchCriteria[0]));
		// Arrays.asList returns a fixed-size list, so any add on it would throw.
		List<Switch> equipsToFind = Arrays.asList((Switch) getEquipment("13J3-FNL"));

		// Only one restriction is passed here. The matching notConnect test adds a second
		// restriction to the same call.
		Path path = getPathToConnectEquipments(lt, busbar, states, equipsToSkip, equipsToFind, PathRestrictionEnum.WITH_ONLY_NORMAL_BREAKER_OR_FUSE_SWITCH);
		// The expected names are the switches of the best path. expectEquipments does not check
		// their order.
		expectEquipments(new String[] {"33J3-5-FNL", "13J3-FNL", "33J3-4-FNL", "33J3-2-FNL"}, path.getSwitches());
	}

	/**
	 * Uses the same endpoints as the test above, but passes no skip list, blocks the required
	 * switch and adds a restriction.
	 */
	@Test
	public void notConnect_03J3_FNL_to_03B2_FNL() throws TopologyException, TopologyException {
		TransmissionLineSegmentImpl lt = (TransmissionLineSegmentImpl) getEquipment("03J3-FNL");
		BusbarSection busbar = (BusbarSection) getEquipment("03B2-FNL");
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		// 13J3-FNL is blocked but still required in every accepted path. With the extra
		// restriction, no path qualifies and the result must be null.
		TopologyUtil.setBlocked("13J3-FNL", states, true);
		// The blocked switch is also the only required one, so any accepted path would have to
		// pass through it.
		List<Switch> equipsToFind = Arrays.asList((Switch) getEquipment("13J3-FNL"));

		// A null skip list means nothing is excluded up front. The two restrictions reach the
		// visitor as one varargs array.
		Path path = getPathToConnectEquipments(lt, busbar, states, null, equipsToFind, PathRestrictionEnum.WITH_ONLY_NORMAL_BREAKER_OR_FUSE_SWITCH, PathRestrictionEnum.WITHOUT_NON_OPERATIONAL_CLOSED_SWITCH);
		// getBestPath reports that no path was accepted by returning null, so the test asserts
		// null and never reads getSwitches.
		Assert.assertNull(path);
	}

	/**
	 * Connects transformer winding 05T2-RCD-SEC to busbar 04B2-2-RCD, with 28 switches given
	 * explicit candidate states and one required switch.
	 */
	@Test
	public void connect_05T2_RCD_to_04B2_2_RCD() throws TopologyException {
		TransformerWindingImpl trafo = (TransformerWindingImpl) getEquipment("05T2-RCD-SEC");
		BusbarSection busbar = (BusbarSection) getEquipment("04B2-2-RCD");
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		// Candidate switch states for this substation. Each -1/-2 pair is set to opposite values,
		// and both 34B1-2 and 34B2-2 are set true. The next test repeats these states exactly.
		states.setSwitchState((Switch) getEquipment("34F7-2-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34M3-2-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34M1-2-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34C1-2-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34T1-2A-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34T1-2B-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34F7-1-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34M3-1-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34M1-1-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34C1-1-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34T1-1A-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34T1-1B-RCD"), false);
		// From here the pattern flips: these -2 switches are set false, and their -1 partners
		// further down are set true.
		states.setSwitchState((Switch) getEquipment("34C2-2-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34H2-2-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34M2-2-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34F6-2-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34T2-2A-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34T2-2B-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34C4-2-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34C2-1-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34H2-1-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34M2-1-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34F6-1-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34T2-1A-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34T2-1B-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34C4-1-RCD"), true);
		// 34B1-2-RCD and 34B2-2-RCD have no -1 partner in this list.
		states.setSwitchState((Switch) getEquipment("34B1-2-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34B2-2-RCD"), true);
		// 14T2-B-RCD is the one switch the path must pass through.
		List<Switch> equipsToFind = Arrays.asList((Switch) getEquipment("14T2-B-RCD"));

		// Only the normal breaker or fuse switch restriction applies, and there is no skip list.
		Path path = getPathToConnectEquipments(trafo, busbar, states, null, equipsToFind, PathRestrictionEnum.WITH_ONLY_NORMAL_BREAKER_OR_FUSE_SWITCH);
		// 34T2-2B-RCD was set false above but is still expected on the path, so a switch set false
		// can appear in the accepted path.
		expectEquipments(new String[] {"34T2-2B-RCD", "14T2-B-RCD", "34T2-5B-RCD"}, path.getSwitches());

	}

	/**
	 * Repeats connect_05T2_RCD_to_04B2_2_RCD with the required switch blocked and a second
	 * restriction, and expects no path.
	 */
	@Test
	public void notConnect_05T2_RCD_to_04B2_2_RCD() throws TopologyException {
		TransformerWindingImpl trafo = (TransformerWindingImpl) getEquipment("05T2-RCD-SEC");
		BusbarSection busbar = (BusbarSection) getEquipment("04B2-2-RCD");
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		// The states below are copied line for line from the previous test. A change to one list
		// must be made to the other, or the comparison described below no longer isolates the
		// block and the restriction.
		states.setSwitchState((Switch) getEquipment("34F7-2-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34M3-2-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34M1-2-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34C1-2-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34T1-2A-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34T1-2B-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34F7-1-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34M3-1-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34M1-1-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34C1-1-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34T1-1A-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34T1-1B-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34C2-2-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34H2-2-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34M2-2-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34F6-2-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34T2-2A-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34T2-2B-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34C4-2-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34C2-1-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34H2-1-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34M2-1-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34F6-1-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34T2-1A-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34T2-1B-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34C4-1-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34B1-2-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34B2-2-RCD"), true);
		// Same states as the previous test. The only differences are the blocked required switch
		// and the added restriction, so the null result comes from those two changes.
		TopologyUtil.setBlocked(getEquipment("14T2-B-RCD"), states, true);
		// The required switch is the same one blocked just above.
		List<Switch> equipsToFind = Arrays.asList((Switch) getEquipment("14T2-B-RCD"));

		// Compared with the previous test, WITHOUT_NON_OPERATIONAL_CLOSED_SWITCH is the added
		// restriction.
		Path path = getPathToConnectEquipments(trafo, busbar, states, null, equipsToFind,
				PathRestrictionEnum.WITH_ONLY_NORMAL_BREAKER_OR_FUSE_SWITCH, PathRestrictionEnum.WITHOUT_NON_OPERATIONAL_CLOSED_SWITCH);
		Assert.assertNull(path);
	}

	/**
	 * Connects two busbars of the same substation. It sets 28 explicit switch states and requires
	 * 14D1-RCD, under the bypass-breaker-only restriction.
	 */
	@Test
	public void connect_04B1_1_to_04B2_1_RCD() throws TopologyException {
		BusbarSection busbar1 = (BusbarSection) getEquipment("04B1-1-RCD");
		BusbarSection busbar2 = (BusbarSection) getEquipment("04B2-1-RCD");
		EquipmentCandidateStates states = new EquipmentCandidateStates();

		// Each -1/-2 pair here is set to opposite values. The 34B switches are all set true. The
		// same setup is copied into the two tests below.
		states.setSwitchState((Switch) getEquipment("34T3-1A-RCD"), false);
		// In this first group each -1 switch is set false and its -2 partner true, for 34T3, 34H1,
		// 34T5, 34V1, 34V3, 34C9 and 34C5.
		states.setSwitchState((Switch) getEquipment("34T3-2A-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34T3-1B-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34T3-2B-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34H1-1-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34H1-2-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34T5-1-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34T5-2-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34V1-1-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34V1-2-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34V3-1-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34V3-2-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34C9-1-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34C9-2-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34C5-1-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34C5-2-RCD"), true);

		// 34B1-1-RCD and 34B2-1-RCD, set true here, both appear on the expected path below.
		states.setSwitchState((Switch) getEquipment("34B1-1-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34B2-1-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34B1-2-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34B2-2-RCD"), true);

		// The reverse pattern: for 34C8, 34C6, 34V2 and 34T4, the -1 switch is true and the -2
		// switch is false.
		states.setSwitchState((Switch) getEquipment("34C8-1-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34C8-2-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34C6-1-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34C6-2-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34V2-1-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34V2-2-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34T4-1-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34T4-2-RCD"), false);

		// Single required switch, so an accepted path must include 14D1-RCD.
		List<Switch> equipsToFind = Arrays.asList((Switch) getEquipment("14D1-RCD"));

		// Only bypass breakers are allowed, and 14D1-RCD must be on the path.
		Path path = getPathToConnectEquipments(busbar1, busbar2, states, null, equipsToFind, PathRestrictionEnum.WITH_ONLY_BYPASS_BREAKER);
		// Five switches are expected. 34D1-1-RCD and 34D1-2-RCD are never given a state in this
		// test, yet both are on the expected path.
		expectEquipments(new String[] {"34B2-1-RCD", "34D1-2-RCD", "14D1-RCD", "34D1-1-RCD", "34B1-1-RCD"}, path.getSwitches());
	}

	/**
	 * Uses the fixture of connect_04B1_1_to_04B2_1_RCD with 14D1-RCD blocked and no required
	 * switch, and still expects a path.
	 */
	@Test
	public void notConnect_12D1_impedido_04B1_1_to_04B2_1_RCD() throws TopologyException, TopologyException {
		BusbarSection busbar1 = (BusbarSection) getEquipment("04B1-1-RCD");
		BusbarSection busbar2 = (BusbarSection) getEquipment("04B2-1-RCD");
		EquipmentCandidateStates states = new EquipmentCandidateStates();

		// These states are copied from connect_04B1_1_to_04B2_1_RCD and must stay in step with it.
		states.setSwitchState((Switch) getEquipment("34T3-1A-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34T3-2A-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34T3-1B-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34T3-2B-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34H1-1-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34H1-2-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34T5-1-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34T5-2-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34V1-1-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34V1-2-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34V3-1-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34V3-2-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34C9-1-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34C9-2-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34C5-1-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34C5-2-RCD"), true);

		states.setSwitchState((Switch) getEquipment("34B1-1-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34B2-1-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34B1-2-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34B2-2-RCD"), true);

		states.setSwitchState((Switch) getEquipment("34C8-1-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34C8-2-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34C6-1-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34C6-2-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34V2-1-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34V2-2-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34T4-1-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34T4-2-RCD"), false);

		// 14D1-RCD is blocked and no switch is required. The search is expected to choose the
		// route through 14D2-RCD instead.
		TopologyUtil.setBlocked("14D1-RCD", states, true);

		// Both lists are null. WITHOUT_NON_OPERATIONAL_SWITCH is not passed here, unlike the next
		// test, and a path is still expected.
		Path path = getPathToConnectEquipments(busbar1, busbar2, states, null, null, PathRestrictionEnum.WITH_ONLY_BYPASS_BREAKER);
		// The expected path has three switches, none of them from the 34D1/14D1 route expected in
		// connect_04B1_1_to_04B2_1_RCD.
		expectEquipments(new String[] {"34D2-2-RCD", "14D2-RCD", "34D2-1-RCD"}, path.getSwitches());
	}

	/**
	 * Uses the same fixture again, with both 14D1-RCD and 14D2-RCD blocked and a second
	 * restriction, and expects no path.
	 */
	@Test
	public void notConnect_12D1_12D2_impedidos_04B1_1_to_04B2_1_RCD() throws TopologyException, TopologyException {
		BusbarSection busbar1 = (BusbarSection) getEquipment("04B1-1-RCD");
		BusbarSection busbar2 = (BusbarSection) getEquipment("04B2-1-RCD");
		EquipmentCandidateStates states = new EquipmentCandidateStates();

		// These states are copied from connect_04B1_1_to_04B2_1_RCD and must stay in step with it.
		states.setSwitchState((Switch) getEquipment("34T3-1A-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34T3-2A-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34T3-1B-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34T3-2B-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34H1-1-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34H1-2-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34T5-1-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34T5-2-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34V1-1-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34V1-2-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34V3-1-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34V3-2-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34C9-1-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34C9-2-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34C5-1-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34C5-2-RCD"), true);

		states.setSwitchState((Switch) getEquipment("34B1-1-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34B2-1-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34B1-2-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34B2-2-RCD"), true);

		states.setSwitchState((Switch) getEquipment("34C8-1-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34C8-2-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34C6-1-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34C6-2-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34V2-1-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34V2-2-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34T4-1-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34T4-2-RCD"), false);

		// Both 14D1-RCD and 14D2-RCD are blocked. With WITHOUT_NON_OPERATIONAL_SWITCH also
		// applied, no route qualifies and the result must be null.
		TopologyUtil.setBlocked("14D1-RCD", states, true);
		// With 14D2-RCD also blocked, the route used in the previous test is blocked as well.
		TopologyUtil.setBlocked("14D2-RCD", states, true);

		// The same two lists are null as in the previous test. The only changes are the second
		// blocked switch and this added restriction.
		Path path = getPathToConnectEquipments(busbar1, busbar2, states, null, null,
				PathRestrictionEnum.WITH_ONLY_BYPASS_BREAKER, PathRestrictionEnum.WITHOUT_NON_OPERATIONAL_SWITCH);
		Assert.assertNull(path);
	} 

	/**
	 * Runs a depth-first search from equipFrom and returns the best accepted path, or null when
	 * none was accepted, as the notConnect tests assert. Both equipsToSkip and equipsToFind may be
	 * passed as null.
	 */
	private Path getPathToConnectEquipments(ConductingEquipment equipFrom, ConductingEquipment equipTo, 
			EquipmentCandidateStates states, List<Switch> equipsToSkip, List<Switch> equipsToFind, PathRestrictionEnum ... restrictions) {
		// A new visitor is built for each call. Restrictions arrive as an array from the varargs
		// parameter, empty when a caller passes none.
		PathToConnectEquipmentsFinderVisitor visitor = new PathToConnectEquipmentsFinderVisitor(equipFrom, equipTo, states, equipsToSkip, equipsToFind, restrictions);
		// The search starts from equipFrom, the same equipment the visitor is given as its source.
		TopologyManager.getInstance().getTopology().dfs(equipFrom, visitor);
		// The best path is read only after dfs has returned, once the whole search has finished.
		return visitor.getBestPath();
	}

	/**
	 * Thin wrapper so the tests can cast the result to the type they need. A TopologyException
	 * from the lookup propagates out of the test method and fails it.
	 */
	private ConductingEquipment getEquipment(String name) throws TopologyException {
		return TopologyUtil.getEquipment(name);
	}

	/**
	 * Compares names as an unordered collection. Sizes must match, and every found switch name
	 * must be in the expected list.
	 */
	private void expectEquipments(String[] expectedNames, List<Switch> foundSwitches) {
		// The fixed-size list view is used only for contains checks and for the failure messages.
		List<String> expectedList = Arrays.asList(expectedNames);
		// A size mismatch prints both lists before failing, because a bare fail() gives no detail.
		if (expectedNames.length != foundSwitches.size()) {
			// Prints the expected names and the found switches side by side before failing.
			System.err.println("Listas diferentes. Expected: " + expectedList + ". Resultante: " + foundSwitches);
			Assert.fail();
		}

		// Example: expected {A, B, C} with found [C, A, B] passes, because both sizes are 3 and
		// each found name is contained. Found [A, B] fails at the size check before this loop
		// runs.
		for (Equipment equip : foundSwitches) {
			// The failure message names the unexpected switch and lists every expected name.
			Assert.assertTrue("Esperava encontrar " + equip.getName() + " na lista: " + expectedList, expectedList.contains(equip.getName()));
			if (!expectedList.contains(equip.getName())) {
				System.err.println("Esperava encontrar " + equip.getName() + " na lista: " + expectedList);
				Assert.fail();
			}
		}
	}
}
