/*
 * Checks the static helpers of SwitchingSequenceUtil, and TopologyUtil.filterBypassBreaker,
 * against a fixed test topology. A static initializer loads that topology once into the
 * TopologyManager singleton, together with a states file. Each test looks up equipment by name and
 * builds an EquipmentCandidateStates, in which setSwitchState(sw, true) marks a switch open and
 * false marks it closed. It then asserts the paths, actions, breakers or counts the helpers
 * derive. The protection-transfer tests change a per-breaker flag held by the
 * ProtectionTransferSchemeManager singleton, which outlives each test, so every test sets the flag
 * before the assertions that depend on it.
 */
package smart.smartswitch.action.switching.sequence.util;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import junit.framework.TestCase;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.Breaker;
import smart.model.topology.BusbarSection;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.Path;
import smart.model.topology.ResourceNotFoundException;
import smart.model.topology.SimpleSwitch;
import smart.model.topology.Switch;
import smart.model.topology.Terminal;
import smart.model.topology.TopologyManager;
import smart.model.topology.TransmissionLineSegment;
import smart.model.topology.VoltageLevel;
import smart.model.xml.TopologyXmlReaderException;
import smart.smartswitch.SmartSwitchCoreException;
import smart.smartswitch.action.Action;
import smart.smartswitch.action.protection.ProtectionTransferException;
import smart.smartswitch.action.protection.ProtectionTransferSchemeManager;
import smart.smartswitch.action.switching.SwitchAction;
import smart.smartswitch.action.switching.SwitchOperation;
import smart.smartswitch.action.switching.filter.SwitchFilter;
import smart.smartswitch.action.switching.interlocking.util.SorterUtil;
import smart.smartswitch.util.SmartSwitchProperties;
import smart.smartswitch.util.topology.PathUtil;
import smart.smartswitch.util.topology.TopologyUtil;
import smart.smartswitch.util.topology.visitor.PathRestrictionEnum;

/**
 * Classe de teste para SwitchingSequenceUtil.
 */
public class SwitchingSequenceUtilTest extends TestCase {

	static {
		// Runs once when the class loads, before any test method, so all tests share one loaded
		// topology and one forced property value. A failure here is only printed, so the class
		// still loads and the tests run against whatever the singletons hold.
		try {
			// getTopology() is called for its effect of loading the topology XML into the manager;
			// its return value is discarded. The two boolean flags are passed as they stand.
			TopologyManager.getInstance("src/test/config/topology_tests.xml", true, false).getTopology();
			// Passes the same topology path as the line above together with the states file, so
			// the two paths must be changed together if the fixture moves.
			TopologyUtil.forceTopologyStatesLoad("src/test/config/topology_tests.xml", "src/test/config/topology.states");
			// Overrides the SISRTM_URL property through forcePropertyValue for every test in this
			// class, instead of leaving it to whatever configuration would supply.
			SmartSwitchProperties.getInstance().forcePropertyValue(SmartSwitchProperties.SmartSwitchPropertiesKey.SISRTM_URL, ""); 
		} catch ( Exception e ) {
			// The exception is printed and not rethrown, so setup problems show up only as stack
			// traces on the console, followed by whatever failures the tests then hit.
			e.printStackTrace();
		}
	}

	/**
	 * canSerializePath decides, for a given path and states, whether that path can be serialized.
	 * Three paths are accepted under the base states, and one of them is rejected once a switch on
	 * it is blocked.
	 */
	public void testCanSerialize() throws SmartSwitchCoreException, ResourceNotFoundException {

		// getEquipment casts to the declared variable type. Each name must therefore refer to
		// equipment of that type (BusbarSection, TransmissionLineSegment, Breaker or
		// SimpleSwitch), or the assignment throws ClassCastException.
		BusbarSection busbar2 = getEquipment("04B2-PRS");
		TransmissionLineSegment transmissionLineSegment = getEquipment("04V2-PRS");
		Breaker breaker = getEquipment("14V2-PRS");
		SimpleSwitch swBreaker1 = getEquipment("34V2-1-PRS");
		SimpleSwitch swBreaker2 = getEquipment("34V2-2-PRS");
		SimpleSwitch swBreaker5 = getEquipment("34V2-5-PRS");
		SimpleSwitch swBreaker6 = getEquipment("34V2-6-PRS");
		Breaker bypassBreaker = getEquipment("14D1-PRS");
		SimpleSwitch swBypassBreaker1 = getEquipment("34D1-1-PRS");
		SimpleSwitch swBypassBreaker2 = getEquipment("34D1-2-PRS");

		// Every switch attached to busbar2 is first marked open. The explicit calls below run
		// after this loop, so they override the loop for any of those switches it also touched.
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		for ( Switch sw : busbar2.getSwitches() )
			states.setSwitchState(sw, true);

		// Base position, repeated in testSerialize and the first protection-transfer test:
		// breaker, swBreaker1 and swBreaker5 closed; swBreaker2, swBreaker6 and bypassBreaker
		// open; both bypass disconnectors closed.
		states.setSwitchState(breaker, false);
		states.setSwitchState(swBreaker1, false);
		states.setSwitchState(swBreaker5, false);

		states.setSwitchState(swBreaker2, true);
		states.setSwitchState(swBreaker6, true);
		states.setSwitchState(bypassBreaker, true);
		states.setSwitchState(swBypassBreaker1, false);
		states.setSwitchState(swBypassBreaker2, false);

		// This path runs from the line segment through swBreaker6 and the bypass breaker with its
		// two disconnectors. It is accepted even though swBreaker6 and bypassBreaker are open in
		// states.
		assertTrue(SwitchingSequenceUtil.canSerializePath(asPath(transmissionLineSegment, swBreaker6, swBypassBreaker2, bypassBreaker, swBypassBreaker1), states));
		// This path goes through swBreaker5, breaker and the open swBreaker2 before reaching the
		// bypass group. The same call is repeated after the block below, so it is the control case
		// for that assertion.
		assertTrue(SwitchingSequenceUtil.canSerializePath(asPath(transmissionLineSegment, swBreaker5, breaker, swBreaker2, swBypassBreaker2, bypassBreaker, swBypassBreaker1), states));
		// This is the first path without the transmission line segment at its head, and it is
		// still accepted.
		assertTrue(SwitchingSequenceUtil.canSerializePath(asPath(swBreaker6, swBypassBreaker2, bypassBreaker, swBypassBreaker1), states));

		TopologyUtil.setBlocked(swBreaker2, states, true);
		assertFalse(SwitchingSequenceUtil.canSerializePath(asPath(transmissionLineSegment, swBreaker5, breaker, swBreaker2, swBypassBreaker2, bypassBreaker, swBypassBreaker1), states));
	}

	/**
	 * Each path is closed on a copy of the base states, then serialized. The test asserts the
	 * exact list of SwitchAction objects SerializePathSS produces.
	 */
	public void testSerialize() throws ResourceNotFoundException, SmartSwitchCoreException {

		BusbarSection busbar2 = getEquipment("04B2-PRS");
		TransmissionLineSegment transmissionLineSegment = getEquipment("04V2-PRS");
		Breaker breaker = getEquipment("14V2-PRS");
		SimpleSwitch swBreaker1 = getEquipment("34V2-1-PRS");
		SimpleSwitch swBreaker2 = getEquipment("34V2-2-PRS");
		SimpleSwitch swBreaker5 = getEquipment("34V2-5-PRS");
		SimpleSwitch swBreaker6 = getEquipment("34V2-6-PRS");
		Breaker bypassBreaker = getEquipment("14D1-PRS");
		SimpleSwitch swBypassBreaker1 = getEquipment("34D1-1-PRS");
		SimpleSwitch swBypassBreaker2 = getEquipment("34D1-2-PRS");

		// Same base position as in testCanSerialize: all busbar2 switches open, then explicit
		// overrides for the bay and bypass switches.
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		for ( Switch sw : busbar2.getSwitches() )
			states.setSwitchState(sw, true);

		states.setSwitchState(breaker, false);
		states.setSwitchState(swBreaker1, false);
		states.setSwitchState(swBreaker5, false);

		states.setSwitchState(swBreaker2, true);
		states.setSwitchState(swBreaker6, true);
		states.setSwitchState(bypassBreaker, true);
		states.setSwitchState(swBypassBreaker1, false);
		states.setSwitchState(swBypassBreaker2, false);

		// Any exception, including one raised by getEquipment while building the expected values,
		// is turned into fail with a fixed message, so its stack trace is not part of the failure
		// report.
		try {
			// Trace: closeAndSerializePath closes swBreaker6, swBypassBreaker2, bypassBreaker and
			// swBypassBreaker1 on a copy. breaker, swBreaker1 and swBreaker5 stay closed from the
			// base position. The only expected action is OPEN on 34V2-5-PRS, the same switch as
			// swBreaker5. Because the expected value is a List, the returned collection must be a
			// List holding equal SwitchAction objects in the same order.
			assertEquals(Arrays.asList(new SwitchAction((Switch) getEquipment("34V2-5-PRS"), SwitchOperation.OPEN)), closeAndSerializePath(asPath(transmissionLineSegment, swBreaker6, swBypassBreaker2, bypassBreaker,
					swBypassBreaker1), states));
			// Here the closed path includes swBreaker5, breaker and swBreaker2. The single
			// expected action opens 34V2-1-PRS, which is swBreaker1: closed in the base position
			// but not on this path.
			assertEquals(Arrays.asList(new SwitchAction((Switch) getEquipment("34V2-1-PRS"), SwitchOperation.OPEN)), closeAndSerializePath(asPath(transmissionLineSegment, swBreaker5, breaker, swBreaker2,
					swBypassBreaker2, bypassBreaker, swBypassBreaker1), states));
			// Without the line segment at the head, serialization yields no actions; the empty
			// Arrays.asList() matches only an empty List.
			assertEquals(Arrays.asList(), closeAndSerializePath(asPath(swBreaker6, swBypassBreaker2, bypassBreaker, swBypassBreaker1), states));
		} catch ( Exception e ) {
			fail("Não deveria ter falhado.");
		}
	}

	/**
	 * getOriginalBreaker takes no states, so these results depend on topology alone. In each of
	 * the three groups, the breaker maps to itself and each listed switch maps to that breaker,
	 * except the one whose middle field is 6, which yields null.
	 */
	public void testFindOriginalBreaker() throws ResourceNotFoundException, SmartSwitchCoreException {

		// A breaker passed in is returned unchanged, which is what makes this first assertion of
		// each group hold.
		assertEquals(getEquipment("14V2-PRS"), SwitchingSequenceUtil.getOriginalBreaker(getEquipment("14V2-PRS")));
		assertEquals(getEquipment("14V2-PRS"), SwitchingSequenceUtil.getOriginalBreaker(getEquipment("34V2-1-PRS")));
		assertEquals(getEquipment("14V2-PRS"), SwitchingSequenceUtil.getOriginalBreaker(getEquipment("34V2-2-PRS")));
		assertEquals(getEquipment("14V2-PRS"), SwitchingSequenceUtil.getOriginalBreaker(getEquipment("34V2-5-PRS")));
		assertNull(SwitchingSequenceUtil.getOriginalBreaker(getEquipment("34V2-6-PRS")));

		// The CGU group lists switches 4, 5 and 6 only, and the two that are not 6 map to
		// 12J2-CGU.
		assertEquals(getEquipment("12J2-CGU"), SwitchingSequenceUtil.getOriginalBreaker(getEquipment("12J2-CGU")));
		assertEquals(getEquipment("12J2-CGU"), SwitchingSequenceUtil.getOriginalBreaker(getEquipment("32J2-4-CGU")));
		assertEquals(getEquipment("12J2-CGU"), SwitchingSequenceUtil.getOriginalBreaker(getEquipment("32J2-5-CGU")));
		assertNull(SwitchingSequenceUtil.getOriginalBreaker(getEquipment("32J2-6-CGU")));

		// The JCR group has five switches besides 6, numbered 1, 2, 4 and 5 plus the breaker
		// itself, and every one of them maps to 14L3-JCR.
		assertEquals(getEquipment("14L3-JCR"), SwitchingSequenceUtil.getOriginalBreaker(getEquipment("14L3-JCR")));
		assertEquals(getEquipment("14L3-JCR"), SwitchingSequenceUtil.getOriginalBreaker(getEquipment("34L3-1-JCR")));
		assertEquals(getEquipment("14L3-JCR"), SwitchingSequenceUtil.getOriginalBreaker(getEquipment("34L3-2-JCR")));
		assertEquals(getEquipment("14L3-JCR"), SwitchingSequenceUtil.getOriginalBreaker(getEquipment("34L3-4-JCR")));
		assertEquals(getEquipment("14L3-JCR"), SwitchingSequenceUtil.getOriginalBreaker(getEquipment("34L3-5-JCR")));
		assertNull(SwitchingSequenceUtil.getOriginalBreaker(getEquipment("34L3-6-JCR")));
	}

	/**
	 * Only the breakers of each path, obtained through Path.getBreakers, reach
	 * filterBypassBreaker. Equipment lookups are enough here; no states are built.
	 */
	public void testFindBypassBreaker() throws ResourceNotFoundException, SmartSwitchCoreException {

		TransmissionLineSegment transmissionLineSegment = getEquipment("04V2-PRS");
		Breaker breaker = getEquipment("14V2-PRS");
		SimpleSwitch swBreaker1 = getEquipment("34V2-1-PRS");
		SimpleSwitch swBreaker2 = getEquipment("34V2-2-PRS");
		SimpleSwitch swBreaker5 = getEquipment("34V2-5-PRS");
		SimpleSwitch swBreaker6 = getEquipment("34V2-6-PRS");
		Breaker bypassBreaker = getEquipment("14D1-PRS");
		SimpleSwitch swBypassBreaker1 = getEquipment("34D1-1-PRS");
		SimpleSwitch swBypassBreaker2 = getEquipment("34D1-2-PRS");

		// Both breakers on this path are checked, and 14D1-PRS is the one returned.
		assertEquals(getEquipment("14D1-PRS"), TopologyUtil.filterBypassBreaker(asPath(transmissionLineSegment, swBreaker6, swBypassBreaker2, bypassBreaker, swBypassBreaker1).getBreakers()));
		// The path holds two breakers, breaker and bypassBreaker, and the bypass one is selected.
		assertEquals(getEquipment("14D1-PRS"), TopologyUtil
				.filterBypassBreaker(asPath(transmissionLineSegment, swBreaker5, breaker, swBreaker2, swBypassBreaker2, bypassBreaker, swBypassBreaker1).getBreakers()));
		// This path contains swBypassBreaker1 but not bypassBreaker, so getBreakers yields only
		// breaker and the filter returns null. A bypass disconnector on the path does not count by
		// itself.
		assertNull(TopologyUtil.filterBypassBreaker(asPath(transmissionLineSegment, swBreaker5, breaker, swBreaker1, swBypassBreaker1).getBreakers()));
	}

	/**
	 * Uses the same base position as testCanSerialize. The calls are repeated with the transfer
	 * scheme of 14V2-PRS first told not to serialize and then told to. Only the second setting
	 * yields a path, and only for breaker, swBreaker1 and swBreaker5.
	 */
	public void testFindPathToTransferProtection_14V2_to_14D1_PRS() throws ResourceNotFoundException, SmartSwitchCoreException {

		BusbarSection busbar2 = getEquipment("04B2-PRS");
		TransmissionLineSegment transmissionLineSegment = getEquipment("04V2-PRS");
		Breaker breaker = getEquipment("14V2-PRS");
		SimpleSwitch swBreaker1 = getEquipment("34V2-1-PRS");
		SimpleSwitch swBreaker2 = getEquipment("34V2-2-PRS");
		SimpleSwitch swBreaker5 = getEquipment("34V2-5-PRS");
		SimpleSwitch swBreaker6 = getEquipment("34V2-6-PRS");
		Breaker bypassBreaker = getEquipment("14D1-PRS");
		SimpleSwitch swBypassBreaker1 = getEquipment("34D1-1-PRS");
		SimpleSwitch swBypassBreaker2 = getEquipment("34D1-2-PRS");

		EquipmentCandidateStates states = new EquipmentCandidateStates();
		for ( Switch sw : busbar2.getSwitches() )
			states.setSwitchState(sw, true);

		states.setSwitchState(breaker, false);
		states.setSwitchState(swBreaker1, false);
		states.setSwitchState(swBreaker5, false);

		states.setSwitchState(swBreaker2, true);
		states.setSwitchState(swBreaker6, true);
		states.setSwitchState(bypassBreaker, true);
		states.setSwitchState(swBypassBreaker1, false);
		states.setSwitchState(swBypassBreaker2, false);

		// Every call below asks about this one terminal of the line segment; the name must exist
		// on that segment.
		Terminal terminal = transmissionLineSegment.getTerminal("T1-04V2-PRS");

		// The alternative path is passed for breaker and its switches 1 and 5. The calls for
		// swBreaker2 and swBreaker6 pass null instead.
		Path alternativeEnergizedPath = asPath(transmissionLineSegment, swBreaker6, swBypassBreaker2, bypassBreaker, swBypassBreaker1);

		// The flag is keyed by the breaker's name in a singleton shared by all tests. It is set
		// here explicitly because an earlier test may have left it true.
		setSerializeToTransferProtection(breaker.getName(), false);
		assertNull(SwitchingSequenceUtil.findPathToTransferProtection(terminal, breaker, alternativeEnergizedPath, states)); // já tem proteção
		assertNull(SwitchingSequenceUtil.findPathToTransferProtection(terminal, swBreaker1, alternativeEnergizedPath, states)); // já tem proteção
		assertNull(SwitchingSequenceUtil.findPathToTransferProtection(terminal, swBreaker2, null, states)); // já tem proteção
		assertNull(SwitchingSequenceUtil.findPathToTransferProtection(terminal, swBreaker5, alternativeEnergizedPath, states)); // já tem proteção
		assertNull(SwitchingSequenceUtil.findPathToTransferProtection(terminal, swBreaker6, null, states)); // já tem proteção

		// With the flag on, breaker, swBreaker1 and swBreaker5 all get the same five-element path:
		// segment, swBreaker5, breaker, swBreaker2, swBypassBreaker2, bypassBreaker. It stops at
		// bypassBreaker and leaves out swBypassBreaker1, the last element of the alternative path.
		setSerializeToTransferProtection(breaker.getName(), true);
		// equalPaths compares element order too, so the returned path must list its equipment from
		// the segment towards bypassBreaker exactly as here.
		assertTrue(equalPaths(asPath(transmissionLineSegment, swBreaker5, breaker, swBreaker2, swBypassBreaker2, bypassBreaker),
				SwitchingSequenceUtil.findPathToTransferProtection(terminal, breaker, alternativeEnergizedPath, states)));
		assertTrue(equalPaths(asPath(transmissionLineSegment, swBreaker5, breaker, swBreaker2, swBypassBreaker2, bypassBreaker),
				SwitchingSequenceUtil.findPathToTransferProtection(terminal, swBreaker1, alternativeEnergizedPath, states)));
		// swBreaker2 and swBreaker6 still return null with the flag on, so the flag alone does not
		// produce a path for every switch.
		assertNull(SwitchingSequenceUtil.findPathToTransferProtection(terminal, swBreaker2, null, states)); // já tem proteção
		assertTrue(equalPaths(asPath(transmissionLineSegment, swBreaker5, breaker, swBreaker2, swBypassBreaker2, bypassBreaker),
				SwitchingSequenceUtil.findPathToTransferProtection(terminal, swBreaker5, alternativeEnergizedPath, states)));
		assertNull(SwitchingSequenceUtil.findPathToTransferProtection(terminal, swBreaker6, null, states)); // não tem TLS
	}

	/**
	 * Mirror of the previous test with the bay side open and the bypass side closed: breaker,
	 * swBreaker1 and swBreaker5 open; swBreaker6, bypassBreaker and the bypass disconnectors
	 * closed. Every assertion is the same as before, so for this bay the result does not depend on
	 * which side currently carries the load.
	 */
	public void testFindPathToTransferProtection_14D1_to_14V2_PRS() throws ResourceNotFoundException, SmartSwitchCoreException {

		BusbarSection busbar2 = getEquipment("04B2-PRS");
		TransmissionLineSegment transmissionLineSegment = getEquipment("04V2-PRS");
		Breaker breaker = getEquipment("14V2-PRS");
		SimpleSwitch swBreaker1 = getEquipment("34V2-1-PRS");
		SimpleSwitch swBreaker2 = getEquipment("34V2-2-PRS");
		SimpleSwitch swBreaker5 = getEquipment("34V2-5-PRS");
		SimpleSwitch swBreaker6 = getEquipment("34V2-6-PRS");
		Breaker bypassBreaker = getEquipment("14D1-PRS");
		SimpleSwitch swBypassBreaker1 = getEquipment("34D1-1-PRS");
		SimpleSwitch swBypassBreaker2 = getEquipment("34D1-2-PRS");

		// The busbar2 loop runs before the explicit settings, so the bay and bypass switches end
		// in the positions set below whatever the loop gave them.
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		for ( Switch sw : busbar2.getSwitches() )
			states.setSwitchState(sw, true);

		states.setSwitchState(breaker, true);
		states.setSwitchState(swBreaker1, true);
		states.setSwitchState(swBreaker5, true);

		states.setSwitchState(swBreaker2, true);
		states.setSwitchState(swBreaker6, false);
		states.setSwitchState(bypassBreaker, false);
		states.setSwitchState(swBypassBreaker1, false);
		states.setSwitchState(swBypassBreaker2, false);

		Terminal terminal = transmissionLineSegment.getTerminal("T1-04V2-PRS");

		Path alternativeEnergizedPath = asPath(transmissionLineSegment, swBreaker6, swBypassBreaker2, bypassBreaker, swBypassBreaker1);

		// With the flag off, every call returns null, including those for breaker, swBreaker1 and
		// swBreaker5, which get a path once the flag is on.
		setSerializeToTransferProtection(breaker.getName(), false);
		assertNull(SwitchingSequenceUtil.findPathToTransferProtection(terminal, breaker, alternativeEnergizedPath, states)); // não tem serialização (e não passa pelo bypass)
		assertNull(SwitchingSequenceUtil.findPathToTransferProtection(terminal, swBreaker1, alternativeEnergizedPath, states)); // não tem serialização (e não passa pelo bypass)
		assertNull(SwitchingSequenceUtil.findPathToTransferProtection(terminal, swBreaker2, null, states)); // já tem proteção
		assertNull(SwitchingSequenceUtil.findPathToTransferProtection(terminal, swBreaker5, alternativeEnergizedPath, states)); // não tem serialização (e não passa pelo bypass)
		assertNull(SwitchingSequenceUtil.findPathToTransferProtection(terminal, swBreaker6, null, states)); // já tem proteção

		// Turning the flag on gives the same path as in the opposite position, so the expected
		// values were copied unchanged from the previous test.
		setSerializeToTransferProtection(breaker.getName(), true);
		assertTrue(equalPaths(asPath(transmissionLineSegment, swBreaker5, breaker, swBreaker2, swBypassBreaker2, bypassBreaker),
				SwitchingSequenceUtil.findPathToTransferProtection(terminal, breaker, alternativeEnergizedPath, states)));
		assertTrue(equalPaths(asPath(transmissionLineSegment, swBreaker5, breaker, swBreaker2, swBypassBreaker2, bypassBreaker),
				SwitchingSequenceUtil.findPathToTransferProtection(terminal, swBreaker1, alternativeEnergizedPath, states)));
		assertNull(SwitchingSequenceUtil.findPathToTransferProtection(terminal, swBreaker2, null, states)); // já tem proteção
		assertTrue(equalPaths(asPath(transmissionLineSegment, swBreaker5, breaker, swBreaker2, swBypassBreaker2, bypassBreaker),
				SwitchingSequenceUtil.findPathToTransferProtection(terminal, swBreaker5, alternativeEnergizedPath, states)));
		assertNull(SwitchingSequenceUtil.findPathToTransferProtection(terminal, swBreaker6, null, states)); // não tem TLS
	}

	/**
	 * The CGU bay gets no busbar loop; only the listed switches are set. Every call returns null
	 * with the flag off and with it on, so turning on the scheme of 12J2-CGU produces no path in
	 * this bay.
	 */
	public void testFindPathToTransferProtection_12J2_to_12D1_CGU() throws ResourceNotFoundException, SmartSwitchCoreException {

		TransmissionLineSegment transmissionLineSegment = getEquipment("02J2-CGU");
		Breaker breaker = getEquipment("12J2-CGU");
		SimpleSwitch swBreaker4 = getEquipment("32J2-4-CGU");
		SimpleSwitch swBreaker5 = getEquipment("32J2-5-CGU");
		SimpleSwitch swBreaker6 = getEquipment("32J2-6-CGU");
		Breaker bypassBreaker = getEquipment("12D1-CGU");
		SimpleSwitch swBypassBreaker1 = getEquipment("32D1-1-CGU");
		SimpleSwitch swBypassBreaker2 = getEquipment("32D1-2-CGU");

		// The states start empty, and only the eight switches set below are given positions by
		// this test.
		EquipmentCandidateStates states = new EquipmentCandidateStates();

		states.setSwitchState(breaker, false);
		states.setSwitchState(swBreaker4, false);
		states.setSwitchState(swBreaker5, false);

		states.setSwitchState(swBreaker6, true);
		states.setSwitchState(bypassBreaker, true);
		states.setSwitchState(swBypassBreaker1, false);
		states.setSwitchState(swBypassBreaker2, false);

		Terminal terminal = transmissionLineSegment.getTerminal("T1-02J2-CGU");

		// The alternative path has the same shape as in the PRS tests: segment, switch 6, the
		// bypass disconnector 2, the bypass breaker and its disconnector 1.
		Path alternativeEnergizedPath = asPath(transmissionLineSegment, swBreaker6, swBypassBreaker2, bypassBreaker, swBypassBreaker1);

		setSerializeToTransferProtection(breaker.getName(), false);
		assertNull(SwitchingSequenceUtil.findPathToTransferProtection(terminal, breaker, alternativeEnergizedPath, states)); // já tem proteção
		assertNull(SwitchingSequenceUtil.findPathToTransferProtection(terminal, swBreaker4, alternativeEnergizedPath, states)); // não tem serialização (e não passa pelo bypass)
		assertNull(SwitchingSequenceUtil.findPathToTransferProtection(terminal, swBreaker5, alternativeEnergizedPath, states)); // não tem serialização (e não passa pelo bypass)
		assertNull(SwitchingSequenceUtil.findPathToTransferProtection(terminal, swBreaker6, null, states)); // não tem TLS

		// Unlike the PRS bay, setting the flag here changes none of the results that follow.
		setSerializeToTransferProtection(breaker.getName(), true);
		assertNull(SwitchingSequenceUtil.findPathToTransferProtection(terminal, breaker, alternativeEnergizedPath, states)); // já tem proteção
		assertNull(SwitchingSequenceUtil.findPathToTransferProtection(terminal, swBreaker4, alternativeEnergizedPath, states)); // não tem serialização (e não passa pelo bypass)
		assertNull(SwitchingSequenceUtil.findPathToTransferProtection(terminal, swBreaker5, alternativeEnergizedPath, states)); // não tem serialização (e não passa pelo bypass)
		assertNull(SwitchingSequenceUtil.findPathToTransferProtection(terminal, swBreaker6, null, states)); // não tem TLS
	}

	/**
	 * Mirror of the previous CGU test, with the bay side open and the bypass side closed; again
	 * every result is null for both flag values.
	 */
	public void testFindPathToTransferProtection_12D1_to_12J2_CGU() throws ResourceNotFoundException, SmartSwitchCoreException {

		TransmissionLineSegment transmissionLineSegment = getEquipment("02J2-CGU");
		Breaker breaker = getEquipment("12J2-CGU");
		SimpleSwitch swBreaker4 = getEquipment("32J2-4-CGU");
		SimpleSwitch swBreaker5 = getEquipment("32J2-5-CGU");
		SimpleSwitch swBreaker6 = getEquipment("32J2-6-CGU");
		Breaker bypassBreaker = getEquipment("12D1-CGU");
		SimpleSwitch swBypassBreaker1 = getEquipment("32D1-1-CGU");
		SimpleSwitch swBypassBreaker2 = getEquipment("32D1-2-CGU");

		EquipmentCandidateStates states = new EquipmentCandidateStates();

		// The breaker and its switches 4 and 5 are opened, while switch 6 and the bypass group are
		// closed.
		states.setSwitchState(breaker, true);
		states.setSwitchState(swBreaker4, true);
		states.setSwitchState(swBreaker5, true);

		states.setSwitchState(swBreaker6, false);
		states.setSwitchState(bypassBreaker, false);
		states.setSwitchState(swBypassBreaker1, false);
		states.setSwitchState(swBypassBreaker2, false);

		Terminal terminal = transmissionLineSegment.getTerminal("T1-02J2-CGU");

		Path alternativeEnergizedPath = asPath(transmissionLineSegment, swBreaker6, swBypassBreaker2, bypassBreaker, swBypassBreaker1);

		setSerializeToTransferProtection(breaker.getName(), false);
		assertNull(SwitchingSequenceUtil.findPathToTransferProtection(terminal, breaker, alternativeEnergizedPath, states)); // não tem serialização (e não passa pelo bypass)
		assertNull(SwitchingSequenceUtil.findPathToTransferProtection(terminal, swBreaker4, alternativeEnergizedPath, states)); // não tem serialização (e não passa pelo bypass)
		assertNull(SwitchingSequenceUtil.findPathToTransferProtection(terminal, swBreaker5, alternativeEnergizedPath, states)); // não tem serialização (e não passa pelo bypass)
		assertNull(SwitchingSequenceUtil.findPathToTransferProtection(terminal, swBreaker6, null, states)); // não tem TLS

		setSerializeToTransferProtection(breaker.getName(), true);
		assertNull(SwitchingSequenceUtil.findPathToTransferProtection(terminal, breaker, alternativeEnergizedPath, states)); // não tem serialização (e não passa pelo bypass)
		assertNull(SwitchingSequenceUtil.findPathToTransferProtection(terminal, swBreaker4, alternativeEnergizedPath, states)); // não tem serialização (e não passa pelo bypass)
		assertNull(SwitchingSequenceUtil.findPathToTransferProtection(terminal, swBreaker5, alternativeEnergizedPath, states)); // não tem serialização (e não passa pelo bypass)
		assertNull(SwitchingSequenceUtil.findPathToTransferProtection(terminal, swBreaker6, null, states)); // não tem TLS
	}

	/**
	 * The JCR bay has an extra switch 4 and two busbars. The alternative path and the expected
	 * transfer path both pass through swBreaker2, and the expected path also holds swBreaker4
	 * right after breaker.
	 */
	public void testFindPathToTransferProtection_14L3_to_14D1_JCR() throws ResourceNotFoundException, SmartSwitchCoreException {

		BusbarSection busbar1 = getEquipment("04B1-JCR");
		BusbarSection busbar2 = getEquipment("04B2-JCR");
		TransmissionLineSegment transmissionLineSegment = getEquipment("04L3-JCR");
		Breaker breaker = getEquipment("14L3-JCR");
		SimpleSwitch swBreaker1 = getEquipment("34L3-1-JCR");
		SimpleSwitch swBreaker2 = getEquipment("34L3-2-JCR");
		SimpleSwitch swBreaker4 = getEquipment("34L3-4-JCR");
		SimpleSwitch swBreaker5 = getEquipment("34L3-5-JCR");
		SimpleSwitch swBreaker6 = getEquipment("34L3-6-JCR");
		Breaker bypassBreaker = getEquipment("14D1-JCR");
		SimpleSwitch swBypassBreaker1 = getEquipment("34D1-1-JCR");
		SimpleSwitch swBypassBreaker2 = getEquipment("34D1-2-JCR");

		EquipmentCandidateStates states = new EquipmentCandidateStates();
		// busbar2 switches are opened first and busbar1 switches closed second. Any switch
		// attached to both busbars ends closed, and the explicit calls below override both loops.
		for ( Switch sw : busbar2.getSwitches() )
			states.setSwitchState(sw, true);
		for ( Switch sw : busbar1.getSwitches() )
			states.setSwitchState(sw, false);

		states.setSwitchState(breaker, false);
		states.setSwitchState(swBreaker1, false);
		states.setSwitchState(swBreaker4, false);
		states.setSwitchState(swBreaker5, false);

		states.setSwitchState(swBreaker2, true);
		states.setSwitchState(swBreaker6, true);
		states.setSwitchState(bypassBreaker, true);
		states.setSwitchState(swBypassBreaker1, false);
		states.setSwitchState(swBypassBreaker2, false);

		Terminal terminal = transmissionLineSegment.getTerminal("T1-04L3-JCR");

		// Here swBreaker2 sits between swBreaker6 and swBypassBreaker2, which differs from the PRS
		// alternative path.
		Path alternativeEnergizedPath = asPath(transmissionLineSegment, swBreaker6, swBreaker2, swBypassBreaker2, bypassBreaker, swBypassBreaker1);

		setSerializeToTransferProtection(breaker.getName(), false);
		assertNull(SwitchingSequenceUtil.findPathToTransferProtection(terminal, breaker, alternativeEnergizedPath, states)); // não tem serialização
		assertNull(SwitchingSequenceUtil.findPathToTransferProtection(terminal, swBreaker1, alternativeEnergizedPath, states)); // não tem serialização
		assertNull(SwitchingSequenceUtil.findPathToTransferProtection(terminal, swBreaker2, null, states)); // já tem proteção
		assertNull(SwitchingSequenceUtil.findPathToTransferProtection(terminal, swBreaker4, alternativeEnergizedPath, states)); // não tem serialização
		assertNull(SwitchingSequenceUtil.findPathToTransferProtection(terminal, swBreaker5, alternativeEnergizedPath, states)); // não tem serialização
		assertNull(SwitchingSequenceUtil.findPathToTransferProtection(terminal, swBreaker6, null, states)); // não tem TLS

		// With the flag on, breaker and switches 1, 4 and 5 all get the same seven-element path:
		// segment, swBreaker5, breaker, swBreaker4, swBreaker2, swBypassBreaker2, bypassBreaker.
		// swBreaker2 and swBreaker6 still get null.
		setSerializeToTransferProtection(breaker.getName(), true);
		assertTrue(equalPaths(asPath(transmissionLineSegment, swBreaker5, breaker, swBreaker4, swBreaker2, swBypassBreaker2, bypassBreaker),
				SwitchingSequenceUtil.findPathToTransferProtection(terminal, breaker, alternativeEnergizedPath, states)));
		assertTrue(equalPaths(asPath(transmissionLineSegment, swBreaker5, breaker, swBreaker4, swBreaker2, swBypassBreaker2, bypassBreaker),
				SwitchingSequenceUtil.findPathToTransferProtection(terminal, swBreaker1, alternativeEnergizedPath, states)));
		assertNull(SwitchingSequenceUtil.findPathToTransferProtection(terminal, swBreaker2, null, states)); // já tem proteção
		assertTrue(equalPaths(asPath(transmissionLineSegment, swBreaker5, breaker, swBreaker4, swBreaker2, swBypassBreaker2, bypassBreaker),
				SwitchingSequenceUtil.findPathToTransferProtection(terminal, swBreaker4, alternativeEnergizedPath, states)));
		assertTrue(equalPaths(asPath(transmissionLineSegment, swBreaker5, breaker, swBreaker4, swBreaker2, swBypassBreaker2, bypassBreaker),
				SwitchingSequenceUtil.findPathToTransferProtection(terminal, swBreaker5, alternativeEnergizedPath, states)));
		assertNull(SwitchingSequenceUtil.findPathToTransferProtection(terminal, swBreaker6, null, states)); // não tem serialização
	}

	/**
	 * Mirror of the previous JCR test. The bay side is open and swBreaker2, swBreaker6 and the
	 * bypass group are closed, which differs from the PRS mirror, where swBreaker2 stays open. All
	 * expectations are the same as in the previous test.
	 */
	public void testFindPathToTransferProtection_14D1_to_14L3_JCR() throws ResourceNotFoundException, SmartSwitchCoreException {

		BusbarSection busbar1 = getEquipment("04B1-JCR");
		BusbarSection busbar2 = getEquipment("04B2-JCR");
		TransmissionLineSegment transmissionLineSegment = getEquipment("04L3-JCR");
		Breaker breaker = getEquipment("14L3-JCR");
		SimpleSwitch swBreaker1 = getEquipment("34L3-1-JCR");
		SimpleSwitch swBreaker2 = getEquipment("34L3-2-JCR");
		SimpleSwitch swBreaker4 = getEquipment("34L3-4-JCR");
		SimpleSwitch swBreaker5 = getEquipment("34L3-5-JCR");
		SimpleSwitch swBreaker6 = getEquipment("34L3-6-JCR");
		Breaker bypassBreaker = getEquipment("14D1-JCR");
		SimpleSwitch swBypassBreaker1 = getEquipment("34D1-1-JCR");
		SimpleSwitch swBypassBreaker2 = getEquipment("34D1-2-JCR");

		EquipmentCandidateStates states = new EquipmentCandidateStates();
		// Same loop order as in the previous test: busbar1 switches are closed last, so that loop
		// decides any switch the two busbars share.
		for ( Switch sw : busbar2.getSwitches() )
			states.setSwitchState(sw, true);
		for ( Switch sw : busbar1.getSwitches() )
			states.setSwitchState(sw, false);

		states.setSwitchState(breaker, true);
		states.setSwitchState(swBreaker1, true);
		states.setSwitchState(swBreaker4, true);
		states.setSwitchState(swBreaker5, true);

		states.setSwitchState(swBreaker2, false);
		states.setSwitchState(swBreaker6, false);
		states.setSwitchState(bypassBreaker, false);
		states.setSwitchState(swBypassBreaker1, false);
		states.setSwitchState(swBypassBreaker2, false);

		Terminal terminal = transmissionLineSegment.getTerminal("T1-04L3-JCR");

		Path alternativeEnergizedPath = asPath(transmissionLineSegment, swBreaker6, swBreaker2, swBypassBreaker2, bypassBreaker, swBypassBreaker1);

		setSerializeToTransferProtection(breaker.getName(), false);
		assertNull(SwitchingSequenceUtil.findPathToTransferProtection(terminal, breaker, alternativeEnergizedPath, states)); // não tem serialização
		assertNull(SwitchingSequenceUtil.findPathToTransferProtection(terminal, swBreaker1, alternativeEnergizedPath, states)); // não tem serialização
		assertNull(SwitchingSequenceUtil.findPathToTransferProtection(terminal, swBreaker2, null, states)); // já tem proteção
		assertNull(SwitchingSequenceUtil.findPathToTransferProtection(terminal, swBreaker4, alternativeEnergizedPath, states)); // não tem serialização
		assertNull(SwitchingSequenceUtil.findPathToTransferProtection(terminal, swBreaker5, alternativeEnergizedPath, states)); // não tem serialização
		assertNull(SwitchingSequenceUtil.findPathToTransferProtection(terminal, swBreaker6, null, states)); // não tem TLS

		setSerializeToTransferProtection(breaker.getName(), true);
		assertTrue(equalPaths(asPath(transmissionLineSegment, swBreaker5, breaker, swBreaker4, swBreaker2, swBypassBreaker2, bypassBreaker),
				SwitchingSequenceUtil.findPathToTransferProtection(terminal, breaker, alternativeEnergizedPath, states)));
		assertTrue(equalPaths(asPath(transmissionLineSegment, swBreaker5, breaker, swBreaker4, swBreaker2, swBypassBreaker2, bypassBreaker),
				SwitchingSequenceUtil.findPathToTransferProtection(terminal, swBreaker1, alternativeEnergizedPath, states)));
		assertNull(SwitchingSequenceUtil.findPathToTransferProtection(terminal, swBreaker2, null, states)); // já tem proteção
		assertTrue(equalPaths(asPath(transmissionLineSegment, swBreaker5, breaker, swBreaker4, swBreaker2, swBypassBreaker2, bypassBreaker),
				SwitchingSequenceUtil.findPathToTransferProtection(terminal, swBreaker4, alternativeEnergizedPath, states)));
		assertTrue(equalPaths(asPath(transmissionLineSegment, swBreaker5, breaker, swBreaker4, swBreaker2, swBypassBreaker2, bypassBreaker),
				SwitchingSequenceUtil.findPathToTransferProtection(terminal, swBreaker5, alternativeEnergizedPath, states)));
		assertNull(SwitchingSequenceUtil.findPathToTransferProtection(terminal, swBreaker6, null, states)); // não tem serialização
	}

	/**
	 * findAllConnectedBayPaths is counted for two restrictions in the voltage level that holds
	 * 34M6-6-CMA. One group of switches is moved step by step, and the count of each kind of path
	 * is asserted after each step.
	 */
	public void testGetConnectedBayPaths() throws SmartSwitchCoreException {

		// Only switches of five name groups (T1, T2, T3, M5, M6) are set here; everything else is
		// left to the states object's own handling.
		EquipmentCandidateStates states = new EquipmentCandidateStates();

		//Normal
		states.setSwitchState(getEquipment("34T1-2-CMA"), true);
		states.setSwitchState(getEquipment("34T2-2-CMA"), true);
		states.setSwitchState(getEquipment("34T3-2-CMA"), true);
		states.setSwitchState(getEquipment("34M5-2-CMA"), true);
		states.setSwitchState(getEquipment("34M6-2-CMA"), true);

		//Normal
		states.setSwitchState(getEquipment("34T1-1-CMA"), false);
		states.setSwitchState(getEquipment("34T2-1-CMA"), false);
		states.setSwitchState(getEquipment("34T3-1-CMA"), false);
		states.setSwitchState(getEquipment("34M5-1-CMA"), false);
		states.setSwitchState(getEquipment("34M6-1-CMA"), false);

		// T is inferred as ConductingEquipment here, so no narrower cast happens and
		// getVoltageLevel is called on the equipment directly.
		VoltageLevel voltageLevel = getEquipment("34M6-6-CMA").getVoltageLevel();

		// With switch 2 of each group open and switch 1 closed, the normal restriction finds 5
		// paths, one per group set above, and the bypass restriction finds none.
		List<Path> paths = SwitchingSequenceUtil.findAllConnectedBayPaths(voltageLevel, states, PathRestrictionEnum.WITH_ONLY_NORMAL_BREAKER_OR_FUSE_SWITCH);
		assertEquals(5, paths.size());

		paths = SwitchingSequenceUtil.findAllConnectedBayPaths(voltageLevel, states, PathRestrictionEnum.WITH_BYPASS_SWITCH);
		assertEquals(0, paths.size());

		//Normal
		states.setSwitchState(getEquipment("34M6-2-CMA"), false);

		//Bypass
		states.setSwitchState(getEquipment("34M6-1-CMA"), true);

		//Bypassmi DISJ_BYP
		states.setSwitchState(getEquipment("34M6-6-CMA"), false);

		//Bypass
		states.setSwitchState(getEquipment("14M6-CMA"), true);
		states.setSwitchState(getEquipment("34M6-4-CMA"), true);
		states.setSwitchState(getEquipment("34M6-5-CMA"), true);

		// After the M6 group is moved (its switch 2 and switch 6 closed; switch 1, 14M6-CMA and
		// switches 4 and 5 open), the counts become 4 normal and 1 bypass, still 5 in total.
		paths = SwitchingSequenceUtil.findAllConnectedBayPaths(voltageLevel, states, PathRestrictionEnum.WITH_ONLY_NORMAL_BREAKER_OR_FUSE_SWITCH);
		assertEquals(4, paths.size());

		paths = SwitchingSequenceUtil.findAllConnectedBayPaths(voltageLevel, states, PathRestrictionEnum.WITH_BYPASS_SWITCH);
		assertEquals(1, paths.size());

		//Normal
		states.setSwitchState(getEquipment("34M6-2-CMA"), false);

		//Bypass
		states.setSwitchState(getEquipment("34M6-1-CMA"), true);

		//Bypassmi DISJ_BYP
		states.setSwitchState(getEquipment("34M6-6-CMA"), false);

		//Bypass
		states.setSwitchState(getEquipment("14M6-CMA"), true);
		// These calls repeat the settings just applied, so the states do not change. The two
		// assertions below check that running the searches again on unchanged states gives the
		// same 4 and 1.
		states.setSwitchState(getEquipment("34M6-4-CMA"), true);
		states.setSwitchState(getEquipment("34M6-5-CMA"), true);

		paths = SwitchingSequenceUtil.findAllConnectedBayPaths(voltageLevel, states, PathRestrictionEnum.WITH_ONLY_NORMAL_BREAKER_OR_FUSE_SWITCH);
		assertEquals(4, paths.size());

		paths = SwitchingSequenceUtil.findAllConnectedBayPaths(voltageLevel, states, PathRestrictionEnum.WITH_BYPASS_SWITCH);
		assertEquals(1, paths.size());

		//Normal
		states.setSwitchState(getEquipment("34M6-1-CMA"), false);

		// Closing 34M6-1-CMA as well raises the counts to 8 normal and 2 bypass paths, the totals
		// this fixture pins for that position.
		paths = SwitchingSequenceUtil.findAllConnectedBayPaths(voltageLevel, states, PathRestrictionEnum.WITH_ONLY_NORMAL_BREAKER_OR_FUSE_SWITCH);
		assertEquals(8, paths.size());

		paths = SwitchingSequenceUtil.findAllConnectedBayPaths(voltageLevel, states, PathRestrictionEnum.WITH_BYPASS_SWITCH);
		assertEquals(2, paths.size());
	}

	/**
	 * In every pair of assertions, findBypassedEquipment returning null goes with
	 * isBypassBreakerUsed returning false, and a found equipment goes with true. The states object
	 * is never reset, so settings made for one group stay in place while later groups are checked.
	 */
	public void testGetBypassedEquipment() throws SmartSwitchCoreException, TopologyXmlReaderException {

		EquipmentCandidateStates states = new EquipmentCandidateStates();

		// With empty states, no equipment is bypassed through 12D1-BGI.
		assertNull(SwitchingSequenceUtil.findBypassedEquipment(getEquipment("12D1-BGI"), states));
		assertFalse(SwitchingSequenceUtil.isBypassBreakerUsed(getEquipment("12D1-BGI"), states));

		// ligando o bypass nas linhas
		states.setSwitchState(getEquipment("32J4-6-BGI"), false);
		// The BGI change closes 32J4-6-BGI and the bypass breaker 12D1-BGI, and opens 12J4-BGI
		// with switches 4 and 5. After that, 02J4-BGI is reported as bypassed.
		states.setSwitchState(getEquipment("12D1-BGI"), false);
		states.setSwitchState(getEquipment("12J4-BGI"), true);
		states.setSwitchState(getEquipment("32J4-4-BGI"), true);
		states.setSwitchState(getEquipment("32J4-5-BGI"), true);

		// The result is compared by its toString, which these fixtures expect to be the equipment
		// name.
		assertEquals("02J4-BGI", SwitchingSequenceUtil.findBypassedEquipment(getEquipment("12D1-BGI"), states).toString());
		assertTrue(SwitchingSequenceUtil.isBypassBreakerUsed(getEquipment("12D1-BGI"), states));

		assertNull(SwitchingSequenceUtil.findBypassedEquipment(getEquipment("12D1-PEN"), states));
		assertFalse(SwitchingSequenceUtil.isBypassBreakerUsed(getEquipment("12D1-PEN"), states));

		// ligando o bypass nas linhas
		states.setSwitchState(getEquipment("32C8-6-PEN"), false);
		// For PEN, closing 32C8-6 and opening the bay breaker and its switches 4 and 5 is not
		// enough. The result stays null until 12D1-PEN itself is closed on the next step, and then
		// 02C8-PEN is returned.
		states.setSwitchState(getEquipment("12C8-PEN"), true);
		states.setSwitchState(getEquipment("32C8-4-PEN"), true);
		states.setSwitchState(getEquipment("32C8-5-PEN"), true);

		assertNull(SwitchingSequenceUtil.findBypassedEquipment(getEquipment("12D1-PEN"), states));
		assertFalse(SwitchingSequenceUtil.isBypassBreakerUsed(getEquipment("12D1-PEN"), states));

		// ligando o bypass no disjuntor
		states.setSwitchState(getEquipment("12D1-PEN"), false);

		assertEquals("02C8-PEN", SwitchingSequenceUtil.findBypassedEquipment(getEquipment("12D1-PEN"), states).toString());
		assertTrue(SwitchingSequenceUtil.isBypassBreakerUsed(getEquipment("12D1-PEN"), states));

		assertNull(SwitchingSequenceUtil.findBypassedEquipment(getEquipment("14D1-CMA"), states));
		assertFalse(SwitchingSequenceUtil.isBypassBreakerUsed(getEquipment("14D1-CMA"), states));

		// ligando o bypass
		states.setSwitchState(getEquipment("34M6-2-CMA"), false);
		// The CMA group uses the same positions as the bypass step of testGetConnectedBayPaths,
		// and in addition closes the bypass breaker 14D1-CMA. Then 04M6-CMA is reported.
		states.setSwitchState(getEquipment("34M6-1-CMA"), true);
		states.setSwitchState(getEquipment("34M6-6-CMA"), false);
		states.setSwitchState(getEquipment("14M6-CMA"), true);
		states.setSwitchState(getEquipment("14D1-CMA"), false);
		states.setSwitchState(getEquipment("34M6-4-CMA"), true);
		states.setSwitchState(getEquipment("34M6-5-CMA"), true);

		assertEquals("04M6-CMA", SwitchingSequenceUtil.findBypassedEquipment(getEquipment("14D1-CMA"), states).toString());
		assertTrue(SwitchingSequenceUtil.isBypassBreakerUsed(getEquipment("14D1-CMA"), states));

		//Testes em um bay de acoplamento

		assertFalse(states.isOpen(getEquipment("14D1-CMD")));
		assertNull(SwitchingSequenceUtil.findBypassedEquipment(getEquipment("14D1-CMD"), states));
		assertFalse(SwitchingSequenceUtil.isBypassBreakerUsed(getEquipment("14D1-CMD"), states));

		assertTrue(states.isOpen(getEquipment("14D2-CMD")));
		assertNull(SwitchingSequenceUtil.findBypassedEquipment(getEquipment("14D2-CMD"), states));
		assertFalse(SwitchingSequenceUtil.isBypassBreakerUsed(getEquipment("14D2-CMD"), states));

		//Passando bypass do acoplamento
		states.setSwitchState(getEquipment("14D2-CMD"), false);
		// The coupler bay C4 is bypassed through 14D2-CMD. 14D2-CMD and switch 6 are closed;
		// switch 1 is closed and switch 2 open; the bay breaker and its switches 4 and 5 are open.
		// Then 14D2-CMD reports 04C4-CMD, while 14D1-CMD still reports nothing.
		states.setSwitchState(getEquipment("34C4-1-CMD"), false);
		states.setSwitchState(getEquipment("34C4-2-CMD"), true);
		states.setSwitchState(getEquipment("34C4-6-CMD"), false);
		states.setSwitchState(getEquipment("14C4-CMD"), true);
		states.setSwitchState(getEquipment("34C4-4-CMD"), true);
		states.setSwitchState(getEquipment("34C4-5-CMD"), true);

		assertFalse(states.isOpen(getEquipment("14D1-CMD")));
		assertNull(SwitchingSequenceUtil.findBypassedEquipment(getEquipment("14D1-CMD"), states));
		assertFalse(SwitchingSequenceUtil.isBypassBreakerUsed(getEquipment("14D1-CMD"), states));

		assertFalse(states.isOpen(getEquipment("14D2-CMD")));
		assertEquals("04C4-CMD", SwitchingSequenceUtil.findBypassedEquipment(getEquipment("14D2-CMD"), states).toString());
		assertTrue(SwitchingSequenceUtil.isBypassBreakerUsed(getEquipment("14D2-CMD"), states));

		//Passando bypass por outro bay
		states.setSwitchState(getEquipment("14D1-CMD"), false);
		states.setSwitchState(getEquipment("34B2-2-CMD"), true);
		states.setSwitchState(getEquipment("34B2-1-CMD"), false);
		states.setSwitchState(getEquipment("34M8-1-CMD"), true);
		states.setSwitchState(getEquipment("34M8-2-CMD"), false);
		states.setSwitchState(getEquipment("34M8-6-CMD"), false);
		states.setSwitchState(getEquipment("14M8-CMD"), true);
		states.setSwitchState(getEquipment("34M8-4-CMD"), true);
		states.setSwitchState(getEquipment("34M8-5-CMD"), true);

		assertFalse(states.isOpen(getEquipment("14D1-CMD")));
		assertEquals("04M8-CMD", SwitchingSequenceUtil.findBypassedEquipment(getEquipment("14D1-CMD"), states).toString());
		assertTrue(SwitchingSequenceUtil.isBypassBreakerUsed(getEquipment("14D1-CMD"), states));

		assertFalse(states.isOpen(getEquipment("14D2-CMD")));
		assertEquals("04C4-CMD", SwitchingSequenceUtil.findBypassedEquipment(getEquipment("14D2-CMD"), states).toString());
		assertTrue(SwitchingSequenceUtil.isBypassBreakerUsed(getEquipment("14D2-CMD"), states));

		//Abrindo o bypass do acoplamento
		states.setSwitchState(getEquipment("14D2-CMD"), true);
		states.setSwitchState(getEquipment("34C4-1-CMD"), true);
		states.setSwitchState(getEquipment("34C4-2-CMD"), false);
		states.setSwitchState(getEquipment("34C4-6-CMD"), true);
		states.setSwitchState(getEquipment("14C4-CMD"), false);
		states.setSwitchState(getEquipment("34C4-4-CMD"), false);
		states.setSwitchState(getEquipment("34C4-5-CMD"), false);

		assertFalse(states.isOpen(getEquipment("14D1-CMD")));
		assertEquals("04M8-CMD", SwitchingSequenceUtil.findBypassedEquipment(getEquipment("14D1-CMD"), states).toString());
		assertTrue(SwitchingSequenceUtil.isBypassBreakerUsed(getEquipment("14D1-CMD"), states));

		assertTrue(states.isOpen(getEquipment("14D2-CMD")));
		assertNull(SwitchingSequenceUtil.findBypassedEquipment(getEquipment("14D2-CMD"), states));
		assertFalse(SwitchingSequenceUtil.isBypassBreakerUsed(getEquipment("14D2-CMD"), states));


		//Abrindo o bypass do outro bay
		states.setSwitchState(getEquipment("14D1-CMD"), false);
		states.setSwitchState(getEquipment("34B2-2-CMD"), true);
		states.setSwitchState(getEquipment("34B2-1-CMD"), false);
		states.setSwitchState(getEquipment("34M8-1-CMD"), false);
		states.setSwitchState(getEquipment("34M8-2-CMD"), true);
		states.setSwitchState(getEquipment("34M8-6-CMD"), true);
		states.setSwitchState(getEquipment("14M8-CMD"), false);
		states.setSwitchState(getEquipment("34M8-4-CMD"), false);
		states.setSwitchState(getEquipment("34M8-5-CMD"), false);

		assertFalse(states.isOpen(getEquipment("14D1-CMD")));
		assertNull(SwitchingSequenceUtil.findBypassedEquipment(getEquipment("14D1-CMD"), states));
		assertFalse(SwitchingSequenceUtil.isBypassBreakerUsed(getEquipment("14D1-CMD"), states));

		assertTrue(states.isOpen(getEquipment("14D2-CMD")));
		assertNull(SwitchingSequenceUtil.findBypassedEquipment(getEquipment("14D2-CMD"), states));
		assertFalse(SwitchingSequenceUtil.isBypassBreakerUsed(getEquipment("14D2-CMD"), states));

		//Fim teste acoplamento
	}

	/**
	 * Empty states are used throughout. For each bay, the breaker and some of its switches yield
	 * that station's bypass breakers, while switch 6, the bypass group itself and the busbar
	 * switches yield an empty list. Results are sorted by name in the helper, so the toString text
	 * is stable.
	 */
	public void testFindBypassBreakersForTransfer() throws TopologyXmlReaderException, SmartSwitchCoreException {

		EquipmentCandidateStates states = new EquipmentCandidateStates();

		//NENHUM BYPASS LIGADO

		assertEquals("[12D1-PEN]", findBypassBreakersToTransfer(getEquipment("12C8-PEN"), states).toString());
		assertEquals("[12D1-PEN]", findBypassBreakersToTransfer(getEquipment("32C8-4-PEN"), states).toString());
		assertEquals("[12D1-PEN]", findBypassBreakersToTransfer(getEquipment("32C8-5-PEN"), states).toString());
		assertEquals("[]", findBypassBreakersToTransfer(getEquipment("32C8-6-PEN"), states).toString());
		assertEquals("[]", findBypassBreakersToTransfer(getEquipment("32D1-1-PEN"), states).toString());
		assertEquals("[]", findBypassBreakersToTransfer(getEquipment("32D1-2-PEN"), states).toString());
		assertEquals("[]", findBypassBreakersToTransfer(getEquipment("12D1-PEN"), states).toString());

		// In the CMA group, switch 1 qualifies and switch 2 does not.
		assertEquals("[14D1-CMA]", findBypassBreakersToTransfer(getEquipment("14M6-CMA"), states).toString());
		assertEquals("[14D1-CMA]", findBypassBreakersToTransfer(getEquipment("34M6-1-CMA"), states).toString());
		assertEquals("[]", findBypassBreakersToTransfer(getEquipment("34M6-2-CMA"), states).toString());
		assertEquals("[14D1-CMA]", findBypassBreakersToTransfer(getEquipment("34M6-4-CMA"), states).toString());
		assertEquals("[14D1-CMA]", findBypassBreakersToTransfer(getEquipment("34M6-5-CMA"), states).toString());
		assertEquals("[]", findBypassBreakersToTransfer(getEquipment("34M6-6-CMA"), states).toString());
		assertEquals("[]", findBypassBreakersToTransfer(getEquipment("34D1-1-CMA"), states).toString());
		assertEquals("[]", findBypassBreakersToTransfer(getEquipment("34D1-2-CMA"), states).toString());
		assertEquals("[]", findBypassBreakersToTransfer(getEquipment("14D1-CMA"), states).toString());

		// CMD has two bypass breakers, so every qualifying switch returns both of them, in name
		// order.
		assertEquals("[14D1-CMD, 14D2-CMD]", findBypassBreakersToTransfer(getEquipment("14C1-CMD"), states).toString());
		assertEquals("[14D1-CMD, 14D2-CMD]", findBypassBreakersToTransfer(getEquipment("34C1-1-CMD"), states).toString());
		assertEquals("[]", findBypassBreakersToTransfer(getEquipment("34C1-2-CMD"), states).toString());
		assertEquals("[14D1-CMD, 14D2-CMD]", findBypassBreakersToTransfer(getEquipment("34C1-4-CMD"), states).toString());
		assertEquals("[14D1-CMD, 14D2-CMD]", findBypassBreakersToTransfer(getEquipment("34C1-5-CMD"), states).toString());
		assertEquals("[]", findBypassBreakersToTransfer(getEquipment("34C1-6-CMD"), states).toString());
		assertEquals("[]", findBypassBreakersToTransfer(getEquipment("34D1-1-CMD"), states).toString());
		assertEquals("[]", findBypassBreakersToTransfer(getEquipment("34D1-2-CMD"), states).toString());
		assertEquals("[]", findBypassBreakersToTransfer(getEquipment("14D1-CMD"), states).toString());

		// In the C4 group it is switch 2 that qualifies and switch 1 that does not, the opposite
		// of C1. Which of the two qualifies is therefore decided by the topology, not by the
		// number in the name.
		assertEquals("[14D1-CMD, 14D2-CMD]", findBypassBreakersToTransfer(getEquipment("14C4-CMD"), states).toString());
		assertEquals("[]", findBypassBreakersToTransfer(getEquipment("34C4-1-CMD"), states).toString());
		assertEquals("[14D1-CMD, 14D2-CMD]", findBypassBreakersToTransfer(getEquipment("34C4-2-CMD"), states).toString());
		assertEquals("[14D1-CMD, 14D2-CMD]", findBypassBreakersToTransfer(getEquipment("34C4-4-CMD"), states).toString());
		assertEquals("[14D1-CMD, 14D2-CMD]", findBypassBreakersToTransfer(getEquipment("34C4-5-CMD"), states).toString());
		assertEquals("[]", findBypassBreakersToTransfer(getEquipment("34C4-6-CMD"), states).toString());
		assertEquals("[]", findBypassBreakersToTransfer(getEquipment("34D2-1-CMD"), states).toString());
		assertEquals("[]", findBypassBreakersToTransfer(getEquipment("34D2-2-CMD"), states).toString());
		assertEquals("[]", findBypassBreakersToTransfer(getEquipment("14D2-CMD"), states).toString());

		// The 34B1 and 34B2 switches of CMD all return an empty list.
		assertEquals("[]", findBypassBreakersToTransfer(getEquipment("34B1-1-CMD"), states).toString());
		assertEquals("[]", findBypassBreakersToTransfer(getEquipment("34B2-1-CMD"), states).toString());
		assertEquals("[]", findBypassBreakersToTransfer(getEquipment("34B1-2-CMD"), states).toString());
		assertEquals("[]", findBypassBreakersToTransfer(getEquipment("34B2-2-CMD"), states).toString());

		assertEquals("[14D1-RCD, 14D2-RCD]", findBypassBreakersToTransfer(getEquipment("14C1-RCD"), states).toString());
		assertEquals("[14D1-RCD, 14D2-RCD]", findBypassBreakersToTransfer(getEquipment("34C1-1-RCD"), states).toString());
		assertEquals("[]", findBypassBreakersToTransfer(getEquipment("34C1-2-RCD"), states).toString());
		assertEquals("[14D1-RCD, 14D2-RCD]", findBypassBreakersToTransfer(getEquipment("34C1-4-RCD"), states).toString());
		assertEquals("[14D1-RCD, 14D2-RCD]", findBypassBreakersToTransfer(getEquipment("34C1-5-RCD"), states).toString());
		assertEquals("[]", findBypassBreakersToTransfer(getEquipment("34C1-6-RCD"), states).toString());
		assertEquals("[]", findBypassBreakersToTransfer(getEquipment("34D1-1-RCD"), states).toString());
		assertEquals("[]", findBypassBreakersToTransfer(getEquipment("34D1-2-RCD"), states).toString());
		assertEquals("[]", findBypassBreakersToTransfer(getEquipment("14D1-RCD"), states).toString());

		// In the RCD V2 group switch 2 qualifies and switch 1 does not, the opposite of the RCD C1
		// group above.
		assertEquals("[14D1-RCD, 14D2-RCD]", findBypassBreakersToTransfer(getEquipment("14V2-RCD"), states).toString());
		assertEquals("[]", findBypassBreakersToTransfer(getEquipment("34V2-1-RCD"), states).toString());
		assertEquals("[14D1-RCD, 14D2-RCD]", findBypassBreakersToTransfer(getEquipment("34V2-2-RCD"), states).toString());
		assertEquals("[14D1-RCD, 14D2-RCD]", findBypassBreakersToTransfer(getEquipment("34V2-4-RCD"), states).toString());
		assertEquals("[14D1-RCD, 14D2-RCD]", findBypassBreakersToTransfer(getEquipment("34V2-5-RCD"), states).toString());
		assertEquals("[]", findBypassBreakersToTransfer(getEquipment("34V2-6-RCD"), states).toString());
		assertEquals("[]", findBypassBreakersToTransfer(getEquipment("34D2-1-RCD"), states).toString());
		assertEquals("[]", findBypassBreakersToTransfer(getEquipment("34D2-2-RCD"), states).toString());
		assertEquals("[]", findBypassBreakersToTransfer(getEquipment("14D2-RCD"), states).toString());

		assertEquals("[]", findBypassBreakersToTransfer(getEquipment("34B1-1-RCD"), states).toString());
		assertEquals("[]", findBypassBreakersToTransfer(getEquipment("34B2-1-RCD"), states).toString());
		assertEquals("[]", findBypassBreakersToTransfer(getEquipment("34B1-2-RCD"), states).toString());
		assertEquals("[]", findBypassBreakersToTransfer(getEquipment("34B2-2-RCD"), states).toString());

		// In BGI, the L5 and J4 groups list only the breaker and switches 4 and 5, and each of
		// them returns both bypass breakers.
		assertEquals("[12D1-BGI, 12D2-BGI]", findBypassBreakersToTransfer(getEquipment("12L5-BGI"), states).toString());
		assertEquals("[12D1-BGI, 12D2-BGI]", findBypassBreakersToTransfer(getEquipment("32L5-4-BGI"), states).toString());
		assertEquals("[12D1-BGI, 12D2-BGI]", findBypassBreakersToTransfer(getEquipment("32L5-5-BGI"), states).toString());
		assertEquals("[12D1-BGI, 12D2-BGI]", findBypassBreakersToTransfer(getEquipment("12J4-BGI"), states).toString());
		assertEquals("[12D1-BGI, 12D2-BGI]", findBypassBreakersToTransfer(getEquipment("32J4-4-BGI"), states).toString());
		assertEquals("[12D1-BGI, 12D2-BGI]", findBypassBreakersToTransfer(getEquipment("32J4-5-BGI"), states).toString());
		assertEquals("[]", findBypassBreakersToTransfer(getEquipment("32J4-6-BGI"), states).toString());
		assertEquals("[]", findBypassBreakersToTransfer(getEquipment("32D2-1-BGI"), states).toString());
		assertEquals("[]", findBypassBreakersToTransfer(getEquipment("32D2-2-BGI"), states).toString());
		assertEquals("[]", findBypassBreakersToTransfer(getEquipment("12D2-BGI"), states).toString());

		assertEquals("[]", findBypassBreakersToTransfer(getEquipment("32D1-1-BGI"), states).toString());
		assertEquals("[]", findBypassBreakersToTransfer(getEquipment("32D1-2-BGI"), states).toString());
		assertEquals("[]", findBypassBreakersToTransfer(getEquipment("12D1-BGI"), states).toString());

		// In PAF, group L4 qualifies through switch 2 and group S3 through switch 1. Switches 3
		// and 6 of both groups return empty lists.
		assertEquals("[14D1-PAF, 14D2-PAF]", findBypassBreakersToTransfer(getEquipment("14L4-PAF"), states).toString());
		assertEquals("[14D1-PAF, 14D2-PAF]", findBypassBreakersToTransfer(getEquipment("34L4-4-PAF"), states).toString());
		assertEquals("[14D1-PAF, 14D2-PAF]", findBypassBreakersToTransfer(getEquipment("34L4-5-PAF"), states).toString());
		assertEquals("[]", findBypassBreakersToTransfer(getEquipment("34L4-1-PAF"), states).toString());
		assertEquals("[14D1-PAF, 14D2-PAF]", findBypassBreakersToTransfer(getEquipment("34L4-2-PAF"), states).toString());
		assertEquals("[]", findBypassBreakersToTransfer(getEquipment("34L4-3-PAF"), states).toString());
		assertEquals("[]", findBypassBreakersToTransfer(getEquipment("34L4-6-PAF"), states).toString());

		assertEquals("[14D1-PAF, 14D2-PAF]", findBypassBreakersToTransfer(getEquipment("14S3-PAF"), states).toString());
		assertEquals("[14D1-PAF, 14D2-PAF]", findBypassBreakersToTransfer(getEquipment("34S3-4-PAF"), states).toString());
		assertEquals("[14D1-PAF, 14D2-PAF]", findBypassBreakersToTransfer(getEquipment("34S3-5-PAF"), states).toString());
		assertEquals("[14D1-PAF, 14D2-PAF]", findBypassBreakersToTransfer(getEquipment("34S3-1-PAF"), states).toString());
		assertEquals("[]", findBypassBreakersToTransfer(getEquipment("34S3-2-PAF"), states).toString());
		assertEquals("[]", findBypassBreakersToTransfer(getEquipment("34S3-3-PAF"), states).toString());
		assertEquals("[]", findBypassBreakersToTransfer(getEquipment("34S3-6-PAF"), states).toString());

		// The switches of both PAF bypass breakers, including those numbered 3 and 4, return empty
		// lists, as do the bypass breakers themselves.
		assertEquals("[]", findBypassBreakersToTransfer(getEquipment("34D2-1-PAF"), states).toString());
		assertEquals("[]", findBypassBreakersToTransfer(getEquipment("34D2-2-PAF"), states).toString());
		assertEquals("[]", findBypassBreakersToTransfer(getEquipment("34D2-3-PAF"), states).toString());
		assertEquals("[]", findBypassBreakersToTransfer(getEquipment("34D2-4-PAF"), states).toString());

		assertEquals("[]", findBypassBreakersToTransfer(getEquipment("14D2-PAF"), states).toString());
		assertEquals("[]", findBypassBreakersToTransfer(getEquipment("34D1-1-PAF"), states).toString());
		assertEquals("[]", findBypassBreakersToTransfer(getEquipment("34D1-2-PAF"), states).toString());
		assertEquals("[]", findBypassBreakersToTransfer(getEquipment("34D1-3-PAF"), states).toString());
		assertEquals("[]", findBypassBreakersToTransfer(getEquipment("34D1-4-PAF"), states).toString());
		assertEquals("[]", findBypassBreakersToTransfer(getEquipment("14D1-PAF"), states).toString());
	}

	////////////////////////////////
	/// FUNÇÕES AUXILIARES      ///
	////////////////////////////////

	private List<Breaker> findBypassBreakersToTransfer(Switch originalSwitch, EquipmentCandidateStates states) {
		// The result is sorted by name so that its toString has a fixed order, such as "[14D1-CMD,
		// 14D2-CMD]", whatever order SwitchingSequenceUtil returns.
		return SorterUtil.getEquipmentsSortedByName(SwitchingSequenceUtil.findBypassBreakersToTransfer(originalSwitch, states));
	}

	private void setSerializeToTransferProtection(String equipmentOwner, boolean hasToSerialize) throws ProtectionTransferException {
		// The first call for a breaker name registers a scheme in the singleton manager. Later
		// calls, in this test or another, reuse that scheme and only change its flag.
		if ( !ProtectionTransferSchemeManager.getInstance().hasRegisteredScheme(equipmentOwner) )
			ProtectionTransferSchemeManager.getInstance().createScheme(equipmentOwner);
		// This is reached after createScheme has run whenever hasRegisteredScheme returned false
		// for the name.
		ProtectionTransferSchemeManager.getInstance().getScheme(equipmentOwner).setHasToSerialize(hasToSerialize);
	}

	/**
	 * The unchecked cast is erased at compile time, so a type mismatch surfaces as
	 * ClassCastException where the caller assigns or passes the result, not inside this method.
	 */
	@SuppressWarnings("unchecked")
	private <T extends ConductingEquipment> T getEquipment(String equipName) throws SmartSwitchCoreException {
		return (T) TopologyUtil.getEquipment(equipName);
	}

	/**
	 * The path keeps the varargs order. Every expected path in this class is therefore written in
	 * the order that equalPaths checks.
	 */
	private Path asPath(ConductingEquipment... equipments) {
		return PathUtil.toPath(Arrays.asList(equipments));
	}

	private Collection<Action> closeAndSerializePath(Path path, EquipmentCandidateStates states) throws SmartSwitchCoreException {
		// The clone lets the caller reuse its original states for the next assertion; closing
		// switches on the shared object would change the base position for the later calls in
		// testSerialize.
		EquipmentCandidateStates newStates = states.clone();

		for ( Switch sw : path.getSwitches() ) {
			// Every switch on the path is marked closed before serialization, and non-switch
			// equipment such as the line segment is left untouched.
			newStates.setSwitchState(sw, false);
		}

		// The empty SwitchFilter array means no filters are applied, and the actions of the
		// resulting SerializePathSS are returned as they stand.
		return new SerializePathSS(newStates, path, new SwitchFilter[] {}).getActions();
	}

	private boolean equalPaths(Path path1, Path path2) {

		// Both paths must be non-null, because length() is called on each. When the lengths differ
		// the result is false without comparing any element.
		if ( path1.length() == path2.length() ) {

			Iterator<ConductingEquipment> it1 = path1.getPathEquipments().iterator();
			Iterator<ConductingEquipment> it2 = path2.getPathEquipments().iterator();

			// Elements are compared pairwise in iteration order, so the same equipment in a
			// different order counts as unequal.
			while (it1.hasNext() && it2.hasNext() ) {

				ConductingEquipment e1 = it1.next();
				ConductingEquipment e2 = it2.next();

				// Equality uses ConductingEquipment.equals; the first mismatching pair ends the
				// comparison with false.
				if ( !e1.equals(e2) ) {
					return false;
				}
			}

			// Reached when every compared pair matched.
			return true;

		} else {
			// Paths of different length are never equal.
			return false;
		}
	}

}
