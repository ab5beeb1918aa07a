/*
 * Exercises SwitchingSequenceUtil.findPathToBypass against one topology that init loads once,
 * together with its switch states, from files under src/test/config. Each test builds a fresh
 * EquipmentCandidateStates, sometimes sets switch states on it, names equipment the search must
 * skip, finds a start terminal by name and calls findPathToBypass with null as the fourth argument
 * and an array of PathRestriction values. It then asserts either that no path exists or that the
 * path's ordered equipment list matches an exact string. The private helpers turn names into
 * Terminal and ConductingEquipment objects by reading TopologyManager.getInstance() and
 * TopologyUtil, so they need init to have run first.
 */
package smart.smartswitch.action.switching.sequence.visitor;

import java.util.HashSet;
import java.util.Set;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.MethodNotImplementedException;
import smart.model.topology.Path;
import smart.model.topology.Switch;
import smart.model.topology.Terminal;
import smart.model.topology.TopologyManager;
import smart.model.xml.TopologyXmlReaderException;
import smart.smartswitch.SmartSwitchCoreException;
import smart.smartswitch.action.switching.sequence.util.SwitchingSequenceUtil;
import smart.smartswitch.util.topology.TopologyException;
import smart.smartswitch.util.topology.TopologyUtil;
import smart.smartswitch.util.topology.visitor.PathRestriction;
import smart.smartswitch.util.topology.visitor.PathRestrictionEnum;

/**
 * This is JUnit test class for {@link SwitchingSequenceUtil#findPathToBypass}
 *
 */
public class PathToBypassFinderVisitorTest {

    /**
     * Load of topology data.
     *
     * @throws smart.model.xml.TopologyXmlReaderException
     */
    @BeforeClass
    public static void init() throws TopologyXmlReaderException {
        // The returned topology is discarded; the call is made only so the manager builds the
        // topology from the test XML before any test or helper reads it.
        TopologyManager.getInstance("src/test/config/topology_tests.xml", true, false).getTopology();
        // Loads the stored equipment states onto the same XML topology; tests that set no switch
        // state rely entirely on these loaded states.
        TopologyUtil.forceTopologyStatesLoad("src/test/config/topology_tests.xml",
                "src/test/config/topology.states");
    }

    /**
     * Tests if the path for feeder with only bypass is not null.
     *
     * @throws smart.smartswitch.util.topology.TopologyException
     */
    @Test
    public void testFindPathToBypass_02J9_04BP_CMA() throws TopologyException {
        // A new instance per test keeps switch states set in one test out of the others.
        EquipmentCandidateStates states = new EquipmentCandidateStates();

        // These names become the skip set; in this case none of them appears in the expected path
        // below.
        String[] equipsToSkip = {"32J9-5-CMA", "12J9-CMA", "32J9-4-CMA"};
        // The start is a terminal, not an equipment, and the restriction array here holds a single
        // restriction limiting the path to a bypass breaker.
        Path bestPath = SwitchingSequenceUtil.findPathToBypass(getTerminal("T1-02J9-CMA"), states,
                getEquipments(equipsToSkip), null, new PathRestriction[]{PathRestrictionEnum.WITH_ONLY_BYPASS_BREAKER});
        Assert.assertNotNull(bestPath);
        // Comparing the list's toString checks both the members and their order, which starts at
        // the equipment owning the start terminal, 02J9-CMA, and ends at 12D1-CMA.
        Assert.assertEquals("[02J9-CMA, 32J9-6-CMA, 32D1-2-CMA, 12D1-CMA]", bestPath.getPathEquipments().toString());
    }

    /**
     * Tests if the path for feeder with only bypass is not null.
     *
     * @throws smart.smartswitch.util.topology.TopologyException
     */
    @Test
    public void testFindPathToBypass_04BP_04E4_BNB() throws TopologyException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();

        String[] equipsToSkip = {"34E4-5-BNB", "14E4-BNB", "34E4-4-BNB"};
        Path bestPath = SwitchingSequenceUtil.findPathToBypass(getTerminal("T1-04E4-BNB"), states,
                getEquipments(equipsToSkip), null, new PathRestriction[]{PathRestrictionEnum.WITH_ONLY_BYPASS_BREAKER});
        Assert.assertNotNull(bestPath);
        Assert.assertEquals("[04E4-BNB, 34E4-6-BNB, 34D1-2-BNB, 14D1-BNB]", bestPath.getPathEquipments().toString());
    }

    /**
     * Tests if the path for feeder with only bypass breaker is not null.
     *
     * @throws smart.smartswitch.util.topology.TopologyException
     */
    @Test
    public void testFindPathToBypass_04BP_02J9_CMA() throws TopologyException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();

        // Inputs match the first test exactly, so the same four-element path is expected.
        String[] equipsToSkip = {"32J9-5-CMA", "12J9-CMA", "32J9-4-CMA"};
        Path bestPath = SwitchingSequenceUtil.findPathToBypass(getTerminal("T1-02J9-CMA"), states,
                getEquipments(equipsToSkip), null, new PathRestriction[]{PathRestrictionEnum.WITH_ONLY_BYPASS_BREAKER});
        Assert.assertNotNull(bestPath);
        Assert.assertEquals("[02J9-CMA, 32J9-6-CMA, 32D1-2-CMA, 12D1-CMA]", bestPath.getPathEquipments().toString());
    }

    /**
     * This method test correct results of finding only fuse switches and busbar
     * restrictions.
     *
     * @throws smart.smartswitch.util.topology.TopologyException
     */
    @Test
    public void testFindPathToBypass_01B1_01C4_CRD() throws TopologyException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();

        // The skip set here includes 21C4-CRD rather than a 1x equipment, unlike the
        // bypass-breaker tests above.
        String[] equipsToSkip = {"21C4-CRD", "31C4-5-CRD", "31C4-4-CRD"};
        Path bestPath = SwitchingSequenceUtil.findPathToBypass(getTerminal("T1-01C4-CRD"), states,
                getEquipments(equipsToSkip), null, new PathRestriction[]{PathRestrictionEnum.WITH_ONLY_BYPASS_BREAKER});
        // With only the bypass-breaker restriction no path exists for this feeder.
        Assert.assertNull(bestPath);
        // Same terminal, states and skip set, but two restrictions together, fuse switch and
        // busbar, now give a three-element path ending at the busbar 01B1-CRD.
        bestPath = SwitchingSequenceUtil.findPathToBypass(getTerminal("T1-01C4-CRD"), states,
                getEquipments(equipsToSkip), null, new PathRestriction[]{PathRestrictionEnum.WITH_ONLY_FUSE_SWITCH,
                PathRestrictionEnum.WITH_BUSBAR});
        Assert.assertNotNull(bestPath);
        Assert.assertEquals("[01C4-CRD, 41C4-6-CRD, 01B1-CRD]", bestPath.getPathEquipments().toString());

    }

    /**
     * This method test correct results of finding bypass with breaker broken on
     * power.
     *
     * @throws smart.smartswitch.util.topology.TopologyException
     */
    @Test
    public void testFindPathToBypass_04B1_04M6_CMA() throws TopologyException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        // Setting this switch to true matters to the result: 34M6-2-CMA appears in the expected
        // path below.
        states.setSwitchState((Switch) getEquipment("34M6-2-CMA"), true);

        // These three further switches are also set to true before the energization checks that
        // follow.
        states.setSwitchState((Switch) getEquipment("34T1-2-CMA"), true);
        states.setSwitchState((Switch) getEquipment("34T2-2-CMA"), true);
        states.setSwitchState((Switch) getEquipment("34T3-2-CMA"), true);

        String[] equipsToSkip = {"34M6-1-CMA", "34M6-4-CMA", "34M6-5-CMA", "14M6-CMA"};
        // These two asserts check preconditions before any search: with the switch states above,
        // 04B1-CMA must be energized and 04B2-CMA must not.
        Assert.assertTrue(states.isEnergized(getEquipment("04B1-CMA")));
        Assert.assertFalse(states.isEnergized(getEquipment("04B2-CMA")));

        // Two restrictions are passed here, bypass breaker and bypass switch, unlike the single
        // bypass-breaker restriction in most tests.
        Path bestPath = SwitchingSequenceUtil.findPathToBypass(getTerminal("T1-04M6-CMA"), states,
                getEquipments(equipsToSkip), null, new PathRestriction[]{PathRestrictionEnum.WITH_ONLY_BYPASS_BREAKER,
                PathRestrictionEnum.WITH_BYPASS_SWITCH});
        Assert.assertNotNull(bestPath);
        Assert.assertEquals("[04M6-CMA, 34M6-6-CMA, 34M6-2-CMA, 34D1-2-CMA, 14D1-CMA]", bestPath.getPathEquipments().toString());

    }

    /**
     * This method test correct results of finding bypass in DC station.
     *
     * @throws smart.smartswitch.util.topology.TopologyException
     */
    @Test
    public void testFindPathToBypass_14T4_FTZ() throws TopologyException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();

        String[] equipsToSkip = {"34T4-4-FTZ", "34T4-5-FTZ", "14T4-FTZ"};
        // The terminal name carries a -PRIM suffix, and the path starts at equipment 04T4-FTZ-PRIM
        // and passes 34BA-1-FTZ before reaching 34D1-2-FTZ.
        Path bestPath = SwitchingSequenceUtil.findPathToBypass(getTerminal("T1-04T4-FTZ-PRIM"), states,
                getEquipments(equipsToSkip), null, new PathRestriction[]{PathRestrictionEnum.WITH_ONLY_BYPASS_BREAKER});
        Assert.assertNotNull(bestPath);
        Assert.assertEquals("[04T4-FTZ-PRIM, 34T4-6-FTZ, 34BA-1-FTZ, 34D1-2-FTZ, 14D1-FTZ]", bestPath.getPathEquipments().
                toString());
    }

    /**
     * This method test correct results of finding bypass with breaker broken on
     * power.
     *
     * @throws smart.smartswitch.util.topology.TopologyException
     */
    @Test
    public void testFindPathToBypass_14V2_RCD() throws TopologyException, TopologyXmlReaderException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        // Three switches are set to true; the first, 34V2-2-RCD, appears in the expected path,
        // which leads to 14D2-RCD rather than a D1 breaker.
        states.setSwitchState((Switch) getEquipment("34V2-2-RCD"), true);
        states.setSwitchState((Switch) getEquipment("34B2-1-RCD"), true);
        states.setSwitchState((Switch) getEquipment("34B1-1-RCD"), true);

        // Only one equipment is skipped here, unlike the three-name skip sets used elsewhere.
        String[] equipsToSkip = {"14V2-RCD"};
        Path bestPath = SwitchingSequenceUtil.findPathToBypass(getTerminal("T1-04V2-RCD"), states,
                getEquipments(equipsToSkip), null, new PathRestriction[]{PathRestrictionEnum.WITH_ONLY_BYPASS_BREAKER});
        Assert.assertNotNull(bestPath);
        Assert.assertEquals("[04V2-RCD, 34V2-6-RCD, 34V2-2-RCD, 34D2-2-RCD, 14D2-RCD]", bestPath.getPathEquipments().
                toString());
    }

    /**
     * This method test correct results of finding bypass in station with three
     * busbars.
     *
     * @throws smart.smartswitch.util.topology.TopologyException
     */
    @Test
    public void testFindPathToBypass_14T1_RSD() throws TopologyException, TopologyXmlReaderException,
            SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        String[] equipsToSkip = {"34T1-4-RSD", "14T1-RSD", "34T1-5-RSD"};
        // In this three-busbar case the expected path leaves through 34T1-1-RSD and 34D1-1-RSD.
        Path bestPath = SwitchingSequenceUtil.findPathToBypass(getTerminal("T1-04T1-RSD-PRIM"), states,
                getEquipments(equipsToSkip), null, new PathRestriction[]{PathRestrictionEnum.WITH_ONLY_BYPASS_BREAKER});
        Assert.assertNotNull(bestPath);
        Assert.assertEquals("[04T1-RSD-PRIM, 34T1-6-RSD, 34T1-1-RSD, 34D1-1-RSD, 14D1-RSD]", bestPath.getPathEquipments().
                toString());
    }

    /**
     * Tests if path is null because of isolating switch turned off.
     *
     * @throws smart.smartswitch.util.topology.TopologyException
     */
    @Test
    public void testCannotFindBypassPath_02J9_02BP_CMA() throws TopologyException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();

        // The only change from the first test's inputs is this switch set to false, and the
        // expected result becomes null instead of a path.
        states.setSwitchState((Switch) getEquipment("32J6-7-CMA"), false);
        String[] equipsToSkip = {"32J9-5-CMA", "12J9-CMA", "32J9-4-CMA"};
        Path bestPath = SwitchingSequenceUtil.findPathToBypass(getTerminal("T1-02J9-CMA"), states,
                getEquipments(equipsToSkip), null, new PathRestriction[]{PathRestrictionEnum.WITH_ONLY_BYPASS_BREAKER});
        Assert.assertNull(bestPath);
    }

    /**
     * Tests the search of optimal bypass defined for primary side of
     * transformer.
     *
     * @throws smart.smartswitch.util.topology.TopologyException
     */
    @Test
    public void testFindPathToBypass_12T7_CGD() throws TopologyException, SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        String[] equipsToSkip = {"12T7-CGD"};
        // The primary-side terminal of 02T7-CGD gives a path through 32-prefixed equipment to
        // 12D1-CGD.
        Path bestPath = SwitchingSequenceUtil.findPathToBypass(getTerminal("T1-02T7-CGD-PRIM"), states,
                getEquipments(equipsToSkip), null, new PathRestriction[]{PathRestrictionEnum.WITH_ONLY_BYPASS_BREAKER});
        Assert.assertNotNull(bestPath);
        Assert.assertEquals("[02T7-CGD-PRIM, 32T7-6-CGD, 32D1-2-CGD, 12D1-CGD]", bestPath.getPathEquipments().
                toString());
    }

    /**
     * Tests the search of optimal bypass defined for secondary side of
     * transformer.
     *
     * @throws smart.smartswitch.util.topology.TopologyException
     */
    @Test
    public void testFindPathToBypass_11T7_CGD() throws TopologyException, SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        String[] equipsToSkip = {"11T7-CGD"};
        // The secondary-side terminal of the same equipment, skipping only 11T7-CGD, gives a path
        // through 31-prefixed equipment to 11D1-CGD.
        Path bestPath = SwitchingSequenceUtil.findPathToBypass(getTerminal("T1-02T7-CGD-SEC"), states,
                getEquipments(equipsToSkip), null, new PathRestriction[]{PathRestrictionEnum.WITH_ONLY_BYPASS_BREAKER});
        Assert.assertNotNull(bestPath);
        Assert.assertEquals("[02T7-CGD-SEC, 31T7-6-CGD, 31D1-2-CGD, 11D1-CGD]", bestPath.getPathEquipments().
                toString());
    }

    /**
     * Tests the search of optimal bypass by using transfer busbar.
     *
     * @throws smart.smartswitch.util.topology.TopologyException
     */
    @Test
    public void testFindPathToBypass_14BP_CGD() throws TopologyException, SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        String[] equipsToSkip = {"14BP-CGD"};
        // Three restrictions together describe a transfer: a bypass switch, a free bypass breaker
        // for transfer and a free transfer busbar.
        Path bestPath = SwitchingSequenceUtil.findPathToBypass(getTerminal("T1-04BP-CGD"), states,
                getEquipments(equipsToSkip), null, new PathRestriction[]{PathRestrictionEnum.WITH_BYPASS_SWITCH,
                PathRestrictionEnum.WITH_FREE_BYPASS_BREAKER_FOR_TRANSFER,
                PathRestrictionEnum.WITH_FREE_TRANSFER_BUSBAR});
        Assert.assertNotNull(bestPath);
        Assert.assertEquals("[04BP-CGD, 34BP-8-CGD, 34BP-6-CGD, 34D2-2-CGD, 14D2-CGD]", bestPath.getPathEquipments().
                toString());
        // The same states object and skip set are reused, starting from 04B1-CGD; the expected
        // path holds the same D2 and BP elements as the first call but reaches them from the
        // busbar side, ending at 34BP-6-CGD.
        bestPath = SwitchingSequenceUtil.findPathToBypass(getTerminal("T1-04B1-CGD"), states,
                getEquipments(equipsToSkip), null, new PathRestriction[]{PathRestrictionEnum.WITH_BYPASS_SWITCH,
                PathRestrictionEnum.WITH_FREE_BYPASS_BREAKER_FOR_TRANSFER,
                PathRestrictionEnum.WITH_FREE_TRANSFER_BUSBAR});
        Assert.assertNotNull(bestPath);
        Assert.assertEquals("[04B1-CGD, 34D2-1-CGD, 14D2-CGD, 34D2-2-CGD, 34BP-6-CGD]", bestPath.getPathEquipments().
                toString());

    }

    /**
     * Scans every conducting equipment and its terminals and returns the first terminal whose name
     * equals the argument exactly; it returns null when nothing matches, and that null would go
     * straight into findPathToBypass.
     */
    private Terminal getTerminal(String terminal) {
        for (ConductingEquipment equip : TopologyManager.getInstance().getTopology().getConductingEquipments()) {
            // The try sits inside the outer loop so equipment whose getTerminals throws is passed
            // over without ending the scan.
            try {
                for (Terminal t : equip.getTerminals()) {
                    if (t.getName().equals(terminal)) {
                        return t;
                    }
                }
            } catch (MethodNotImplementedException ex) {
                // equipment without terminals is skipped
            }
        }
        return null;

    }

    /**
     * Resolves each name through getEquipment into a HashSet, so a repeated name yields one entry
     * and the array order is not kept; a TopologyException from any lookup ends the call.
     */
    private Set<ConductingEquipment> getEquipments(String[] equipNames) throws TopologyException {
        Set<ConductingEquipment> equips = new HashSet<>();
        for (String name : equipNames) {
            equips.add(getEquipment(name));
        }
        return equips;
    }

    /**
     * Delegates to TopologyUtil.getEquipment, which reads the topology loaded in init.
     */
    private ConductingEquipment getEquipment(String name) throws TopologyException {
        return TopologyUtil.getEquipment(name);
    }

}
