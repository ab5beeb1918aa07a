/*
 * Pins down the results of SwitchingSequenceUtil.findAreaToIsolateEquipment against a shared test
 * topology. For a chosen switch and a set of candidate switch states, each test checks the
 * returned terminals, the returned switches and the shouldBeBypassed flag. A one-time setup loads
 * the topology XML and its states file through the singleton TopologyManager and TopologyUtil, and
 * every test looks equipment up by name through the helper at the bottom. Each test builds its own
 * EquipmentCandidateStates and overrides a few switches. Results are compared through the
 * collections' toString form, so both membership and order are checked. Some tests mutate one
 * states object between assertion groups, so later expectations depend on every earlier override.
 */
package smart.smartswitch.action.switching.sequence.visitor;

import org.junit.Assert;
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
 * Every expected string names equipment or terminals from src/test/config/topology_tests.xml, so
 * changes to that file or its states file can change these expectations.
 */
public class AreaToIsolateFinderTest {

    /**
     * Runs once, before any test method. JUnit requires a BeforeClass method to be static.
     */
    @BeforeClass
    public static void init() throws TopologyXmlReaderException {
        // The returned topology is discarded; the call is made only for its effect of loading the
        // singleton that later name lookups read from. The paths are relative, so they resolve
        // against the working directory the tests run in.
        TopologyManager.getInstance("src/test/config/topology_tests.xml", true, false).getTopology();
        // Loads switch states from the states file for the same topology XML. Each test's
        // EquipmentCandidateStates starts from these states and applies its own overrides on top.
        TopologyUtil.forceTopologyStatesLoad("src/test/config/topology_tests.xml", "src/test/config/topology.states");
    }

    /**
     * Mixes a blocked switch with explicit true and false overrides around breaker 14M6-CMA.
     */
    @Test
    public void testFindArea_Liberar_14M6_CMA() throws TopologyException, TopologyException {
        // The same equipment 14M6-CMA is also cast to Switch below, so its runtime class satisfies
        // both Breaker and Switch; a failing cast would throw ClassCastException and fail the test
        // before any assertion runs.
        Breaker breaker = (Breaker) getEquipment("14M6-CMA");
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        // Blocking goes through TopologyUtil.setBlocked on the states object rather than
        // setSwitchState. 34M6-6-CMA does not appear in either expected list.
        TopologyUtil.setBlocked("34M6-6-CMA", states, true);
        states.setSwitchState((Switch) getEquipment("34M6-4-CMA"), false);
        states.setSwitchState((Switch) getEquipment("34M6-5-CMA"), false);
        states.setSwitchState((Switch) getEquipment("14M6-CMA"), false);
        // 34M6-2-CMA is set true and is absent from the result. 34M6-1-CMA is left at its loaded
        // state, yet it is the fourth switch in the expected area.
        states.setSwitchState((Switch) getEquipment("34M6-2-CMA"), true);
        // Each assertion calls findAreaToIsolateEquipment again with the same arguments. The test
        // therefore relies on repeated calls over an unchanged states object returning equal
        // results; a call that altered the states would shift the later assertions.
        Assert.assertEquals("[T1-04M6-CMA, T1-04B1-CMA]", SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).getTerminals().toString());
        // The target breaker sits second in the list, between 34M6-5-CMA and 34M6-4-CMA, with
        // 34M6-1-CMA appended last. Because toString is compared, any reordering fails the test.
        Assert.assertEquals("[34M6-5-CMA, 14M6-CMA, 34M6-4-CMA, 34M6-1-CMA]", SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).getSwitches().toString());
        Assert.assertTrue(SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).shouldBeBypassed());
    }

    @Test
    public void testFindArea_Liberar_32J9_4_CMA() throws TopologyException {
        // The target is a SimpleSwitch and is passed to the same method as the breakers. There are
        // no overrides, so only the loaded states apply.
        SimpleSwitch breaker = (SimpleSwitch) getEquipment("32J9-4-CMA");
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        Assert.assertEquals("[T1-02J9-CMA, T1-02BP-CMA]", SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).getTerminals().toString());
        // A three-switch area with breaker 12J9-CMA in the middle and the target at the end,
        // bounded by two terminals.
        Assert.assertEquals("[32J9-5-CMA, 12J9-CMA, 32J9-4-CMA]", SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).getSwitches().toString());
        Assert.assertTrue(SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).shouldBeBypassed());
    }

    @Test
    public void testFindArea_Liberar_32J9_4_CMA_Chave4Aberta() throws TopologyException {
        SimpleSwitch breaker = (SimpleSwitch) getEquipment("32J9-4-CMA");
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        // Setting the target switch itself to true leaves terminals and switches exactly as in the
        // previous test and flips only shouldBeBypassed, from true to false.
        states.setSwitchState(breaker, true);
        Assert.assertEquals("[T1-02J9-CMA, T1-02BP-CMA]", SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).getTerminals().toString());
        Assert.assertEquals("[32J9-5-CMA, 12J9-CMA, 32J9-4-CMA]", SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).getSwitches().toString());
        Assert.assertFalse(SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).shouldBeBypassed());
    }

    @Test
    public void testFindArea_Liberar_32J9_5_CMA_Chave5Aberta() throws TopologyException {
        SimpleSwitch breaker = (SimpleSwitch) getEquipment("32J9-5-CMA");
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        // Targeting the other end switch, 32J9-5-CMA, with itself set true gives the same area as
        // targeting 32J9-4-CMA, again with no bypass.
        states.setSwitchState(breaker, true);
        Assert.assertEquals("[T1-02J9-CMA, T1-02BP-CMA]", SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).getTerminals().toString());
        Assert.assertEquals("[32J9-5-CMA, 12J9-CMA, 32J9-4-CMA]", SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).getSwitches().toString());
        Assert.assertFalse(SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).shouldBeBypassed());
    }

    /**
     * Three cases around breaker 12J9-CMA where the area comes back empty, each with a different
     * combination of its two neighbouring switches.
     */
    @Test
    public void testFindArea_Liberar_12J9_CMA_ChavesAbertas() throws TopologyException {
        Breaker breaker = (Breaker) getEquipment("12J9-CMA");
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        // With both 32J9-4-CMA and 32J9-5-CMA set true, the empty list "[]" is expected for both
        // terminals and switches, and no bypass.
        states.setSwitchState((Switch) getEquipment("32J9-4-CMA"), true);
        states.setSwitchState((Switch) getEquipment("32J9-5-CMA"), true);
        Assert.assertEquals("[]", SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).getTerminals().toString());
        Assert.assertEquals("[]", SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).getSwitches().toString());
        Assert.assertFalse(SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).shouldBeBypassed());
    }

    @Test
    public void testFindArea_Liberar_12J9_CMA_Chave4Aberta() throws TopologyException {
        // The states object is created before the breaker lookup here. Nothing is applied until
        // setSwitchState, so this order differs from the other tests without effect.
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        Breaker breaker = (Breaker) getEquipment("12J9-CMA");
        // The breaker is set false, 32J9-4-CMA true and 32J9-5-CMA false. Only one neighbour is
        // true, yet the area is still expected to be empty.
        states.setSwitchState(breaker, false);
        states.setSwitchState((Switch) getEquipment("32J9-4-CMA"), true);
        states.setSwitchState((Switch) getEquipment("32J9-5-CMA"), false);
        // Checks a derived fact before the area assertions: under these overrides 02J9-CMA is
        // reported not energized. The following empty results are asserted in that situation.
        Assert.assertFalse(states.isEnergized(getEquipment("02J9-CMA")));
        Assert.assertEquals("[]", SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).getTerminals().toString());
        Assert.assertEquals("[]", SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).getSwitches().toString());
        Assert.assertFalse(SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).shouldBeBypassed());
    }

    @Test
    public void testFindArea_Liberar_12J9_CMA_Chave5Aberta() throws TopologyException {
        Breaker breaker = (Breaker) getEquipment("12J9-CMA");
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        // This mirrors the previous case with the roles swapped: 32J9-4-CMA false and 32J9-5-CMA
        // true. It is also expected to give an empty area.
        states.setSwitchState((Switch) getEquipment("32J9-4-CMA"), false);
        states.setSwitchState((Switch) getEquipment("32J9-5-CMA"), true);
        Assert.assertEquals("[]", SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).getTerminals().toString());
        Assert.assertEquals("[]", SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).getSwitches().toString());
        Assert.assertFalse(SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).shouldBeBypassed());
    }

    @Test
    public void testFindArea_Liberar_34E4_4_BNB() throws TopologyException {
        // The target is SimpleSwitch 34E4-4-BNB with its neighbouring breaker 14E4-BNB set false.
        // This gives the same three-switch pattern as the 32J9 case, with bypass true.
        SimpleSwitch breaker = (SimpleSwitch) getEquipment("34E4-4-BNB");
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        states.setSwitchState((Switch) getEquipment("14E4-BNB"), false);
        Assert.assertEquals("[T1-04E4-BNB, T1-04BP-BNB]", SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).getTerminals().toString());
        Assert.assertEquals("[34E4-5-BNB, 14E4-BNB, 34E4-4-BNB]", SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).getSwitches().toString());
        Assert.assertTrue(SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).shouldBeBypassed());
    }

    @Test
    public void testFindArea_Liberar_34E4_5_BNB_Chave5Aberta() throws TopologyException {
        // Targeting 34E4-5-BNB with itself set true keeps the area of the previous test but turns
        // off the bypass.
        SimpleSwitch breaker = (SimpleSwitch) getEquipment("34E4-5-BNB");
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        states.setSwitchState(breaker, true);
        Assert.assertEquals("[T1-04E4-BNB, T1-04BP-BNB]", SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).getTerminals().toString());
        Assert.assertEquals("[34E4-5-BNB, 14E4-BNB, 34E4-4-BNB]", SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).getSwitches().toString());
        Assert.assertFalse(SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).shouldBeBypassed());
    }

    @Test
    public void testFindArea_Liberar_34E4_4_BNB_Chave4Aberta() throws TopologyException {
        SimpleSwitch breaker = (SimpleSwitch) getEquipment("34E4-4-BNB");
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        // Setting the target 34E4-4-BNB to true turns off the bypass that 113 expects when only
        // 14E4-BNB is overridden.
        states.setSwitchState(breaker, true);
        Assert.assertEquals("[T1-04E4-BNB, T1-04BP-BNB]", SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).getTerminals().toString());
        Assert.assertEquals("[34E4-5-BNB, 14E4-BNB, 34E4-4-BNB]", SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).getSwitches().toString());
        Assert.assertFalse(SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).shouldBeBypassed());
    }

    @Test
    public void testFindArea_Liberar_21C4_CRD() throws TopologyException {
        // Default states only. The area is the usual two end switches around breaker 21C4-CRD, and
        // bypass is expected.
        Breaker breaker = (Breaker) getEquipment("21C4-CRD");
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        Assert.assertEquals("[T1-01C4-CRD, T1-01B1-CRD]", SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).getTerminals().toString());
        Assert.assertEquals("[31C4-5-CRD, 21C4-CRD, 31C4-4-CRD]", SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).getSwitches().toString());
        Assert.assertTrue(SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).shouldBeBypassed());
    }

    @Test
    public void testFindArea_Liberar_14T4_FTZ() throws TopologyException {
        Breaker breaker = (Breaker) getEquipment("14T4-FTZ");
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        // Terminal names can carry suffixes such as -PRIM or -2, and they are compared character
        // for character.
        Assert.assertEquals("[T1-04T4-FTZ-PRIM, T1-04BP-2-FTZ]", SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).getTerminals().toString());
        Assert.assertEquals("[34T4-5-FTZ, 14T4-FTZ, 34T4-4-FTZ]", SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).getSwitches().toString());
        Assert.assertTrue(SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).shouldBeBypassed());
    }

    @Test
    public void testFindArea_Liberar_14V2_RCD() throws TopologyException {
        Breaker breaker = (Breaker) getEquipment("14V2-RCD");
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        // Four overrides. The result contains 34V2-1-RCD, which is set false here, and not
        // 34V2-2-RCD, 34B2-1-RCD or 34B1-1-RCD, which are set true.
        states.setSwitchState((Switch) getEquipment("34V2-2-RCD"), true);
        states.setSwitchState((Switch) getEquipment("34V2-1-RCD"), false);
        states.setSwitchState((Switch) getEquipment("34B2-1-RCD"), true);
        states.setSwitchState((Switch) getEquipment("34B1-1-RCD"), true);
        Assert.assertEquals("[T1-04V2-RCD, T1-04B1-1-RCD]", SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).getTerminals().toString());
        Assert.assertEquals("[34V2-5-RCD, 14V2-RCD, 34V2-4-RCD, 34V2-1-RCD]", SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).getSwitches().toString());
        Assert.assertTrue(SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).shouldBeBypassed());
    }

    @Test
    public void testFindArea_Liberar_13T3_ACD() throws TopologyException, SmartSwitchCoreException, TopologyXmlReaderException {
        Breaker breaker = (Breaker) getEquipment("13T3-ACD");
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        // Default states. The first terminal carries the -SEC suffix while the second belongs to a
        // different bay prefix (03BP); both are compared as written.
        Assert.assertEquals("[T1-04T3-ACD-SEC, T1-03BP-ACD]", SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).getTerminals().toString());
        Assert.assertEquals("[33T3-5-ACD, 13T3-ACD, 33T3-4-ACD]", SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).getSwitches().toString());
        Assert.assertTrue(SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).shouldBeBypassed());
    }

    @Test
    public void testFindArea_Liberar_14L2_TSA() throws TopologyException, SmartSwitchCoreException, TopologyXmlReaderException {
        Breaker breaker = (Breaker) getEquipment("14L2-TSA");
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        // The first round sets 14E2-TSA and 34E2-8-TSA true. The second round, from 186, sets both
        // false on the same states object.
        states.setSwitchState((Switch) getEquipment("14E2-TSA"), true);
        states.setSwitchState((Switch) getEquipment("34E2-8-TSA"), true);
        Assert.assertEquals("[T1-04L2-TSA, T1-04B1-TSA]", SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).getTerminals().toString());
        Assert.assertEquals("[34L2-5-TSA, 14L2-TSA, 34L2-4-TSA, 34L2-1-TSA]", SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).getSwitches().toString());
        Assert.assertTrue(SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).shouldBeBypassed());

        // Reversing both overrides leaves all three results identical to the first round. For
        // 14L2-TSA the area is therefore the same whichever way these two switches are set.
        states.setSwitchState((Switch) getEquipment("14E2-TSA"), false);
        states.setSwitchState((Switch) getEquipment("34E2-8-TSA"), false);
        Assert.assertEquals("[T1-04L2-TSA, T1-04B1-TSA]", SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).getTerminals().toString());
        Assert.assertEquals("[34L2-5-TSA, 14L2-TSA, 34L2-4-TSA, 34L2-1-TSA]", SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).getSwitches().toString());
        Assert.assertTrue(SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).shouldBeBypassed());
    }

    @Test
    public void testFindArea_Liberar_14F5_BJS() throws TopologyException, SmartSwitchCoreException, TopologyXmlReaderException {
        // Four rounds on one states object, each adding overrides on top of the previous ones, so
        // each round's expectations depend on every earlier line.
        Breaker breaker = (Breaker) getEquipment("14F5-BJS");
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        // With 34H1-6-BJS true, the area spans two groups: six switches, the 34H1/14H1 group first
        // and then the 34F5/14F5 group. Both are bounded by the same two terminals.
        states.setSwitchState((Switch) getEquipment("34H1-6-BJS"), true);
        Assert.assertEquals("[T1-04F5-BJS, T1-04BP-BJS]", SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).getTerminals().toString());
        Assert.assertEquals("[34H1-9-BJS, 14H1-BJS, 34H1-8-BJS, 34F5-5-BJS, 14F5-BJS, 34F5-4-BJS]", SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).getSwitches().toString());
        Assert.assertTrue(SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).shouldBeBypassed());

        // Also setting 14E1-BJS and 14E2-BJS true leaves every result unchanged.
        states.setSwitchState((Switch) getEquipment("14E1-BJS"), true);
        states.setSwitchState((Switch) getEquipment("14E2-BJS"), true);
        Assert.assertEquals("[T1-04F5-BJS, T1-04BP-BJS]", SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).getTerminals().toString());
        Assert.assertEquals("[34H1-9-BJS, 14H1-BJS, 34H1-8-BJS, 34F5-5-BJS, 14F5-BJS, 34F5-4-BJS]", SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).getSwitches().toString());
        Assert.assertTrue(SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).shouldBeBypassed());

        // Adding 14H1-BJS true on top of the earlier overrides leaves 04BP-BJS and 04BA-BJS not
        // energized. In that state the area is expected to be empty and not bypassed.
        states.setSwitchState((Switch) getEquipment("14H1-BJS"), true);
        Assert.assertFalse(states.isEnergized(getEquipment("04BP-BJS")));
        Assert.assertFalse(states.isEnergized(getEquipment("04BA-BJS")));
        Assert.assertEquals("[]", SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).getTerminals().toString());
        Assert.assertEquals("[]", SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).getSwitches().toString());
        Assert.assertFalse(SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).shouldBeBypassed());

        // 34H1-6-BJS is set false while 14H1-BJS stays true. The area returns with four switches:
        // 34H1-6-BJS takes the place of the three 34H1-9, 14H1 and 34H1-8 entries seen in the
        // first round.
        states.setSwitchState((Switch) getEquipment("34H1-6-BJS"), false);
        Assert.assertEquals("[T1-04F5-BJS, T1-04BP-BJS]", SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).getTerminals().toString());
        Assert.assertEquals("[34H1-6-BJS, 34F5-5-BJS, 14F5-BJS, 34F5-4-BJS]", SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).getSwitches().toString());
        Assert.assertTrue(SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).shouldBeBypassed());
    }

    @Test
    public void testFindArea_Liberar_34F5_4_BJS() throws TopologyException, SmartSwitchCoreException, TopologyXmlReaderException {
        // The same four rounds as the 14F5-BJS test, targeting switch 34F5-4-BJS. The expectations
        // are identical, so within this group the result does not depend on which member is
        // passed.
        Switch breaker = (Switch) getEquipment("34F5-4-BJS");
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        states.setSwitchState((Switch) getEquipment("34H1-6-BJS"), true);
        Assert.assertEquals("[T1-04F5-BJS, T1-04BP-BJS]", SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).getTerminals().toString());
        Assert.assertEquals("[34H1-9-BJS, 14H1-BJS, 34H1-8-BJS, 34F5-5-BJS, 14F5-BJS, 34F5-4-BJS]", SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).getSwitches().toString());
        Assert.assertTrue(SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).shouldBeBypassed());

        states.setSwitchState((Switch) getEquipment("14E1-BJS"), true);
        states.setSwitchState((Switch) getEquipment("14E2-BJS"), true);
        Assert.assertEquals("[T1-04F5-BJS, T1-04BP-BJS]", SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).getTerminals().toString());
        Assert.assertEquals("[34H1-9-BJS, 14H1-BJS, 34H1-8-BJS, 34F5-5-BJS, 14F5-BJS, 34F5-4-BJS]", SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).getSwitches().toString());
        Assert.assertTrue(SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).shouldBeBypassed());

        states.setSwitchState((Switch) getEquipment("14H1-BJS"), true);
        Assert.assertFalse(states.isEnergized(getEquipment("04BP-BJS")));
        Assert.assertFalse(states.isEnergized(getEquipment("04BA-BJS")));
        Assert.assertEquals("[]", SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).getTerminals().toString());
        Assert.assertEquals("[]", SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).getSwitches().toString());
        Assert.assertFalse(SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).shouldBeBypassed());

        states.setSwitchState((Switch) getEquipment("34H1-6-BJS"), false);
        Assert.assertEquals("[T1-04F5-BJS, T1-04BP-BJS]", SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).getTerminals().toString());
        Assert.assertEquals("[34H1-6-BJS, 34F5-5-BJS, 14F5-BJS, 34F5-4-BJS]", SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).getSwitches().toString());
        Assert.assertTrue(SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).shouldBeBypassed());
    }

    @Test
    public void testFindArea_Liberar_34F5_5_BJS() throws TopologyException, SmartSwitchCoreException, TopologyXmlReaderException {
        // A third copy of the sequence, targeting 34F5-5-BJS, again with identical expectations in
        // every round.
        Switch breaker = (Switch) getEquipment("34F5-5-BJS");
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        states.setSwitchState((Switch) getEquipment("34H1-6-BJS"), true);
        Assert.assertEquals("[T1-04F5-BJS, T1-04BP-BJS]", SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).getTerminals().toString());
        Assert.assertEquals("[34H1-9-BJS, 14H1-BJS, 34H1-8-BJS, 34F5-5-BJS, 14F5-BJS, 34F5-4-BJS]", SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).getSwitches().toString());
        Assert.assertTrue(SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).shouldBeBypassed());

        states.setSwitchState((Switch) getEquipment("14E1-BJS"), true);
        states.setSwitchState((Switch) getEquipment("14E2-BJS"), true);
        Assert.assertEquals("[T1-04F5-BJS, T1-04BP-BJS]", SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).getTerminals().toString());
        Assert.assertEquals("[34H1-9-BJS, 14H1-BJS, 34H1-8-BJS, 34F5-5-BJS, 14F5-BJS, 34F5-4-BJS]", SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).getSwitches().toString());
        Assert.assertTrue(SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).shouldBeBypassed());

        states.setSwitchState((Switch) getEquipment("14H1-BJS"), true);
        Assert.assertFalse(states.isEnergized(getEquipment("04BP-BJS")));
        Assert.assertFalse(states.isEnergized(getEquipment("04BA-BJS")));
        Assert.assertEquals("[]", SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).getTerminals().toString());
        Assert.assertEquals("[]", SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).getSwitches().toString());
        Assert.assertFalse(SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).shouldBeBypassed());

        states.setSwitchState((Switch) getEquipment("34H1-6-BJS"), false);
        Assert.assertEquals("[T1-04F5-BJS, T1-04BP-BJS]", SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).getTerminals().toString());
        Assert.assertEquals("[34H1-6-BJS, 34F5-5-BJS, 14F5-BJS, 34F5-4-BJS]", SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).getSwitches().toString());
        Assert.assertTrue(SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).shouldBeBypassed());
    }

    @Test
    public void testFindArea_Liberar_14BP_CGD() throws TopologyException, SmartSwitchCoreException, TopologyXmlReaderException {
        // Default states. Breaker 14BP-CGD gives a four-switch area: 34BP-1-CGD before the
        // breaker, and 34BP-5-CGD and 34BP-8-CGD after it, between T1-04B1-CGD and T1-04BP-CGD.
        Breaker breaker = (Breaker) getEquipment("14BP-CGD");
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        Assert.assertEquals("[T1-04B1-CGD, T1-04BP-CGD]", SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).getTerminals().toString());
        Assert.assertEquals("[34BP-1-CGD, 14BP-CGD, 34BP-5-CGD, 34BP-8-CGD]", SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).getSwitches().toString());
        Assert.assertTrue(SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).shouldBeBypassed());
    }

    @Test
    public void testFindArea_Liberar_34BP_1_CGD() throws TopologyException, SmartSwitchCoreException, TopologyXmlReaderException {
        // Targeting 34BP-1-CGD yields exactly the area found for breaker 14BP-CGD, including the
        // bypass.
        Switch breaker = (Switch) getEquipment("34BP-1-CGD");
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        Assert.assertEquals("[T1-04B1-CGD, T1-04BP-CGD]", SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).getTerminals().toString());
        Assert.assertEquals("[34BP-1-CGD, 14BP-CGD, 34BP-5-CGD, 34BP-8-CGD]", SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).getSwitches().toString());
        Assert.assertTrue(SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).shouldBeBypassed());
    }

    @Test
    public void testFindArea_Liberar_34BP_5_CGD() throws TopologyException, SmartSwitchCoreException, TopologyXmlReaderException {
        // Targeting 34BP-5-CGD also yields that same area.
        Switch breaker = (Switch) getEquipment("34BP-5-CGD");
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        Assert.assertEquals("[T1-04B1-CGD, T1-04BP-CGD]", SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).getTerminals().toString());
        Assert.assertEquals("[34BP-1-CGD, 14BP-CGD, 34BP-5-CGD, 34BP-8-CGD]", SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).getSwitches().toString());
        Assert.assertTrue(SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).shouldBeBypassed());
    }

    @Test
    public void testFindArea_Liberar_34BP_2_CGD() throws TopologyException, SmartSwitchCoreException, TopologyXmlReaderException {
        // Targeting 34BP-2-CGD changes the result in three ways. T1-04B2-CGD replaces T1-04B1-CGD,
        // and 34BP-2-CGD replaces 34BP-1-CGD. Both lists come back in reversed order relative to
        // the 14BP-CGD case, and no bypass is expected.
        Switch breaker = (Switch) getEquipment("34BP-2-CGD");
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        Assert.assertEquals("[T1-04BP-CGD, T1-04B2-CGD]", SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).getTerminals().toString());
        Assert.assertEquals("[34BP-8-CGD, 34BP-5-CGD, 14BP-CGD, 34BP-2-CGD]", SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).getSwitches().toString());
        Assert.assertFalse(SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).shouldBeBypassed());
    }


    @Test
    public void testFindArea_Liberar_14L4_PAF() throws TopologyException {
        // Default states. The area ends at switch 34L4-2-PAF and terminal T1-04L4-PAF's partner
        // T1-04B2-2-PAF.
        Breaker breaker = (Breaker) getEquipment("14L4-PAF");
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        Assert.assertEquals("[T1-04L4-PAF, T1-04B2-2-PAF]", SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).getTerminals().toString());
        Assert.assertEquals("[34L4-5-PAF, 14L4-PAF, 34L4-4-PAF, 34L4-2-PAF]", SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).getSwitches().toString());
        Assert.assertTrue(SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).shouldBeBypassed());
    }

    @Test
    public void testFindArea_Liberar_14J1_PAF() throws TopologyException {
        // Breaker 14J1-PAF under default states selects the 34J1-2-PAF side, ending at terminal
        // T1-04B2-1-PAF.
        Breaker breaker = (Breaker) getEquipment("14J1-PAF");
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        Assert.assertEquals("[T1-04J1-PAF, T1-04B2-1-PAF]", SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).getTerminals().toString());
        Assert.assertEquals("[34J1-5-PAF, 14J1-PAF, 34J1-4-PAF, 34J1-2-PAF]", SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).getSwitches().toString());
        Assert.assertTrue(SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).shouldBeBypassed());
    }


    @Test
    public void testFindArea_Liberar_34J1_1_PAF() throws TopologyException {
        // Targeting 34J1-1-PAF swaps the last switch to 34J1-1-PAF and the second terminal to
        // T1-04B1-1-PAF, and it is the only 34J1 target here without a bypass. The 14J1-PAF,
        // 34J1-2-PAF, -4 and -5 targets all give the 34J1-2-PAF area with bypass.
        Switch breaker = (Switch) getEquipment("34J1-1-PAF");
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        Assert.assertEquals("[T1-04J1-PAF, T1-04B1-1-PAF]", SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).getTerminals().toString());
        Assert.assertEquals("[34J1-5-PAF, 14J1-PAF, 34J1-4-PAF, 34J1-1-PAF]", SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).getSwitches().toString());
        Assert.assertFalse(SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).shouldBeBypassed());
    }

    @Test
    public void testFindArea_Liberar_34J1_2_PAF() throws TopologyException {
        Switch breaker = (Switch) getEquipment("34J1-2-PAF");
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        Assert.assertEquals("[T1-04J1-PAF, T1-04B2-1-PAF]", SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).getTerminals().toString());
        Assert.assertEquals("[34J1-5-PAF, 14J1-PAF, 34J1-4-PAF, 34J1-2-PAF]", SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).getSwitches().toString());
        Assert.assertTrue(SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).shouldBeBypassed());
    }

    @Test
    public void testFindArea_Liberar_34J1_4_PAF() throws TopologyException {
        Switch breaker = (Switch) getEquipment("34J1-4-PAF");
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        Assert.assertEquals("[T1-04J1-PAF, T1-04B2-1-PAF]", SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).getTerminals().toString());
        Assert.assertEquals("[34J1-5-PAF, 14J1-PAF, 34J1-4-PAF, 34J1-2-PAF]", SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).getSwitches().toString());
        Assert.assertTrue(SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).shouldBeBypassed());
    }

    @Test
    public void testFindArea_Liberar_34J1_5_PAF() throws TopologyException {
        Switch breaker = (Switch) getEquipment("34J1-5-PAF");
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        Assert.assertEquals("[T1-04J1-PAF, T1-04B2-1-PAF]", SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).getTerminals().toString());
        Assert.assertEquals("[34J1-5-PAF, 14J1-PAF, 34J1-4-PAF, 34J1-2-PAF]", SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).getSwitches().toString());
        Assert.assertTrue(SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).shouldBeBypassed());
    }

    @Test
    public void testFindArea_Liberar_34J1_6_PAF() throws TopologyException {
        // Targeting 34J1-6-PAF gives only two switches, 34J1-6-PAF and 34J1-2-PAF, with no breaker
        // in between. The terminals match the 14J1-PAF case and no bypass is expected.
        Switch breaker = (Switch) getEquipment("34J1-6-PAF");
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        Assert.assertEquals("[T1-04J1-PAF, T1-04B2-1-PAF]", SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).getTerminals().toString());
        Assert.assertEquals("[34J1-6-PAF, 34J1-2-PAF]", SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).getSwitches().toString());
        Assert.assertFalse(SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).shouldBeBypassed());
    }


    @Test
    public void testFindArea_Liberar_11T7_CGD() throws TopologyException {
        // Fetched as Switch rather than Breaker; the method accepts either. The first terminal
        // carries the -SEC suffix.
        Switch breaker = (Switch) getEquipment("11T7-CGD");
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        Assert.assertEquals("[T1-02T7-CGD-SEC, T1-01BP-CGD]", SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).getTerminals().toString());
        Assert.assertEquals("[31T7-5-CGD, 11T7-CGD, 31T7-4-CGD]", SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).getSwitches().toString());
        Assert.assertTrue(SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).shouldBeBypassed());
    }

    @Test
    public void testFindArea_Liberar_12T7_CGD() throws TopologyException {
        // The 12T7-CGD area is bounded by a -PRIM terminal and a bay terminal with a -1 suffix.
        Switch breaker = (Switch) getEquipment("12T7-CGD");
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        Assert.assertEquals("[T1-02T7-CGD-PRIM, T1-02BP-1-CGD]", SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).getTerminals().toString());
        Assert.assertEquals("[32T7-5-CGD, 12T7-CGD, 32T7-4-CGD]", SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).getSwitches().toString());
        Assert.assertTrue(SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).shouldBeBypassed());
    }

    @Test
    public void testFindArea_Liberar_14T1_AGL() throws TopologyException {
        Switch breaker = (Switch) getEquipment("14T1-AGL");
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        // The first expected terminal's name has a different final segment from the target's, and
        // the string is compared exactly as written.
        Assert.assertEquals("[T1-05T1-AGD-SEC, T1-04B1-2-AGL]", SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).getTerminals().toString());
        Assert.assertEquals("[34T1-5-AGL, 14T1-AGL, 34T1-4-AGL, 34T1-1-AGL]", SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).getSwitches().toString());
        Assert.assertTrue(SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).shouldBeBypassed());
    }

    @Test
    public void testFindArea_Liberar_14V1_CMD() throws TopologyException {
        Switch breaker = (Switch) getEquipment("14V1-CMD");
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        // Default states. Four switches, ending at 34V1-2-CMD and terminal T1-04B2-2-CMD, with
        // bypass expected.
        Assert.assertEquals("[T1-04V1-CMD, T1-04B2-2-CMD]", SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).getTerminals().toString());
        Assert.assertEquals("[34V1-5-CMD, 14V1-CMD, 34V1-4-CMD, 34V1-2-CMD]", SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).getSwitches().toString());
        Assert.assertTrue(SwitchingSequenceUtil.findAreaToIsolateEquipment(breaker, states).shouldBeBypassed());
    }

    /**
     * Delegates the by-name lookup to TopologyUtil, which reads the topology loaded in init. Any
     * TopologyException it throws propagates and fails the calling test, and the callers' casts
     * fail with ClassCastException if the equipment has another type.
     */
    private ConductingEquipment getEquipment(String name) throws TopologyException {
        return TopologyUtil.getEquipment(name);
    }
}
