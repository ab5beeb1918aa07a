/*
 * Tests check the interlocking decisions InterlockingManager makes when a breaker is about to be
 * closed or opened, against one topology loaded from a test XML file when the class loads. Before
 * each test, setUp puts every simple switch and breaker back to its normal position, on the
 * equipment object and in a new EquipmentCandidateStates map. Each test then overrides chosen
 * positions in that map with open and close, may block or release the breaker, and asserts on
 * canClose or canOpen. Every helper reads or writes the static states field, so it must be rebuilt
 * by setUp before a test uses any helper.
 */
package smart.smartswitch.action.switching.interlocking;

import junit.framework.TestCase;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.Breaker;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.Equipment;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.Switch;
import smart.model.topology.TopologyManager;
import smart.smartswitch.util.topology.TopologyException;
import smart.smartswitch.util.topology.TopologyUtil;

/**
 * Silences autoboxing warnings for the whole class, which covers all tests and helpers below.
 */
@SuppressWarnings("boxing")
public class BreakerInterlockingRulesTest extends TestCase {

	/**
	 * Candidate switch positions that the interlocking checks read; true means open, as open() and
	 * close() show. It is replaced in each setUp, so no position set by one test carries into the
	 * next through this map.
	 */
	private static EquipmentCandidateStates states;

	static {
		// Runs once when the class loads, before any setUp, so later TopologyManager.getInstance()
		// calls with no arguments refer to the manager set up here from the test configuration
		// path.
		try {
			// The returned topology is discarded; the call is made for its side effect of loading
			// the model from the XML file.
			TopologyManager.getInstance("src/test/config/topology_tests.xml", true, false).getTopology();
		} catch (Exception e) {
			// A load failure is only printed, so class loading still succeeds and the problem
			// first shows up when setUp or a test uses the topology.
			e.printStackTrace();
		}
	}

	@Override
	public void setUp() throws Exception {
		// A fresh map per test means each test starts from normal positions and changes only the
		// switches it names.
		states = new EquipmentCandidateStates();
		// Walks every conducting equipment in the shared topology, including those under group
		// suffixes a test never touches, so no earlier test can leave a changed position behind.
		for (ConductingEquipment equip : TopologyManager.getInstance().getTopology().getConductingEquipments()) {
			// Only simple switches and breakers carry an open/closed position; any other equipment
			// type is left as it is.
			if ((equip.getEquipmentType()==EquipmentTypeEnum.SIMPLESWITCH) || (equip.getEquipmentType()==EquipmentTypeEnum.BREAKER)) {
				// The cast is safe for both accepted types because the breakers used here are also
				// handled as Switch by getSwitch.
				Switch sw = (Switch) equip;
				// The normal position is the reset target; for example, a switch with
				// isNormalOpen() true ends up open on the object and true in states.
				boolean state = sw.isNormalOpen();
				// The Switch objects are shared by all tests through the static topology, so their
				// own open flag is reset here as well as the map.
				sw.setOpen(state);
				// Recording the same value in states lets open() and close() later override single
				// entries while the rest stay at normal.
				states.setSwitchState(sw, state);
			}
		}
	}

	/* BNB */

	public void test_BNB_12D1_PodeFechar() throws TopologyException {
		// The breaker under test is put in the open position first, so the check asks whether an
		// open breaker may be closed, here with all six 32J*-7 switches also open; the expected
		// answer is yes.
		open("12D1-BNB");
		open("32J6-7-BNB");
		open("32J5-7-BNB");
		open("32J4-7-BNB");
		open("32J3-7-BNB");
		open("32J2-7-BNB");
		open("32J1-7-BNB");

		Breaker b = getBreaker("12D1-BNB");

		// The decision comes from InterlockingManager using the current states map; see canClose
		// below.
		assertTrue(canClose(b));
	}

	public void test_BNB_12D1_NaoPodeFechar_1() throws TopologyException {
		open("12D1-BNB");
		// Same open breaker, but 32J4-7-BNB is closed and the other 32J*-7 switches stay at normal
		// position; the check must refuse.
		close("32J4-7-BNB");

		Breaker b = getBreaker("12D1-BNB");

		assertFalse(canClose(b));
	}

	public void test_BNB_12D1_NaoPodeFechar_2() throws TopologyException {
		open("12D1-BNB");
		// 32J4-7 is open here, yet closing 32D1-2 together with 32J5-7 is still expected to make
		// the check refuse.
		close("32D1-2-BNB");
		open("32J4-7-BNB");
		close("32J5-7-BNB");

		Breaker b = getBreaker("12D1-BNB");

		assertFalse(canClose(b));
	}

	public void test_BNB_12D1_NaoPodeFechar_3() throws TopologyException {
		Breaker b = getBreaker("12D1-BNB");

		open("12D1-BNB");
		// Blocking comes after the breaker is opened and before the switch setup, and is applied
		// through the same states map the check reads.
		setBlocked(b, true);

		open("32J4-7-BNB");

		// With 32J4-7 open, only the block stands between this breaker and the allowed case above,
		// so a false result here is due to blocking.
		assertFalse(canClose(b));

		// The block is lifted so the breaker leaves the test unblocked; it is not reached if the
		// assertion fails.
		setBlocked(b, false);
	}

	public void test_BNB_12J4_PodeFechar_1() throws TopologyException {
		// The breaker is set closed in the candidate states before the check, unlike the 12D1
		// cases, while 32J4-4 and 32J4-5 are closed and every 32J*-7 switch is open.
		close("12J4-BNB");
		open("12D1-BNB");
		close("32J4-4-BNB");
		close("32J4-5-BNB");
		open("32J6-7-BNB");
		open("32J5-7-BNB");
		open("32J4-7-BNB");
		open("32J3-7-BNB");
		open("32J2-7-BNB");
		open("32J1-7-BNB");

		Breaker b = getBreaker("12J4-BNB");

		assertTrue(canClose(b));

	}

	public void test_BNB_12J4_PodeFechar_2() throws TopologyException {
		close("12J4-BNB");
		open("12D1-BNB");
		// Opening 32J4-4 and 32J4-5 is what lets the close be allowed even though 32J4-7 is closed
		// just below.
		open("32J4-4-BNB");
		open("32J4-5-BNB");
		close("32J4-7-BNB");

		Breaker b = getBreaker("12J4-BNB");

		assertTrue(canClose(b));

	}

	public void test_BNB_12J4_NaoPodeFechar() throws TopologyException {
		// Compared with the allowed case above, 32J4-4, 32J4-5 and 32J4-7 are now all closed
		// together, and the expected answer flips to refuse.
		close("12J4-BNB");
		close("32J4-4-BNB");
		close("32J4-5-BNB");
		close("32J4-7-BNB");

		Breaker b = getBreaker("12J4-BNB");

		assertFalse(canClose(b));

	}

	public void test_BNB_14E4_PodeFechar_1() throws TopologyException {
		// With both 34E4-4 and 34E4-5 open, closing 34H2-7 does not prevent the close.
		open("34E4-4-BNB");
		open("34E4-5-BNB");
		close("34H2-7-BNB");

		Breaker b = getBreaker("14E4-BNB");

		assertTrue(canClose(b));
	}

	public void test_BNB_14E4_PodeFechar_2() throws TopologyException {
		// Both 34E4 switches are closed, so every listed 34*-7 switch is opened to keep the close
		// allowed.
		close("34E4-4-BNB");
		close("34E4-5-BNB");
		open("34H2-7-BNB");
		open("34M1-7-BNB");
		open("34M2-7-BNB");
		open("34M3-7-BNB");
		open("34C1-7-BNB");
		open("34C4-7-BNB");
		open("34F3-7-BNB");

		Breaker b = getBreaker("14E4-BNB");

		assertTrue(canClose(b));

	}

	public void test_BNB_14E4_PodeFechar_3() throws TopologyException {
		close("34E4-4-BNB");
		close("34E4-5-BNB");
		// 34H2-7 is closed again, but opening 34H2-4 and 34H2-5 breaks the closed sequence, so the
		// close is still allowed.
		open("34H2-4-BNB");
		open("34H2-5-BNB");
		close("34H2-7-BNB");

		Breaker b = getBreaker("14E4-BNB");

		assertTrue(canClose(b));

	}

	public void test_BNB_14E4_NaoPodeFechar_1() throws TopologyException {
		// Same start as the allowed case above, but 34H2-4, 14H2-BNB and 34H2-5 are closed as
		// well, so the closed sequence now runs on to 34H2-7 and the check must refuse.
		close("34E4-4-BNB");
		close("34E4-5-BNB");
		close("34H2-4-BNB");
		close("14H2-BNB");
		close("34H2-5-BNB");
		close("34H2-7-BNB");

		Breaker b = getBreaker("14E4-BNB");

		assertFalse(canClose(b));

	}

	public void test_BNB_14E4_NaoPodeFechar_2() throws TopologyException {
		// Same closed sequence as the previous test, ending at 34F3-7 instead of 34H2-7; the check
		// must still refuse.
		close("34E4-4-BNB");
		close("34E4-5-BNB");
		close("34H2-4-BNB");
		close("14H2-BNB");
		close("34H2-5-BNB");
		close("34F3-7-BNB");

		Breaker b = getBreaker("14E4-BNB");

		assertFalse(canClose(b));

	}

	public void test_BNB_14E4_NaoPodeFechar_3() throws TopologyException {
		Breaker b = getBreaker("14E4-BNB");

		// Blocking is applied before the switch setup, which by itself matches the allowed case at
		// 144, so only the block can make the check refuse.
		setBlocked(b, true);

		close("34E4-4-BNB");
		close("34E4-5-BNB");
		open("34H2-7-BNB");
		open("34M1-7-BNB");
		open("34M2-7-BNB");
		open("34M3-7-BNB");
		open("34C1-7-BNB");
		open("34C4-7-BNB");
		open("34F3-7-BNB");

		assertFalse(canClose(b));

		setBlocked(b, false);
	}

	public void test_BNB_11W1_NaoPodeFechar_1() throws TopologyException {
		// The three 11W1 refusal cases share this closed sequence through 12D1-BNB and 32W1-6 and
		// differ only in which 32J*-6 and 32J*-7 pair is closed: J1 here, J2 and J4 in the next
		// two.
		close("31W1-4-BNB");
		close("31W1-8-BNB");
		close("31T4-9-BNB");
		close("12D1-BNB");
		close("32W1-6-BNB");
		close("32J1-6-BNB");
		close("32J1-7-BNB");

		Breaker b = getBreaker("11W1-BNB");

		assertFalse(canClose(b));
	}

	public void test_BNB_11W1_NaoPodeFechar_2() throws TopologyException {
		close("31W1-4-BNB");
		close("31W1-8-BNB");
		close("31T4-9-BNB");
		close("12D1-BNB");
		close("32W1-6-BNB");
		close("32J2-6-BNB");
		close("32J2-7-BNB");

		Breaker b = getBreaker("11W1-BNB");

		assertFalse(canClose(b));
	}

	public void test_BNB_11W1_NaoPodeFechar_3() throws TopologyException {
		close("31W1-4-BNB");
		close("31W1-8-BNB");
		close("31T4-9-BNB");
		close("12D1-BNB");
		close("32W1-6-BNB");
		close("32J4-6-BNB");
		close("32J4-7-BNB");

		Breaker b = getBreaker("11W1-BNB");

		assertFalse(canClose(b));
	}

	public void test_BNB_11W1_PodeFechar_1() throws TopologyException {
		// Opening 31W1-4 alone, with everything else at normal position, is expected to be enough
		// to allow the close.
		open("31W1-4-BNB");

		Breaker b = getBreaker("11W1-BNB");

		assertTrue(canClose(b));
	}

	public void test_BNB_11W1_PodeFechar_2() throws TopologyException {
		// Like the refusal cases but 12D1-BNB stays at normal position and all six 32J*-7 switches
		// are opened, so the close is allowed.
		close("31W1-4-BNB");
		close("31W1-8-BNB");
		close("31T4-9-BNB");
		close("32W1-6-BNB");
		open("32J1-7-BNB");
		open("32J2-7-BNB");
		open("32J3-7-BNB");
		open("32J4-7-BNB");
		open("32J5-7-BNB");
		open("32J6-7-BNB");

		Breaker b = getBreaker("11W1-BNB");

		assertTrue(canClose(b));
	}

	/* CMA */

	public void test_CMA_14T2_NaoPodeFechar_1() throws TopologyException {
		// The 14T2 refusal cases each close a different sequence from the 34T2 switches: through
		// 14M6 here, through 12T2 and 12J8 next, then through the 34D1 switches.
		close("34T2-4-CMA");
		close("34T2-1-CMA");
		close("34M6-1-CMA");
		close("14M6-CMA");
		close("34M6-5-CMA");
		close("34M6-7-CMA");

		Breaker b = getBreaker("14T2-CMA");

		assertFalse(canClose(b));

	}

	public void test_CMA_14T2_NaoPodeFechar_2() throws TopologyException {
		close("34T2-4-CMA");
		close("34T2-5-CMA");
		close("32T2-5-CMA");
		close("12T2-CMA");
		close("32T2-4-CMA");
		close("32J8-4-CMA");
		close("32J8-5-CMA");
		close("12J8-CMA");
		close("32J8-7-CMA");

		Breaker b = getBreaker("14T2-CMA");

		assertFalse(canClose(b));

	}

	public void test_CMA_14T2_NaoPodeFechar_3() throws TopologyException {
		close("34T2-4-CMA");
		close("34T2-1-CMA");
		close("34D1-1-CMA");
		close("34D1-7-CMA");

		Breaker b = getBreaker("14T2-CMA");

		assertFalse(canClose(b));

	}

	public void test_CMA_14T2_NaoPodeFechar_4() throws TopologyException {
		close("34T2-4-CMA");
		close("34T2-1-CMA");
		close("34D1-1-CMA");
		// 34D1-7 is opened here, but the sequence continues through 14D1, 34D1-2 and 34D1-7A, so
		// the check must still refuse.
		open("34D1-7-CMA");
		close("14D1-CMA");
		close("34D1-2-CMA");
		close("34D1-7A-CMA");

		Breaker b = getBreaker("14T2-CMA");

		assertFalse(canClose(b));

	}

	public void test_CMA_14T2_PodeFechar_1() throws TopologyException {
		// Opening both 34T2-4 and 34T2-5 is expected to allow the close whatever the other
		// switches show.
		open("34T2-4-CMA");
		open("34T2-5-CMA");

		Breaker b = getBreaker("14T2-CMA");

		assertTrue(canClose(b));

	}

	public void test_CMA_14T2_PodeFechar_2() throws TopologyException {
		// Every -7 and -7A switch listed is opened while the 34T2 switches stay at normal
		// position.
		open("34M6-7-CMA");
		open("34D1-7A-CMA");
		open("34D1-7-CMA");
		open("32J8-7-CMA");
		open("32J6-7-CMA");
		open("32J4-7-CMA");
		open("32J3-7-CMA");

		Breaker b = getBreaker("14T2-CMA");

		assertTrue(canClose(b));

	}

	public void test_CMA_14M6_NaoPodeFechar_1() throws TopologyException {
		// Closing just these two 34M6 switches is enough to make the check refuse.
		close("34M6-5-CMA");
		close("34M6-7-CMA");

		Breaker b = getBreaker("14M6-CMA");

		assertFalse(canClose(b));

	}

	public void test_CMA_14M6_NaoPodeFechar_2() throws TopologyException {
		close("34M6-1-CMA");
		close("34D1-7-CMA");

		Breaker b = getBreaker("14M6-CMA");

		assertFalse(canClose(b));

	}

	public void test_CMA_14M6_NaoPodeFechar_3() throws TopologyException {
		close("34M6-1-CMA");
		close("34D1-1-CMA");
		close("34D1-7A-CMA");

		Breaker b = getBreaker("14M6-CMA");

		assertFalse(canClose(b));

	}

	public void test_CMA_14M6_PodeFechar_1() throws TopologyException {
		// Opening the two 34D1 switches and 34M6-7 allows the close from normal positions.
		open("34D1-7A-CMA");
		open("34D1-7-CMA");
		open("34M6-7-CMA");

		Breaker b = getBreaker("14M6-CMA");

		assertTrue(canClose(b));

	}

	/* FZD */

	public void test_FZD_15D1_PodeFechar_1() throws TopologyException {
		// Both 35D1 switches next to 15D1-FZD are opened, so the close is allowed.
		open("35D1-1-FZD");
		open("35D1-2-FZD");

		Breaker b = getBreaker("15D1-FZD");

		assertTrue(canClose(b));
	}

	public void test_FZD_15D2_PodeFechar_2() throws TopologyException {
		// 35D2-2 and 35V7-8 are closed, but the listed -7 and -8 switches are opened, so the close
		// is allowed.
		close("35D2-2-FZD");
		close("35V7-8-FZD");
		open("35V7-7-FZD");
		open("35V6-7-FZD");
		open("35V5-7-FZD");
		open("35T1-8-FZD");
		open("35T2-8-FZD");
		open("35T3-8-FZD");

		Breaker b = getBreaker("15D2-FZD");

		assertTrue(canClose(b));
	}

	public void test_FZD_15D2_NaoPodeFechar_1() throws TopologyException {
		// Closing 35V7-7 as well as 35D2-2 and 35V7-8 is expected to make the check refuse; the
		// next test repeats the same setup.
		close("35D2-2-FZD");
		close("35V7-8-FZD");
		close("35V7-7-FZD");
		Breaker b = getBreaker("15D2-FZD");

		assertFalse(canClose(b));
	}

	public void test_FZD_15D2_NaoPodeFechar_2() throws TopologyException {
		close("35D2-2-FZD");
		close("35V7-8-FZD");
		close("35V7-7-FZD");
		Breaker b = getBreaker("15D2-FZD");

		assertFalse(canClose(b));
	}

	public void test_FZD_15D2_NaoPodeFechar_3() throws TopologyException {
		Breaker b = getBreaker("15D2-FZD");

		// Both 35D2 switches are opened after blocking, so only the block can cause the refusal.
		setBlocked(b, true);

		open("35D2-2-FZD");
		open("35D2-1-FZD");

		assertFalse(canClose(b));

		setBlocked(b, false);
	}

	/* ICO */

	public void test_ICO_14M3_NaoPodeFechar_1() throws TopologyException {
		// Closing 34M3-5 and 34M3-7 is enough to make the check refuse.
		close("34M3-5-ICO");
		close("34M3-7-ICO");

		Breaker b = getBreaker("14M3-ICO");

		assertFalse(canClose(b));
	}

	public void test_ICO_14M3_NaoPodeFechar_2() throws TopologyException {
		// The 14M3 refusal cases 2 to 4 share this closed sequence through 14T1-ICO and 32T1-6,
		// and differ only in the 32J5, 32J4 or 32J6 -6 and -7 pair closed at its end.
		close("34M3-4-ICO");
		close("34T1-4-ICO");
		close("34T1-5-ICO");
		close("14T1-ICO");
		close("32T1-6-ICO");
		close("32J5-6-ICO");
		close("32J5-7-ICO");

		Breaker b = getBreaker("14M3-ICO");

		assertFalse(canClose(b));
	}

	public void test_ICO_14M3_NaoPodeFechar_3() throws TopologyException {
		close("34M3-4-ICO");
		close("34T1-4-ICO");
		close("34T1-5-ICO");
		close("14T1-ICO");
		close("32T1-6-ICO");
		close("32J4-6-ICO");
		close("32J4-7-ICO");

		Breaker b = getBreaker("14M3-ICO");

		assertFalse(canClose(b));
	}

	public void test_ICO_14M3_NaoPodeFechar_4() throws TopologyException {
		close("34M3-4-ICO");
		close("34T1-4-ICO");
		close("34T1-5-ICO");
		close("14T1-ICO");
		close("32T1-6-ICO");
		close("32J6-6-ICO");
		close("32J6-7-ICO");

		Breaker b = getBreaker("14M3-ICO");

		assertFalse(canClose(b));
	}

	public void test_ICO_14M3_PodeFechar_1() throws TopologyException {
		open("34M3-4-ICO");
		open("34M3-5-ICO");

		Breaker b = getBreaker("14M3-ICO");

		assertTrue(canClose(b));
	}

	public void test_ICO_14M3_PodeFechar_2() throws TopologyException {
		// A closed sequence reaching 12J5-ICO is allowed because the 32J*-7 switches listed after
		// it are opened.
		close("34M3-4-ICO");
		close("34T1-6-ICO");
		close("32T1-5-ICO");
		close("32T1-4-ICO");
		close("32J5-5-ICO");
		close("12J5-ICO");
		open("32J4-7-ICO");
		open("32J5-7-ICO");
		open("32J6-7-ICO");
		open("32J8-7-ICO");

		Breaker b = getBreaker("14M3-ICO");

		assertTrue(canClose(b));
	}

	/* MSD */

	public void test_MSD_14C4_NaoPodeFechar_1() throws TopologyException {
		// The first and third refusal cases close 34C4-5 with a 34C4-7 switch, one with the MSD
		// suffix and one with the BNB suffix.
		close("34C4-5-MSD");
		close("34C4-7-MSD");

		Breaker b = getBreaker("14C4-MSD");

		assertFalse(canClose(b));
	}

	public void test_MSD_14C4_NaoPodeFechar_2() throws TopologyException {
		close("34C4-4-MSD");
		close("34B1-7-MSD");

		Breaker b = getBreaker("14C4-MSD");

		assertFalse(canClose(b));
	}

	public void test_MSD_14C4_NaoPodeFechar_3() throws TopologyException {
		close("34C4-5-MSD");
		close("34C4-7-BNB");
		Breaker b = getBreaker("14C4-MSD");

		assertFalse(canClose(b));
	}

	public void test_MSD_14C4_PodeFechar_1() throws TopologyException {
		// Opening 34C4-4 and 34C4-5 allows the close from normal positions.
		open("34C4-5-MSD");
		open("34C4-4-MSD");

		Breaker b = getBreaker("14C4-MSD");

		assertTrue(canClose(b));
	}

	public void test_MSD_14C4_PodeFechar_2() throws TopologyException {
		// Both 34C4 switches are closed, so each listed -7 switch, including 34C4-7-BNB, is opened
		// to keep the close allowed.
		close("34C4-5-MSD");
		close("34C4-4-MSD");
		open("34C4-7-MSD");
		open("34L1-7-MSD");
		open("34L2-7-MSD");
		open("34B1-7-MSD");
		open("34B2-7-MSD");
		open("34C4-7-BNB");

		Breaker b = getBreaker("14C4-MSD");

		assertTrue(canClose(b));
	}

	/* CMD */

	public void test_CMD_14T3_B_NaoPodeFechar_1() throws TopologyException {
		// The breaker name carries -B-, and the switches paired with it carry the B suffix, as in
		// 34T3-5B.
		close("34T3-5B-CMD");
		close("34T3-7-CMD");

		Breaker b = getBreaker("14T3-B-CMD");

		assertFalse(canClose(b));
	}

	public void test_CMD_14T3_B_NaoPodeFechar_2() throws TopologyException {
		close("34T3-2B-CMD");
		close("34C3-2-CMD");
		close("34C3-4-CMD");
		close("14C3-CMD");
		close("34C3-5-CMD");
		close("34C3-7-CMD");

		Breaker b = getBreaker("14T3-B-CMD");

		assertFalse(canClose(b));
	}

	public void test_CMD_14T3_B_NaoPodeFechar_3() throws TopologyException {
		close("34T3-5B-CMD");
		close("35T3-7-CMD");

		Breaker b = getBreaker("14T3-B-CMD");

		assertFalse(canClose(b));
	}

	public void test_CMD_14T3_B_NaoPodeFechar_4() throws TopologyException {
		close("34T3-5B-CMD");
		close("35T3-7A-CMD");

		Breaker b = getBreaker("14T3-B-CMD");

		assertFalse(canClose(b));
	}

	public void test_CMD_14T3_B_PodeFechar_1() throws TopologyException {
		open("34T3-5B-CMD");
		open("34T3-2B-CMD");
		open("34T3-1B-CMD");

		Breaker b = getBreaker("14T3-B-CMD");

		assertTrue(canClose(b));
	}

	public void test_CMD_14T3_B_PodeFechar_2() throws TopologyException {
		// 34T3-5B is closed, but 14T3-A-CMD and the listed -7 and -8 switches are opened, so the
		// close is allowed.
		close("34T3-5B-CMD");
		open("34T3-1B-CMD");
		open("34T3-2B-CMD");
		open("14T3-A-CMD");
		open("34T3-7-CMD");
		open("35T3-7-CMD");
		open("35T3-8-CMD");
		Breaker b = getBreaker("14T3-B-CMD");

		assertTrue(canClose(b));
	}

	/* CTU */

	public void test_CTU_14M3_NaoPodeFechar_1() throws TopologyException {
		// The 14M3-CTU checks use 34M4 switches throughout.
		close("34M4-5-CTU");
		close("34M4-7-CTU");

		Breaker b = getBreaker("14M3-CTU");

		assertFalse(canClose(b));
	}

	public void test_CTU_14M3_NaoPodeFechar_2() throws TopologyException {
		// The closed sequence passes through 14L1-CTU to 34L1-7, so the check must refuse.
		close("34M4-1-CTU");
		close("34L1-1-CTU");
		close("14L1-CTU");
		close("34L1-7-CTU");

		Breaker b = getBreaker("14M3-CTU");

		assertFalse(canClose(b));
	}

	public void test_CTU_14M3_NaoPodeFechar_3() throws TopologyException {
		close("34M4-2-CTU");
		close("34L1-2-CTU");
		close("14L1-CTU");
		close("34L1-7-CTU");

		Breaker b = getBreaker("14M3-CTU");

		assertFalse(canClose(b));
	}

	public void test_CTU_14M3_PodeFechar_1() throws TopologyException {
		open("34M4-5-CTU");
		open("34M4-1-CTU");
		open("34M4-2-CTU");

		Breaker b = getBreaker("14M3-CTU");

		assertTrue(canClose(b));
	}

	public void test_CTU_14M3_PodeFechar_2() throws TopologyException {
		// 34L1-7-CTU is opened in both blocks; setting it open twice leaves the same state.
		close("34M4-2-CTU");
		close("34L1-2-CTU");
		open("34L1-7-CTU");
		open("34L2-7-CTU");
		open("34L3-7-CTU");
		open("34M1-7-CTU");
		open("34M2-7-CTU");
		open("34M3-7-CTU");
		open("34M4-7-CTU");

		open("34L1-7-CTU");
		open("32V6-7-CTU");
		open("32V5-7-CTU");
		open("32V4-7-CTU");
		open("32V3-7-CTU");
		open("32V2-7-CTU");
		open("32V1-7-CTU");

		Breaker b = getBreaker("14M3-CTU");

		assertTrue(canClose(b));
	}

	public void test_CTU_14D1_NaoPodeFechar_1() throws TopologyException {
		// For 14D1-CTU the sequence starts at 34D1-3 and continues through 34M4-6 and 34M4-7, so
		// the check must refuse.
		close("34D1-3-CTU");
		close("34M4-6-CTU");
		close("34M4-7-CTU");

		Breaker b = getBreaker("14D1-CTU");

		assertFalse(canClose(b));
	}

	public void test_CTU_14D1_NaoPodeFechar_2() throws TopologyException {
		close("34D1-2-CTU");
		close("34L1-2-CTU");
		close("14L1-CTU");
		close("34L1-7-CTU");

		Breaker b = getBreaker("14D1-CTU");

		assertFalse(canClose(b));
	}

	public void test_CTU_14D1_NaoPodeFechar_3() throws TopologyException {
		close("34D1-1-CTU");
		close("34L1-1-CTU");
		close("14L1-CTU");
		close("34L1-7-CTU");

		Breaker b = getBreaker("14D1-CTU");

		assertFalse(canClose(b));
	}

	public void test_CTU_14D1_PodeFechar_1() throws TopologyException {
		// Opening all three 34D1 switches allows the close.
		open("34D1-1-CTU");
		open("34D1-2-CTU");
		open("34D1-3-CTU");

		Breaker b = getBreaker("14D1-CTU");

		assertTrue(canClose(b));
	}

	public void test_CTU_14D1_PodeFechar_2() throws TopologyException {
		// With all three 34D1 switches closed, the listed -7 switches are opened, so the close is
		// allowed.
		close("34D1-1-CTU");
		close("34D1-2-CTU");
		close("34D1-3-CTU");
		open("34L1-7-CTU");
		open("34L2-7-CTU");
		open("34L3-7-CTU");
		open("34M1-7-CTU");
		open("34M2-7-CTU");
		open("34M3-7-CTU");
		open("34M4-7-CTU");

		open("34L1-7-CTU");
		open("32V6-7-CTU");
		open("32V5-7-CTU");
		open("32V4-7-CTU");
		open("32V3-7-CTU");
		open("32V2-7-CTU");
		open("32V1-7-CTU");

		Breaker b = getBreaker("14D1-CTU");

		assertTrue(canClose(b));
	}

	/* OLD */

	public void test_OLD_15D1_NaoPodeFechar_1() throws TopologyException {
		// The refusal cases pair 35D1-2 with 35L4, 35D3 or 35B2 switches and 35D1-1 with 35S4 or
		// 35B1 switches.
		close("35D1-2-OLD");
		close("35L4-7A-OLD");

		Breaker b = getBreaker("15D1-OLD");

		assertFalse(canClose(b));

	}

	public void test_OLD_15D1_NaoPodeFechar_2() throws TopologyException {
		close("35D1-1-OLD");
		close("35S4-7A-OLD");

		Breaker b = getBreaker("15D1-OLD");

		assertFalse(canClose(b));

	}

	public void test_OLD_15D1_NaoPodeFechar_3() throws TopologyException {
		Breaker b = getBreaker("15D1-OLD");
		// Both 35D1 switches are opened after blocking, matching the allowed case at 891, so only
		// the block can cause the refusal.
		setBlocked(b, true);
		open("35D1-1-OLD");
		open("35D1-2-OLD");

		assertFalse(canClose(b));
		setBlocked(b, false);
	}

	public void test_OLD_15D1_NaoPodeFechar_4() throws TopologyException {
		close("35D1-1-OLD");
		close("35S4-7-OLD");

		Breaker b = getBreaker("15D1-OLD");

		assertFalse(canClose(b));

	}

	public void test_OLD_15D1_NaoPodeFechar_5() throws TopologyException {
		close("35D1-2-OLD");
		close("35L4-7-OLD");

		Breaker b = getBreaker("15D1-OLD");

		assertFalse(canClose(b));

	}

	public void test_OLD_15D1_NaoPodeFechar_6() throws TopologyException {
		close("35D1-2-OLD");
		close("35D3-7-OLD");

		Breaker b = getBreaker("15D1-OLD");

		assertFalse(canClose(b));

	}

	public void test_OLD_15D1_NaoPodeFechar_7() throws TopologyException {
		// This closed sequence goes from 35D1-1 through 15S4-OLD to 35B1-7, so the check must
		// refuse.
		close("35D1-1-OLD");
		close("35S4-5-OLD");
		close("35S4-4-OLD");
		close("15S4-OLD");
		close("35B1-7-OLD");

		Breaker b = getBreaker("15D1-OLD");

		assertFalse(canClose(b));

	}

	public void test_OLD_15D1_NaoPodeFechar_8() throws TopologyException {
		close("35D1-2-OLD");
		close("35L4-5-OLD");
		close("35L4-4-OLD");
		close("15L4-OLD");
		close("35B2-7-OLD");

		Breaker b = getBreaker("15D1-OLD");

		assertFalse(canClose(b));

	}

	public void test_OLD_15D1_PodeFechar_1() throws TopologyException {
		open("35D1-2-OLD");
		open("35D1-1-OLD");

		Breaker b = getBreaker("15D1-OLD");

		assertTrue(canClose(b));
	}

	public void test_OLD_15D1_PodeFechar_2() throws TopologyException {
		// The list of opened switches includes some with the CMD suffix, together with the OLD
		// ones, to allow the close while both 35D1 switches are closed.
		close("35D1-2-OLD");
		close("35D1-1-OLD");
		open("35S4-7-OLD");
		open("35S4-7A-OLD");
		open("35L4-7A-OLD");
		open("35L4-7-OLD");
		open("35D3-7-OLD");
		open("35B1-7-OLD");
		open("35B2-7-OLD");
		open("35S5-7-OLD");
		open("35S5-7A-OLD");
		open("35L5-7-OLD");
		open("35L5-7A-OLD");
		open("35L4-7-CMD");
		open("35L4-7A-CMD");
		open("35D1-1-CMD");
		open("35L4-5-CMD");

		Breaker b = getBreaker("15D1-OLD");

		assertTrue(canClose(b));
	}

	/* ITI */

	public void test_ITI_14F7_NaoPodeFechar_1() throws TopologyException {
		// Closing 34F7-5 and 34F7-7 is enough to make the check refuse.
		close("34F7-5-ITI");
		close("34F7-7-ITI");

		Breaker b = getBreaker("14F7-ITI");

		assertFalse(canClose(b));
	}

	public void test_ITI_14F7_NaoPodeFechar_2() throws TopologyException {
		// The closed sequence passes through 14D1-ITI and 14G2-ITI before reaching 34G2-7, so the
		// check must refuse.
		close("34F7-1-ITI");
		close("34D1-1-ITI");
		close("14D1-ITI");
		close("34D1-2-ITI");
		close("34G2-2-ITI");
		close("14G2-ITI");
		close("34G2-8-ITI");
		close("34G2-7-ITI");

		Breaker b = getBreaker("14F7-ITI");

		assertFalse(canClose(b));
	}

	public void test_ITI_14F7_PodeFechar_1() throws TopologyException {
		// Opening the three 34F7 switches allows the close.
		open("34F7-5-ITI");
		open("34F7-2-ITI");
		open("34F7-1-ITI");

		Breaker b = getBreaker("14F7-ITI");

		assertTrue(canClose(b));
	}

	public void test_ITI_14F7_PodeFechar_2() throws TopologyException {
		// All three 34F7 switches are closed, so every listed -7 switch is opened to keep the
		// close allowed.
		close("34F7-5-ITI");
		close("34F7-2-ITI");
		close("34F7-1-ITI");
		open("34F7-7-ITI");
		open("34F6-7-ITI");
		open("34N2-7-ITI");
		open("34N1-7-ITI");
		open("34N3-7-ITI");
		open("34G1-7-ITI");
		open("34G2-7-ITI");
		open("34G3-7-ITI");

		Breaker b = getBreaker("14F7-ITI");

		assertTrue(canClose(b));
	}

	/* Pode Abrir */

	public void test_BNB_12D1_CanOpen() throws TopologyException {
		// Unlike the other canOpen cases, 12D1-BNB is set open in the states before canOpen is
		// asked, and the answer is still expected to be true.
		open("12D1-BNB");
		Breaker b = getBreaker("12D1-BNB");

		assertTrue(canOpen(b));

	}

	public void test_BNB_12D1_CannotOpen() throws TopologyException {
		open("12D1-BNB");
		Breaker b = getBreaker("12D1-BNB");
		// Each CannotOpen test pairs with the CanOpen test before it; the setup is the same and
		// only the block differs, so the block alone makes canOpen refuse.
		setBlocked(b, true);
		assertFalse(canOpen(b));

	}

	public void test_BNB_12J4_CanOpen() throws TopologyException {
		close("12J4-BNB");

		Breaker b = getBreaker("12J4-BNB");

		assertTrue(canOpen(b));

	}

	public void test_BNB_12J4_CannotOpen() throws TopologyException {
		close("12J4-BNB");
		Breaker b = getBreaker("12J4-BNB");
		setBlocked(b, true);
		assertFalse(canOpen(b));

	}

	public void test_BNB_14E4_CanOpen() throws TopologyException {
		close("14E4-BNB");

		Breaker b = getBreaker("14E4-BNB");

		assertTrue(canOpen(b));

	}

	public void test_BNB_14E4_CannotOpen() throws TopologyException {
		close("14E4-BNB");
		Breaker b = getBreaker("14E4-BNB");
		setBlocked(b, true);
		assertFalse(canOpen(b));

	}

	public void test_BNB_11W1_CanOpen() throws TopologyException {
		close("11W1-BNB");

		Breaker b = getBreaker("11W1-BNB");

		assertTrue(canOpen(b));

	}

	public void test_BNB_11W1_CannotOpen() throws TopologyException {
		close("11W1-BNB");
		Breaker b = getBreaker("11W1-BNB");
		setBlocked(b, true);
		assertFalse(canOpen(b));

	}

	public void test_CMA_14T2_CanOpen() throws TopologyException {
		close("14T2-CMA");

		Breaker b = getBreaker("14T2-CMA");

		assertTrue(canOpen(b));

	}

	public void test_CMA_14T2_CannotOpen() throws TopologyException {
		close("14T2-CMA");
		Breaker b = getBreaker("14T2-CMA");
		setBlocked(b, true);
		assertFalse(canOpen(b));

	}

	public void test_CMA_14M6_CanOpen() throws TopologyException {
		close("14M6-CMA");

		Breaker b = getBreaker("14M6-CMA");

		assertTrue(canOpen(b));

	}

	public void test_CMA_14M6_CannotOpen() throws TopologyException {
		close("14M6-CMA");
		Breaker b = getBreaker("14M6-CMA");
		setBlocked(b, true);
		assertFalse(canOpen(b));

	}

	public void test_FZD_15D2_CanOpen() throws TopologyException {
		close("15D2-FZD");

		Breaker b = getBreaker("15D2-FZD");

		assertTrue(canOpen(b));

	}

	public void test_FZD_15D2_CannotOpen() throws TopologyException {
		close("15D2-FZD");

		Breaker b = getBreaker("15D2-FZD");
		setBlocked(b, true);

		assertFalse(canOpen(b));
	}

	public void test_ICO_14M3_CanOpen_1() throws TopologyException {
		close("14M3-ICO");

		Breaker b = getBreaker("14M3-ICO");

		assertTrue(canOpen(b));
	}

	public void test_ICO_14M3_CannotOpen() throws TopologyException {
		close("14M3-ICO");

		Breaker b = getBreaker("14M3-ICO");
		setBlocked(b, true);

		assertFalse(canOpen(b));
	}

	public void test_MSD_14C4_CanOpen() throws TopologyException {
		close("14C4-MSD");

		Breaker b = getBreaker("14C4-MSD");

		assertTrue(canOpen(b));
	}

	public void test_MSD_14C4_CannotOpen() throws TopologyException {
		close("14C4-MSD");
		Breaker b = getBreaker("14C4-MSD");
		setBlocked(b, true);

		assertFalse(canOpen(b));
	}

	public void test_CMD_14T3_B_CanOpen() throws TopologyException {
		close("14T3-B-CMD");

		Breaker b = getBreaker("14T3-B-CMD");
		assertTrue(canOpen(b));
	}

	public void test_CMD_14T3_B_CannotOpen() throws TopologyException {
		close("14T3-B-CMD");

		Breaker b = getBreaker("14T3-B-CMD");
		setBlocked(b, true);

		assertFalse(canOpen(b));
	}

	public void test_CTU_14M3_CanOpen() throws TopologyException {
		close("14M3-CTU");

		Breaker b = getBreaker("14M3-CTU");
		assertTrue(canOpen(b));
	}

	public void test_CTU_14M3_CannotOpen() throws TopologyException {
		close("14M3-CTU");

		Breaker b = getBreaker("14M3-CTU");
		setBlocked(b, true);

		assertFalse(canOpen(b));
	}

	public void test_CTU_14D1_CanOpen() throws TopologyException {
		close("14D1-CTU");

		Breaker b = getBreaker("14D1-CTU");
		assertTrue(canOpen(b));
	}

	public void test_CTU_14D1_CannotOpen() throws TopologyException {
		close("14D1-CTU");

		Breaker b = getBreaker("14D1-CTU");
		setBlocked(b, true);

		assertFalse(canOpen(b));
	}

	public void test_OLD_15D1_CanOpen() throws TopologyException {
		close("15D1-OLD");
		Breaker b = getBreaker("15D1-OLD");
		assertTrue(canOpen(b));

	}

	public void test_OLD_15D1_CannotOpen() throws TopologyException {
		close("15D1-OLD");
		Breaker b = getBreaker("15D1-OLD");
		setBlocked(b, true);
		assertFalse(canOpen(b));

	}

	public void test_ITI_14F7_CanOpen() throws TopologyException {
		close("14F7-ITI");
		Breaker b = getBreaker("14F7-ITI");
		assertTrue(canOpen(b));
	}

	public void test_ITI_14F7_CannotOpen() throws TopologyException {
		close("14F7-ITI");
		Breaker b = getBreaker("14F7-ITI");
		setBlocked(b, true);
		assertFalse(canOpen(b));
	}

	public void test_OLD_15D1_CannotOpen_2() throws TopologyException {
		close("15D1-OLD");

		Breaker b = getBreaker("15D1-OLD");
		// The breaker is marked released rather than blocked, and canOpen is still expected to
		// refuse.
		setReleased(b, true);

		assertFalse(canOpen(b));

	}

	public void test_ITI_14F7_CannotOpen_2() throws TopologyException {
		close("14F7-ITI");

		Breaker b = getBreaker("14F7-ITI");
		// Same release case as above, for the ITI breaker.
		setReleased(b, true);

		assertFalse(canOpen(b));
	}

	private boolean canClose(Breaker b) {
		// Passes the per-test states map, so the decision sees the positions set by open() and
		// close(), which change only the map and not the Switch objects.
		return InterlockingManager.getInstance().canClose(b, states);
	}

	private boolean canOpen(Breaker b) {
		// Uses the same shared manager instance and states map as canClose.
		return InterlockingManager.getInstance().canOpen(b, states);
	}

	private void setBlocked(Equipment equip, boolean state) {
		// Goes through TopologyUtil with the states map, so the block is applied alongside the
		// candidate positions the checks read.
		TopologyUtil.setBlocked(equip, states, state);
	}

	private void setReleased(Equipment equip, boolean state) {
		// Same pattern as setBlocked, for the released flag.
		TopologyUtil.setReleased(equip, states, state);
	}

	private Switch getSwitch(String swName) throws TopologyException {
		// A name not found makes getEquipment's TopologyException propagate and fail the test; a
		// name that maps to equipment other than a Switch fails on the cast.
		return (Switch) TopologyUtil.getEquipment(swName);
	}

	private Breaker getBreaker(String swName) throws TopologyException {
		// Same lookup as getSwitch, cast to Breaker so the result can be passed to canClose and
		// canOpen.
		return (Breaker) TopologyUtil.getEquipment(swName);
	}

	private void open(String swName) throws TopologyException {
		// true marks the switch open in the candidate states only; the equipment's own open flag
		// keeps the value setUp gave it.
		states.setSwitchState(getSwitch(swName), true);
	}

	private void close(String swName) throws TopologyException {
		// false marks the switch closed, again only in the candidate states map.
		states.setSwitchState(getSwitch(swName), false);
	}

}
