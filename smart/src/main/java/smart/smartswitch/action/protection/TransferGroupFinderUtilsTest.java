/*
 * Checks the bypass-breaker and transfer-group rules of TransferGroupFinderUtils against one
 * shared topology, which the TopologyManager singleton loads once from
 * src/test/config/topology_tests.xml. Before each test, setUp puts every switch and breaker back
 * to its normal open flag. Each case then builds a new EquipmentCandidateStates object that gives
 * the position of one group of switches, which are looked up by identifier. The group tests pass a
 * list of SwitchActions through createActionsAndChangeState, which writes the result of each
 * action into that same states object, so the object ends up describing the position after the
 * actions. The private getTransferType then rebuilds the earlier position with ActionUtil, picks
 * the normal breaker among the actioned switches and asks the utility to classify the change; the
 * tests expect TRANSFER, REESTABLISH or null.
 */
package smart.smartswitch.action.protection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import junit.framework.TestCase;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.Breaker;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.Equipment;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.Switch;
import smart.model.topology.Topology;
import smart.model.topology.TopologyManager;
import smart.smartswitch.SmartSwitchCoreException;
import smart.smartswitch.action.switching.SwitchAction;
import smart.smartswitch.action.switching.SwitchOperation;
import smart.smartswitch.action.util.ActionUtil;
import smart.smartswitch.util.topology.TopologyUtil;

/**
 * Runs as a JUnit 3 TestCase: every public method whose name starts with test is found by name,
 * and setUp runs before each one. All cases share the switch objects of the singleton topology.
 * Each case starts from a new EquipmentCandidateStates object, so one case's positions are never
 * carried into the next through the states variable, even though the local variable is reused.
 */
public class TransferGroupFinderUtilsTest extends TestCase
{
    static{
        // Runs once, when the class is initialised and before any setUp. It gives the singleton
        // the test configuration path and two flags whose meaning lies in TopologyManager. The
        // getTopology result is not kept; the call is made so that the later no-argument
        // getInstance calls and the TopologyUtil.getEquipment lookups work on this configuration.
        try {
            TopologyManager.getInstance("src/test/config/topology_tests.xml", true, false).getTopology();
        } catch (Exception e) {
            // The exception is only printed and not rethrown, so class initialisation completes
            // and the tests still run against whatever the singleton holds afterwards.
            e.printStackTrace();
        }
    }
    /**
     * {@inheritDoc}
     */
    protected void setUp() throws Exception
    {
        // This no-argument getInstance always runs after the static block has already called the
        // three-argument form with the test configuration.
        Topology topology = TopologyManager.getInstance().getTopology();
        // Walks every conducting equipment in the topology, but only SIMPLESWITCH and BREAKER
        // entries are cast to Switch and reset. Other equipment types are never cast. Setting each
        // open flag back to isNormalOpen gives every test method the same starting topology,
        // whatever an earlier method may have changed on the shared objects.
        for (ConductingEquipment equip : topology.getConductingEquipments()) {
            // The cast to Switch on the next line relies on both enum values belonging to Switch
            // instances. An equipment typed SIMPLESWITCH or BREAKER that was not a Switch would
            // throw ClassCastException here, inside setUp.
            if (equip.getEquipmentType() == EquipmentTypeEnum.SIMPLESWITCH
                    || equip.getEquipmentType() == EquipmentTypeEnum.BREAKER) {
                ((Switch) equip).setOpen(((Switch) equip).isNormalOpen());
            }
        }
    }

    /**
     * Test method for {@link smart.smartswitch.action.protection.TransferGroupFinderUtils#hasBypassBreaker(smart.model.topology.Breaker)}.
     */
    public void testHasBypassBreaker()
    {
        // Each lookup goes through getEquipment, and the result is then cast to Breaker at the
        // call. If a name resolves to equipment that is not a Breaker, the ClassCastException is
        // not caught by this try block, so the test errors instead of failing an assertion.
        try {
            // 1 switch
            assertTrue(TransferGroupFinderUtils.hasBypassBreaker((Breaker) getEquipment("14V2-PRS")));
            // The true cases are mostly breakers that other tests use as the main breaker of a
            // group. For example, 13C1-BNO is paired with 13D1-BNO in
            // testFindActiveEquipmentsProtecting, and 14V2-PRS is paired with 14D1-PRS.
            assertTrue(TransferGroupFinderUtils.hasBypassBreaker((Breaker) getEquipment("13C1-BNO")));
            // 1 cotovelo
            assertTrue(TransferGroupFinderUtils.hasBypassBreaker((Breaker) getEquipment("14L1-BNO")));
            // 14F1-PAF is the main breaker of the PAF fixtures further down, where 14D2-PAF plays
            // the bypass role together with the 34D2 switches.
            assertTrue(TransferGroupFinderUtils.hasBypassBreaker((Breaker) getEquipment("14F1-PAF")));
            // Same expectation as 14F1-PAF, for another breaker of the same group suffix. No later
            // test builds states for it.
            assertTrue(TransferGroupFinderUtils.hasBypassBreaker((Breaker) getEquipment("14S7-PAF")));
            // 1 YPARALL
            assertTrue(TransferGroupFinderUtils.hasBypassBreaker((Breaker) getEquipment("14H1-BNB")));
            // 1 MEDV1
            assertTrue(TransferGroupFinderUtils.hasBypassBreaker((Breaker) getEquipment("12C1-CTG")));
            // 1 MDV
            assertTrue(TransferGroupFinderUtils.hasBypassBreaker((Breaker) getEquipment("12M1-CCD")));
            // 1 sem proteger nada
            assertTrue(TransferGroupFinderUtils.hasBypassBreaker((Breaker) getEquipment("12T3-CCD")));
            // precisa estar fechado D com quem tem cotovelo, sendo mais dificil de encontrar na topologia
            assertTrue(TransferGroupFinderUtils.hasBypassBreaker((Breaker) getEquipment("14S2-CCD")));
            // TAP , sem bypass
            assertTrue(TransferGroupFinderUtils.hasBypassBreaker((Breaker) getEquipment("12T3-ZBU")));
            // TAP , com bypass aberto
            assertTrue(TransferGroupFinderUtils.hasBypassBreaker((Breaker) getEquipment("14M3-GVM")));
            // 1 D bifurcada, sendo 1 seccionadora sem tensao
            assertTrue(TransferGroupFinderUtils.hasBypassBreaker((Breaker) getEquipment("14F7-ITI")));
            // DDV
            assertTrue(TransferGroupFinderUtils.hasBypassBreaker((Breaker) getEquipment("13T2-FNL")));
            // seccionadora nc sem funcao
            assertTrue(TransferGroupFinderUtils.hasBypassBreaker((Breaker) getEquipment("14T3-AGL")));
            // seccionadora sem tensao
            assertTrue(TransferGroupFinderUtils.hasBypassBreaker((Breaker) getEquipment("11E1-TSA")));
            // a outra disjuntora tb se beneficiaria com o novo
            assertFalse(TransferGroupFinderUtils.hasBypassBreaker((Breaker) getEquipment("14D1-PRS")));
            // The false cases include the breakers that the other tests use as bypassBreaker:
            // 14D1-PRS, 13D1-BNO, 14D1-BNO, 12D1-CCD and 14D2-PAF each appear in that role
            // elsewhere. A bypass breaker is therefore expected not to report a bypass of its own.
            assertFalse(TransferGroupFinderUtils.hasBypassBreaker((Breaker) getEquipment("13D1-BNO")));
            // 14D1-BNO is the bypass that testGroupTransfer and testGroupReestablish pair with
            // main 14L1-BNO.
            assertFalse(TransferGroupFinderUtils.hasBypassBreaker((Breaker) getEquipment("14D1-BNO")));
            // 12D1-CTG pairs with 12C1-CTG, which is asserted true above. No states-based test
            // uses either of them.
            assertFalse(TransferGroupFinderUtils.hasBypassBreaker((Breaker) getEquipment("12D1-CTG")));
            // 12D1-CCD is the bypass of the CCD group, whose main 12M1-CCD is asserted true above
            // and is transferred in testGroupTransfer.
            assertFalse(TransferGroupFinderUtils.hasBypassBreaker((Breaker) getEquipment("12D1-CCD")));
            // 14D1-PAF shares the PAF suffix with the group below, but none of the states fixtures
            // use it.
            assertFalse(TransferGroupFinderUtils.hasBypassBreaker((Breaker) getEquipment("14D1-PAF")));
            // 14D2-PAF is the bypass breaker of the PAF fixtures, so it is expected to have no
            // bypass itself, like the other bypass breakers in this block.
            assertFalse(TransferGroupFinderUtils.hasBypassBreaker((Breaker) getEquipment("14D2-PAF")));

            // 2 disjuntoras que precisam ser fechadas
            assertFalse(TransferGroupFinderUtils.hasBypassBreaker((Breaker) getEquipment("21Y2-STD")));
            // 21Y2-STD is asserted false just above, yet testGroupTransfer and
            // testGroupReestablish expect TRANSFER and REESTABLISH for it. The STD fixtures move
            // 41Y2-6-STD instead of any bypass breaker, so classification does not depend on
            // hasBypassBreaker being true.
            assertFalse(TransferGroupFinderUtils.hasBypassBreaker((Breaker) getEquipment("21Y3-STD")));
            // KZO
            assertFalse(TransferGroupFinderUtils.hasBypassBreaker((Breaker) getEquipment("12M1-ITH")));
        } catch (SmartSwitchCoreException e) {
            // Any SmartSwitchCoreException, whether from a lookup or from the utility, turns into
            // a failure with no message, and the exception is not printed.
            fail();
        }
    }

    /**
     * Test method for {@link smart.smartswitch.action.protection.TransferGroupFinderUtils#findActiveEquipmentsProtecting}.
     */
    public void testFindActiveEquipmentsProtecting()
    {
        // Each case builds a new states object for one position of a group and checks which
        // equipment the utility reports as actively protecting it. The result is a singleton list
        // with the main breaker, a singleton list with the bypass breaker, or an empty list.
        try {
            // All three locals are reassigned in every case. bypassBreaker is used only in the
            // cases whose expected result is the bypass.
            EquipmentCandidateStates states = null;
            Breaker breaker = null;
            Breaker bypassBreaker = null;

            // BNO
            // causing transfer, nothing
            states = new EquipmentCandidateStates();
            // The values read as true meaning open. The full transfer sequence in
            // testGroupTransfer, run from this same start, sends CLOSE to 33C1-6-BNO and 13D1-BNO,
            // which are set true here, and OPEN to 13C1-BNO, 33C1-4-BNO and 33C1-5-BNO, which are
            // set false. So here the main 13C1-BNO is closed and the bypass 13D1-BNO is open.
            states.setSwitchState((Switch) getEquipment("13C1-BNO"), false);
            states.setSwitchState((Switch) getEquipment("33C1-4-BNO"), false);
            states.setSwitchState((Switch) getEquipment("33C1-5-BNO"), false);
            states.setSwitchState((Switch) getEquipment("33C1-6-BNO"), true);
            states.setSwitchState((Switch) getEquipment("13D1-BNO"), true);
            // 33D1-1-BNO and 33D1-2-BNO hold the same value in every BNO fixture of this class and
            // no action ever targets them.
            states.setSwitchState((Switch) getEquipment("33D1-1-BNO"), false);
            states.setSwitchState((Switch) getEquipment("33D1-2-BNO"), false);

            // Both breakers are looked up again for each case even though the names do not change.
            // The lookup goes to TopologyUtil, so the same topology objects come back each time.
            breaker = (Breaker) getEquipment("13C1-BNO");
            bypassBreaker = (Breaker) getEquipment("13D1-BNO");

            // on the main breaker, returns it
            assertEquals(Collections.singletonList(breaker),
                TransferGroupFinderUtils.findActiveEquipmentsProtecting(breaker, states));
            // no disjuntora automatica energizando nada

            // 2 causing transfer, 2
            states = new EquipmentCandidateStates();
            // The main 13C1-BNO and 33C1-4/33C1-5 are open, while 33C1-6-BNO and the bypass
            // 13D1-BNO are closed. This is the position the BNO transfer sequence reaches, and
            // here the bypass breaker is reported instead of the main.
            states.setSwitchState((Switch) getEquipment("13C1-BNO"), true);
            states.setSwitchState((Switch) getEquipment("33C1-4-BNO"), true);
            states.setSwitchState((Switch) getEquipment("33C1-5-BNO"), true);
            states.setSwitchState((Switch) getEquipment("33C1-6-BNO"), false);
            states.setSwitchState((Switch) getEquipment("13D1-BNO"), false);
            states.setSwitchState((Switch) getEquipment("33D1-1-BNO"), false);
            states.setSwitchState((Switch) getEquipment("33D1-2-BNO"), false);

            // Collections.singletonList is compared through List.equals, so the utility may return
            // any List type, as long as it holds exactly that one element.
            breaker = (Breaker) getEquipment("13C1-BNO");
            bypassBreaker = (Breaker) getEquipment("13D1-BNO");

            // on the bypass breaker, 2
            assertEquals(Collections.singletonList(bypassBreaker),
                TransferGroupFinderUtils.findActiveEquipmentsProtecting(breaker, states));

            // 3 causing transfer, none
            states = new EquipmentCandidateStates();
            // Differs from the previous case only in 33C1-6-BNO being open. With that switch open,
            // the bypass is no longer reported and nothing else is either, so the result is empty.
            states.setSwitchState((Switch) getEquipment("13C1-BNO"), true);
            states.setSwitchState((Switch) getEquipment("33C1-4-BNO"), true);
            states.setSwitchState((Switch) getEquipment("33C1-5-BNO"), true);
            states.setSwitchState((Switch) getEquipment("33C1-6-BNO"), true);
            states.setSwitchState((Switch) getEquipment("13D1-BNO"), false);
            states.setSwitchState((Switch) getEquipment("33D1-1-BNO"), false);
            states.setSwitchState((Switch) getEquipment("33D1-2-BNO"), false);

            breaker = (Breaker) getEquipment("13C1-BNO");
            bypassBreaker = (Breaker) getEquipment("13D1-BNO");

            // The explicit type argument types the empty list as List<ConductingEquipment>. Any
            // empty List the utility returns compares equal to it.
            assertEquals(Collections.<ConductingEquipment> emptyList(),
                TransferGroupFinderUtils.findActiveEquipmentsProtecting(breaker, states));

            // ============================================
            // PAF
            // ============================================
            // 2 causing transfer, 1
            states = new EquipmentCandidateStates();
            // The PAF group is larger: main 14F1-PAF with 34F1-1 to 34F1-6, three 34B switches
            // that keep the same values in every PAF fixture, and bypass 14D2-PAF with 34D2-1 to
            // 34D2-4. With 14F1 closed, the main breaker alone is expected.
            states.setSwitchState((Switch) getEquipment("14F1-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34F1-1-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34F1-2-PAF"), true);
            states.setSwitchState((Switch) getEquipment("34F1-3-PAF"), true);
            states.setSwitchState((Switch) getEquipment("34F1-4-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34F1-5-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34F1-6-PAF"), true);
            states.setSwitchState((Switch) getEquipment("34B1-1-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34B2-1-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34B3-1-PAF"), true);
            states.setSwitchState((Switch) getEquipment("14D2-PAF"), true);
            states.setSwitchState((Switch) getEquipment("34D2-1-PAF"), true);
            states.setSwitchState((Switch) getEquipment("34D2-2-PAF"), true);
            states.setSwitchState((Switch) getEquipment("34D2-3-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34D2-4-PAF"), true);

            breaker = (Breaker) getEquipment("14F1-PAF");
            bypassBreaker = (Breaker) getEquipment("14D2-PAF");

            assertEquals(Collections.singletonList(breaker),
                    TransferGroupFinderUtils.findActiveEquipmentsProtecting(breaker, states));

            // 2 causing transfer, 2
            states = new EquipmentCandidateStates();
            // The main 14F1 and 34F1-1, 34F1-4 and 34F1-5 are open, while 34F1-3, 34F1-6, 14D2-PAF
            // and 34D2-1 are closed. Among the PAF positions tried here, this is the only one that
            // yields the bypass breaker.
            states.setSwitchState((Switch) getEquipment("14F1-PAF"), true);
            states.setSwitchState((Switch) getEquipment("34F1-1-PAF"), true);
            states.setSwitchState((Switch) getEquipment("34F1-2-PAF"), true);
            states.setSwitchState((Switch) getEquipment("34F1-3-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34F1-4-PAF"), true);
            states.setSwitchState((Switch) getEquipment("34F1-5-PAF"), true);
            states.setSwitchState((Switch) getEquipment("34F1-6-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34B1-1-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34B2-1-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34B3-1-PAF"), true);
            states.setSwitchState((Switch) getEquipment("14D2-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34D2-1-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34D2-2-PAF"), true);
            states.setSwitchState((Switch) getEquipment("34D2-3-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34D2-4-PAF"), true);

            breaker = (Breaker) getEquipment("14F1-PAF");
            bypassBreaker = (Breaker) getEquipment("14D2-PAF");

            assertEquals(Collections.singletonList(bypassBreaker),
                    TransferGroupFinderUtils.findActiveEquipmentsProtecting(breaker, states));

            // 2 causing transfer, 3
            states = new EquipmentCandidateStates();
            // Same as the bypass case except that 34F1-6-PAF is open. That single change empties
            // the result.
            states.setSwitchState((Switch) getEquipment("14F1-PAF"), true);
            states.setSwitchState((Switch) getEquipment("34F1-1-PAF"), true);
            states.setSwitchState((Switch) getEquipment("34F1-2-PAF"), true);
            states.setSwitchState((Switch) getEquipment("34F1-3-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34F1-4-PAF"), true);
            states.setSwitchState((Switch) getEquipment("34F1-5-PAF"), true);
            states.setSwitchState((Switch) getEquipment("34F1-6-PAF"), true);
            states.setSwitchState((Switch) getEquipment("34B1-1-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34B2-1-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34B3-1-PAF"), true);
            states.setSwitchState((Switch) getEquipment("14D2-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34D2-1-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34D2-2-PAF"), true);
            states.setSwitchState((Switch) getEquipment("34D2-3-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34D2-4-PAF"), true);

            breaker = (Breaker) getEquipment("14F1-PAF");
            bypassBreaker = (Breaker) getEquipment("14D2-PAF");

            assertEquals(Collections.<ConductingEquipment> emptyList(),
                TransferGroupFinderUtils.findActiveEquipmentsProtecting(breaker, states));

            // 3 causing transfer, 2
            states = new EquipmentCandidateStates();
            // Same as the bypass case except that 34D2-1-PAF is open. A closed 14D2-PAF is not
            // reported unless 34D2-1 is closed as well.
            states.setSwitchState((Switch) getEquipment("14F1-PAF"), true);
            states.setSwitchState((Switch) getEquipment("34F1-1-PAF"), true);
            states.setSwitchState((Switch) getEquipment("34F1-2-PAF"), true);
            states.setSwitchState((Switch) getEquipment("34F1-3-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34F1-4-PAF"), true);
            states.setSwitchState((Switch) getEquipment("34F1-5-PAF"), true);
            states.setSwitchState((Switch) getEquipment("34F1-6-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34B1-1-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34B2-1-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34B3-1-PAF"), true);
            states.setSwitchState((Switch) getEquipment("14D2-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34D2-1-PAF"), true);
            states.setSwitchState((Switch) getEquipment("34D2-2-PAF"), true);
            states.setSwitchState((Switch) getEquipment("34D2-3-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34D2-4-PAF"), true);

            breaker = (Breaker) getEquipment("14F1-PAF");
            bypassBreaker = (Breaker) getEquipment("14D2-PAF");

            assertEquals(Collections.<ConductingEquipment> emptyList(),
                TransferGroupFinderUtils.findActiveEquipmentsProtecting(breaker, states));

            // 4 causing transfer
            states = new EquipmentCandidateStates();
            // Same as the bypass case except that 34F1-3-PAF is open. Together with the two cases
            // before it, this shows that 34F1-3, 34F1-6 and 34D2-1 must all be closed for the
            // bypass to be reported.
            states.setSwitchState((Switch) getEquipment("14F1-PAF"), true);
            states.setSwitchState((Switch) getEquipment("34F1-1-PAF"), true);
            states.setSwitchState((Switch) getEquipment("34F1-2-PAF"), true);
            states.setSwitchState((Switch) getEquipment("34F1-3-PAF"), true);
            states.setSwitchState((Switch) getEquipment("34F1-4-PAF"), true);
            states.setSwitchState((Switch) getEquipment("34F1-5-PAF"), true);
            states.setSwitchState((Switch) getEquipment("34F1-6-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34B1-1-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34B2-1-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34B3-1-PAF"), true);
            states.setSwitchState((Switch) getEquipment("14D2-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34D2-1-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34D2-2-PAF"), true);
            states.setSwitchState((Switch) getEquipment("34D2-3-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34D2-4-PAF"), true);

            breaker = (Breaker) getEquipment("14F1-PAF");
            bypassBreaker = (Breaker) getEquipment("14D2-PAF");

            assertEquals(Collections.<ConductingEquipment> emptyList(),
                TransferGroupFinderUtils.findActiveEquipmentsProtecting(breaker, states));

            // ============================================
            // IRE
            // ============================================
            // 2 causing transfer, 1
            states = new EquipmentCandidateStates();
            // The IRE group has no 34F2-3 in its fixtures. 34D1-1-IRE and 34D1-2-IRE keep the same
            // value in every IRE case. With 14F2-IRE closed, the main breaker is expected.
            states.setSwitchState((Switch) getEquipment("14F2-IRE"), false);
            states.setSwitchState((Switch) getEquipment("34F2-1-IRE"), false);
            states.setSwitchState((Switch) getEquipment("34F2-2-IRE"), true);
            states.setSwitchState((Switch) getEquipment("34F2-4-IRE"), false);
            states.setSwitchState((Switch) getEquipment("34F2-5-IRE"), false);
            states.setSwitchState((Switch) getEquipment("34F2-6-IRE"), true);
            states.setSwitchState((Switch) getEquipment("14D1-IRE"), true);
            states.setSwitchState((Switch) getEquipment("34D1-1-IRE"), false);
            states.setSwitchState((Switch) getEquipment("34D1-2-IRE"), false);

            breaker = (Breaker) getEquipment("14F2-IRE");
            bypassBreaker = (Breaker) getEquipment("14D1-IRE");

            assertEquals(Collections.singletonList(breaker),
                    TransferGroupFinderUtils.findActiveEquipmentsProtecting(breaker, states));

            // 2 causing transfer, 2
            states = new EquipmentCandidateStates();
            // The main and 34F2-1/4/5 are open, while 34F2-2, 34F2-6 and the bypass 14D1-IRE are
            // closed, which yields the bypass. Unlike PAF, no switch on the bypass side changes
            // between the two positions.
            states.setSwitchState((Switch) getEquipment("14F2-IRE"), true);
            states.setSwitchState((Switch) getEquipment("34F2-1-IRE"), true);
            states.setSwitchState((Switch) getEquipment("34F2-2-IRE"), false);
            states.setSwitchState((Switch) getEquipment("34F2-4-IRE"), true);
            states.setSwitchState((Switch) getEquipment("34F2-5-IRE"), true);
            states.setSwitchState((Switch) getEquipment("34F2-6-IRE"), false);
            states.setSwitchState((Switch) getEquipment("14D1-IRE"), false);
            states.setSwitchState((Switch) getEquipment("34D1-1-IRE"), false);
            states.setSwitchState((Switch) getEquipment("34D1-2-IRE"), false);

            breaker = (Breaker) getEquipment("14F2-IRE");
            bypassBreaker = (Breaker) getEquipment("14D1-IRE");

            assertEquals(Collections.singletonList(bypassBreaker),
                    TransferGroupFinderUtils.findActiveEquipmentsProtecting(breaker, states));

            // 2 causing transfer, 3
            states = new EquipmentCandidateStates();
            // Same as the IRE bypass case except that 34F2-6-IRE is open, and the result becomes
            // empty, mirroring the PAF case with 34F1-6 open.
            states.setSwitchState((Switch) getEquipment("14F2-IRE"), true);
            states.setSwitchState((Switch) getEquipment("34F2-1-IRE"), true);
            states.setSwitchState((Switch) getEquipment("34F2-2-IRE"), false);
            states.setSwitchState((Switch) getEquipment("34F2-4-IRE"), true);
            states.setSwitchState((Switch) getEquipment("34F2-5-IRE"), true);
            states.setSwitchState((Switch) getEquipment("34F2-6-IRE"), true);
            states.setSwitchState((Switch) getEquipment("14D1-IRE"), false);
            states.setSwitchState((Switch) getEquipment("34D1-1-IRE"), false);
            states.setSwitchState((Switch) getEquipment("34D1-2-IRE"), false);

            breaker = (Breaker) getEquipment("14F2-IRE");
            bypassBreaker = (Breaker) getEquipment("14D1-IRE");

            assertEquals(Collections.<ConductingEquipment> emptyList(),
                TransferGroupFinderUtils.findActiveEquipmentsProtecting(breaker, states));

            // ============================================
            // PRS
            // ============================================
            states = new EquipmentCandidateStates();
            // The PRS fixtures list only 34V2-1, 34V2-2, 34V2-5 and 34V2-6 next to the two
            // breakers. With 14V2-PRS closed, the main breaker is expected.
            states.setSwitchState((Switch) getEquipment("14V2-PRS"), false);
            states.setSwitchState((Switch) getEquipment("34V2-1-PRS"), false);
            states.setSwitchState((Switch) getEquipment("34V2-2-PRS"), true);
            states.setSwitchState((Switch) getEquipment("34V2-5-PRS"), false);
            states.setSwitchState((Switch) getEquipment("34V2-6-PRS"), true);
            states.setSwitchState((Switch) getEquipment("14D1-PRS"), true);
            states.setSwitchState((Switch) getEquipment("34D1-1-PRS"), false);
            states.setSwitchState((Switch) getEquipment("34D1-2-PRS"), false);

            breaker = (Breaker) getEquipment("14V2-PRS");
            bypassBreaker = (Breaker) getEquipment("14D1-PRS");

            assertEquals(Collections.singletonList(breaker),
                    TransferGroupFinderUtils.findActiveEquipmentsProtecting(breaker, states));

            // 3 causing transfer, 2
            states = new EquipmentCandidateStates();
            // 34V2-2-PRS stays open in this position, unlike 34F2-2 in IRE. Only 34V2-6 and the
            // bypass 14D1-PRS are closed around the open main, and that is enough for the bypass
            // to be reported.
            states.setSwitchState((Switch) getEquipment("14V2-PRS"), true);
            states.setSwitchState((Switch) getEquipment("34V2-1-PRS"), true);
            states.setSwitchState((Switch) getEquipment("34V2-2-PRS"), true);
            states.setSwitchState((Switch) getEquipment("34V2-5-PRS"), true);
            states.setSwitchState((Switch) getEquipment("34V2-6-PRS"), false);
            states.setSwitchState((Switch) getEquipment("14D1-PRS"), false);
            states.setSwitchState((Switch) getEquipment("34D1-1-PRS"), false);
            states.setSwitchState((Switch) getEquipment("34D1-2-PRS"), false);

            breaker = (Breaker) getEquipment("14V2-PRS");
            bypassBreaker = (Breaker) getEquipment("14D1-PRS");

            assertEquals(Collections.singletonList(bypassBreaker),
                    TransferGroupFinderUtils.findActiveEquipmentsProtecting(breaker, states));

            // 5 causing transfer, independent
            states = new EquipmentCandidateStates();
            // Same as the PRS bypass case except that 34V2-6-PRS is open, which empties the
            // result.
            states.setSwitchState((Switch) getEquipment("14V2-PRS"), true);
            states.setSwitchState((Switch) getEquipment("34V2-1-PRS"), true);
            states.setSwitchState((Switch) getEquipment("34V2-2-PRS"), true);
            states.setSwitchState((Switch) getEquipment("34V2-5-PRS"), true);
            states.setSwitchState((Switch) getEquipment("34V2-6-PRS"), true);
            states.setSwitchState((Switch) getEquipment("14D1-PRS"), false);
            states.setSwitchState((Switch) getEquipment("34D1-1-PRS"), false);
            states.setSwitchState((Switch) getEquipment("34D1-2-PRS"), false);

            breaker = (Breaker) getEquipment("14V2-PRS");
            bypassBreaker = (Breaker) getEquipment("14D1-PRS");

            assertEquals(Collections.<ConductingEquipment> emptyList(),
                TransferGroupFinderUtils.findActiveEquipmentsProtecting(breaker, states));

            // ============================================
            // H
            // ============================================
            states = new EquipmentCandidateStates();
            // The BNB group has the same shape as the BNO groups, with three 34H1 switches and two
            // 34D1 switches. Only the main and bypass results are checked for it; there is no
            // empty case.
            states.setSwitchState((Switch) getEquipment("14H1-BNB"), false);
            states.setSwitchState((Switch) getEquipment("34H1-4-BNB"), false);
            states.setSwitchState((Switch) getEquipment("34H1-5-BNB"), false);
            states.setSwitchState((Switch) getEquipment("34H1-6-BNB"), true);
            states.setSwitchState((Switch) getEquipment("14D1-BNB"), true);
            states.setSwitchState((Switch) getEquipment("34D1-1-BNB"), false);
            states.setSwitchState((Switch) getEquipment("34D1-2-BNB"), false);

            breaker = (Breaker) getEquipment("14H1-BNB");
            bypassBreaker = (Breaker) getEquipment("14D1-BNB");

            assertEquals(Collections.singletonList(breaker),
                    TransferGroupFinderUtils.findActiveEquipmentsProtecting(breaker, states));

            // The transferred BNB position: main and 34H1-4/5 open, 34H1-6 and bypass closed, so
            // the bypass breaker is expected.
            states = new EquipmentCandidateStates();
            states.setSwitchState((Switch) getEquipment("14H1-BNB"), true);
            states.setSwitchState((Switch) getEquipment("34H1-4-BNB"), true);
            states.setSwitchState((Switch) getEquipment("34H1-5-BNB"), true);
            states.setSwitchState((Switch) getEquipment("34H1-6-BNB"), false);
            states.setSwitchState((Switch) getEquipment("14D1-BNB"), false);
            states.setSwitchState((Switch) getEquipment("34D1-1-BNB"), false);
            states.setSwitchState((Switch) getEquipment("34D1-2-BNB"), false);

            breaker = (Breaker) getEquipment("14H1-BNB");
            bypassBreaker = (Breaker) getEquipment("14D1-BNB");

            assertEquals(Collections.singletonList(bypassBreaker),
                    TransferGroupFinderUtils.findActiveEquipmentsProtecting(breaker, states));
        } catch (SmartSwitchCoreException e) {
            // Any SmartSwitchCoreException ends the whole method with a failure, so the cases
            // after the one that threw are not checked.
            fail();
        }
    }

    /**
     * Test method for {@link smart.smartswitch.action.protection.TransferGroupFinderUtils#getTransferType}.
     */
    public void testGroupTransfer()
    {
        // Every case follows the same recipe: put the group's starting position into a new states
        // object, then pass it with the actions to createActionsAndChangeState, which overwrites
        // those positions in place. getTransferType rebuilds the starting position from the
        // actions, so the two calls must run in this order and on the same states object.
        try {
            EquipmentCandidateStates states = null;
            List<SwitchAction> actions = null;

            // With no actions, the states object stays empty and null is expected.
            states = new EquipmentCandidateStates();
            actions = createActionsAndChangeState(states);
            assertNull(getTransferType(actions, states));

            // BNO
            // not backup protection
            states = new EquipmentCandidateStates();
            // Same start position as the first case of testFindActiveEquipmentsProtecting: main
            // 13C1-BNO closed and bypass 13D1-BNO open.
            states.setSwitchState((Switch) getEquipment("13C1-BNO"), false);
            states.setSwitchState((Switch) getEquipment("33C1-4-BNO"), false);
            states.setSwitchState((Switch) getEquipment("33C1-5-BNO"), false);
            states.setSwitchState((Switch) getEquipment("33C1-6-BNO"), true);
            states.setSwitchState((Switch) getEquipment("13D1-BNO"), true);
            states.setSwitchState((Switch) getEquipment("33D1-1-BNO"), false);
            states.setSwitchState((Switch) getEquipment("33D1-2-BNO"), false);

            // bs deve abrir
            actions = createActionsAndChangeState(states,
                createAction("33C1-6-BNO", "CLOSE"),
                createAction("13D1-BNO", "CLOSE"),
                createAction("13C1-BNO", "OPEN"),
                createAction("33C1-4-BNO", "OPEN"),
                createAction("33C1-5-BNO", "OPEN"));
            // The full five-action sequence closes 33C1-6 and the bypass, then opens the main and
            // 33C1-4/5. This is the one BNO sequence that is classified as TRANSFER.
            assertEquals(TransferTypeEnum.TRANSFER, getTransferType(actions, states));

            // bs deve fechar
            states = new EquipmentCandidateStates();
            states.setSwitchState((Switch) getEquipment("13C1-BNO"), false);
            states.setSwitchState((Switch) getEquipment("33C1-4-BNO"), false);
            states.setSwitchState((Switch) getEquipment("33C1-5-BNO"), false);
            states.setSwitchState((Switch) getEquipment("33C1-6-BNO"), true);
            states.setSwitchState((Switch) getEquipment("13D1-BNO"), true);
            states.setSwitchState((Switch) getEquipment("33D1-1-BNO"), false);
            states.setSwitchState((Switch) getEquipment("33D1-2-BNO"), false);

            // simulacao fechou apenas um lado, que nao deletou
            actions = createActionsAndChangeState(states,
                createAction("33C1-6-BNO", "CLOSE"),
                createAction("13D1-BNO", "CLOSE"),
                createAction("33C1-4-BNO", "CLOSE"),
                createAction("33C1-5-BNO", "CLOSE"));
            // The main 13C1-BNO is never opened, and 33C1-4/5 get CLOSE, which by the fixture
            // values leaves them where they started. So only 33C1-6 and the bypass move, and null
            // is expected.
            assertNull(getTransferType(actions, states));

            states = new EquipmentCandidateStates();
            states.setSwitchState((Switch) getEquipment("13C1-BNO"), false);
            states.setSwitchState((Switch) getEquipment("33C1-4-BNO"), false);
            states.setSwitchState((Switch) getEquipment("33C1-5-BNO"), false);
            states.setSwitchState((Switch) getEquipment("33C1-6-BNO"), true);
            states.setSwitchState((Switch) getEquipment("13D1-BNO"), true);
            states.setSwitchState((Switch) getEquipment("33D1-1-BNO"), false);
            states.setSwitchState((Switch) getEquipment("33D1-2-BNO"), false);

            // simulacao fechou apenas um lado, que nao deletou
            actions = createActionsAndChangeState(states,
                createAction("33C1-6-BNO", "CLOSE"),
                createAction("33C1-4-BNO", "CLOSE"),
                createAction("33C1-5-BNO", "CLOSE"));
            // Neither 13C1-BNO nor 13D1-BNO appears among the actions. Only 33C1-6 and the already
            // closed 33C1-4/5 are actioned, so null is expected.
            assertNull(getTransferType(actions, states));

            states = new EquipmentCandidateStates();
            states.setSwitchState((Switch) getEquipment("13C1-BNO"), false);
            states.setSwitchState((Switch) getEquipment("33C1-4-BNO"), false);
            states.setSwitchState((Switch) getEquipment("33C1-5-BNO"), false);
            states.setSwitchState((Switch) getEquipment("33C1-6-BNO"), true);
            states.setSwitchState((Switch) getEquipment("13D1-BNO"), true);
            states.setSwitchState((Switch) getEquipment("33D1-1-BNO"), false);
            states.setSwitchState((Switch) getEquipment("33D1-2-BNO"), false);

            actions = createActionsAndChangeState(states,
                createAction("13D1-BNO", "CLOSE"),
                createAction("13C1-BNO", "OPEN"));
            // The two breakers swap, but 33C1-6 stays open and 33C1-4/5 stay closed. Swapping the
            // breakers alone is not classified as a transfer.
            assertNull(getTransferType(actions, states));

            states = new EquipmentCandidateStates();
            // The second BNO group: main 14L1-BNO, bypass 14D1-BNO and the 34L1 switches, in the
            // same normal position as the 13C1 group.
            states.setSwitchState((Switch) getEquipment("14L1-BNO"), false);
            states.setSwitchState((Switch) getEquipment("34L1-4-BNO"), false);
            states.setSwitchState((Switch) getEquipment("34L1-5-BNO"), false);
            states.setSwitchState((Switch) getEquipment("34L1-6-BNO"), true);
            states.setSwitchState((Switch) getEquipment("14D1-BNO"), true);
            states.setSwitchState((Switch) getEquipment("34D1-1-BNO"), false);
            states.setSwitchState((Switch) getEquipment("34D1-2-BNO"), false);

            // bs deve abrir
            actions = createActionsAndChangeState(states,
                createAction("34L1-6-BNO", "CLOSE"),
                createAction("14D1-BNO", "CLOSE"),
                createAction("14L1-BNO", "OPEN"),
                createAction("34L1-4-BNO", "OPEN"),
                createAction("34L1-5-BNO", "OPEN"));
            // The same five-step shape as the 13C1 group gives TRANSFER for this group too.
            assertEquals(TransferTypeEnum.TRANSFER, getTransferType(actions, states));

            states = new EquipmentCandidateStates();
            states.setSwitchState((Switch) getEquipment("14L1-BNO"), false);
            states.setSwitchState((Switch) getEquipment("34L1-4-BNO"), false);
            states.setSwitchState((Switch) getEquipment("34L1-5-BNO"), false);
            states.setSwitchState((Switch) getEquipment("34L1-6-BNO"), true);
            states.setSwitchState((Switch) getEquipment("14D1-BNO"), true);
            states.setSwitchState((Switch) getEquipment("34D1-1-BNO"), false);
            states.setSwitchState((Switch) getEquipment("34D1-2-BNO"), false);

            // nao vai gerar uma topologia que eh ambigua
            actions = createActionsAndChangeState(states,
                    createAction("34L1-6-BNO", "CLOSE"),
                    createAction("13D1-BNO", "CLOSE"),
                    createAction("14L1-BNO", "OPEN"),
                    createAction("34L1-4-BNO", "CLOSE"),
                    createAction("34L1-5-BNO", "OPEN"));
            // Closes 13D1-BNO, the bypass of the other BNO group, instead of 14D1-BNO, and sends
            // CLOSE rather than OPEN to 34L1-4-BNO. The states fixture does not even include
            // 13D1-BNO. Null is expected.
            assertNull(getTransferType(actions, states));

            states = new EquipmentCandidateStates();
            states.setSwitchState((Switch) getEquipment("14L1-BNO"), false);
            states.setSwitchState((Switch) getEquipment("34L1-4-BNO"), false);
            states.setSwitchState((Switch) getEquipment("34L1-5-BNO"), false);
            states.setSwitchState((Switch) getEquipment("34L1-6-BNO"), true);
            states.setSwitchState((Switch) getEquipment("14D1-BNO"), true);
            states.setSwitchState((Switch) getEquipment("34D1-1-BNO"), false);
            states.setSwitchState((Switch) getEquipment("34D1-2-BNO"), false);

            // simulacao fechou apenas um lado, que nao deletou
            actions = createActionsAndChangeState(states,
                createAction("14D1-BNO", "CLOSE"),
                createAction("14L1-BNO", "OPEN"),
                createAction("34L1-4-BNO", "OPEN"),
                createAction("34L1-5-BNO", "OPEN"));
            // 34L1-6-BNO is never closed, so even though the breakers swap and 34L1-4/5 open, the
            // result is null.
            assertNull(getTransferType(actions, states));

            states = new EquipmentCandidateStates();
            states.setSwitchState((Switch) getEquipment("14L1-BNO"), false);
            states.setSwitchState((Switch) getEquipment("34L1-4-BNO"), false);
            states.setSwitchState((Switch) getEquipment("34L1-5-BNO"), false);
            states.setSwitchState((Switch) getEquipment("34L1-6-BNO"), true);
            states.setSwitchState((Switch) getEquipment("14D1-BNO"), true);
            states.setSwitchState((Switch) getEquipment("34D1-1-BNO"), false);
            states.setSwitchState((Switch) getEquipment("34D1-2-BNO"), false);

            // simulacao fechou apenas um lado, que nao deletou
            actions = createActionsAndChangeState(states,
                createAction("34L1-6-BNO", "CLOSE"),
                createAction("14D1-BNO", "CLOSE"));
            // Only 34L1-6 and the bypass close; the main 14L1-BNO stays closed, and null is
            // expected.
            assertNull(getTransferType(actions, states));

            // ======================================
            // PAF
            // normal
            states = new EquipmentCandidateStates();
            // Same PAF normal position as the first PAF case of
            // testFindActiveEquipmentsProtecting.
            states.setSwitchState((Switch) getEquipment("14F1-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34F1-1-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34F1-2-PAF"), true);
            states.setSwitchState((Switch) getEquipment("34F1-3-PAF"), true);
            states.setSwitchState((Switch) getEquipment("34F1-4-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34F1-5-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34F1-6-PAF"), true);
            states.setSwitchState((Switch) getEquipment("34B1-1-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34B2-1-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34B3-1-PAF"), true);
            states.setSwitchState((Switch) getEquipment("14D2-PAF"), true);
            states.setSwitchState((Switch) getEquipment("34D2-1-PAF"), true);
            states.setSwitchState((Switch) getEquipment("34D2-2-PAF"), true);
            states.setSwitchState((Switch) getEquipment("34D2-3-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34D2-4-PAF"), true);

            // closes the bypass breaker and transfer
            actions = createActionsAndChangeState(states,
                    createAction("34D2-1-PAF", "CLOSE"),
                    createAction("14D2-PAF", "CLOSE"),
                    createAction("34F1-3-PAF", "CLOSE"),
                    createAction("34F1-1-PAF", "OPEN"),
                    createAction("34F1-6-PAF", "CLOSE"),
                    createAction("14F1-PAF", "OPEN"),
                    createAction("34F1-4-PAF", "OPEN"),
                    createAction("34F1-5-PAF", "OPEN"));
            // The eight actions close 34D2-1, 14D2, 34F1-3 and 34F1-6 and open 34F1-1, the main
            // and 34F1-4/5, which ends in the PAF bypass position. Each null case that follows
            // leaves out part of this sequence.
            assertEquals(TransferTypeEnum.TRANSFER, getTransferType(actions, states));

            states = new EquipmentCandidateStates();
            states.setSwitchState((Switch) getEquipment("14F1-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34F1-1-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34F1-2-PAF"), true);
            states.setSwitchState((Switch) getEquipment("34F1-3-PAF"), true);
            states.setSwitchState((Switch) getEquipment("34F1-4-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34F1-5-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34F1-6-PAF"), true);
            states.setSwitchState((Switch) getEquipment("34B1-1-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34B2-1-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34B3-1-PAF"), true);
            states.setSwitchState((Switch) getEquipment("14D2-PAF"), true);
            states.setSwitchState((Switch) getEquipment("34D2-1-PAF"), true);
            states.setSwitchState((Switch) getEquipment("34D2-2-PAF"), true);
            states.setSwitchState((Switch) getEquipment("34D2-3-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34D2-4-PAF"), true);

            // nao deve entrar com protecao backup, pois nao vai desenergizar ninguem
            actions = createActionsAndChangeState(states,
                    createAction("14D2-PAF", "CLOSE"),
                    createAction("34F1-3-PAF", "CLOSE"),
                    createAction("34F1-1-PAF", "OPEN"),
                    createAction("34F1-6-PAF", "CLOSE"),
                    createAction("14F1-PAF", "OPEN"));
            // Leaves out closing 34D2-1-PAF and opening 34F1-4/5, so null is expected.
            assertNull(getTransferType(actions, states));

            states = new EquipmentCandidateStates();
            states.setSwitchState((Switch) getEquipment("14F1-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34F1-1-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34F1-2-PAF"), true);
            states.setSwitchState((Switch) getEquipment("34F1-3-PAF"), true);
            states.setSwitchState((Switch) getEquipment("34F1-4-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34F1-5-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34F1-6-PAF"), true);
            states.setSwitchState((Switch) getEquipment("34B1-1-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34B2-1-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34B3-1-PAF"), true);
            states.setSwitchState((Switch) getEquipment("14D2-PAF"), true);
            states.setSwitchState((Switch) getEquipment("34D2-1-PAF"), true);
            states.setSwitchState((Switch) getEquipment("34D2-2-PAF"), true);
            states.setSwitchState((Switch) getEquipment("34D2-3-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34D2-4-PAF"), true);

            // nao deve entrar com protecao backup, pois nao vai desenergizar ninguem
            actions = createActionsAndChangeState(states,
                createAction("34D2-1-PAF", "CLOSE"),
                createAction("34F1-3-PAF", "CLOSE"),
                createAction("34F1-1-PAF", "OPEN"),
                createAction("34F1-6-PAF", "CLOSE"),
                createAction("14F1-PAF", "OPEN"));
            // Leaves out closing the bypass 14D2-PAF and opening 34F1-4/5, so null is expected.
            assertNull(getTransferType(actions, states));

            states = new EquipmentCandidateStates();
            states.setSwitchState((Switch) getEquipment("14F1-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34F1-1-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34F1-2-PAF"), true);
            states.setSwitchState((Switch) getEquipment("34F1-3-PAF"), true);
            states.setSwitchState((Switch) getEquipment("34F1-4-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34F1-5-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34F1-6-PAF"), true);
            states.setSwitchState((Switch) getEquipment("34B1-1-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34B2-1-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34B3-1-PAF"), true);
            states.setSwitchState((Switch) getEquipment("14D2-PAF"), true);
            states.setSwitchState((Switch) getEquipment("34D2-1-PAF"), true);
            states.setSwitchState((Switch) getEquipment("34D2-2-PAF"), true);
            states.setSwitchState((Switch) getEquipment("34D2-3-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34D2-4-PAF"), true);

            // nao fecha neguem, e nao energiza ninguem
            actions = createActionsAndChangeState(states,
                    createAction("34D2-1-PAF", "CLOSE"),
                    createAction("14D2-PAF", "CLOSE"),
                    createAction("34F1-3-PAF", "CLOSE"),
                    createAction("34F1-1-PAF", "OPEN"),
                    createAction("34F1-6-PAF", "CLOSE"),
                    createAction("34F1-4-PAF", "OPEN"),
                    createAction("34F1-5-PAF", "OPEN"));
            // Everything except opening the main 14F1-PAF. With the main still closed, null is
            // expected.
            assertNull(getTransferType(actions, states));

            states = new EquipmentCandidateStates();
            states.setSwitchState((Switch) getEquipment("14F1-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34F1-1-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34F1-2-PAF"), true);
            states.setSwitchState((Switch) getEquipment("34F1-3-PAF"), true);
            states.setSwitchState((Switch) getEquipment("34F1-4-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34F1-5-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34F1-6-PAF"), true);
            states.setSwitchState((Switch) getEquipment("34B1-1-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34B2-1-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34B3-1-PAF"), true);
            states.setSwitchState((Switch) getEquipment("14D2-PAF"), true);
            states.setSwitchState((Switch) getEquipment("34D2-1-PAF"), true);
            states.setSwitchState((Switch) getEquipment("34D2-2-PAF"), true);
            states.setSwitchState((Switch) getEquipment("34D2-3-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34D2-4-PAF"), true);

            actions = createActionsAndChangeState(states,
                    createAction("34D2-1-PAF", "CLOSE"),
                    createAction("14D2-PAF", "CLOSE"),
                    createAction("34F1-3-PAF", "CLOSE"),
                    createAction("34F1-1-PAF", "OPEN"),
                    createAction("14F1-PAF", "OPEN"),
                    createAction("34F1-4-PAF", "OPEN"),
                    createAction("34F1-5-PAF", "OPEN"));
            // Everything except closing 34F1-6-PAF. This matches the empty protecting result seen
            // when 34F1-6 is open, and null is expected.
            assertNull(getTransferType(actions, states));

            states = new EquipmentCandidateStates();
            states.setSwitchState((Switch) getEquipment("14F1-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34F1-1-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34F1-2-PAF"), true);
            states.setSwitchState((Switch) getEquipment("34F1-3-PAF"), true);
            states.setSwitchState((Switch) getEquipment("34F1-4-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34F1-5-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34F1-6-PAF"), true);
            states.setSwitchState((Switch) getEquipment("34B1-1-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34B2-1-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34B3-1-PAF"), true);
            states.setSwitchState((Switch) getEquipment("14D2-PAF"), true);
            states.setSwitchState((Switch) getEquipment("34D2-1-PAF"), true);
            states.setSwitchState((Switch) getEquipment("34D2-2-PAF"), true);
            states.setSwitchState((Switch) getEquipment("34D2-3-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34D2-4-PAF"), true);

          actions = createActionsAndChangeState(states,
                    createAction("34D2-1-PAF", "CLOSE"),
                    createAction("14D2-PAF", "CLOSE"),
                    createAction("34F1-1-PAF", "OPEN"),
                    createAction("34F1-6-PAF", "CLOSE"),
                    createAction("14F1-PAF", "OPEN"),
                    createAction("34F1-4-PAF", "OPEN"),
                    createAction("34F1-5-PAF", "OPEN"));
            // Everything except closing 34F1-3-PAF, which is again one of the switches the bypass
            // result depends on, so null is expected.
            assertNull(getTransferType(actions, states));

            // ============================================
            // CCD

            // bypass closing
            states = new EquipmentCandidateStates();
            // The CCD group has the BNO shape: main 12M1-CCD, bypass 12D1-CCD, three 32M1 switches
            // and two 32D1 switches that no action touches.
            states.setSwitchState((Switch) getEquipment("12M1-CCD"), false);
            states.setSwitchState((Switch) getEquipment("32M1-4-CCD"), false);
            states.setSwitchState((Switch) getEquipment("32M1-5-CCD"), false);
            states.setSwitchState((Switch) getEquipment("32M1-6-CCD"), true);
            states.setSwitchState((Switch) getEquipment("12D1-CCD"), true);
            states.setSwitchState((Switch) getEquipment("32D1-1-CCD"), false);
            states.setSwitchState((Switch) getEquipment("32D1-2-CCD"), false);

            // closes the bypass breaker and transfer
            actions = createActionsAndChangeState(states,
                    createAction("32M1-6-CCD", "CLOSE"),
                    createAction("12D1-CCD", "CLOSE"),
                    createAction("12M1-CCD", "OPEN"),
                    createAction("32M1-4-CCD", "OPEN"),
                    createAction("32M1-5-CCD", "OPEN"));
            // The same five actions as the BNO transfer, applied to the CCD names, give TRANSFER.
            assertEquals(TransferTypeEnum.TRANSFER, getTransferType(actions, states));

            states = new EquipmentCandidateStates();
            states.setSwitchState((Switch) getEquipment("12M1-CCD"), false);
            states.setSwitchState((Switch) getEquipment("32M1-4-CCD"), false);
            states.setSwitchState((Switch) getEquipment("32M1-5-CCD"), false);
            states.setSwitchState((Switch) getEquipment("32M1-6-CCD"), true);
            states.setSwitchState((Switch) getEquipment("12D1-CCD"), true);
            states.setSwitchState((Switch) getEquipment("32D1-1-CCD"), false);
            states.setSwitchState((Switch) getEquipment("32D1-2-CCD"), false);

            // nao deve entrar com protecao backup, pois nao vai desenergizar ninguem
            actions = createActionsAndChangeState(states,
                    createAction("12D1-CCD", "CLOSE"),
                    createAction("12M1-CCD", "OPEN"),
                    createAction("32M1-4-CCD", "OPEN"),
                    createAction("32M1-5-CCD", "OPEN"));
            // 32M1-6-CCD is never closed, so null is expected.
            assertNull(getTransferType(actions, states));

            states = new EquipmentCandidateStates();
            states.setSwitchState((Switch) getEquipment("12M1-CCD"), false);
            states.setSwitchState((Switch) getEquipment("32M1-4-CCD"), false);
            states.setSwitchState((Switch) getEquipment("32M1-5-CCD"), false);
            states.setSwitchState((Switch) getEquipment("32M1-6-CCD"), true);
            states.setSwitchState((Switch) getEquipment("12D1-CCD"), true);
            states.setSwitchState((Switch) getEquipment("32D1-1-CCD"), false);
            states.setSwitchState((Switch) getEquipment("32D1-2-CCD"), false);

            // nao deve entrar com protecao pois merge
            actions = createActionsAndChangeState(states,
                    createAction("32M1-6-CCD", "CLOSE"),
                    createAction("12D1-CCD", "CLOSE"),
                    createAction("32M1-4-CCD", "OPEN"),
                    createAction("32M1-5-CCD", "OPEN"));
            // The main 12M1-CCD is never opened while everything else moves, so null is expected.
            assertNull(getTransferType(actions, states));

            // ============================================
            // IRE

            // normal
            states = new EquipmentCandidateStates();
            // IRE normal position, matching the first IRE case of
            // testFindActiveEquipmentsProtecting.
            states.setSwitchState((Switch) getEquipment("14F2-IRE"), false);
            states.setSwitchState((Switch) getEquipment("34F2-1-IRE"), false);
            states.setSwitchState((Switch) getEquipment("34F2-2-IRE"), true);
            states.setSwitchState((Switch) getEquipment("34F2-4-IRE"), false);
            states.setSwitchState((Switch) getEquipment("34F2-5-IRE"), false);
            states.setSwitchState((Switch) getEquipment("34F2-6-IRE"), true);
            states.setSwitchState((Switch) getEquipment("14D1-IRE"), true);
            states.setSwitchState((Switch) getEquipment("34D1-1-IRE"), false);
            states.setSwitchState((Switch) getEquipment("34D1-2-IRE"), false);

            // closes the bypass breaker and transfer
            actions = createActionsAndChangeState(states,
                    createAction("14D1-IRE", "CLOSE"),
                    createAction("34F2-2-IRE", "CLOSE"),
                    createAction("34F2-1-IRE", "OPEN"),
                    createAction("34F2-6-IRE", "CLOSE"),
                    createAction("14F2-IRE", "OPEN"),
                    createAction("34F2-4-IRE", "OPEN"),
                    createAction("34F2-5-IRE", "OPEN"));
            // Seven actions, none on 34D1-1 or 34D1-2. This differs from PAF, where 34D2-1 also
            // had to be closed.
            assertEquals(TransferTypeEnum.TRANSFER, getTransferType(actions, states));

            // nao deve entrar com protecao pois merge
            states = new EquipmentCandidateStates();
            states.setSwitchState((Switch) getEquipment("14F2-IRE"), false);
            states.setSwitchState((Switch) getEquipment("34F2-1-IRE"), false);
            states.setSwitchState((Switch) getEquipment("34F2-2-IRE"), true);
            states.setSwitchState((Switch) getEquipment("34F2-4-IRE"), false);
            states.setSwitchState((Switch) getEquipment("34F2-5-IRE"), false);
            states.setSwitchState((Switch) getEquipment("34F2-6-IRE"), true);
            states.setSwitchState((Switch) getEquipment("14D1-IRE"), true);
            states.setSwitchState((Switch) getEquipment("34D1-1-IRE"), false);
            states.setSwitchState((Switch) getEquipment("34D1-2-IRE"), false);
            actions = createActionsAndChangeState(states,
                    createAction("34F2-2-IRE", "CLOSE"),
                    createAction("34F2-1-IRE", "OPEN"),
                    createAction("34F2-6-IRE", "CLOSE"),
                    createAction("14F2-IRE", "OPEN"));
            // Leaves out closing the bypass 14D1-IRE and opening 34F2-4/5, so null is expected.
            assertNull(getTransferType(actions, states));

            // nao deve entrar com protecao pois merge
            states = new EquipmentCandidateStates();
            states.setSwitchState((Switch) getEquipment("14F2-IRE"), false);
            states.setSwitchState((Switch) getEquipment("34F2-1-IRE"), false);
            states.setSwitchState((Switch) getEquipment("34F2-2-IRE"), true);
            states.setSwitchState((Switch) getEquipment("34F2-4-IRE"), false);
            states.setSwitchState((Switch) getEquipment("34F2-5-IRE"), false);
            states.setSwitchState((Switch) getEquipment("34F2-6-IRE"), true);
            states.setSwitchState((Switch) getEquipment("14D1-IRE"), true);
            states.setSwitchState((Switch) getEquipment("34D1-1-IRE"), false);
            states.setSwitchState((Switch) getEquipment("34D1-2-IRE"), false);
            // Sets 34F2-2-IRE again to the value it already received a few lines above. The
            // actions below then leave that switch out.
            states.setSwitchState((Switch) getEquipment("34F2-2-IRE"), true);
            actions = createActionsAndChangeState(states,
                    createAction("14D1-IRE", "CLOSE"),
                    createAction("34F2-1-IRE", "OPEN"),
                    createAction("34F2-6-IRE", "CLOSE"),
                    createAction("14F2-IRE", "OPEN"));
            // Without the 34F2-2 CLOSE and without opening 34F2-4/5, null is expected.
            assertNull(getTransferType(actions, states));

            states = new EquipmentCandidateStates();
            states.setSwitchState((Switch) getEquipment("14F2-IRE"), false);
            states.setSwitchState((Switch) getEquipment("34F2-1-IRE"), false);
            states.setSwitchState((Switch) getEquipment("34F2-2-IRE"), true);
            states.setSwitchState((Switch) getEquipment("34F2-4-IRE"), false);
            states.setSwitchState((Switch) getEquipment("34F2-5-IRE"), false);
            states.setSwitchState((Switch) getEquipment("34F2-6-IRE"), true);
            states.setSwitchState((Switch) getEquipment("14D1-IRE"), true);
            states.setSwitchState((Switch) getEquipment("34D1-1-IRE"), false);
            states.setSwitchState((Switch) getEquipment("34D1-2-IRE"), false);
            actions = createActionsAndChangeState(states,
                    createAction("14D1-IRE", "CLOSE"),
                    createAction("34F2-2-IRE", "CLOSE"),
                    createAction("34F2-1-IRE", "OPEN"),
                    createAction("14F2-IRE", "OPEN"));
            // Leaves out closing 34F2-6-IRE and opening 34F2-4/5, so null is expected.
            assertNull(getTransferType(actions, states));

            // nao deve entrar com protecao pois nao deletou
            states = new EquipmentCandidateStates();
            states.setSwitchState((Switch) getEquipment("14F2-IRE"), false);
            states.setSwitchState((Switch) getEquipment("34F2-1-IRE"), false);
            states.setSwitchState((Switch) getEquipment("34F2-2-IRE"), true);
            states.setSwitchState((Switch) getEquipment("34F2-4-IRE"), false);
            states.setSwitchState((Switch) getEquipment("34F2-5-IRE"), false);
            states.setSwitchState((Switch) getEquipment("34F2-6-IRE"), true);
            states.setSwitchState((Switch) getEquipment("14D1-IRE"), true);
            states.setSwitchState((Switch) getEquipment("34D1-1-IRE"), false);
            states.setSwitchState((Switch) getEquipment("34D1-2-IRE"), false);
            actions = createActionsAndChangeState(states,
                    createAction("14D1-IRE", "CLOSE"),
                    createAction("34F2-2-IRE", "CLOSE"),
                    createAction("34F2-1-IRE", "OPEN"),
                    createAction("34F2-6-IRE", "CLOSE"));
            // The main 14F2-IRE is never opened, so the main breaker stays closed and null is
            // expected.
            assertNull(getTransferType(actions, states));

            // ============================================
            // PRS
            states = new EquipmentCandidateStates();
            // PRS normal position, matching the first PRS case of
            // testFindActiveEquipmentsProtecting.
            states.setSwitchState((Switch) getEquipment("14V2-PRS"), false);
            states.setSwitchState((Switch) getEquipment("34V2-1-PRS"), false);
            states.setSwitchState((Switch) getEquipment("34V2-2-PRS"), true);
            states.setSwitchState((Switch) getEquipment("34V2-5-PRS"), false);
            states.setSwitchState((Switch) getEquipment("34V2-6-PRS"), true);
            states.setSwitchState((Switch) getEquipment("14D1-PRS"), true);
            states.setSwitchState((Switch) getEquipment("34D1-1-PRS"), false);
            states.setSwitchState((Switch) getEquipment("34D1-2-PRS"), false);

            // closes the bypass breaker and transfer
            actions = createActionsAndChangeState(states,
                    createAction("14D1-PRS", "CLOSE"),
                    createAction("34V2-2-PRS", "CLOSE"),
                    createAction("34V2-1-PRS", "OPEN"),
                    createAction("34V2-6-PRS", "CLOSE"),
                    createAction("14V2-PRS", "OPEN"),
                    createAction("34V2-2-PRS", "OPEN"),
                    createAction("34V2-5-PRS", "OPEN"));
            // 34V2-2-PRS gets CLOSE and later OPEN. The actions are applied in order, so the final
            // states hold OPEN's value, and the undo in getTransferType has to deal with a switch
            // named twice.
            assertEquals(TransferTypeEnum.TRANSFER, getTransferType(actions, states));

            states = new EquipmentCandidateStates();
            states.setSwitchState((Switch) getEquipment("14V2-PRS"), false);
            states.setSwitchState((Switch) getEquipment("34V2-1-PRS"), false);
            states.setSwitchState((Switch) getEquipment("34V2-2-PRS"), true);
            states.setSwitchState((Switch) getEquipment("34V2-5-PRS"), false);
            states.setSwitchState((Switch) getEquipment("34V2-6-PRS"), true);
            states.setSwitchState((Switch) getEquipment("14D1-PRS"), true);
            states.setSwitchState((Switch) getEquipment("34D1-1-PRS"), false);
            states.setSwitchState((Switch) getEquipment("34D1-2-PRS"), false);

            // nao deve entrar com protecao pois merge
            actions = createActionsAndChangeState(states,
                    createAction("34V2-2-PRS", "CLOSE"),
                    createAction("34V2-1-PRS", "OPEN"),
                    createAction("34V2-6-PRS", "CLOSE"),
                    createAction("14V2-PRS", "OPEN"));
            // Leaves out closing the bypass 14D1-PRS and opening 34V2-5, so null is expected.
            assertNull(getTransferType(actions, states));

            states = new EquipmentCandidateStates();
            states.setSwitchState((Switch) getEquipment("14V2-PRS"), false);
            states.setSwitchState((Switch) getEquipment("34V2-1-PRS"), false);
            states.setSwitchState((Switch) getEquipment("34V2-2-PRS"), true);
            states.setSwitchState((Switch) getEquipment("34V2-5-PRS"), false);
            states.setSwitchState((Switch) getEquipment("34V2-6-PRS"), true);
            states.setSwitchState((Switch) getEquipment("14D1-PRS"), true);
            states.setSwitchState((Switch) getEquipment("34D1-1-PRS"), false);
            states.setSwitchState((Switch) getEquipment("34D1-2-PRS"), false);

            // nao deve entrar com protecao pois merge
            actions = createActionsAndChangeState(states,
                    createAction("14D1-PRS", "CLOSE"),
                    createAction("34V2-2-PRS", "CLOSE"),
                    createAction("34V2-1-PRS", "OPEN"),
                    createAction("14V2-PRS", "OPEN"));
            // Leaves out closing 34V2-6-PRS and opening 34V2-5, so null is expected.
            assertNull(getTransferType(actions, states));

            states = new EquipmentCandidateStates();
            states.setSwitchState((Switch) getEquipment("14V2-PRS"), false);
            states.setSwitchState((Switch) getEquipment("34V2-1-PRS"), false);
            states.setSwitchState((Switch) getEquipment("34V2-2-PRS"), true);
            states.setSwitchState((Switch) getEquipment("34V2-5-PRS"), false);
            states.setSwitchState((Switch) getEquipment("34V2-6-PRS"), true);
            states.setSwitchState((Switch) getEquipment("14D1-PRS"), true);
            states.setSwitchState((Switch) getEquipment("34D1-1-PRS"), false);
            states.setSwitchState((Switch) getEquipment("34D1-2-PRS"), false);

            // nao deve entrar com protecao backup, pois nao vai desenergizar ninguem
            actions = createActionsAndChangeState(states,
                    createAction("14D1-PRS", "CLOSE"),
                    createAction("34V2-2-PRS", "CLOSE"),
                    createAction("34V2-1-PRS", "OPEN"),
                    createAction("34V2-6-PRS", "CLOSE"));
            // The main 14V2-PRS is never opened and 34V2-5 is not opened either, so null is
            // expected.
            assertNull(getTransferType(actions, states));

            // trying with elevated current elements
            // normal
            states = new EquipmentCandidateStates();
            // The STD fixtures contain no bypass breaker, only 21Y2-STD, 31Y2-4/5 and 41Y2-6. The
            // breaker found from the actions can only be 21Y2-STD.
            states.setSwitchState((Switch) getEquipment("21Y2-STD"), false);
            states.setSwitchState((Switch) getEquipment("31Y2-4-STD"), false);
            states.setSwitchState((Switch) getEquipment("31Y2-5-STD"), false);
            states.setSwitchState((Switch) getEquipment("41Y2-6-STD"), true);

            // closes the bypass breaker and transfer
            actions = createActionsAndChangeState(states,
                    createAction("41Y2-6-STD", "CLOSE"),
                    createAction("31Y2-4-STD", "OPEN"),
                    createAction("31Y2-5-STD", "OPEN"),
                    createAction("21Y2-STD", "OPEN"));
            // Closing 41Y2-6 and opening 31Y2-4/5 and 21Y2 is classified as TRANSFER, although
            // hasBypassBreaker is asserted false for 21Y2-STD.
            assertEquals(TransferTypeEnum.TRANSFER, getTransferType(actions, states));

            states = new EquipmentCandidateStates();
            states.setSwitchState((Switch) getEquipment("21Y2-STD"), false);
            states.setSwitchState((Switch) getEquipment("31Y2-4-STD"), false);
            states.setSwitchState((Switch) getEquipment("31Y2-5-STD"), false);
            states.setSwitchState((Switch) getEquipment("41Y2-6-STD"), true);

            // nao deve entrar com protecao pois nao deletou
            actions = createActionsAndChangeState(states,
                    createAction("31Y2-4-STD", "OPEN"),
                    createAction("31Y2-5-STD", "OPEN"),
                    createAction("21Y2-STD", "OPEN"));
            // Opens the main side but never closes 41Y2-6-STD, so null is expected.
            assertNull(getTransferType(actions, states));

            states = new EquipmentCandidateStates();
            states.setSwitchState((Switch) getEquipment("21Y2-STD"), false);
            states.setSwitchState((Switch) getEquipment("31Y2-4-STD"), false);
            states.setSwitchState((Switch) getEquipment("31Y2-5-STD"), false);
            states.setSwitchState((Switch) getEquipment("41Y2-6-STD"), true);

            // nao deve entrar com protecao pois nao deletou
            actions = createActionsAndChangeState(states,
                    createAction("41Y2-6-STD", "CLOSE"));
            // Only 41Y2-6-STD closes, and no breaker is actioned, so null is expected.
            assertNull(getTransferType(actions, states));

        } catch (SmartSwitchCoreException e) {
            // As in the other tests, an exception here stops every later STD and PRS check.
            fail();
        }
    }

    /**
     * Mirror of testGroupTransfer. Each group starts in the transferred position used by the
     * bypass cases of testFindActiveEquipmentsProtecting, and the actions move it back toward
     * normal. The REESTABLISH cases show that leaving the bypass breaker closed is accepted.
     * Leaving the main breaker open, or its 4 and 5 switches open, gives null.
     */
    public void testGroupReestablish()
    {
        try {
            EquipmentCandidateStates states = null;
            List<SwitchAction> actions = null;

            // With no actions, null is expected here too, through the same helper as in
            // testGroupTransfer.
            states = new EquipmentCandidateStates();
            actions = createActionsAndChangeState(states);
            assertNull(getTransferType(actions, states));

            // BNO
            // possible reestablish
            states = new EquipmentCandidateStates();
            // Transferred BNO position: main and 33C1-4/5 open, 33C1-6 and the bypass closed.
            states.setSwitchState((Switch) getEquipment("13C1-BNO"), true);
            states.setSwitchState((Switch) getEquipment("33C1-4-BNO"), true);
            states.setSwitchState((Switch) getEquipment("33C1-5-BNO"), true);
            states.setSwitchState((Switch) getEquipment("33C1-6-BNO"), false);
            states.setSwitchState((Switch) getEquipment("13D1-BNO"), false);
            states.setSwitchState((Switch) getEquipment("33D1-1-BNO"), false);
            states.setSwitchState((Switch) getEquipment("33D1-2-BNO"), false);

            // bs open
            actions = createActionsAndChangeState(states,
                createAction("33C1-4-BNO", "CLOSE"),
                createAction("33C1-5-BNO", "CLOSE"),
                createAction("13C1-BNO", "CLOSE"),
                createAction("13D1-BNO", "OPEN"),
                createAction("33C1-6-BNO", "OPEN"));
            // Closes 33C1-4/5 and the main, then opens the bypass and 33C1-6. This is the full
            // return to the normal position.
            assertEquals(TransferTypeEnum.REESTABLISH, getTransferType(actions, states));

            // not a reestablish
            states = new EquipmentCandidateStates();
            states.setSwitchState((Switch) getEquipment("13C1-BNO"), true);
            states.setSwitchState((Switch) getEquipment("33C1-4-BNO"), true);
            states.setSwitchState((Switch) getEquipment("33C1-5-BNO"), true);
            states.setSwitchState((Switch) getEquipment("33C1-6-BNO"), false);
            states.setSwitchState((Switch) getEquipment("13D1-BNO"), false);
            states.setSwitchState((Switch) getEquipment("33D1-1-BNO"), false);
            states.setSwitchState((Switch) getEquipment("33D1-2-BNO"), false);

            // bs open
            actions = createActionsAndChangeState(states,
                createAction("13C1-BNO", "CLOSE"),
                createAction("13D1-BNO", "OPEN"),
                createAction("33C1-6-BNO", "OPEN"));
            // The main closes, but 33C1-4/5 stay open, so null is expected.
            assertNull(getTransferType(actions, states));

            // let the auto open
            states = new EquipmentCandidateStates();
            states.setSwitchState((Switch) getEquipment("13C1-BNO"), true);
            states.setSwitchState((Switch) getEquipment("33C1-4-BNO"), true);
            states.setSwitchState((Switch) getEquipment("33C1-5-BNO"), true);
            states.setSwitchState((Switch) getEquipment("33C1-6-BNO"), false);
            states.setSwitchState((Switch) getEquipment("13D1-BNO"), false);
            states.setSwitchState((Switch) getEquipment("33D1-1-BNO"), false);
            states.setSwitchState((Switch) getEquipment("33D1-2-BNO"), false);

            // bs open
            actions = createActionsAndChangeState(states,
                createAction("33C1-4-BNO", "CLOSE"),
                createAction("33C1-5-BNO", "CLOSE"),
                createAction("13D1-BNO", "OPEN"),
                createAction("33C1-6-BNO", "OPEN"));
            // Everything except closing the main 13C1-BNO, so null is expected.
            assertNull(getTransferType(actions, states));

            states = new EquipmentCandidateStates();
            states.setSwitchState((Switch) getEquipment("13C1-BNO"), true);
            states.setSwitchState((Switch) getEquipment("33C1-4-BNO"), true);
            states.setSwitchState((Switch) getEquipment("33C1-5-BNO"), true);
            states.setSwitchState((Switch) getEquipment("33C1-6-BNO"), false);
            states.setSwitchState((Switch) getEquipment("13D1-BNO"), false);
            states.setSwitchState((Switch) getEquipment("33D1-1-BNO"), false);
            states.setSwitchState((Switch) getEquipment("33D1-2-BNO"), false);

            // bs open
            actions = createActionsAndChangeState(states,
                createAction("33C1-4-BNO", "CLOSE"),
                createAction("33C1-5-BNO", "CLOSE"),
                createAction("13C1-BNO", "CLOSE"),
                createAction("33C1-6-BNO", "OPEN"));
            // The bypass 13D1-BNO is never opened, yet REESTABLISH is still expected. A closed
            // bypass does not block the classification.
            assertEquals(TransferTypeEnum.REESTABLISH, getTransferType(actions, states));

            // not a reestablish
            states = new EquipmentCandidateStates();
            states.setSwitchState((Switch) getEquipment("13C1-BNO"), true);
            states.setSwitchState((Switch) getEquipment("33C1-4-BNO"), true);
            states.setSwitchState((Switch) getEquipment("33C1-5-BNO"), true);
            states.setSwitchState((Switch) getEquipment("33C1-6-BNO"), false);
            states.setSwitchState((Switch) getEquipment("13D1-BNO"), false);
            states.setSwitchState((Switch) getEquipment("33D1-1-BNO"), false);
            states.setSwitchState((Switch) getEquipment("33D1-2-BNO"), false);

            // bs open
            actions = createActionsAndChangeState(states,
                createAction("33C1-4-BNO", "CLOSE"),
                createAction("33C1-5-BNO", "CLOSE"),
                createAction("13C1-BNO", "CLOSE"));
            // 33C1-6-BNO is never opened, so null is expected. Opening it is needed even though
            // the bypass may stay closed.
            assertNull(getTransferType(actions, states));

            states = new EquipmentCandidateStates();
            states.setSwitchState((Switch) getEquipment("13C1-BNO"), true);
            states.setSwitchState((Switch) getEquipment("33C1-4-BNO"), true);
            states.setSwitchState((Switch) getEquipment("33C1-5-BNO"), true);
            states.setSwitchState((Switch) getEquipment("33C1-6-BNO"), false);
            states.setSwitchState((Switch) getEquipment("13D1-BNO"), false);
            states.setSwitchState((Switch) getEquipment("33D1-1-BNO"), false);
            states.setSwitchState((Switch) getEquipment("33D1-2-BNO"), false);

            // bs open
            actions = createActionsAndChangeState(states,
                createAction("33C1-4-BNO", "CLOSE"),
                createAction("33C1-5-BNO", "CLOSE"),
                createAction("14L1-BNO", "CLOSE"),
                createAction("33C1-6-BNO", "OPEN"));
            // Closes 14L1-BNO, the main of the other BNO group, instead of 13C1-BNO, so null is
            // expected.
            assertNull(getTransferType(actions, states));

            states = new EquipmentCandidateStates();
            states.setSwitchState((Switch) getEquipment("13C1-BNO"), true);
            states.setSwitchState((Switch) getEquipment("33C1-4-BNO"), true);
            states.setSwitchState((Switch) getEquipment("33C1-5-BNO"), true);
            states.setSwitchState((Switch) getEquipment("33C1-6-BNO"), false);
            states.setSwitchState((Switch) getEquipment("13D1-BNO"), false);
            states.setSwitchState((Switch) getEquipment("33D1-1-BNO"), false);
            states.setSwitchState((Switch) getEquipment("33D1-2-BNO"), false);

            // bs open
            actions = createActionsAndChangeState(states,
                    createAction("33C1-6-BNO", "CLOSE"),
                    createAction("13D1-BNO", "CLOSE"),
                    createAction("33C1-4-BNO", "CLOSE"),
                    createAction("33C1-5-BNO", "CLOSE"));
            // These are transfer-direction actions applied to an already transferred position. By
            // the fixture values, only 33C1-4/5 actually change, and null is expected.
            assertNull(getTransferType(actions, states));

            states = new EquipmentCandidateStates();
            states.setSwitchState((Switch) getEquipment("13C1-BNO"), true);
            states.setSwitchState((Switch) getEquipment("33C1-4-BNO"), true);
            states.setSwitchState((Switch) getEquipment("33C1-5-BNO"), true);
            states.setSwitchState((Switch) getEquipment("33C1-6-BNO"), false);
            states.setSwitchState((Switch) getEquipment("13D1-BNO"), false);
            states.setSwitchState((Switch) getEquipment("33D1-1-BNO"), false);
            states.setSwitchState((Switch) getEquipment("33D1-2-BNO"), false);

            // bs open
            actions = createActionsAndChangeState(states,
                    createAction("33C1-6-BNO", "CLOSE"),
                    createAction("33C1-4-BNO", "CLOSE"),
                    createAction("33C1-5-BNO", "CLOSE"));
            // Same as the previous case without the 13D1-BNO CLOSE. Again no breaker changes, and
            // null is expected.
            assertNull(getTransferType(actions, states));

            states = new EquipmentCandidateStates();
            // Transferred position for the 14L1-BNO group, analogous to the 13C1 start above.
            states.setSwitchState((Switch) getEquipment("14L1-BNO"), true);
            states.setSwitchState((Switch) getEquipment("34L1-4-BNO"), true);
            states.setSwitchState((Switch) getEquipment("34L1-5-BNO"), true);
            states.setSwitchState((Switch) getEquipment("34L1-6-BNO"), false);
            states.setSwitchState((Switch) getEquipment("14D1-BNO"), false);
            states.setSwitchState((Switch) getEquipment("34D1-1-BNO"), false);
            states.setSwitchState((Switch) getEquipment("34D1-2-BNO"), false);

            // possible reestablish
            actions = createActionsAndChangeState(states,
                createAction("34L1-4-BNO", "CLOSE"),
                createAction("34L1-5-BNO", "CLOSE"),
                createAction("14L1-BNO", "CLOSE"),
                createAction("14D1-BNO", "OPEN"),
                createAction("34L1-6-BNO", "OPEN"));
            // The full reverse sequence gives REESTABLISH, as for the 13C1 group.
            assertEquals(TransferTypeEnum.REESTABLISH, getTransferType(actions, states));

            // normal situation, does nothing
            states = new EquipmentCandidateStates();
            states.setSwitchState((Switch) getEquipment("14L1-BNO"), true);
            states.setSwitchState((Switch) getEquipment("34L1-4-BNO"), true);
            states.setSwitchState((Switch) getEquipment("34L1-5-BNO"), true);
            states.setSwitchState((Switch) getEquipment("34L1-6-BNO"), false);
            states.setSwitchState((Switch) getEquipment("14D1-BNO"), false);
            states.setSwitchState((Switch) getEquipment("34D1-1-BNO"), false);
            states.setSwitchState((Switch) getEquipment("34D1-2-BNO"), false);

            // closes all breakers, not a reestablish
            actions = createActionsAndChangeState(states,
                createAction("14L1-BNO", "CLOSE"),
                createAction("14D1-BNO", "OPEN"),
                createAction("34L1-6-BNO", "OPEN"));
            // The main closes and the bypass side opens, but 34L1-4/5 stay open, so null is
            // expected.
            assertNull(getTransferType(actions, states));

            states = new EquipmentCandidateStates();
            states.setSwitchState((Switch) getEquipment("14L1-BNO"), true);
            states.setSwitchState((Switch) getEquipment("34L1-4-BNO"), true);
            states.setSwitchState((Switch) getEquipment("34L1-5-BNO"), true);
            states.setSwitchState((Switch) getEquipment("34L1-6-BNO"), false);
            states.setSwitchState((Switch) getEquipment("14D1-BNO"), false);
            states.setSwitchState((Switch) getEquipment("34D1-1-BNO"), false);
            states.setSwitchState((Switch) getEquipment("34D1-2-BNO"), false);

            // does nothing, not a reestablish
            actions = createActionsAndChangeState(states,
                createAction("34L1-4-BNO", "CLOSE"),
                createAction("34L1-5-BNO", "CLOSE"),
                createAction("14D1-BNO", "OPEN"),
                createAction("34L1-6-BNO", "OPEN"));
            // Everything except closing the main 14L1-BNO, so null is expected.
            assertNull(getTransferType(actions, states));

            states = new EquipmentCandidateStates();
            states.setSwitchState((Switch) getEquipment("14L1-BNO"), true);
            states.setSwitchState((Switch) getEquipment("34L1-4-BNO"), true);
            states.setSwitchState((Switch) getEquipment("34L1-5-BNO"), true);
            states.setSwitchState((Switch) getEquipment("34L1-6-BNO"), false);
            states.setSwitchState((Switch) getEquipment("14D1-BNO"), false);
            states.setSwitchState((Switch) getEquipment("34D1-1-BNO"), false);
            states.setSwitchState((Switch) getEquipment("34D1-2-BNO"), false);

            // closes main breaker
            actions = createActionsAndChangeState(states,
                createAction("34L1-4-BNO", "CLOSE"),
                createAction("34L1-5-BNO", "CLOSE"),
                createAction("14L1-BNO", "CLOSE"),
                createAction("34L1-6-BNO", "OPEN"));
            // Leaves the bypass 14D1-BNO closed and still expects REESTABLISH, as in the matching
            // 13C1 case.
            assertEquals(TransferTypeEnum.REESTABLISH, getTransferType(actions, states));

            // ============================================
            // PAF
            // possible reestablish
            states = new EquipmentCandidateStates();
            // Transferred PAF position, identical to the bypass case of
            // testFindActiveEquipmentsProtecting.
            states.setSwitchState((Switch) getEquipment("14F1-PAF"), true);
            states.setSwitchState((Switch) getEquipment("34F1-1-PAF"), true);
            states.setSwitchState((Switch) getEquipment("34F1-2-PAF"), true);
            states.setSwitchState((Switch) getEquipment("34F1-3-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34F1-4-PAF"), true);
            states.setSwitchState((Switch) getEquipment("34F1-5-PAF"), true);
            states.setSwitchState((Switch) getEquipment("34F1-6-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34B1-1-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34B2-1-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34B3-1-PAF"), true);
            states.setSwitchState((Switch) getEquipment("14D2-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34D2-1-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34D2-2-PAF"), true);
            states.setSwitchState((Switch) getEquipment("34D2-3-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34D2-4-PAF"), true);

            // The reverse of the PAF transfer: close 34F1-4/5, the main and 34F1-1, then open
            // 34F1-6, 34F1-3, the bypass and 34D2-1.
            actions = createActionsAndChangeState(states,
                createAction("34F1-4-PAF", "CLOSE"),
                createAction("34F1-5-PAF", "CLOSE"),
                createAction("14F1-PAF", "CLOSE"),
                createAction("34F1-6-PAF", "OPEN"),
                createAction("34F1-1-PAF", "CLOSE"),
                createAction("34F1-3-PAF", "OPEN"),
                createAction("14D2-PAF", "OPEN"),
                createAction("34D2-1-PAF", "OPEN"));
            assertEquals(TransferTypeEnum.REESTABLISH, getTransferType(actions, states));

            states = new EquipmentCandidateStates();
            states.setSwitchState((Switch) getEquipment("14F1-PAF"), true);
            states.setSwitchState((Switch) getEquipment("34F1-1-PAF"), true);
            states.setSwitchState((Switch) getEquipment("34F1-2-PAF"), true);
            states.setSwitchState((Switch) getEquipment("34F1-3-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34F1-4-PAF"), true);
            states.setSwitchState((Switch) getEquipment("34F1-5-PAF"), true);
            states.setSwitchState((Switch) getEquipment("34F1-6-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34B1-1-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34B2-1-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34B3-1-PAF"), true);
            states.setSwitchState((Switch) getEquipment("14D2-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34D2-1-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34D2-2-PAF"), true);
            states.setSwitchState((Switch) getEquipment("34D2-3-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34D2-4-PAF"), true);

            // does nothing
            actions = createActionsAndChangeState(states,
                createAction("14F1-PAF", "CLOSE"),
                createAction("34F1-6-PAF", "OPEN"),
                createAction("34F1-1-PAF", "CLOSE"),
                createAction("34F1-3-PAF", "OPEN"),
                createAction("14D2-PAF", "OPEN"),
                createAction("34D2-1-PAF", "OPEN"));
            // 34F1-4/5 are never closed, so null is expected.
            assertNull(getTransferType(actions, states));

            // does nothing
            states = new EquipmentCandidateStates();
            states.setSwitchState((Switch) getEquipment("14F1-PAF"), true);
            states.setSwitchState((Switch) getEquipment("34F1-1-PAF"), true);
            states.setSwitchState((Switch) getEquipment("34F1-2-PAF"), true);
            states.setSwitchState((Switch) getEquipment("34F1-3-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34F1-4-PAF"), true);
            states.setSwitchState((Switch) getEquipment("34F1-5-PAF"), true);
            states.setSwitchState((Switch) getEquipment("34F1-6-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34B1-1-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34B2-1-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34B3-1-PAF"), true);
            states.setSwitchState((Switch) getEquipment("14D2-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34D2-1-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34D2-2-PAF"), true);
            states.setSwitchState((Switch) getEquipment("34D2-3-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34D2-4-PAF"), true);

            // does nothing
            actions = createActionsAndChangeState(states,
                createAction("34F1-4-PAF", "CLOSE"),
                createAction("34F1-5-PAF", "CLOSE"),
                createAction("34F1-6-PAF", "OPEN"),
                createAction("34F1-1-PAF", "CLOSE"),
                createAction("34F1-3-PAF", "OPEN"),
                createAction("14D2-PAF", "OPEN"),
                createAction("34D2-1-PAF", "OPEN"));
            // The main 14F1-PAF is never closed, so null is expected.
            assertNull(getTransferType(actions, states));

            // does nothing
            states = new EquipmentCandidateStates();
            states.setSwitchState((Switch) getEquipment("14F1-PAF"), true);
            states.setSwitchState((Switch) getEquipment("34F1-1-PAF"), true);
            states.setSwitchState((Switch) getEquipment("34F1-2-PAF"), true);
            states.setSwitchState((Switch) getEquipment("34F1-3-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34F1-4-PAF"), true);
            states.setSwitchState((Switch) getEquipment("34F1-5-PAF"), true);
            states.setSwitchState((Switch) getEquipment("34F1-6-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34B1-1-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34B2-1-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34B3-1-PAF"), true);
            states.setSwitchState((Switch) getEquipment("14D2-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34D2-1-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34D2-2-PAF"), true);
            states.setSwitchState((Switch) getEquipment("34D2-3-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34D2-4-PAF"), true);

            // does nothing
            actions = createActionsAndChangeState(states,
                createAction("34F1-4-PAF", "CLOSE"),
                createAction("34F1-5-PAF", "CLOSE"),
                createAction("14F1-PAF", "CLOSE"),
                createAction("34F1-6-PAF", "OPEN"),
                createAction("34F1-3-PAF", "OPEN"),
                createAction("14D2-PAF", "OPEN"),
                createAction("34D2-1-PAF", "OPEN"));
            // 34F1-1-PAF is never closed, so null is expected. The IRE cases below accept leaving
            // their matching 34F2-1 alone when 34F2-2 is also left alone.
            assertNull(getTransferType(actions, states));

            states = new EquipmentCandidateStates();
            states.setSwitchState((Switch) getEquipment("14F1-PAF"), true);
            states.setSwitchState((Switch) getEquipment("34F1-1-PAF"), true);
            states.setSwitchState((Switch) getEquipment("34F1-2-PAF"), true);
            states.setSwitchState((Switch) getEquipment("34F1-3-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34F1-4-PAF"), true);
            states.setSwitchState((Switch) getEquipment("34F1-5-PAF"), true);
            states.setSwitchState((Switch) getEquipment("34F1-6-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34B1-1-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34B2-1-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34B3-1-PAF"), true);
            states.setSwitchState((Switch) getEquipment("14D2-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34D2-1-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34D2-2-PAF"), true);
            states.setSwitchState((Switch) getEquipment("34D2-3-PAF"), false);
            states.setSwitchState((Switch) getEquipment("34D2-4-PAF"), true);

            // leaves the bypass breaker closed
            actions = createActionsAndChangeState(states,
                createAction("34F1-4-PAF", "CLOSE"),
                createAction("34F1-5-PAF", "CLOSE"),
                createAction("14F1-PAF", "CLOSE"),
                createAction("34F1-6-PAF", "OPEN"),
                createAction("34F1-1-PAF", "CLOSE"),
                createAction("34F1-3-PAF", "OPEN"),
                createAction("34D2-1-PAF", "OPEN"));
            // 14D2-PAF is left closed while 34D2-1 is opened, and REESTABLISH is still expected.
            assertEquals(TransferTypeEnum.REESTABLISH, getTransferType(actions, states));

            // ============================================
            // IRE
            // possible reestablish
            states = new EquipmentCandidateStates();
            // Transferred IRE position, identical to the IRE bypass case of
            // testFindActiveEquipmentsProtecting.
            states.setSwitchState((Switch) getEquipment("14F2-IRE"), true);
            states.setSwitchState((Switch) getEquipment("34F2-1-IRE"), true);
            states.setSwitchState((Switch) getEquipment("34F2-2-IRE"), false);
            states.setSwitchState((Switch) getEquipment("34F2-4-IRE"), true);
            states.setSwitchState((Switch) getEquipment("34F2-5-IRE"), true);
            states.setSwitchState((Switch) getEquipment("34F2-6-IRE"), false);
            states.setSwitchState((Switch) getEquipment("14D1-IRE"), false);
            states.setSwitchState((Switch) getEquipment("34D1-1-IRE"), false);
            states.setSwitchState((Switch) getEquipment("34D1-2-IRE"), false);

            // The full reverse sequence: close 34F2-4/5 and the main, open 34F2-6, swap 34F2-1 and
            // 34F2-2, then open the bypass.
            actions = createActionsAndChangeState(states,
                createAction("34F2-4-IRE", "CLOSE"),
                createAction("34F2-5-IRE", "CLOSE"),
                createAction("14F2-IRE", "CLOSE"),
                createAction("34F2-6-IRE", "OPEN"),
                createAction("34F2-1-IRE", "CLOSE"),
                createAction("34F2-2-IRE", "OPEN"),
                createAction("14D1-IRE", "OPEN"));
            assertEquals(TransferTypeEnum.REESTABLISH, getTransferType(actions, states));

            // closes the main, while letting the other don't transfer
            states = new EquipmentCandidateStates();
            states.setSwitchState((Switch) getEquipment("14F2-IRE"), true);
            states.setSwitchState((Switch) getEquipment("34F2-1-IRE"), true);
            states.setSwitchState((Switch) getEquipment("34F2-2-IRE"), false);
            states.setSwitchState((Switch) getEquipment("34F2-4-IRE"), true);
            states.setSwitchState((Switch) getEquipment("34F2-5-IRE"), true);
            states.setSwitchState((Switch) getEquipment("34F2-6-IRE"), false);
            states.setSwitchState((Switch) getEquipment("14D1-IRE"), false);
            states.setSwitchState((Switch) getEquipment("34D1-1-IRE"), false);
            states.setSwitchState((Switch) getEquipment("34D1-2-IRE"), false);
            // Leaves out opening 34F2-2-IRE and still expects REESTABLISH.
            actions = createActionsAndChangeState(states,
                createAction("34F2-4-IRE", "CLOSE"),
                createAction("34F2-5-IRE", "CLOSE"),
                createAction("14F2-IRE", "CLOSE"),
                createAction("34F2-6-IRE", "OPEN"),
                createAction("34F2-1-IRE", "CLOSE"),
                createAction("14D1-IRE", "OPEN"));
            assertEquals(TransferTypeEnum.REESTABLISH, getTransferType(actions, states));

            // closes the main, leaves the bypass closed
            states = new EquipmentCandidateStates();
            states.setSwitchState((Switch) getEquipment("14F2-IRE"), true);
            states.setSwitchState((Switch) getEquipment("34F2-1-IRE"), true);
            states.setSwitchState((Switch) getEquipment("34F2-2-IRE"), false);
            states.setSwitchState((Switch) getEquipment("34F2-4-IRE"), true);
            states.setSwitchState((Switch) getEquipment("34F2-5-IRE"), true);
            states.setSwitchState((Switch) getEquipment("34F2-6-IRE"), false);
            states.setSwitchState((Switch) getEquipment("14D1-IRE"), false);
            states.setSwitchState((Switch) getEquipment("34D1-1-IRE"), false);
            states.setSwitchState((Switch) getEquipment("34D1-2-IRE"), false);
            // Only 34F2-4/5 and the main close and 34F2-6 opens. 34F2-1, 34F2-2 and the bypass
            // keep their transferred values, and REESTABLISH is still expected.
            actions = createActionsAndChangeState(states,
                createAction("34F2-4-IRE", "CLOSE"),
                createAction("34F2-5-IRE", "CLOSE"),
                createAction("14F2-IRE", "CLOSE"),
                createAction("34F2-6-IRE", "OPEN"));
            assertEquals(TransferTypeEnum.REESTABLISH, getTransferType(actions, states));

            // closes all breakers, not a reestablish
            states = new EquipmentCandidateStates();
            states.setSwitchState((Switch) getEquipment("14F2-IRE"), true);
            states.setSwitchState((Switch) getEquipment("34F2-1-IRE"), true);
            states.setSwitchState((Switch) getEquipment("34F2-2-IRE"), false);
            states.setSwitchState((Switch) getEquipment("34F2-4-IRE"), true);
            states.setSwitchState((Switch) getEquipment("34F2-5-IRE"), true);
            states.setSwitchState((Switch) getEquipment("34F2-6-IRE"), false);
            states.setSwitchState((Switch) getEquipment("14D1-IRE"), false);
            states.setSwitchState((Switch) getEquipment("34D1-1-IRE"), false);
            states.setSwitchState((Switch) getEquipment("34D1-2-IRE"), false);
            // The main closes and 34F2-6 opens, but 34F2-4/5 stay open, so null is expected.
            actions = createActionsAndChangeState(states,
                createAction("14F2-IRE", "CLOSE"),
                createAction("34F2-6-IRE", "OPEN"),
                createAction("34F2-1-IRE", "CLOSE"),
                createAction("34F2-2-IRE", "OPEN"),
                createAction("14D1-IRE", "OPEN"));
            assertNull(getTransferType(actions, states));

            // closes the two, calling as not open the bypass breaker
            states = new EquipmentCandidateStates();
            states.setSwitchState((Switch) getEquipment("14F2-IRE"), true);
            states.setSwitchState((Switch) getEquipment("34F2-1-IRE"), true);
            states.setSwitchState((Switch) getEquipment("34F2-2-IRE"), false); // current position
            states.setSwitchState((Switch) getEquipment("34F2-4-IRE"), true);
            states.setSwitchState((Switch) getEquipment("34F2-5-IRE"), true);
            states.setSwitchState((Switch) getEquipment("34F2-6-IRE"), false); // current position
            states.setSwitchState((Switch) getEquipment("14D1-IRE"), false);
            states.setSwitchState((Switch) getEquipment("34D1-1-IRE"), false);
            states.setSwitchState((Switch) getEquipment("34D1-2-IRE"), false);
            // Everything except closing the main 14F2-IRE, so null is expected.
            actions = createActionsAndChangeState(states,
                createAction("34F2-4-IRE", "CLOSE"),
                createAction("34F2-5-IRE", "CLOSE"),
                createAction("34F2-6-IRE", "OPEN"),
                createAction("34F2-1-IRE", "CLOSE"),
                createAction("34F2-2-IRE", "OPEN"),
                createAction("14D1-IRE", "OPEN"));
            assertNull(getTransferType(actions, states));

            states = new EquipmentCandidateStates();
            states.setSwitchState((Switch) getEquipment("14F2-IRE"), true);
            states.setSwitchState((Switch) getEquipment("34F2-1-IRE"), true);
            states.setSwitchState((Switch) getEquipment("34F2-2-IRE"), false);
            states.setSwitchState((Switch) getEquipment("34F2-4-IRE"), true);
            states.setSwitchState((Switch) getEquipment("34F2-5-IRE"), true);
            states.setSwitchState((Switch) getEquipment("34F2-6-IRE"), false);
            states.setSwitchState((Switch) getEquipment("14D1-IRE"), false);
            states.setSwitchState((Switch) getEquipment("34D1-1-IRE"), false);
            states.setSwitchState((Switch) getEquipment("34D1-2-IRE"), false);
            // Opens 34F2-2-IRE without closing 34F2-1-IRE, and null is expected. The case that
            // left both switches untouched was accepted.
            actions = createActionsAndChangeState(states,
                createAction("34F2-4-IRE", "CLOSE"),
                createAction("34F2-5-IRE", "CLOSE"),
                createAction("14F2-IRE", "CLOSE"),
                createAction("34F2-6-IRE", "OPEN"),
                createAction("34F2-2-IRE", "OPEN"),
                createAction("14D1-IRE", "OPEN"));
            assertNull(getTransferType(actions, states));

            // closes the two but the bypass is still closed
            states = new EquipmentCandidateStates();
            states.setSwitchState((Switch) getEquipment("14F2-IRE"), true);
            states.setSwitchState((Switch) getEquipment("34F2-1-IRE"), true);
            states.setSwitchState((Switch) getEquipment("34F2-2-IRE"), false); // current position
            states.setSwitchState((Switch) getEquipment("34F2-4-IRE"), true);
            states.setSwitchState((Switch) getEquipment("34F2-5-IRE"), true);
            states.setSwitchState((Switch) getEquipment("34F2-6-IRE"), false); // current position
            states.setSwitchState((Switch) getEquipment("14D1-IRE"), false);
            states.setSwitchState((Switch) getEquipment("34D1-1-IRE"), false);
            states.setSwitchState((Switch) getEquipment("34D1-2-IRE"), false);
            // Closes 34F2-1 and opens 34F2-2 but leaves the bypass closed, and REESTABLISH is
            // expected.
            actions = createActionsAndChangeState(states,
                createAction("34F2-4-IRE", "CLOSE"),
                createAction("34F2-5-IRE", "CLOSE"),
                createAction("14F2-IRE", "CLOSE"),
                createAction("34F2-6-IRE", "OPEN"),
                createAction("34F2-1-IRE", "CLOSE"),
                createAction("34F2-2-IRE", "OPEN")); // current position
            assertEquals(TransferTypeEnum.REESTABLISH, getTransferType(actions, states));

            // ============================================
            // PRS

            // normal
            states = new EquipmentCandidateStates();
            // Transferred PRS position: 34V2-2-PRS is open here, as in the PRS bypass case of
            // testFindActiveEquipmentsProtecting.
            states.setSwitchState((Switch) getEquipment("14V2-PRS"), true);
            states.setSwitchState((Switch) getEquipment("34V2-1-PRS"), true);
            states.setSwitchState((Switch) getEquipment("34V2-2-PRS"), true);
            states.setSwitchState((Switch) getEquipment("34V2-5-PRS"), true);
            states.setSwitchState((Switch) getEquipment("34V2-6-PRS"), false);
            states.setSwitchState((Switch) getEquipment("14D1-PRS"), false);
            states.setSwitchState((Switch) getEquipment("34D1-1-PRS"), false);
            states.setSwitchState((Switch) getEquipment("34D1-2-PRS"), false);

            // 34V2-2-PRS is closed first and opened later, so it ends where it started, and the
            // sequence is classified as REESTABLISH.
            actions = createActionsAndChangeState(states,
                    createAction("34V2-2-PRS", "CLOSE"),
                    createAction("34V2-5-PRS", "CLOSE"),
                    createAction("14V2-PRS", "CLOSE"),
                    createAction("34V2-6-PRS", "OPEN"),
                    createAction("34V2-1-PRS", "CLOSE"),
                    createAction("34V2-2-PRS", "OPEN"),
                    createAction("14D1-PRS", "OPEN"));
            assertEquals(TransferTypeEnum.REESTABLISH, getTransferType(actions, states));

            states = new EquipmentCandidateStates();
            states.setSwitchState((Switch) getEquipment("14V2-PRS"), true);
            states.setSwitchState((Switch) getEquipment("34V2-1-PRS"), true);
            states.setSwitchState((Switch) getEquipment("34V2-2-PRS"), true);
            states.setSwitchState((Switch) getEquipment("34V2-5-PRS"), true);
            states.setSwitchState((Switch) getEquipment("34V2-6-PRS"), false);
            states.setSwitchState((Switch) getEquipment("14D1-PRS"), false);
            states.setSwitchState((Switch) getEquipment("34D1-1-PRS"), false);
            states.setSwitchState((Switch) getEquipment("34D1-2-PRS"), false);

            // Drops the first 34V2-2 CLOSE. Because that switch ended at its start value anyway,
            // the final states equal those of the previous case, and REESTABLISH is still
            // expected.
            actions = createActionsAndChangeState(states,
                createAction("34V2-5-PRS", "CLOSE"),
                createAction("14V2-PRS", "CLOSE"),
                createAction("34V2-6-PRS", "OPEN"),
                createAction("34V2-1-PRS", "CLOSE"),
                createAction("34V2-2-PRS", "OPEN"),
                createAction("14D1-PRS", "OPEN"));
            assertEquals(TransferTypeEnum.REESTABLISH, getTransferType(actions, states));

            states = new EquipmentCandidateStates();
            states.setSwitchState((Switch) getEquipment("14V2-PRS"), true);
            states.setSwitchState((Switch) getEquipment("34V2-1-PRS"), true);
            states.setSwitchState((Switch) getEquipment("34V2-2-PRS"), true);
            states.setSwitchState((Switch) getEquipment("34V2-5-PRS"), true);
            states.setSwitchState((Switch) getEquipment("34V2-6-PRS"), false);
            states.setSwitchState((Switch) getEquipment("14D1-PRS"), false);
            states.setSwitchState((Switch) getEquipment("34D1-1-PRS"), false);
            states.setSwitchState((Switch) getEquipment("34D1-2-PRS"), false);

            // 34V2-5-PRS is never closed, so null is expected.
            actions = createActionsAndChangeState(states,
                createAction("34V2-2-PRS", "CLOSE"),
                createAction("14V2-PRS", "CLOSE"),
                createAction("34V2-6-PRS", "OPEN"),
                createAction("34V2-1-PRS", "CLOSE"),
                createAction("34V2-2-PRS", "OPEN"),
                createAction("14D1-PRS", "OPEN"));
            assertNull(getTransferType(actions, states));

            states = new EquipmentCandidateStates();
            states.setSwitchState((Switch) getEquipment("14V2-PRS"), true);
            states.setSwitchState((Switch) getEquipment("34V2-1-PRS"), true);
            states.setSwitchState((Switch) getEquipment("34V2-2-PRS"), true);
            states.setSwitchState((Switch) getEquipment("34V2-5-PRS"), true);
            states.setSwitchState((Switch) getEquipment("34V2-6-PRS"), false);
            states.setSwitchState((Switch) getEquipment("14D1-PRS"), false);
            states.setSwitchState((Switch) getEquipment("34D1-1-PRS"), false);
            states.setSwitchState((Switch) getEquipment("34D1-2-PRS"), false);

            // The main 14V2-PRS is never closed, so null is expected.
            actions = createActionsAndChangeState(states,
                createAction("34V2-2-PRS", "CLOSE"),
                createAction("34V2-5-PRS", "CLOSE"),
                createAction("34V2-6-PRS", "OPEN"),
                createAction("34V2-1-PRS", "CLOSE"),
                createAction("34V2-2-PRS", "OPEN"),
                createAction("14D1-PRS", "OPEN"));
            assertNull(getTransferType(actions, states));

            states = new EquipmentCandidateStates();
            states.setSwitchState((Switch) getEquipment("14V2-PRS"), true);
            states.setSwitchState((Switch) getEquipment("34V2-1-PRS"), true);
            states.setSwitchState((Switch) getEquipment("34V2-2-PRS"), true);
            states.setSwitchState((Switch) getEquipment("34V2-5-PRS"), true);
            states.setSwitchState((Switch) getEquipment("34V2-6-PRS"), false);
            states.setSwitchState((Switch) getEquipment("14D1-PRS"), false);
            states.setSwitchState((Switch) getEquipment("34D1-1-PRS"), false);
            states.setSwitchState((Switch) getEquipment("34D1-2-PRS"), false);

            // 34V2-1-PRS is never closed, so null is expected, like the PAF case that left 34F1-1
            // open.
            actions = createActionsAndChangeState(states,
                createAction("34V2-2-PRS", "CLOSE"),
                createAction("34V2-5-PRS", "CLOSE"),
                createAction("14V2-PRS", "CLOSE"),
                createAction("34V2-6-PRS", "OPEN"),
                createAction("34V2-2-PRS", "OPEN"),
                createAction("14D1-PRS", "OPEN"));
            assertNull(getTransferType(actions, states));

            states = new EquipmentCandidateStates();
            states.setSwitchState((Switch) getEquipment("14V2-PRS"), true);
            states.setSwitchState((Switch) getEquipment("34V2-1-PRS"), true);
            states.setSwitchState((Switch) getEquipment("34V2-2-PRS"), true);
            states.setSwitchState((Switch) getEquipment("34V2-5-PRS"), true);
            states.setSwitchState((Switch) getEquipment("34V2-6-PRS"), false);
            states.setSwitchState((Switch) getEquipment("14D1-PRS"), false);
            states.setSwitchState((Switch) getEquipment("34D1-1-PRS"), false);
            states.setSwitchState((Switch) getEquipment("34D1-2-PRS"), false);

            // leaves the bypass breaker closed
            actions = createActionsAndChangeState(states,
                createAction("34V2-2-PRS", "CLOSE"),
                createAction("34V2-5-PRS", "CLOSE"),
                createAction("14V2-PRS", "CLOSE"),
                createAction("34V2-6-PRS", "OPEN"),
                createAction("34V2-1-PRS", "CLOSE"),
                createAction("34V2-2-PRS", "OPEN"));
            assertEquals(TransferTypeEnum.REESTABLISH, getTransferType(actions, states));

            // trying with elevated current elements
            // normal
            states = new EquipmentCandidateStates();
            // Transferred STD position: 21Y2 and 31Y2-4/5 open, 41Y2-6 closed.
            states.setSwitchState((Switch) getEquipment("21Y2-STD"), true);
            states.setSwitchState((Switch) getEquipment("31Y2-4-STD"), true);
            states.setSwitchState((Switch) getEquipment("31Y2-5-STD"), true);
            states.setSwitchState((Switch) getEquipment("41Y2-6-STD"), false);

            // Closing 31Y2-4/5 and 21Y2, then opening 41Y2-6, is expected as REESTABLISH with no
            // bypass breaker involved.
            actions = createActionsAndChangeState(states,
                    createAction("31Y2-4-STD", "CLOSE"),
                    createAction("31Y2-5-STD", "CLOSE"),
                    createAction("21Y2-STD", "CLOSE"),
                    createAction("41Y2-6-STD", "OPEN"));
            assertEquals(TransferTypeEnum.REESTABLISH, getTransferType(actions, states));

            states = new EquipmentCandidateStates();
            states.setSwitchState((Switch) getEquipment("21Y2-STD"), true);
            states.setSwitchState((Switch) getEquipment("31Y2-4-STD"), true);
            states.setSwitchState((Switch) getEquipment("31Y2-5-STD"), true);
            states.setSwitchState((Switch) getEquipment("41Y2-6-STD"), false);

            // only changes the bypass breaker
            actions = createActionsAndChangeState(states,
                    createAction("21Y2-STD", "CLOSE"),
                    createAction("41Y2-6-STD", "OPEN"));
            // Only 21Y2-STD and 41Y2-6-STD change while 31Y2-4/5 stay open, so null is expected.
            assertNull(getTransferType(actions, states));

            states = new EquipmentCandidateStates();
            states.setSwitchState((Switch) getEquipment("21Y2-STD"), true);
            states.setSwitchState((Switch) getEquipment("31Y2-4-STD"), true);
            states.setSwitchState((Switch) getEquipment("31Y2-5-STD"), true);
            states.setSwitchState((Switch) getEquipment("41Y2-6-STD"), false);

            // merges
            actions = createActionsAndChangeState(states,
                    createAction("31Y2-4-STD", "CLOSE"),
                    createAction("31Y2-5-STD", "CLOSE"),
                    createAction("21Y2-STD", "CLOSE"));
            // Closes the main side but never opens 41Y2-6-STD, so null is expected.
            assertNull(getTransferType(actions, states));

        } catch (SmartSwitchCoreException e) {
            // An exception here ends the reestablish checks with a failure that has no message.
            fail();
        }
    }


    ///////////////////////////////////////////////////////////
    // Private methods
    ///////////////////////////////////////////////////////////
    private TransferTypeEnum getTransferType(List<SwitchAction> actions, EquipmentCandidateStates states)
    {
        // Picks the group's main breaker from the actions. When none is found, null is returned
        // without calling the utility.
        Breaker breaker = getMainBreaker(actions);
        // Derives the pre-action position by undoing the actions against states, which must
        // already hold the post-action position. This runs even when breaker is null, because the
        // null check comes after it.
        EquipmentCandidateStates pastStates = ActionUtil.createUndoStatesByActions(states, actions);
        // The utility receives the post-action states first and the rebuilt past states second.
        return breaker == null ? null : TransferGroupFinderUtils.getTransferType(breaker, states, pastStates);
    }

    private Breaker getMainBreaker(List<SwitchAction> actions)
    {
        // Collects the switches named by the actions and lets TopologyUtil.filterNormalBreaker
        // choose a breaker among them. When several breakers are actioned, such as main and
        // bypass, the choice is made inside that method.
        List<Switch> actionEquipments = ActionUtil.getActionEquipments(actions);
        return TopologyUtil.filterNormalBreaker(actionEquipments);
    }

    private SwitchAction createAction(String switchName, String operation) throws SmartSwitchCoreException
    {
        // The name is resolved against the loaded topology and cast to Switch. A name that is not
        // a switch throws ClassCastException here.
        Switch sw = (Switch) getEquipment(switchName);
        // SwitchOperation.valueOf requires the text to match a constant name exactly, as CLOSE and
        // OPEN do. Any other text throws IllegalArgumentException, which none of the tests catch.
        return new SwitchAction(sw, SwitchOperation.valueOf(operation));
    }

    /**
     * Simulate the switches change state
     *
     * @param states
     *            the states updated with the result of each action
     * @param actions
     *            the actions to store and simulate
     */
    private List<SwitchAction> createActionsAndChangeState(EquipmentCandidateStates states, SwitchAction... actions)
    {
        // Applies the actions in the order given. Each one is appended to the result, and its
        // switches are then written into states with the state its operation maps to. A switch
        // actioned twice therefore ends with the state of its later action.
        List<SwitchAction> switchActions = new ArrayList<SwitchAction>();
        for (SwitchAction switchAction : actions) {
            switchActions.add(switchAction);

            // simulate the switch state
            for (Equipment equipment : switchAction.getEquipments()) {
                // getEquipments may list several equipments for one action. Each is cast to
                // Switch, so an action over equipment that is not a switch would throw
                // ClassCastException.
                states.setSwitchState((Switch) equipment, switchAction.getOperation().getSwitchState());
            }
        }

        // The list keeps the varargs order, and getTransferType later hands it to ActionUtil for
        // undoing. An empty varargs gives an empty list and leaves states untouched.
        return switchActions;
    }

    private <T extends ConductingEquipment> T getEquipment(String equipName) throws SmartSwitchCoreException
    {
        // Unchecked cast: T is erased to ConductingEquipment here, so the real type check happens
        // at the caller's explicit cast, such as (Breaker). A wrong type fails there with
        // ClassCastException, while lookup errors arrive as SmartSwitchCoreException from
        // TopologyUtil.
        return (T) TopologyUtil.getEquipment(equipName);
    }

}
