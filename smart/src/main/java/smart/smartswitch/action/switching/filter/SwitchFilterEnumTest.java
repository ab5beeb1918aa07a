package smart.smartswitch.action.switching.filter;

import java.util.Arrays;

import junit.framework.TestCase;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.Switch;
import smart.model.topology.TopologyManager;
import smart.smartswitch.util.topology.TopologyException;
import smart.smartswitch.util.topology.TopologyUtil;

/**
 * JUnit 3 test case: every public method named test* runs on its own. Each method builds a fresh
 * EquipmentCandidateStates, so switch states never carry over between methods. Within a method,
 * though, every setSwitchState call stays in force for all the assertions below it. Moving a line
 * therefore changes what the later assertions are checking.
 */
public class SwitchFilterEnumTest extends TestCase {

	static {
		try {
			// Loads the test topology once, when the class is initialised, before any test method
			// looks equipment up by name. The meaning of the two boolean arguments is not shown
			// here.
			TopologyManager.getInstance("src/test/config/topology_tests.xml", true, false).getTopology();
		} catch (Exception e) {
			// The exception is only printed, not rethrown, so the class still initialises and the
			// test methods still run.
			e.printStackTrace();
		}
	}

	/**
	 * COMPLEMENT_BAY with an empty state: only the extremities listed as having a transformer
	 * qualify, and 05E4-SBT does not. The rest of the method shows each selected switch removing
	 * its own bay.
	 */
	public void testComplementBayApplicableTo() throws TopologyException {
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		SwitchFilterEnum filter = SwitchFilterEnum.COMPLEMENT_BAY;
		// Tests with extremity without any transformer
		assertFalse(filter.applicableTo(getEquipment("04V1-PRS"), states));
		assertFalse(filter.applicableTo(getEquipment("04V2-PRS"), states));
		assertFalse(filter.applicableTo(getEquipment("04M9-AGL"), states));
		assertFalse(filter.applicableTo(getEquipment("04M9-MSI"), states));
		assertFalse(filter.applicableTo(getEquipment("04M9-MSI/AGL"), states));
		// Tests with extremity with transformer
		assertTrue(filter.applicableTo(getEquipment("01T1-USQ"), states));
		assertTrue(filter.applicableTo(getEquipment("01T2-USQ"), states));
		assertTrue(filter.applicableTo(getEquipment("01T3-USQ"), states));
		assertTrue(filter.applicableTo(getEquipment("01T4-USQ"), states));
		assertTrue(filter.applicableTo(getEquipment("01T5-USQ"), states));
		assertTrue(filter.applicableTo(getEquipment("01T6-USQ"), states));
		assertTrue(filter.applicableTo(getEquipment("01T3-USB"), states));
		assertTrue(filter.applicableTo(getEquipment("05T2-MSI"), states));
		assertTrue(filter.applicableTo(getEquipment("05L7-RCD"), states));
		assertTrue(filter.applicableTo(getEquipment("05L7-MSI"), states));
		assertTrue(filter.applicableTo(getEquipment("05L7-MSI/RCD"), states));
		assertTrue(filter.applicableTo(getEquipment("05E4-FZD"), states));
		assertFalse(filter.applicableTo(getEquipment("05E4-SBT"), states));
		// Test with a transformer already selected
		states.setSwitchState(getSwitch("35T2-8-MSI"), true);
		assertFalse(filter.applicableTo(getEquipment("05T2-MSI"), states));
		assertTrue(filter.applicableTo(getEquipment("01T2-USQ"), states));
		states.setSwitchState(getSwitch("35T2-8-USQ"), true);
		assertFalse(filter.applicableTo(getEquipment("01T2-USQ"), states));
		// Test with an autotransformer already selected
		states.setSwitchState(getSwitch("35L7-8-MSI"), true);
		assertFalse(filter.applicableTo(getEquipment("05L7-MSI"), states));
		assertTrue(filter.applicableTo(getEquipment("05L7-MSI/RCD"), states));
		states.setSwitchState(getSwitch("35L7-8-RCD"), true);
		assertFalse(filter.applicableTo(getEquipment("05L7-MSI"), states));
		assertFalse(filter.applicableTo(getEquipment("05L7-MSI/RCD"), states));
		// Test with a feeder already selected
		states.setSwitchState(getSwitch("35E4-8-FZD"), true);
		assertFalse(filter.applicableTo(getEquipment("05E4-FZD"), states));
	}

	/**
	 * With an empty state, COMPLEMENT_BAY finds no related equipment for these extremities. The
	 * result is an empty list, not null.
	 */
	public void testComplementBayRelatedEquipments() throws TopologyException {
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		SwitchFilterEnum filter = SwitchFilterEnum.COMPLEMENT_BAY;
		// Tests with bus feeders
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("05L7-RCD"), states).toString());
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("05L7-MSI/RCD"), states).toString());
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("05L7-MSI"), states).toString());
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("05T2-MSI"), states).toString());
	}

	/**
	 * BACK_TO_REGULATION starts false for everything in an empty state and becomes true once the
	 * matching upstream switch is selected. The switches set here accumulate through the whole
	 * method, so each block depends on the blocks above it.
	 */
	public void testBackToRegulationApplicableTo() throws TopologyException {
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		SwitchFilterEnum filter = SwitchFilterEnum.BACK_TO_REGULATION;
		assertFalse(filter.applicableTo(getEquipment("04V2-PRS"), states));
		assertFalse(filter.applicableTo(getEquipment("04B1-PRS"), states));
		assertFalse(filter.applicableTo(getEquipment("04H1-RCD"), states));
		assertFalse(filter.applicableTo(getEquipment("04H2-RCD"), states));
		// Selecting 14H1-RCD enables 04H1-RCD only. 04H2-RCD stays false until 14H2-RCD is
		// selected too, so each pair is independent.
		states.setSwitchState(getSwitch("14H1-RCD"), true);
		assertTrue(filter.applicableTo(getEquipment("04H1-RCD"), states));
		assertFalse(filter.applicableTo(getEquipment("04H2-RCD"), states));
		states.setSwitchState(getSwitch("14H2-RCD"), true);
		assertTrue(filter.applicableTo(getEquipment("04H1-RCD"), states));
		assertTrue(filter.applicableTo(getEquipment("04H2-RCD"), states));
		// Tests with reactive breaker
		assertFalse(filter.applicableTo(getEquipment("01H1-CRD"), states));
		states.setSwitchState(getSwitch("51H1-CRD"), true);
		assertTrue(filter.applicableTo(getEquipment("01H1-CRD"), states));
		// Tests with Capaswitch
		assertFalse(filter.applicableTo(getEquipment("01H3-CTU"), states));
		states.setSwitchState(getSwitch("51H3-CTU"), true);
		assertTrue(filter.applicableTo(getEquipment("01H3-CTU"), states));
		// Tests with upstream isolator
		assertFalse(filter.applicableTo(getEquipment("01H1-TSA"), states));
		states.setSwitchState(getSwitch("51H1-TSA"), true);
		assertTrue(filter.applicableTo(getEquipment("01H1-TSA"), states));
		assertFalse(filter.applicableTo(getEquipment("04E1-TSA"), states));
		states.setSwitchState(getSwitch("14E1-TSA"), true);
		assertTrue(filter.applicableTo(getEquipment("04E1-TSA"), states));
		// 14E1-TSA is turned back off here because the busbar-isolator block further down asserts
		// that 04E1-TSA is false again. Leaving it on would break that assertion.
		states.setSwitchState(getSwitch("14E1-TSA"), false);
		assertFalse(filter.applicableTo(getEquipment("05E4-AGD"), states));
		states.setSwitchState(getSwitch("15E4-AGD"), true);
		assertTrue(filter.applicableTo(getEquipment("05E4-AGD"), states));
		assertFalse(filter.applicableTo(getEquipment("05E4-FZD"), states));
		states.setSwitchState(getSwitch("35E4-8-FZD"), true);
		// 35E4-8-FZD alone is enough to make 05E4-FZD applicable. The blocks below show that the
		// two clearance switches 15E4-FZD and 15D4-FZD, alone or together, do not change that.
		assertTrue(filter.applicableTo(getEquipment("05E4-FZD"), states));
		// 35E4-8-FZD is already on. Setting it again along with both clearance switches must leave
		// the result true.
		states.setSwitchState(getSwitch("35E4-8-FZD"), true); // Unifilar
		states.setSwitchState(getSwitch("15E4-FZD"), true); // Cleared
		states.setSwitchState(getSwitch("15D4-FZD"), true); // Cleared
		assertTrue(filter.applicableTo(getEquipment("05E4-FZD"), states));
		// Turning all three FZD switches off brings 05E4-FZD back to false. The same three-line
		// reset precedes each variant so that each one starts from the same point.
		states.setSwitchState(getSwitch("15E4-FZD"), false);
		states.setSwitchState(getSwitch("15D4-FZD"), false);
		states.setSwitchState(getSwitch("35E4-8-FZD"), false); // Unifilar
		assertFalse(filter.applicableTo(getEquipment("05E4-FZD"), states));
		states.setSwitchState(getSwitch("35E4-8-FZD"), true); // Unifilar
		states.setSwitchState(getSwitch("15D4-FZD"), true); // Clearance
		assertTrue(filter.applicableTo(getEquipment("05E4-FZD"), states));
		states.setSwitchState(getSwitch("15E4-FZD"), false);
		states.setSwitchState(getSwitch("15D4-FZD"), false);
		states.setSwitchState(getSwitch("35E4-8-FZD"), false); // Unifilar
		assertFalse(filter.applicableTo(getEquipment("05E4-FZD"), states));
		states.setSwitchState(getSwitch("35E4-8-FZD"), true); // Unifilar
		states.setSwitchState(getSwitch("15E4-FZD"), true); // Cleared
		assertTrue(filter.applicableTo(getEquipment("05E4-FZD"), states));
		// This last reset is what lets the busbar-isolator block assert that 05E4-FZD is false
		// before 35E4-8-FZD is selected again.
		states.setSwitchState(getSwitch("15E4-FZD"), false);
		states.setSwitchState(getSwitch("15D4-FZD"), false);
		states.setSwitchState(getSwitch("35E4-8-FZD"), false); // Unifilar
		// Tests with upstream main breakers of disconnecting concentration
		assertFalse(filter.applicableTo(getEquipment("06Q2-NTD"), states));
		// Each pair here follows the same pattern: false before, true once the named upstream
		// switch is selected. No other switch is involved.
		states.setSwitchState(getSwitch("12T7-NTD"), true);
		assertTrue(filter.applicableTo(getEquipment("06Q2-NTD"), states));
		assertFalse(filter.applicableTo(getEquipment("01K1-CMD"), states));
		states.setSwitchState(getSwitch("11K1-CMD"), true);
		assertTrue(filter.applicableTo(getEquipment("01K1-CMD"), states));
		assertFalse(filter.applicableTo(getEquipment("01K1-TSD"), states));
		states.setSwitchState(getSwitch("11K1-TSD"), true);
		assertTrue(filter.applicableTo(getEquipment("01K1-TSD"), states));
		// Tests with isolator on busbar
		assertFalse(filter.applicableTo(getEquipment("04E1-TSA"), states));
		states.setSwitchState(getSwitch("34E1-8-TSA"), true);
		assertTrue(filter.applicableTo(getEquipment("04E1-TSA"), states));
		assertFalse(filter.applicableTo(getEquipment("05E4-FZD"), states));
		states.setSwitchState(getSwitch("35E4-8-FZD"), true);
		assertTrue(filter.applicableTo(getEquipment("05E4-FZD"), states));
		// Tests with the isolator at the head of the bus coupler on substation bus
		assertFalse(filter.applicableTo(getEquipment("04E1-BRA"), states));
		states.setSwitchState(getSwitch("34E1-8-BRA"), true);
		assertTrue(filter.applicableTo(getEquipment("04E1-BRA"), states));
		assertFalse(filter.applicableTo(getEquipment("04E2-BNB"), states));
		states.setSwitchState(getSwitch("34E2-8-BNB"), true);
		assertTrue(filter.applicableTo(getEquipment("04E2-BNB"), states));
		assertFalse(filter.applicableTo(getEquipment("04E2-BRA"), states));
		states.setSwitchState(getSwitch("34E2-8-BRA"), true);
		assertTrue(filter.applicableTo(getEquipment("04E2-BRA"), states));
		// Tests with the circuit breaker at the feeder head on substation
		assertFalse(filter.applicableTo(getEquipment("05E3-AGD"), states));
		states.setSwitchState(getSwitch("35E3-8-AGD"), true);
		assertTrue(filter.applicableTo(getEquipment("05E3-AGD"), states));
		assertFalse(filter.applicableTo(getEquipment("05E2-AGD"), states));
		states.setSwitchState(getSwitch("35E2-8-AGD"), true);
		assertTrue(filter.applicableTo(getEquipment("05E2-AGD"), states));
		// Tests with a busbar couplers
		states.setSwitchState(getSwitch("34E1-8-BRA"), false);
		states.setSwitchState(getSwitch("34E2-8-BRA"), false);
		assertFalse(filter.applicableTo(getEquipment("04L1-BRA"), states));
		assertFalse(filter.applicableTo(getEquipment("04L1-BJS/BRA"), states));
		// 34E2-8-BRA alone makes both 04L1-BRA and 04L1-BJS/BRA applicable. Clearing it again
		// brings both back to false.
		states.setSwitchState(getSwitch("34E2-8-BRA"), true);
		assertTrue(filter.applicableTo(getEquipment("04L1-BRA"), states));
		assertTrue(filter.applicableTo(getEquipment("04L1-BJS/BRA"), states));
		states.setSwitchState(getSwitch("34E2-8-BRA"), false);
		assertFalse(filter.applicableTo(getEquipment("04L1-BRA"), states));
		assertFalse(filter.applicableTo(getEquipment("04L1-BJS/BRA"), states));
		// 14E1-BRA is a second way to enable the coupler. 04L1-BJS on its own side stays false,
		// while the combined 04L1-BJS/BRA follows the BRA side.
		states.setSwitchState(getSwitch("14E1-BRA"), true); // Back to regulation
		assertTrue(filter.applicableTo(getEquipment("04L1-BRA"), states));
		assertTrue(filter.applicableTo(getEquipment("04L1-BJS/BRA"), states));
		assertFalse(filter.applicableTo(getEquipment("04L1-BJS"), states));
		assertTrue(filter.applicableTo(getEquipment("04L1-BJS/BRA"), states));
		// Tests with a feeder bay in parallel
		assertFalse(filter.applicableTo(getEquipment("05C3-SOB"), states));
		assertFalse(filter.applicableTo(getEquipment("05C3-SOB/LGZ"), states));
		states.setSwitchState(getSwitch("35E3-8-SOB"), true);
		assertTrue(filter.applicableTo(getEquipment("05C3-SOB"), states));
		assertTrue(filter.applicableTo(getEquipment("05C3-SOB/LGZ"), states));
		// Tests with a Busbar Coupler bay in parallel
		states.setSwitchState(getSwitch("15E4-AGD"), false);
		assertFalse(filter.applicableTo(getEquipment("05V1-AGD"), states));
		assertFalse(filter.applicableTo(getEquipment("05V1-XGO/AGD"), states));
		states.setSwitchState(getSwitch("15E4-AGD"), true);
		assertTrue(filter.applicableTo(getEquipment("05V1-AGD"), states));
		assertTrue(filter.applicableTo(getEquipment("05V1-XGO/AGD"), states));
		// Tests with the factory protection circuit
		states.setSwitchState(getSwitch("11K1-TSD"), false);
		assertFalse(filter.applicableTo(getEquipment("04T3-TSD"), states));
		states.setSwitchState(getSwitch("11K1-TSD"), true);
		assertTrue(filter.applicableTo(getEquipment("04T3-TSD"), states));
		// Tests with a coupler bay on substation
		assertFalse(filter.applicableTo(getEquipment("01T3-USB"), states));
		// None of these five switches, not even all of them together, makes 01T3-USB applicable.
		states.setSwitchState(getSwitch("11G6-USB"), true);
		states.setSwitchState(getSwitch("11G5-USB"), true);
		states.setSwitchState(getSwitch("15V3-SOB"), true);
		states.setSwitchState(getSwitch("15D3-SOB"), true);
		states.setSwitchState(getSwitch("35V3-8-SOB"), true);
		assertFalse(filter.applicableTo(getEquipment("01T3-USB"), states)); // Not applicable to transformers
		// 11K2-RCD is set false explicitly even though it was never switched on. With both off,
		// 04T5-RCD is false; 11K1-RCD alone then makes it true.
		states.setSwitchState(getSwitch("11K1-RCD"), false);
		states.setSwitchState(getSwitch("11K2-RCD"), false);
		assertFalse(filter.applicableTo(getEquipment("04T5-RCD"), states));
		states.setSwitchState(getSwitch("11K1-RCD"), true);
		assertTrue(filter.applicableTo(getEquipment("04T5-RCD"), states));
		// Tests with a bypass on substation
		assertFalse(filter.applicableTo(getEquipment("02BA-FTZ"), states));
		assertFalse(filter.applicableTo(getEquipment("02BP-FTZ"), states));
		// 12H3-FTZ enables only the bypass 02BP-FTZ. 02BA-FTZ stays false.
		states.setSwitchState(getSwitch("12H3-FTZ"), true);
		assertFalse(filter.applicableTo(getEquipment("02BA-FTZ"), states));
		assertTrue(filter.applicableTo(getEquipment("02BP-FTZ"), states));
		// Tests with a circuit breaker in parallel with another circuit breaker
		states.setSwitchState(getSwitch("15E1-AGD"), false);
		states.setSwitchState(getSwitch("15D1-AGD"), false);
		assertFalse(filter.applicableTo(getEquipment("05B1-AGD"), states));
		assertFalse(filter.applicableTo(getEquipment("05B2-AGD"), states));
		states.setSwitchState(getSwitch("15E1-AGD"), true);
		states.setSwitchState(getSwitch("15D1-AGD"), true);
		assertTrue(filter.applicableTo(getEquipment("05B1-AGD"), states));
		assertFalse(filter.applicableTo(getEquipment("05B2-AGD"), states));
		// Tests with two asynchronous links in parallel
		assertFalse(filter.applicableTo(getEquipment("04B1-TSA"), states));
		assertFalse(filter.applicableTo(getEquipment("04B2-TSA"), states));
		// 14H1-TSA enables 04B1-TSA only. The next two steps show that the 34H1-1/-2 switches then
		// decide which of the two links qualifies.
		states.setSwitchState(getSwitch("14H1-TSA"), true); // Back to regulation
		assertTrue(filter.applicableTo(getEquipment("04B1-TSA"), states));
		assertFalse(filter.applicableTo(getEquipment("04B2-TSA"), states));
		// Worked case: 34H1-1-TSA off and 34H1-2-TSA on flips the result to B1 false, B2 true.
		// Turning both on makes both links applicable.
		states.setSwitchState(getSwitch("34H1-1-TSA"), false); // B1 without fuse
		states.setSwitchState(getSwitch("34H1-2-TSA"), true); // B2 with fuse
		assertFalse(filter.applicableTo(getEquipment("04B1-TSA"), states));
		assertTrue(filter.applicableTo(getEquipment("04B2-TSA"), states));
		states.setSwitchState(getSwitch("34H1-1-TSA"), true); // B1 with fuse
		states.setSwitchState(getSwitch("34H1-2-TSA"), true); // B2 with fuse
		assertTrue(filter.applicableTo(getEquipment("04B1-TSA"), states));
		assertTrue(filter.applicableTo(getEquipment("04B2-TSA"), states));
	}

	/**
	 * With an empty state every result is an empty list. The six switches set below turn some of
	 * them into single entries, and the later additions extend those lists.
	 */
	public void testBackToRegulationRelatedEquipments() throws TopologyException {
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		SwitchFilterEnum filter = SwitchFilterEnum.BACK_TO_REGULATION;
		// Results are compared through toString(), so these assertions fix the order of the
		// returned equipment as well as its content.
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("04H1-RCD"), states).toString());
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("04H2-RCD"), states).toString());
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("04E1-TSA"), states).toString());
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("06Q2-NTD"), states).toString());
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("01K1-CMD"), states).toString());
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("01H1-CRD"), states).toString());
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("04T3-TSD"), states).toString());
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("05C3-SOB"), states).toString());
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("05C3-LGZ"), states).toString());
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("05C3-SOB/LGZ"), states).toString());
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("05L8-AGD"), states).toString());
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("05L8-RCD"), states).toString());
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("05L8-AGD/RCD"), states).toString());
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("05L5-AGD"), states).toString());
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("04L1-BRA"), states).toString());
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("04L1-BJS"), states).toString());
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("04L1-BJS/BRA"), states).toString());
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("02BA-FTZ"), states).toString());
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("02BP-FTZ"), states).toString());
		// These six switches are set together. Each related result below should come from one of
		// them, while the results that stay empty show which equipment none of them reaches.
		states.setSwitchState(getSwitch("11K1-TSD"), true);
		states.setSwitchState(getSwitch("35E3-8-SOB"), true);
		states.setSwitchState(getSwitch("35E2-8-AGD"), true);
		states.setSwitchState(getSwitch("15E1-RCD"), true);
		states.setSwitchState(getSwitch("14E1-BRA"), true); // Back to regulation
		states.setSwitchState(getSwitch("12H4-FTZ"), true);
		assertEquals("[01K1-TSD]", filter.findRelatedEquipments(getEquipment("04T3-TSD"), states).toString());
		assertEquals("[05E3-SOB]", filter.findRelatedEquipments(getEquipment("05C3-SOB"), states).toString());
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("05C3-LGZ"), states).toString());
		assertEquals("[05E3-SOB]", filter.findRelatedEquipments(getEquipment("05C3-SOB/LGZ"), states).toString());
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("05L8-AGD"), states).toString());
		assertEquals("[05E1-RCD]", filter.findRelatedEquipments(getEquipment("05L8-RCD"), states).toString());
		assertEquals("[05E1-RCD]", filter.findRelatedEquipments(getEquipment("05L8-AGD/RCD"), states).toString());
		assertEquals("[05E2-AGD]", filter.findRelatedEquipments(getEquipment("05L5-AGD"), states).toString());
		assertEquals("[04E1-BRA]", filter.findRelatedEquipments(getEquipment("04L1-BRA"), states).toString());
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("04L1-BJS"), states).toString());
		assertEquals("[04E1-BRA]", filter.findRelatedEquipments(getEquipment("04L1-BJS/BRA"), states).toString());
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("02BA-FTZ"), states).toString());
		assertEquals("[02H4-FTZ]", filter.findRelatedEquipments(getEquipment("02BP-FTZ"), states).toString());
		// Adding 34E2-8-BRA puts 04E2-BRA ahead of the existing 04E1-BRA. 04L1-BJS still gets
		// nothing.
		states.setSwitchState(getSwitch("34E2-8-BRA"), true);
		assertEquals("[04E2-BRA, 04E1-BRA]", filter.findRelatedEquipments(getEquipment("04L1-BRA"), states).toString());
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("04L1-BJS"), states).toString());
		assertEquals("[04E2-BRA, 04E1-BRA]", filter.findRelatedEquipments(getEquipment("04L1-BJS/BRA"), states).toString());
		// After these two switches, 02BP-FTZ relates to three entries in the order 02H1, 02H2,
		// 02H4, while 02BA-FTZ stays empty throughout.
		states.setSwitchState(getSwitch("12H2-FTZ"), true);
		states.setSwitchState(getSwitch("32H1-4-FTZ"), true);
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("02BA-FTZ"), states).toString());
		assertEquals("[02H1-FTZ, 02H2-FTZ, 02H4-FTZ]", filter.findRelatedEquipments(getEquipment("02BP-FTZ"), states).toString());
		// The AGD pair is switched off and on again explicitly. Once both are on, only 05B1-AGD
		// gets 05E1-AGD, matching the applicability checks in the method above.
		states.setSwitchState(getSwitch("15E1-AGD"), false);
		states.setSwitchState(getSwitch("15D1-AGD"), false);
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("05B1-AGD"), states).toString());
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("05B2-AGD"), states).toString());
		states.setSwitchState(getSwitch("15E1-AGD"), true);
		states.setSwitchState(getSwitch("15D1-AGD"), true);
		assertEquals("[05E1-AGD]", filter.findRelatedEquipments(getEquipment("05B1-AGD"), states).toString());
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("05B2-AGD"), states).toString());
	}

	/**
	 * LIBERATE_BYPASS_BREAKER is never applicable through the two-argument call in these checks.
	 * It needs a preceding SELECT_BYPASS_BREAKER filter on an extremity, passed in the list.
	 * States accumulate across the scenarios below; only previousFilter is replaced.
	 */
	public void testLiberateBypassBreakerApplicableTo() throws TopologyException {
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		SwitchFilterEnum filter = SwitchFilterEnum.LIBERATE_BYPASS_BREAKER;
		// Tests with only extremity
		SwitchFilter previousFilter = null;
		// The filter that is supposed to run before this one, holding the selected extremity
		// 12D1-PIC.
		previousFilter = new SwitchFilter(SwitchFilterEnum.SELECT_BYPASS_BREAKER, new ConductingEquipment[]{getEquipment("12D1-PIC")});
		assertFalse(filter.applicableTo(getEquipment("12L1-PIC"), states));
		assertFalse(filter.applicableTo(getEquipment("12L1-PIC"), states, Arrays.asList(previousFilter))); // The filter is not applicable when this filter is not the first
		assertFalse(filter.applicableTo(getEquipment("12L4-PIC"), states, Arrays.asList(previousFilter)));
		// Tests with extremity + bus coupler + Clearance
		states.setSwitchState(getSwitch("12L1-PIC"), true); // Feeder 12L1 in rail B
		states.setSwitchState(getSwitch("32L1-4-PIC"), true); // Feeder 12L1 disconnect from extremity 12L4
		states.setSwitchState(getSwitch("32L1-5-PIC"), true); // Extremity 12D1 disconnect from extremity 12L4
		assertFalse(filter.applicableTo(getEquipment("12L1-PIC"), states));
		assertFalse(filter.applicableTo(getEquipment("12L1-PIC"), states, Arrays.asList(previousFilter))); // The filter is not applicable when this filter is not the first
		assertFalse(filter.applicableTo(getEquipment("12L4-PIC"), states, Arrays.asList(previousFilter)));
		// Setting 32L1-6-PIC false explicitly leaves all three results unchanged. It is the
		// clearance of 12D1-PIC in the next step that flips them.
		states.setSwitchState(getSwitch("32L1-6-PIC"), false); // Coupler KSA not closed
		assertFalse(filter.applicableTo(getEquipment("12L1-PIC"), states));
		assertFalse(filter.applicableTo(getEquipment("12L1-PIC"), states, Arrays.asList(previousFilter))); // The filter is not applicable when this filter is not the first
		assertFalse(filter.applicableTo(getEquipment("12L4-PIC"), states, Arrays.asList(previousFilter)));
		assertFalse(filter.applicableTo(getEquipment("12L3-PIC"), states, Arrays.asList(previousFilter))); // Wrong position
		// With the extremity cleared, the list form becomes true for 12L1-PIC, 12L4-PIC and
		// 12L3-PIC. The two-argument form stays false.
		states.setSwitchState(getSwitch("12D1-PIC"), false); // Clearance
		assertFalse(filter.applicableTo(getEquipment("12L1-PIC"), states));
		assertTrue(filter.applicableTo(getEquipment("12L1-PIC"), states, Arrays.asList(previousFilter)));
		assertTrue(filter.applicableTo(getEquipment("12L4-PIC"), states, Arrays.asList(previousFilter)));
		assertTrue(filter.applicableTo(getEquipment("12L3-PIC"), states, Arrays.asList(previousFilter))); // Even in this position
		// Tests with only extremity
		previousFilter = new SwitchFilter(SwitchFilterEnum.SELECT_BYPASS_BREAKER, new ConductingEquipment[]{getEquipment("12D1-BGI")});
		assertFalse(filter.applicableTo(getEquipment("12J4-BGI"), states, Arrays.asList(previousFilter)));
		assertFalse(filter.applicableTo(getEquipment("12D1-BGI"), states, Arrays.asList(previousFilter))); // No more possibility to liberate another bypass breaker
		assertFalse(filter.applicableTo(getEquipment("32J4-6-BGI"), states, Arrays.asList(previousFilter)));
		assertFalse(filter.applicableTo(getEquipment("12D2-BGI"), states, Arrays.asList(previousFilter))); // The other extremity
		// Tests with extremity + bus coupler + Clearance
		states.setSwitchState(getSwitch("32J4-4-BGI"), true); // Feeder 12J4 disconnect from extremity 12J5
		states.setSwitchState(getSwitch("32J4-5-BGI"), true); // Extremity 12D1 disconnect from extremity 12J5
		states.setSwitchState(getSwitch("12J4-BGI"), true); // Do not set Feeder 12J4 in rail B to prevent selection
		states.setSwitchState(getSwitch("32J4-6-BGI"), false); // Coupler KSL not closed
		states.setSwitchState(getSwitch("12D1-BGI"), false); // Clearance
		assertFalse(filter.applicableTo(getEquipment("12J4-BGI"), states));
		assertFalse(filter.applicableTo(getEquipment("12D2-BGI"), states));
		// With the BGI states above in place and 12D1-BGI cleared, the feeders 12J5, 12J3 and 12L5
		// qualify. 12J4-BGI and 12D2-BGI do not.
		assertTrue(filter.applicableTo(getEquipment("12J5-BGI"), states, Arrays.asList(previousFilter)));
		assertTrue(filter.applicableTo(getEquipment("12J3-BGI"), states, Arrays.asList(previousFilter))); // Even in this position
		assertTrue(filter.applicableTo(getEquipment("12L5-BGI"), states, Arrays.asList(previousFilter))); // Even in this position
		// Tests with only extremity + clearance
		previousFilter = new SwitchFilter(SwitchFilterEnum.SELECT_BYPASS_BREAKER, new ConductingEquipment[]{getEquipment("12D2-BGI")});
		assertFalse(filter.applicableTo(getEquipment("12J4-BGI"), states));
		assertFalse(filter.applicableTo(getEquipment("12D2-BGI"), states));
		assertFalse(filter.applicableTo(getEquipment("12J5-BGI"), states, Arrays.asList(previousFilter)));
		assertFalse(filter.applicableTo(getEquipment("12J3-BGI"), states, Arrays.asList(previousFilter)));
		assertFalse(filter.applicableTo(getEquipment("12L5-BGI"), states, Arrays.asList(previousFilter)));
		// Tests in case of suspended bus
		// Tests with only extremity
		previousFilter = new SwitchFilter(SwitchFilterEnum.SELECT_BYPASS_BREAKER, new ConductingEquipment[]{getEquipment("14D2-CMD")});
		assertFalse(filter.applicableTo(getEquipment("14D1-CMD"), states));
		assertFalse(filter.applicableTo(getEquipment("14D2-CMD"), states));
		assertFalse(filter.applicableTo(getEquipment("14C3-CMD"), states, Arrays.asList(previousFilter)));
		assertFalse(filter.applicableTo(getEquipment("14M1-CMD"), states, Arrays.asList(previousFilter))); // The End
		assertFalse(filter.applicableTo(getEquipment("14S1-CMD"), states, Arrays.asList(previousFilter))); // Bypass
		assertFalse(filter.applicableTo(getEquipment("14M8-CMD"), states, Arrays.asList(previousFilter))); // Bus coupler
		assertFalse(filter.applicableTo(getEquipment("14M9-CMD"), states, Arrays.asList(previousFilter))); // Other extremity
		assertFalse(filter.applicableTo(getEquipment("14T7-CMD"), states, Arrays.asList(previousFilter))); // Another feeder in a suspended bus
		// Tests with extremity + bus coupler + Clearance
		states.setSwitchState(getSwitch("34C3-4-CMD"), true); // Feeder 14C3 disconnect from extremity 14M1
		states.setSwitchState(getSwitch("34C3-5-CMD"), true); // Extremity 14D2 disconnect from extremity 14M1
		states.setSwitchState(getSwitch("34C3-2-CMD"), true); // Bypass 14S1 disconnect from extremity 14M1
		states.setSwitchState(getSwitch("14C3-CMD"), true); // Do not set Feeder 14C3 in rail B to prevent selection
		states.setSwitchState(getSwitch("34C3-6-CMD"), false); // Coupler KCA not closed
		states.setSwitchState(getSwitch("34C3-1-CMD"), false); // Place PCC-2 not closed
		states.setSwitchState(getSwitch("14D2-CMD"), false); // Clearance
		assertFalse(filter.applicableTo(getEquipment("14D1-CMD"), states));
		assertFalse(filter.applicableTo(getEquipment("14D2-CMD"), states));
		assertFalse(filter.applicableTo(getEquipment("14C3-CMD"), states));
		// Once the CMD states above are set, every listed candidate is accepted, including the
		// bypass and the bus coupler.
		assertTrue(filter.applicableTo(getEquipment("14M1-CMD"), states, Arrays.asList(previousFilter)));
		assertTrue(filter.applicableTo(getEquipment("14S1-CMD"), states, Arrays.asList(previousFilter))); // A priori not normal, but not forbidden
		assertTrue(filter.applicableTo(getEquipment("14M8-CMD"), states, Arrays.asList(previousFilter))); // A priori not normal, but not forbidden
		assertTrue(filter.applicableTo(getEquipment("14M9-CMD"), states, Arrays.asList(previousFilter)));
		assertTrue(filter.applicableTo(getEquipment("14T7-CMD"), states, Arrays.asList(previousFilter))); // Not normal, but no need to check that here
		// Tests with only extremity
		previousFilter = new SwitchFilter(SwitchFilterEnum.SELECT_BYPASS_BREAKER, new ConductingEquipment[]{getEquipment("14D1-CMD")});
		assertFalse(filter.applicableTo(getEquipment("14D1-CMD"), states));
		assertFalse(filter.applicableTo(getEquipment("14D2-CMD"), states));
		assertFalse(filter.applicableTo(getEquipment("14C3-CMD"), states, Arrays.asList(previousFilter)));
		assertFalse(filter.applicableTo(getEquipment("14M1-CMD"), states, Arrays.asList(previousFilter))); // The End
		assertFalse(filter.applicableTo(getEquipment("14S1-CMD"), states, Arrays.asList(previousFilter))); // Bypass
		assertFalse(filter.applicableTo(getEquipment("14M8-CMD"), states, Arrays.asList(previousFilter))); // Bus coupler
		assertFalse(filter.applicableTo(getEquipment("14M9-CMD"), states, Arrays.asList(previousFilter))); // Other extremity
		assertFalse(filter.applicableTo(getEquipment("14T7-CMD"), states, Arrays.asList(previousFilter))); // Another feeder in a suspended bus
		// Tests with extremity + bus coupler + Clearance
		states.setSwitchState(getSwitch("14D1-CMD"), true); // Extremity 14D1 in rail B
		states.setSwitchState(getSwitch("34B2-2-CMD"), true); // Bypass 14S1 disconnect from extremity 14D1
		states.setSwitchState(getSwitch("34B2-1-CMD"), false); // Place PCC-1 not closed
		states.setSwitchState(getSwitch("14D1-CMD"), false); // Clearance
		states.setSwitchState(getSwitch("34M8-4-CMD"), true); // Feeder 14C3 disconnect from extremity 14M1
		states.setSwitchState(getSwitch("34M8-5-CMD"), true); // Extremity 14D2 disconnect from extremity 14M1
		states.setSwitchState(getSwitch("34M8-2-CMD"), false); // Bypass 14S1 in rail B
		states.setSwitchState(getSwitch("14M8-CMD"), true); // Do not set Bus coupler in rail B to prevent selection
		states.setSwitchState(getSwitch("34M8-6-CMD"), false); // Coupler KCA not closed
		states.setSwitchState(getSwitch("34M8-1-CMD"), true); // Place PCC-2 closed
		assertFalse(filter.applicableTo(getEquipment("14D1-CMD"), states));
		assertFalse(filter.applicableTo(getEquipment("14D2-CMD"), states));
		assertFalse(filter.applicableTo(getEquipment("14C3-CMD"), states));
		assertFalse(filter.applicableTo(getEquipment("14M8-CMD"), states));
		assertTrue(filter.applicableTo(getEquipment("14M1-CMD"), states, Arrays.asList(previousFilter)));
		assertTrue(filter.applicableTo(getEquipment("14S1-CMD"), states, Arrays.asList(previousFilter))); // A priori not normal, but not forbidden
		assertTrue(filter.applicableTo(getEquipment("14M9-CMD"), states, Arrays.asList(previousFilter)));
		assertTrue(filter.applicableTo(getEquipment("14T7-CMD"), states, Arrays.asList(previousFilter))); // Not normal, but no need to check that here
		// Tests with only extremity
		previousFilter = new SwitchFilter(SwitchFilterEnum.SELECT_BYPASS_BREAKER, new ConductingEquipment[]{getEquipment("14D2-PAF")});
		assertFalse(filter.applicableTo(getEquipment("14D1-PAF"), states));
		assertFalse(filter.applicableTo(getEquipment("14D2-PAF"), states));
		assertFalse(filter.applicableTo(getEquipment("14J2-PAF"), states, Arrays.asList(previousFilter)));
		assertFalse(filter.applicableTo(getEquipment("14J3-PAF"), states, Arrays.asList(previousFilter)));
		assertFalse(filter.applicableTo(getEquipment("14L1-PAF"), states, Arrays.asList(previousFilter)));
		assertFalse(filter.applicableTo(getEquipment("14S2-PAF"), states, Arrays.asList(previousFilter))); // Bypass
		assertFalse(filter.applicableTo(getEquipment("14S3-PAF"), states, Arrays.asList(previousFilter))); // Auxiliary bypass
		assertFalse(filter.applicableTo(getEquipment("14J1-PAF"), states, Arrays.asList(previousFilter))); // Other extremity
		// Tests with extremity + bus coupler + Clearance
		states.setSwitchState(getSwitch("34D2-2-PAF"), true); // Extremity 14D2 disconnect from extremity 14J2
		states.setSwitchState(getSwitch("34D2-3-PAF"), false); // Clearance 14D1
		states.setSwitchState(getSwitch("14D2-PAF"), false); // Extremity 14D2 in rail B
		states.setSwitchState(getSwitch("34J2-3-PAF"), false); // Coupler KCL not closed
		states.setSwitchState(getSwitch("34J2-1-PAF"), true); // Bypass 14S2 disconnect from extremity 14J2
		states.setSwitchState(getSwitch("34J2-6-PAF"), false); // Auxiliary coupler not closed
		states.setSwitchState(getSwitch("14J2-PAF"), true); // Do not set Bus coupler in rail B to prevent selection
		states.setSwitchState(getSwitch("34J2-4-PAF"), true); // Auxiliary bypass 14S3 disconnect from extremity 14J2
		states.setSwitchState(getSwitch("34J2-5-PAF"), true); // Auxiliary bypass 14S3 disconnect from auxiliary bypass 14S2
		assertFalse(filter.applicableTo(getEquipment("14D1-PAF"), states));
		assertFalse(filter.applicableTo(getEquipment("14D2-PAF"), states));
		assertFalse(filter.applicableTo(getEquipment("14J2-PAF"), states));
		assertTrue(filter.applicableTo(getEquipment("14J3-PAF"), states, Arrays.asList(previousFilter)));
		assertTrue(filter.applicableTo(getEquipment("14L1-PAF"), states, Arrays.asList(previousFilter)));
		assertTrue(filter.applicableTo(getEquipment("14S2-PAF"), states, Arrays.asList(previousFilter))); // Bypass
		assertTrue(filter.applicableTo(getEquipment("14S3-PAF"), states, Arrays.asList(previousFilter))); // Auxiliary bypass
		assertTrue(filter.applicableTo(getEquipment("14J1-PAF"), states, Arrays.asList(previousFilter))); // Other extremity
		// Tests with only extremity
		previousFilter = new SwitchFilter(SwitchFilterEnum.SELECT_BYPASS_BREAKER, new ConductingEquipment[]{getEquipment("14D1-PAF")});
		assertFalse(filter.applicableTo(getEquipment("14D1-PAF"), states));
		assertFalse(filter.applicableTo(getEquipment("14D2-PAF"), states));
		assertFalse(filter.applicableTo(getEquipment("14J2-PAF"), states, Arrays.asList(previousFilter)));
		assertFalse(filter.applicableTo(getEquipment("14J3-PAF"), states, Arrays.asList(previousFilter)));
		assertFalse(filter.applicableTo(getEquipment("14L1-PAF"), states, Arrays.asList(previousFilter)));
		assertFalse(filter.applicableTo(getEquipment("14S2-PAF"), states, Arrays.asList(previousFilter))); // Bypass
		assertFalse(filter.applicableTo(getEquipment("14S3-PAF"), states, Arrays.asList(previousFilter))); // Auxiliary bypass
		assertFalse(filter.applicableTo(getEquipment("14J1-PAF"), states, Arrays.asList(previousFilter))); // Other extremity
		// Tests with extremity + bus coupler + Clearance
		states.setSwitchState(getSwitch("34D1-2-PAF"), true); // Extremity 14D1 disconnect from extremity 14S7
		states.setSwitchState(getSwitch("34D1-3-PAF"), false); // Clearance 14D1
		states.setSwitchState(getSwitch("14D1-PAF"), false); // Extremity 14D1 in rail B
		states.setSwitchState(getSwitch("34S7-3-PAF"), false); // Coupler LCL not closed
		states.setSwitchState(getSwitch("34S7-1-PAF"), true); // Bypass 14S1 disconnect from extremity 14S7
		states.setSwitchState(getSwitch("34S7-6-PAF"), false); // Auxiliary coupler not closed
		states.setSwitchState(getSwitch("14S7-PAF"), true); // Do not set Bus coupler in rail B to prevent selection
		states.setSwitchState(getSwitch("34S7-4-PAF"), true); // Auxiliary bypass 14S3 disconnect from extremity 14S7
		states.setSwitchState(getSwitch("34S7-5-PAF"), true); // Auxiliary bypass 14S3 disconnect from auxiliary bypass 14S1
		assertFalse(filter.applicableTo(getEquipment("14D1-PAF"), states));
		assertFalse(filter.applicableTo(getEquipment("14D2-PAF"), states));
		assertFalse(filter.applicableTo(getEquipment("14J2-PAF"), states));
		assertFalse(filter.applicableTo(getEquipment("14S7-PAF"), states));
		assertTrue(filter.applicableTo(getEquipment("14J3-PAF"), states, Arrays.asList(previousFilter)));
		assertTrue(filter.applicableTo(getEquipment("14L1-PAF"), states, Arrays.asList(previousFilter)));
		assertTrue(filter.applicableTo(getEquipment("14S2-PAF"), states, Arrays.asList(previousFilter))); // Bypass
		assertTrue(filter.applicableTo(getEquipment("14S3-PAF"), states, Arrays.asList(previousFilter))); // Auxiliary bypass
		assertTrue(filter.applicableTo(getEquipment("14J1-PAF"), states, Arrays.asList(previousFilter))); // Other extremity
	}

	/**
	 * For LIBERATE_BYPASS_BREAKER, findRelatedEquipments returns null rather than an empty list,
	 * so callers must check for null before using the result.
	 */
	public void testLiberateBypassBreakerRelatedEquipments() throws TopologyException {
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		SwitchFilterEnum filter = SwitchFilterEnum.LIBERATE_BYPASS_BREAKER;
		assertNull(filter.findRelatedEquipments(getEquipment("12L1-PIC"), states));
		assertNull(filter.findRelatedEquipments(getEquipment("12L1-PIC"), states));
		assertNull(filter.findRelatedEquipments(getEquipment("12L4-PIC"), states));
	}

	/**
	 * With an empty state, SELECT_BYPASS_BREAKER is not applicable to these. Yet 12L1-PIC still
	 * relates to [12D1-PIC] in the next test, so applicability and related equipment are checked
	 * independently.
	 */
	public void testSelectBypassBreakerApplicableTo() throws TopologyException {
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		SwitchFilterEnum filter = SwitchFilterEnum.SELECT_BYPASS_BREAKER;
		assertFalse(filter.applicableTo(getEquipment("12L1-PIC"), states));
		assertFalse(filter.applicableTo(getEquipment("14T2-B-RCD"), states));
		assertFalse(filter.applicableTo(getEquipment("14M7-CMD"), states));
		assertFalse(filter.applicableTo(getEquipment("12T1-BGI"), states));
	}

	/**
	 * Results are compared through toString(), which also fixes the order: D1 always comes before
	 * D2 where both are listed. Switches marked as having no need return an empty list even when
	 * their bay relates to both extremities.
	 */
	public void testSelectBypassBreakerRelatedEquipments() throws TopologyException {
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		SwitchFilterEnum filter = SwitchFilterEnum.SELECT_BYPASS_BREAKER;
		// Tests with Extremity at SubstationGroundHookWithEarthing
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("15D1-AGD"), states).toString());
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("15T2-MSI"), states).toString());
		// Tests with Extremity at Substation
		assertEquals("[12D1-PIC]", filter.findRelatedEquipments(getEquipment("12L1-PIC"), states).toString());
		assertEquals("[14D1-CGD]", filter.findRelatedEquipments(getEquipment("14V2-CGD"), states).toString()); // Extremity
		assertEquals("[14D1-MSI]", filter.findRelatedEquipments(getEquipment("14T2-MSI"), states).toString()); // Extremity
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("14D1-RCD"), states).toString()); // Bypass xxxC
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("14D2-RCD"), states).toString()); // Bypass xxxC
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("14D1-CMD"), states).toString()); // Bypass xxxC
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("14D2-CMD"), states).toString()); // Bypass xxxC
		// Tests with Extremity at SubstationWithSuspendedBus
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("14T2-B-RCD"), states).toString());
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("34T2-1B-RCD"), states).toString()); // Bypass on rail A
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("34T2-2B-RCD"), states).toString());
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("34T2-5B-RCD"), states).toString()); // Auxiliary
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("14T2-A-RCD"), states).toString());
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("34T2-1A-RCD"), states).toString()); // Bypass on rail B
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("34T2-2A-RCD"), states).toString());
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("34T2-5A-RCD"), states).toString()); // Auxiliary
		// Tests with Extremity at SubstationWithSuspendedBus
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("14T2-B-CMD"), states).toString());
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("34T2-1B-CMD"), states).toString()); // Bypass on rail A
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("34T2-2B-CMD"), states).toString());
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("34T2-5B-CMD"), states).toString()); // Auxiliary
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("14T2-A-CMD"), states).toString());
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("34T2-1A-CMD"), states).toString()); // Bypass on rail B
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("34T2-2A-CMD"), states).toString());
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("34T2-5A-CMD"), states).toString()); // Auxiliary
		// Tests with Bypass without specific pair of bypass breaker
		assertEquals("[14D1-RCD, 14D2-RCD]", filter.findRelatedEquipments(getEquipment("14C2-RCD"), states).toString());
		assertEquals("[14D1-RCD, 14D2-RCD]", filter.findRelatedEquipments(getEquipment("14H1-RCD"), states).toString());
		assertEquals("[14D1-CGD]", filter.findRelatedEquipments(getEquipment("14E1-CGD"), states).toString());
		assertEquals("[14D1-CGD, 14D2-CGD]", filter.findRelatedEquipments(getEquipment("14BP-CGD"), states).toString());
		assertEquals("[14D3-AGL]", filter.findRelatedEquipments(getEquipment("14T1-AGL"), states).toString());
		assertEquals("[14D1-AGL, 14D2-AGL]", filter.findRelatedEquipments(getEquipment("14L4-AGL"), states).toString());
		assertEquals("[12D1-BGI, 12D2-BGI]", filter.findRelatedEquipments(getEquipment("12J4-BGI"), states).toString());
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("12H1-BGI"), states).toString()); // By replacement
		// Tests with Coupler bay in parallel
		assertEquals("[14D1-RCD, 14D2-RCD]", filter.findRelatedEquipments(getEquipment("14V3-RCD"), states).toString());
		assertEquals("[14D1-RCD, 14D2-RCD]", filter.findRelatedEquipments(getEquipment("34V3-4-RCD"), states).toString());
		assertEquals("[14D1-RCD, 14D2-RCD]", filter.findRelatedEquipments(getEquipment("34V3-5-RCD"), states).toString());
		assertEquals("[14D1-RCD, 14D2-RCD]", filter.findRelatedEquipments(getEquipment("34V3-1-RCD"), states).toString());
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("34V3-2-RCD"), states).toString()); // For this one, there is no need
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("34V3-6-RCD"), states).toString()); // For this one, there is no need
		assertEquals("[14D1-RCD, 14D2-RCD]", filter.findRelatedEquipments(getEquipment("14V2-RCD"), states).toString());
		assertEquals("[14D1-RCD, 14D2-RCD]", filter.findRelatedEquipments(getEquipment("34V2-4-RCD"), states).toString());
		assertEquals("[14D1-RCD, 14D2-RCD]", filter.findRelatedEquipments(getEquipment("34V2-5-RCD"), states).toString());
		assertEquals("[14D1-RCD, 14D2-RCD]", filter.findRelatedEquipments(getEquipment("34V2-2-RCD"), states).toString());
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("34V2-1-RCD"), states).toString()); // For this one, there is no need
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("34V2-6-RCD"), states).toString()); // For this one, there is no need
		assertEquals("[14D1-CMD, 14D2-CMD]", filter.findRelatedEquipments(getEquipment("14C3-CMD"), states).toString());
		assertEquals("[14D1-CMD, 14D2-CMD]", filter.findRelatedEquipments(getEquipment("34C3-4-CMD"), states).toString());
		assertEquals("[14D1-CMD, 14D2-CMD]", filter.findRelatedEquipments(getEquipment("34C3-5-CMD"), states).toString());
		assertEquals("[14D1-CMD, 14D2-CMD]", filter.findRelatedEquipments(getEquipment("34C3-2-CMD"), states).toString());
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("34C3-1-CMD"), states).toString()); // For this one, there is no need
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("34C3-6-CMD"), states).toString()); // For this one, there is no need
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("14T8-A-PAF"), states).toString());
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("34T8-1A-PAF"), states).toString()); // Bypass on rail B
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("34T8-2A-PAF"), states).toString());
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("34T8-5A-PAF"), states).toString()); // Auxiliary
		// Tests with Bus coupler in a station with three rails
		assertEquals("[14D1-PAF, 14D2-PAF]", filter.findRelatedEquipments(getEquipment("14L1-PAF"), states).toString());
		assertEquals("[14D1-PAF, 14D2-PAF]", filter.findRelatedEquipments(getEquipment("14S7-PAF"), states).toString());
		assertEquals("[14D1-PAF, 14D2-PAF]", filter.findRelatedEquipments(getEquipment("14J1-PAF"), states).toString());
		assertEquals("[14D1-PAF, 14D2-PAF]", filter.findRelatedEquipments(getEquipment("14J2-PAF"), states).toString());
		assertEquals("[14D1-PAF, 14D2-PAF]", filter.findRelatedEquipments(getEquipment("34J2-4-PAF"), states).toString()); // Impacted by auxiliary bypass
		assertEquals("[14D1-PAF, 14D2-PAF]", filter.findRelatedEquipments(getEquipment("34J2-5-PAF"), states).toString()); // Impacted by auxiliary bypass
		assertEquals("[14D1-PAF, 14D2-PAF]", filter.findRelatedEquipments(getEquipment("34J2-1-PAF"), states).toString()); // Impacted by auxiliary bypass
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("34J2-2-PAF"), states).toString()); // For this one, there is no need
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("34J2-3-PAF"), states).toString()); // For this one, there is no need
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("34J2-6-PAF"), states).toString()); // For this one, there is no need
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("14D1-PAF"), states).toString()); // Protection
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("14D2-PAF"), states).toString()); // Protection
		// Tests with different combinations in a station
		states.setSwitchState(getSwitch("32J4-4-BGI"), true); // Feeder 12J4 disconnect from extremity 12J5
		states.setSwitchState(getSwitch("32J4-5-BGI"), true); // Extremity 12D1 disconnect from extremity 12J5
		states.setSwitchState(getSwitch("12J4-BGI"), true); // Do not set Feeder 12J4 in rail B to prevent selection
		states.setSwitchState(getSwitch("32J4-6-BGI"), false); // Coupler KSL not closed
		states.setSwitchState(getSwitch("12D1-BGI"), false); // D1 Clearance
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("12J4-BGI"), states).toString()); // H Coupler KSL
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("12D1-BGI"), states).toString()); // H D1 Clearance
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("32J4-6-BGI"), states).toString()); // H Coupler KSL
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("12D2-BGI"), states).toString()); // H D2 Clearance
		assertEquals("[12D1-BGI, 12D2-BGI]", filter.findRelatedEquipments(getEquipment("12J5-BGI"), states).toString()); // H Extremity
		assertEquals("[12D1-BGI, 12D2-BGI]", filter.findRelatedEquipments(getEquipment("32J5-4-BGI"), states).toString()); // H Span
		assertEquals("[12D1-BGI, 12D2-BGI]", filter.findRelatedEquipments(getEquipment("32J5-5-BGI"), states).toString()); // H Span
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("32J5-6-BGI"), states).toString()); // For this one, there is no need
		// Same pattern for CMD: 14C3-CMD related to both extremities above, and once these states
		// are set it relates to none. 14C7-CMD and the M1 protection keep both.
		states.setSwitchState(getSwitch("34C3-4-CMD"), true); // Feeder 14C3 disconnect from extremity 14M1
		states.setSwitchState(getSwitch("34C3-5-CMD"), true); // Extremity 14D2 disconnect from extremity 14M1
		states.setSwitchState(getSwitch("34C3-2-CMD"), true); // Bypass 14S1 disconnect from extremity 14M1
		states.setSwitchState(getSwitch("14C3-CMD"), true); // Do not set Feeder 14C3 in rail B to prevent selection
		states.setSwitchState(getSwitch("34C3-6-CMD"), false); // Coupler KCA not closed
		states.setSwitchState(getSwitch("34C3-1-CMD"), false); //34C3-1-CMD Place PCC-2 not closed
		states.setSwitchState(getSwitch("14D2-CMD"), false); // Clearance
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("14C3-CMD"), states).toString()); // H Coupler KCA
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("34C3-4-CMD"), states).toString()); // H D2 Clearance
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("34C3-5-CMD"), states).toString()); // H Coupler KCA
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("34C3-2-CMD"), states).toString()); // H D2 Clearance
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("34C3-1-CMD"), states).toString()); // For this one, there is no need
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("34C3-6-CMD"), states).toString()); // For this one, there is no need
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("14D1-CMD"), states).toString()); // H Coupler KCA
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("14D2-CMD"), states).toString()); // H D2 Clearance
		assertEquals("[14D1-CMD, 14D2-CMD]", filter.findRelatedEquipments(getEquipment("14C7-CMD"), states).toString()); // H Extremity
		assertEquals("[14D1-CMD, 14D2-CMD]", filter.findRelatedEquipments(getEquipment("34C7-4-CMD"), states).toString()); // H Span
		assertEquals("[14D1-CMD, 14D2-CMD]", filter.findRelatedEquipments(getEquipment("34C7-5-CMD"), states).toString()); // H Span
		assertEquals("[14D1-CMD, 14D2-CMD]", filter.findRelatedEquipments(getEquipment("14M1-CMD"), states).toString()); // Protection H M1-M9
		assertEquals("[14D1-CMD, 14D2-CMD]", filter.findRelatedEquipments(getEquipment("34M1-4-CMD"), states).toString()); // Protection H M8-M9
		assertEquals("[14D1-CMD, 14D2-CMD]", filter.findRelatedEquipments(getEquipment("34M1-5-CMD"), states).toString()); // Protection H M1-M8
		// 14J2-PAF related to both extremities before these states and to none after. 14L1-PAF,
		// 14S7-PAF and 14J1-PAF keep both.
		states.setSwitchState(getSwitch("34D2-2-PAF"), true); // Extremity 14D2 disconnect from extremity 14J2
		states.setSwitchState(getSwitch("34D2-3-PAF"), false); // Clearance 14D1
		states.setSwitchState(getSwitch("14D2-PAF"), false); // Extremity 14D2 in rail B
		states.setSwitchState(getSwitch("34J2-3-PAF"), false); // Coupler KCL not closed
		states.setSwitchState(getSwitch("34J2-1-PAF"), true); // Bypass 14S2 disconnect from extremity 14J2
		states.setSwitchState(getSwitch("34J2-6-PAF"), false); // Auxiliary coupler not closed
		states.setSwitchState(getSwitch("14J2-PAF"), true); // Do not set Bus coupler in rail B to prevent selection
		states.setSwitchState(getSwitch("34J2-4-PAF"), true); // Auxiliary bypass 14S3 disconnect from extremity 14J2
		states.setSwitchState(getSwitch("34J2-5-PAF"), true); // Auxiliary bypass 14S3 disconnect from auxiliary bypass 14S2
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("14J2-PAF"), states).toString()); // H Coupler KCL
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("34J2-4-PAF"), states).toString()); // H D2 Clearance
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("34J2-5-PAF"), states).toString()); // H Coupler KCL
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("34J2-1-PAF"), states).toString()); // H D2 Clearance
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("34J2-2-PAF"), states).toString()); // For this one, there is no need
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("34J2-3-PAF"), states).toString()); // For this one, there is no need
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("34J2-6-PAF"), states).toString()); // For this one, there is no need
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("14D1-PAF"), states).toString()); // H Coupler KCL
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("14D2-PAF"), states).toString()); // H D2 Clearance
		assertEquals("[14D1-PAF, 14D2-PAF]", filter.findRelatedEquipments(getEquipment("14L1-PAF"), states).toString()); // H Extremity
		assertEquals("[14D1-PAF, 14D2-PAF]", filter.findRelatedEquipments(getEquipment("14S7-PAF"), states).toString()); // H Span
		assertEquals("[14D1-PAF, 14D2-PAF]", filter.findRelatedEquipments(getEquipment("14J1-PAF"), states).toString()); // H Extremity
		// The reset is needed before the 14D1 scenario: under the states above, 14J2-PAF relates
		// to nothing, but the last assertion below expects it to relate to both extremities.
		states.reset();
		states.setSwitchState(getSwitch("34D1-2-PAF"), true); // Extremity 14D1 disconnect from extremity 14S7
		states.setSwitchState(getSwitch("34D1-3-PAF"), false); // Clearance 14D1
		states.setSwitchState(getSwitch("14D1-PAF"), false); // Extremity 14D1 in rail B
		states.setSwitchState(getSwitch("34L1-3-PAF"), false); // Coupler LCL not closed
		states.setSwitchState(getSwitch("34L1-1-PAF"), true); // Bypass 14S1 disconnect from extremity 14S7
		states.setSwitchState(getSwitch("34L1-6-PAF"), false); // Auxiliary coupler not closed
		states.setSwitchState(getSwitch("14L1-PAF"), true); // Do not set Bus coupler in rail B to prevent selection
		states.setSwitchState(getSwitch("34L1-4-PAF"), true); // Auxiliary bypass 14S3 disconnect from extremity 14S7
		states.setSwitchState(getSwitch("34L1-5-PAF"), true); // Auxiliary bypass 14S3 disconnect from auxiliary bypass 14S1
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("14L1-PAF"), states).toString()); // H Coupler LCL
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("34L1-4-PAF"), states).toString()); // H D2 Clearance
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("34L1-5-PAF"), states).toString()); // H Coupler LCL
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("34L1-1-PAF"), states).toString()); // H D2 Clearance
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("34L1-2-PAF"), states).toString()); // For this one, there is no need
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("34L1-3-PAF"), states).toString()); // For this one, there is no need
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("34L1-6-PAF"), states).toString()); // For this one, there is no need
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("14D1-PAF"), states).toString()); // H Coupler LCL
		assertEquals("[]", filter.findRelatedEquipments(getEquipment("14D2-PAF"), states).toString()); // H D2 Clearance
		assertEquals("[14D1-PAF, 14D2-PAF]", filter.findRelatedEquipments(getEquipment("14S7-PAF"), states).toString()); // H Extremity
		assertEquals("[14D1-PAF, 14D2-PAF]", filter.findRelatedEquipments(getEquipment("14J1-PAF"), states).toString()); // H Extremity
		assertEquals("[14D1-PAF, 14D2-PAF]", filter.findRelatedEquipments(getEquipment("14J2-PAF"), states).toString()); // H Span
	}

	/**
	 * Casts the looked-up equipment. A name that resolves to anything other than a Switch throws
	 * ClassCastException.
	 */
	private Switch getSwitch(String switchName) throws TopologyException {
		return (Switch) getEquipment(switchName);
	}

	/**
	 * Every name used in these tests is resolved here through TopologyUtil.
	 */
	private ConductingEquipment getEquipment(String equipmentName) throws TopologyException {
		return TopologyUtil.getEquipment(equipmentName);
	}

}
