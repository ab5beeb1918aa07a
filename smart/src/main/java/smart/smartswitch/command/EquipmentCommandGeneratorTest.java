/*
 * Tests for EquipmentCommandGenerator. Each test picks an equipment name or a list of names, may
 * preset switch open/closed and blocked flags in a shared candidate state set, asks the generator
 * for its command list, and checks the exact sequence of command types and the equipment names
 * each command carries. The topology, the states file, the REST facade and an empty state set
 * under id "1" are set up once, before any test runs. Changes a test makes to that state set
 * therefore stay visible to later tests unless the test undoes them. The assertEquipCommands
 * overloads do the comparing, and getSwitch turns names into switches, including names absent from
 * the topology.
 */
package smart.smartswitch.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

import smart.model.exception.SmartModelException;
import smart.model.facade.SmartModelFacade;
import smart.model.filter.EquipmentCandidateStates;
import smart.model.rest.SmartModelRestServiceImpl;
import smart.model.topology.SimpleSwitch;
import smart.model.topology.Switch;
import smart.model.topology.TopologyManager;
import smart.model.topology.TopologyNotInitializedException;
import smart.model.xml.TopologyXmlReaderException;
import smart.smartswitch.SmartSwitchCoreException;
import smart.smartswitch.property.EquipmentPropertyEnum;
import smart.smartswitch.snapshot.EquipmentCandidateStatesManager;
import smart.smartswitch.util.topology.TopologyUtil;

public class EquipmentCommandGeneratorTest {
	
	/**
	 * Singleton manager shared by every test and helper; the state set stored under STATES_ID is
	 * read and mutated in place, so it carries over from one test to the next.
	 */
	private static EquipmentCandidateStatesManager statesManager = EquipmentCandidateStatesManager.getInstance();
	/**
	 * Must match the literal key used with putStates in init and in testChaveChesfForaDoStates, or
	 * the generator would read a different (possibly absent) state set.
	 */
	private static final String STATES_ID = "1";
	
	/**
	 * Runs once for the whole class, so the state set it installs is the one every test starts
	 * from unless a test replaces it.
	 */
	@BeforeClass
	public static void init() throws TopologyXmlReaderException, SmartModelException, TopologyNotInitializedException {
		
		// The returned topology is discarded; only the manager singleton built from the test XML
		// matters, and it has to exist before the states file is loaded against it.
		TopologyManager.getInstance("src/test/config/topology_tests.xml", true, false).getTopology();
		TopologyUtil.forceTopologyStatesLoad("src/test/config/topology_tests.xml", "src/test/config/topology.states");
		// Points the REST service singleton at a local facade over the same test XML, so it reads
		// the same topology as the rest of the setup.
		SmartModelRestServiceImpl.getInstance().setLocalFacade(new SmartModelFacade("src/test/config/topology_tests.xml"));
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		// Installs an empty candidate state set under the same id the tests pass as STATES_ID.
		statesManager.putStates("1", states);

	}
	
	/**
	 * Empty, unknown and null names must each yield zero commands and must leave no entry for that
	 * name in the state set.
	 */
	@Test
	public void testText() throws SmartSwitchCoreException, TopologyXmlReaderException {
		EquipmentCommandGenerator util = new EquipmentCommandGenerator();
		Assert.assertTrue(util.getSingleEquipmentCommands("", STATES_ID).getEquipCommands().size() == 0);
		Assert.assertTrue(util.getSingleEquipmentCommands("titanic", STATES_ID).getEquipCommands().size() == 0);
		Assert.assertTrue(util.getSingleEquipmentCommands(null, STATES_ID).getEquipCommands().size() == 0);
		assertDoenstExistInStates("titanic");
		assertDoenstExistInStates("");
		// getSwitch returns null for a null name, so this checks containsSwitchState with a null
		// switch.
		assertDoenstExistInStates(null);
	}
	
	/**
	 * In the single-name overload, the varargs order is the exact order the generator must emit
	 * commands in, and each command must name only this equipment.
	 */
	@Test
	public void testZebu() throws SmartSwitchCoreException, TopologyXmlReaderException {
		String equipName = "21C5-ZBU";
		assertEquipCommands(equipName, EquipmentCommandTypeEnum.OPEN, EquipmentCommandTypeEnum.BLOCK, EquipmentCommandTypeEnum.LIBERATE, EquipmentCommandTypeEnum.NORMALIZE, EquipmentCommandTypeEnum.RELEASED);
	}

	
	@Test
	public void testSENotTopologia() throws SmartSwitchCoreException, TopologyXmlReaderException {
		String equipName = "12T1-ITA";
		assertEquipCommands(equipName, EquipmentCommandTypeEnum.OPEN, EquipmentCommandTypeEnum.BLOCK, EquipmentCommandTypeEnum.RELEASED);
	}
	
	/**
	 * A leading OPEN in the expected list goes with the switch reading as closed in the state set
	 * afterwards; the tests below use the same pairing.
	 */
	@Test
	public void testChave1NotTopologia() throws SmartSwitchCoreException, TopologyXmlReaderException {
		String equipName = "35D1-1-ABX";
		assertEquipCommands(equipName, EquipmentCommandTypeEnum.OPEN, EquipmentCommandTypeEnum.BLOCK, EquipmentCommandTypeEnum.RELEASED);
		assertIsCloseInStates(equipName);
	}
	
	/**
	 * Here the first command is CLOSE, and the switch is expected to read as open afterwards.
	 */
	@Test
	public void testChave6NotTopologia() throws SmartSwitchCoreException, TopologyXmlReaderException {
		String equipName = "35L9-6-ABX";
		assertEquipCommands(equipName, EquipmentCommandTypeEnum.CLOSE, EquipmentCommandTypeEnum.BLOCK, EquipmentCommandTypeEnum.RELEASED);
		assertIsOpenInStates(equipName);
	}
	
	@Test
	public void testChave6FusivelNotTopologia() throws SmartSwitchCoreException, TopologyXmlReaderException {
		String equipName = "45L9-6-ABX";
		assertEquipCommands(equipName, EquipmentCommandTypeEnum.CLOSE, EquipmentCommandTypeEnum.BLOCK, EquipmentCommandTypeEnum.RELEASED);
		assertIsOpenInStates(equipName);
	}
	
	@Test
	public void testChave1FusivelNotTopologia() throws SmartSwitchCoreException, TopologyXmlReaderException {
		String equipName = "45L9-1-ABX";
		assertEquipCommands(equipName, EquipmentCommandTypeEnum.OPEN, EquipmentCommandTypeEnum.BLOCK, EquipmentCommandTypeEnum.RELEASED);
		assertIsCloseInStates(equipName);
	}
	
	@Test
	public void testDJ1NotTopologia() throws SmartSwitchCoreException, TopologyXmlReaderException {
		String equipName = "15L9-ABX";
		assertEquipCommands(equipName, EquipmentCommandTypeEnum.OPEN, EquipmentCommandTypeEnum.BLOCK, EquipmentCommandTypeEnum.RELEASED);
		assertIsCloseInStates(equipName);
	}
	
	/**
	 * The switch is preset as open (true), so the generator must start with CLOSE rather than
	 * OPEN, and isOpen must still report true afterwards.
	 */
	@Test
	public void testDJByPassNotTopologia() throws SmartSwitchCoreException, TopologyXmlReaderException {
		String equipName = "15D1-ABX";
		setSwitchState(equipName, true);
		assertEquipCommands(equipName, EquipmentCommandTypeEnum.CLOSE, EquipmentCommandTypeEnum.BLOCK, EquipmentCommandTypeEnum.RELEASED);
		assertIsOpenInStates(equipName);
	}
	
	/**
	 * Same switch as the previous test but preset closed, which flips the first command to OPEN;
	 * this test and the previous one overwrite each other's preset.
	 */
	@Test
	public void testDJByPassNotTopologiaMasNoStates() throws SmartSwitchCoreException, TopologyXmlReaderException {
		String equipName = "15D1-ABX";
		setSwitchState(equipName, false);
		assertEquipCommands(equipName, EquipmentCommandTypeEnum.OPEN, EquipmentCommandTypeEnum.BLOCK, EquipmentCommandTypeEnum.RELEASED);
		assertIsCloseInStates(equipName);
	}
	
	@Test
	public void testTrafoNotTopologia() throws SmartSwitchCoreException, TopologyXmlReaderException {
		assertEquipCommands("05T1-ABX", EquipmentCommandTypeEnum.BLOCK, EquipmentCommandTypeEnum.RELEASED);
	}

	@Test
	public void testBarraNotTopologia() throws SmartSwitchCoreException, TopologyXmlReaderException {
		assertEquipCommands("05B1-ABX", EquipmentCommandTypeEnum.BLOCK, EquipmentCommandTypeEnum.RELEASED);
	}

	@Test
	public void testTrafoChesf() throws SmartSwitchCoreException, TopologyXmlReaderException {
		assertEquipCommands("04T1-PEN", EquipmentCommandTypeEnum.BLOCK, EquipmentCommandTypeEnum.LIBERATE, EquipmentCommandTypeEnum.NORMALIZE, EquipmentCommandTypeEnum.RELEASED);
	}

	/**
	 * All three switches are preset closed; with those presets, this equipment still gets the same
	 * five commands as testTrafoChesf and no TRANSFER.
	 */
	@Test
	public void testTrafoChesfSemTransferencia() throws SmartSwitchCoreException, TopologyXmlReaderException {
		setSwitchState("14D1-PEN", false);
		setSwitchState("34D1-1-PEN", false);
		setSwitchState("34D1-2-PEN", false);
		assertEquipCommands("04T1-PEN", EquipmentCommandTypeEnum.BLOCK, EquipmentCommandTypeEnum.LIBERATE, EquipmentCommandTypeEnum.NORMALIZE, EquipmentCommandTypeEnum.RELEASED);
	}

	/**
	 * With the same kind of presets on a different group of switches, a TRANSFER appears that
	 * names a different equipment than the one requested, so this uses the CmdTypeEquips overload.
	 */
	@Test
	public void testTrafoChesfComTransferencia() throws SmartSwitchCoreException, TopologyXmlReaderException {
		setSwitchState("14D1-JRM", false);
		setSwitchState("34D1-1-JRM", false);
		setSwitchState("34D1-2-JRM", false);
		assertEquipCommands("04T1-JRM",
				new CmdTypeEquips(EquipmentCommandTypeEnum.BLOCK, "04T1-JRM"),
				new CmdTypeEquips(EquipmentCommandTypeEnum.LIBERATE, "04T1-JRM"),
				new CmdTypeEquips(EquipmentCommandTypeEnum.NORMALIZE, "04T1-JRM"),
				new CmdTypeEquips(EquipmentCommandTypeEnum.TRANSFER, "04T1-JRM-PRIM"),
				new CmdTypeEquips(EquipmentCommandTypeEnum.RELEASED, "04T1-JRM"));
	}

	@Test
	public void testChaveChesfDentroDoStates() throws SmartSwitchCoreException, TopologyXmlReaderException {
		String equipName = "34D1-1-PEN";
		setSwitchState(equipName, true);
		assertEquipCommands(equipName, EquipmentCommandTypeEnum.CLOSE, EquipmentCommandTypeEnum.BLOCK, EquipmentCommandTypeEnum.LIBERATE, EquipmentCommandTypeEnum.NORMALIZE, EquipmentCommandTypeEnum.RELEASED);
	}

	/**
	 * Replaces the shared state set with a freshly reset one so the switch is guaranteed to be
	 * absent, checks the commands for an unknown-state switch, then installs another empty set,
	 * which discards every preset earlier tests made.
	 */
	@Test
	public void testChaveChesfForaDoStates() throws SmartSwitchCoreException, TopologyXmlReaderException {
		String equipName = "34D1-2-PEN";
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		states.reset();
		statesManager.putStates("1", states);
		assertDoenstExistInStates(equipName);
		assertEquipCommands(equipName, EquipmentCommandTypeEnum.OPEN, EquipmentCommandTypeEnum.BLOCK, EquipmentCommandTypeEnum.LIBERATE, EquipmentCommandTypeEnum.NORMALIZE, EquipmentCommandTypeEnum.RELEASED);
		// Reads the set just installed under "1", the same key as STATES_ID.
		assertFalse(statesManager.getStates("1").isOpen(getSwitch(equipName)));
		statesManager.putStates("1", new EquipmentCandidateStates());
	}
	
	@Test
	public void testLTChesf() throws SmartSwitchCoreException, TopologyXmlReaderException {
		String equipName = "04S9-RLD/PEN";
		assertEquipCommands(equipName, EquipmentCommandTypeEnum.BLOCK, EquipmentCommandTypeEnum.LIBERATE, EquipmentCommandTypeEnum.NORMALIZE, EquipmentCommandTypeEnum.RELEASED);
	}

	/**
	 * The three presets close the switches before generation. The expected list then includes
	 * per-terminal LIBERATE and NORMALIZE commands for this end and the other end ("04S5-RLD"),
	 * plus a TRANSFER.
	 */
	@Test
	public void testTerminalChesf1() throws SmartSwitchCoreException, TopologyXmlReaderException {
		setSwitchState("14D1-MSI", false);
		setSwitchState("34D1-1-MSI", false);
		setSwitchState("34D1-2-MSI", false);
		assertEquipCommands("04S5-MSI",
				new CmdTypeEquips(EquipmentCommandTypeEnum.BLOCK, "04S5-MSI"),
				new CmdTypeEquips(EquipmentCommandTypeEnum.LIBERATE, "04S5-MSI/RLD"),
				new CmdTypeEquips(EquipmentCommandTypeEnum.LIBERATE_TERMINAL, "04S5-MSI"),
				new CmdTypeEquips(EquipmentCommandTypeEnum.LIBERATE_OTHER_TERMINAL, "04S5-RLD"),
				new CmdTypeEquips(EquipmentCommandTypeEnum.NORMALIZE, "04S5-MSI/RLD"),
				new CmdTypeEquips(EquipmentCommandTypeEnum.NORMALIZE_TERMINAL, "04S5-MSI"),
				new CmdTypeEquips(EquipmentCommandTypeEnum.NORMALIZE_OTHER_TERMINAL, "04S5-RLD"),
				new CmdTypeEquips(EquipmentCommandTypeEnum.TRANSFER, "04S5-MSI"),
				new CmdTypeEquips(EquipmentCommandTypeEnum.RELEASED, "04S5-MSI"));
	}

	/**
	 * Same command pattern as testTerminalChesf1 but with no TRANSFER entry; this test sets no
	 * switch state of its own.
	 */
	@Test
	public void testTerminalQueNaoPodeTransferirLT2TerminaisChesf() throws SmartSwitchCoreException, TopologyXmlReaderException {
		assertEquipCommands("04S9-PEN",
				new CmdTypeEquips(EquipmentCommandTypeEnum.BLOCK, "04S9-PEN"),
				new CmdTypeEquips(EquipmentCommandTypeEnum.LIBERATE, "04S9-RLD/PEN"),
				new CmdTypeEquips(EquipmentCommandTypeEnum.LIBERATE_TERMINAL, "04S9-PEN"),
				new CmdTypeEquips(EquipmentCommandTypeEnum.LIBERATE_OTHER_TERMINAL, "04S9-RLD"),
				new CmdTypeEquips(EquipmentCommandTypeEnum.NORMALIZE, "04S9-RLD/PEN"),
				new CmdTypeEquips(EquipmentCommandTypeEnum.NORMALIZE_TERMINAL, "04S9-PEN"),
				new CmdTypeEquips(EquipmentCommandTypeEnum.NORMALIZE_OTHER_TERMINAL, "04S9-RLD"),
				new CmdTypeEquips(EquipmentCommandTypeEnum.RELEASED, "04S9-PEN"));
	}

	/**
	 * Here only BLOCK, LIBERATE, NORMALIZE and RELEASED are expected, with no terminal-specific
	 * commands, and the two middle commands name "02V3-PRD/SUP" rather than the input.
	 */
	@Test
	public void testTerminalQueNaoPodeTransferirLT1TerminalChesf() throws SmartSwitchCoreException, TopologyXmlReaderException {
		assertEquipCommands("02V3-PRD",
				new CmdTypeEquips(EquipmentCommandTypeEnum.BLOCK, "02V3-PRD"),
				new CmdTypeEquips(EquipmentCommandTypeEnum.LIBERATE, "02V3-PRD/SUP"),
				new CmdTypeEquips(EquipmentCommandTypeEnum.NORMALIZE, "02V3-PRD/SUP"),
				new CmdTypeEquips(EquipmentCommandTypeEnum.RELEASED, "02V3-PRD"));
	}
	
	/**
	 * With several names, each expected command must carry one name per input. Names are compared
	 * with contains plus a size check, so their order inside a command is not checked.
	 */
	@Test
	public void testVariosEquipsChesf1() throws SmartSwitchCoreException, TopologyXmlReaderException {
		List<String> equips = new LinkedList<String>();
		equips.add("04S9-RLD");
		equips.add("14S9-RLD");
		// Preconditions: neither equipment is blocked and 14S9-RLD is closed, as stored here.
		setSwitchState("14S9-RLD", false);
		assertIsNotBlockedInStates("04S9-RLD");
		assertIsNotBlockedInStates("14S9-RLD");
		assertIsCloseInStates("14S9-RLD");
		assertEquipCommands(equips,
				new CmdTypeEquips(EquipmentCommandTypeEnum.BLOCK, "04S9-RLD", "14S9-RLD"),
				new CmdTypeEquips(EquipmentCommandTypeEnum.LIBERATE, "04S9-RLD/PEN", "14S9-RLD"),
				new CmdTypeEquips(EquipmentCommandTypeEnum.NORMALIZE, "04S9-RLD/PEN", "14S9-RLD"),
				new CmdTypeEquips(EquipmentCommandTypeEnum.RELEASED, "04S9-RLD", "14S9-RLD"));
	}

	/**
	 * Two different terminals together: each terminal-specific command must carry one name from
	 * each group, for example LIBERATE_OTHER_TERMINAL lists "04S9-PEN" and "04S5-MSI".
	 */
	@Test
	public void testVariosTerminais() throws SmartSwitchCoreException, TopologyXmlReaderException {
		List<String> equips = new LinkedList<String>();
		equips.add("04S9-RLD");
		equips.add("04S5-RLD");
		assertEquipCommands(equips,
				new CmdTypeEquips(EquipmentCommandTypeEnum.BLOCK, "04S9-RLD", "04S5-RLD"),
				new CmdTypeEquips(EquipmentCommandTypeEnum.LIBERATE, "04S9-RLD/PEN", "04S5-MSI/RLD"),
				new CmdTypeEquips(EquipmentCommandTypeEnum.LIBERATE_TERMINAL, "04S9-RLD", "04S5-RLD"),
				new CmdTypeEquips(EquipmentCommandTypeEnum.LIBERATE_OTHER_TERMINAL, "04S9-PEN", "04S5-MSI"),
				new CmdTypeEquips(EquipmentCommandTypeEnum.NORMALIZE, "04S9-RLD/PEN", "04S5-MSI/RLD"),
				new CmdTypeEquips(EquipmentCommandTypeEnum.NORMALIZE_TERMINAL, "04S9-RLD", "04S5-RLD"),
				new CmdTypeEquips(EquipmentCommandTypeEnum.NORMALIZE_OTHER_TERMINAL, "04S9-PEN", "04S5-MSI"),
				new CmdTypeEquips(EquipmentCommandTypeEnum.RELEASED, "04S9-RLD", "04S5-RLD"));
	}

	@Test
	public void testVariosEquipsChesf2() throws SmartSwitchCoreException, TopologyXmlReaderException {
		List<String> equips = new LinkedList<String>();
		equips.add("04S9-RLD");
		equips.add("14S9-RLD");
		equips.add("04T1-RLD");
		equips.add("14D1-RLD");
		assertEquipCommands(equips,
				new CmdTypeEquips(EquipmentCommandTypeEnum.BLOCK, "04S9-RLD", "14S9-RLD", "04T1-RLD", "14D1-RLD"),
				new CmdTypeEquips(EquipmentCommandTypeEnum.LIBERATE, "04S9-RLD/PEN", "14S9-RLD", "04T1-RLD", "14D1-RLD"),
				new CmdTypeEquips(EquipmentCommandTypeEnum.NORMALIZE, "04S9-RLD/PEN", "14S9-RLD", "04T1-RLD", "14D1-RLD"),
				new CmdTypeEquips(EquipmentCommandTypeEnum.RELEASED, "04S9-RLD", "14S9-RLD", "04T1-RLD", "14D1-RLD"));
	}

	/**
	 * Adding "15D1-ABX" to the set of testVariosEquipsChesf4 drops LIBERATE and NORMALIZE, leaving
	 * only BLOCK and RELEASED over all four names.
	 */
	@Test
	public void testVariosEquipsChesf3() throws SmartSwitchCoreException, TopologyXmlReaderException {
		List<String> equips = new LinkedList<String>();
		equips.add("04S9-RLD");
		equips.add("14S9-RLD");
		equips.add("04T1-RLD");
		equips.add("15D1-ABX");
		assertEquipCommands(equips,
				new CmdTypeEquips(EquipmentCommandTypeEnum.BLOCK, "04S9-RLD", "14S9-RLD", "04T1-RLD", "15D1-ABX"),
				new CmdTypeEquips(EquipmentCommandTypeEnum.RELEASED, "04S9-RLD", "14S9-RLD", "04T1-RLD", "15D1-ABX"));
	}

	@Test
	public void testVariosEquipsChesf4() throws SmartSwitchCoreException, TopologyXmlReaderException {
		List<String> equips = new LinkedList<String>();
		equips.add("04S9-RLD");
		equips.add("14S9-RLD");
		equips.add("04T1-RLD");
		assertEquipCommands(equips,
				new CmdTypeEquips(EquipmentCommandTypeEnum.BLOCK, "04S9-RLD", "14S9-RLD", "04T1-RLD"),
				new CmdTypeEquips(EquipmentCommandTypeEnum.LIBERATE, "04S9-RLD/PEN", "14S9-RLD", "04T1-RLD"),
				new CmdTypeEquips(EquipmentCommandTypeEnum.NORMALIZE, "04S9-RLD/PEN", "14S9-RLD", "04T1-RLD"),
				new CmdTypeEquips(EquipmentCommandTypeEnum.RELEASED, "04S9-RLD", "14S9-RLD", "04T1-RLD"));
	}

	/**
	 * An unknown name "XXX" has the same effect as "15D1-ABX" in testVariosEquipsChesf3: only
	 * BLOCK and RELEASED remain, and both still list "XXX".
	 */
	@Test
	public void testVariosEquipsChesf5() throws SmartSwitchCoreException, TopologyXmlReaderException {
		List<String> equips = new LinkedList<String>();
		equips.add("04S9-RLD");
		equips.add("14S9-RLD");
		equips.add("04T1-RLD");
		equips.add("XXX");
		assertEquipCommands(equips,
				new CmdTypeEquips(EquipmentCommandTypeEnum.BLOCK, "04S9-RLD", "14S9-RLD", "04T1-RLD", "XXX"),
				new CmdTypeEquips(EquipmentCommandTypeEnum.RELEASED, "04S9-RLD", "14S9-RLD", "04T1-RLD", "XXX"));
	}

	/**
	 * An empty list yields an empty command list rather than an exception.
	 */
	@Test
	public void testSemEquips() throws SmartSwitchCoreException, TopologyXmlReaderException {
		EquipmentCommandGenerator util = new EquipmentCommandGenerator();
		List<String> equips = new LinkedList<String>();
		CommandList commands = util.getEquipmentCommands(equips, STATES_ID);
		assertTrue(commands.getEquipCommands().isEmpty());
	}

	/**
	 * A list holding only null names is treated like an empty list.
	 */
	@Test
	public void testNullEquips1() throws SmartSwitchCoreException, TopologyXmlReaderException {
		EquipmentCommandGenerator util = new EquipmentCommandGenerator();
		List<String> equips = new LinkedList<String>();
		equips.add(null);
		CommandList commands = util.getEquipmentCommands(equips, STATES_ID);
		assertTrue(commands.getEquipCommands().isEmpty());
	}

	@Test
	public void testNullEquips2() throws SmartSwitchCoreException, TopologyXmlReaderException {
		EquipmentCommandGenerator util = new EquipmentCommandGenerator();
		List<String> equips = new LinkedList<String>();
		equips.add(null);
		equips.add(null);
		CommandList commands = util.getEquipmentCommands(equips, STATES_ID);
		assertTrue(commands.getEquipCommands().isEmpty());
	}

	/**
	 * A null list is accepted and yields no commands.
	 */
	@Test
	public void testNullEquips3() throws SmartSwitchCoreException, TopologyXmlReaderException {
		EquipmentCommandGenerator util = new EquipmentCommandGenerator();
		CommandList commands = util.getEquipmentCommands(null, STATES_ID);
		assertTrue(commands.getEquipCommands().isEmpty());
	}

	/**
	 * One switch preset open and one closed: both OPEN and CLOSE appear, after RELEASED, and each
	 * lists both names.
	 */
	@Test
	public void testEquipsAberFech1() throws SmartSwitchCoreException, TopologyXmlReaderException {
		setSwitchState("14S9-PEN", true);
		setSwitchState("14S9-RLD", false);
		List<String> equips = new LinkedList<String>();
		equips.add("14S9-RLD");
		equips.add("14S9-PEN");
		assertEquipCommands(equips,
				new CmdTypeEquips(EquipmentCommandTypeEnum.BLOCK, "14S9-RLD", "14S9-PEN"),
				new CmdTypeEquips(EquipmentCommandTypeEnum.LIBERATE, "14S9-RLD", "14S9-PEN"),
				new CmdTypeEquips(EquipmentCommandTypeEnum.NORMALIZE, "14S9-RLD", "14S9-PEN"),
				new CmdTypeEquips(EquipmentCommandTypeEnum.RELEASED, "14S9-RLD", "14S9-PEN"),
				new CmdTypeEquips(EquipmentCommandTypeEnum.OPEN, "14S9-RLD", "14S9-PEN"),
				new CmdTypeEquips(EquipmentCommandTypeEnum.CLOSE, "14S9-RLD", "14S9-PEN"));
	}

	/**
	 * "15S9-ABX" added to the pair of testEquipsAberFech1 removes LIBERATE and NORMALIZE but keeps
	 * OPEN and CLOSE.
	 */
	@Test
	public void testEquipsAberFech2() throws SmartSwitchCoreException, TopologyXmlReaderException {
		setSwitchState("14S9-PEN", true);
		setSwitchState("14S9-RLD", false);
		// Checks a name that is not in the list below; it only asserts that this name has no state
		// entry.
		assertDoenstExistInStates("14S9-OOO");
		List<String> equips = new LinkedList<String>();
		equips.add("14S9-RLD");
		equips.add("14S9-PEN");
		equips.add("15S9-ABX");
		assertEquipCommands(equips,
				new CmdTypeEquips(EquipmentCommandTypeEnum.BLOCK, "14S9-RLD", "14S9-PEN", "15S9-ABX"),
				new CmdTypeEquips(EquipmentCommandTypeEnum.RELEASED, "14S9-RLD", "14S9-PEN", "15S9-ABX"),
				new CmdTypeEquips(EquipmentCommandTypeEnum.OPEN, "14S9-RLD", "14S9-PEN", "15S9-ABX"),
				new CmdTypeEquips(EquipmentCommandTypeEnum.CLOSE, "14S9-RLD", "14S9-PEN", "15S9-ABX"));
	}

	/**
	 * Both switches are preset open and blocked, so BLOCK is replaced by UNBLOCK after a leading
	 * CLOSE.
	 */
	@Test
	public void testEquipsDoisImpedidos1() throws SmartSwitchCoreException, TopologyXmlReaderException {
		setSwitchState("14S9-PEN", true);
		setSwitchState("14S9-RLD", true);
		setImpedidoState("14S9-RLD", true);
		setImpedidoState("14S9-PEN", true);
		List<String> equips = new LinkedList<String>();
		equips.add("14S9-RLD");
		equips.add("14S9-PEN");
		assertEquipCommands(equips,
				new CmdTypeEquips(EquipmentCommandTypeEnum.CLOSE, "14S9-RLD", "14S9-PEN"),
				new CmdTypeEquips(EquipmentCommandTypeEnum.UNBLOCK, "14S9-RLD", "14S9-PEN"),
				new CmdTypeEquips(EquipmentCommandTypeEnum.LIBERATE, "14S9-RLD", "14S9-PEN"),
				new CmdTypeEquips(EquipmentCommandTypeEnum.NORMALIZE, "14S9-RLD", "14S9-PEN"),
				new CmdTypeEquips(EquipmentCommandTypeEnum.RELEASED, "14S9-RLD", "14S9-PEN"));
		// Clears the blocked flags so later tests see unblocked switches; this runs only if the
		// assertion above passed.
		setImpedidoState("14S9-RLD", false);
		setImpedidoState("14S9-PEN", false);
	}

	/**
	 * One blocked and one unblocked switch: neither BLOCK nor UNBLOCK is produced, only RELEASED
	 * followed by OPEN and CLOSE.
	 */
	@Test
	public void testEquipsDoisImpedidos2() throws SmartSwitchCoreException, TopologyXmlReaderException {
		setSwitchState("15S9-ABX", true);
		setSwitchState("16S9-ABX", false);
		setImpedidoState("15S9-ABX", true);
		setImpedidoState("16S9-ABX", false);
		assertIsBlockedInStates("15S9-ABX");
		assertIsNotBlockedInStates("16S9-ABX");
		List<String> equips = new LinkedList<String>();
		equips.add("15S9-ABX");
		equips.add("16S9-ABX");
		assertEquipCommands(equips,
				new CmdTypeEquips(EquipmentCommandTypeEnum.RELEASED, "15S9-ABX", "16S9-ABX"),
				new CmdTypeEquips(EquipmentCommandTypeEnum.OPEN, "15S9-ABX", "16S9-ABX"),
				new CmdTypeEquips(EquipmentCommandTypeEnum.CLOSE, "15S9-ABX", "16S9-ABX"));
		// Restores both switches to unblocked, again only when the assertion above passed.
		setImpedidoState("15S9-ABX", false);
		setImpedidoState("16S9-ABX", false);
	}


	/**
	 * Two switches preset open plus one with no stored state: the expected list starts with CLOSE
	 * over all three names and keeps only BLOCK and RELEASED after it.
	 */
	@Test
	public void testEquipsDoisAber1() throws SmartSwitchCoreException, TopologyXmlReaderException {
		setSwitchState("14S9-PEN", true);
		setSwitchState("14S9-RLD", true);
		assertDoenstExistInStates("35S9-6-ABX");
		List<String> equips = new LinkedList<String>();
		equips.add("14S9-RLD");
		equips.add("14S9-PEN");
		equips.add("35S9-6-ABX");
		assertEquipCommands(equips,
				new CmdTypeEquips(EquipmentCommandTypeEnum.CLOSE, "14S9-RLD", "14S9-PEN", "35S9-6-ABX"),
				new CmdTypeEquips(EquipmentCommandTypeEnum.BLOCK, "14S9-RLD", "14S9-PEN", "35S9-6-ABX"),
				new CmdTypeEquips(EquipmentCommandTypeEnum.RELEASED, "14S9-RLD", "14S9-PEN", "35S9-6-ABX"));
		// Clears the blocked flag on both switches afterwards, although this test never set it.
		setImpedidoState("14S9-RLD", false);
		setImpedidoState("14S9-PEN", false);
	}

	@Test
	public void testEquipsDoisAber2() throws SmartSwitchCoreException, TopologyXmlReaderException {
		setSwitchState("14C4-RCD", true);
		setSwitchState("14C4-MRR", true);
		List<String> equips = new LinkedList<String>();
		equips.add("14C4-RCD");
		equips.add("14C4-MRR");
		assertEquipCommands(equips,
				new CmdTypeEquips(EquipmentCommandTypeEnum.CLOSE, "14C4-RCD", "14C4-MRR"),
				new CmdTypeEquips(EquipmentCommandTypeEnum.BLOCK, "14C4-RCD", "14C4-MRR"),
				new CmdTypeEquips(EquipmentCommandTypeEnum.LIBERATE, "14C4-RCD", "14C4-MRR"),
				new CmdTypeEquips(EquipmentCommandTypeEnum.NORMALIZE, "14C4-RCD", "14C4-MRR"),
				new CmdTypeEquips(EquipmentCommandTypeEnum.RELEASED, "14C4-RCD", "14C4-MRR"));
	}

	/**
	 * Neither switch has a stored state; the generator still emits CLOSE first for both.
	 */
	@Test
	public void testEquipsDoisAber3() throws SmartSwitchCoreException, TopologyXmlReaderException {
		assertDoenstExistInStates("35V9-6-ABX");
		assertDoenstExistInStates("36V9-6-ABX");
		List<String> equips = new LinkedList<String>();
		equips.add("35V9-6-ABX");
		equips.add("36V9-6-ABX");
		assertEquipCommands(equips,
				new CmdTypeEquips(EquipmentCommandTypeEnum.CLOSE, "35V9-6-ABX", "36V9-6-ABX"),
				new CmdTypeEquips(EquipmentCommandTypeEnum.BLOCK, "35V9-6-ABX", "36V9-6-ABX"),
				new CmdTypeEquips(EquipmentCommandTypeEnum.RELEASED, "35V9-6-ABX", "36V9-6-ABX"));
	}
	
	/**
	 * Both switches preset closed: OPEN comes first and, unlike the open-pair case in
	 * testEquipsDoisAber2, no LIBERATE is expected before NORMALIZE.
	 */
	@Test
	public void testEquipsDoisFech1() throws SmartSwitchCoreException, TopologyXmlReaderException {
		setSwitchState("14C4-RCD", false);
		setSwitchState("14C4-MRR", false);
		List<String> equips = new LinkedList<String>();
		equips.add("14C4-RCD");
		equips.add("14C4-MRR");
		assertEquipCommands(equips,
				new CmdTypeEquips(EquipmentCommandTypeEnum.OPEN, "14C4-RCD", "14C4-MRR"),
				new CmdTypeEquips(EquipmentCommandTypeEnum.BLOCK, "14C4-RCD", "14C4-MRR"),
				new CmdTypeEquips(EquipmentCommandTypeEnum.NORMALIZE, "14C4-RCD", "14C4-MRR"),
				new CmdTypeEquips(EquipmentCommandTypeEnum.RELEASED, "14C4-RCD", "14C4-MRR"));
	}

	@Test
	public void testEquipsDoisFech2() throws SmartSwitchCoreException, TopologyXmlReaderException {
		setSwitchState("14S9-PEN", false);
		setSwitchState("14S9-RLD", false);
		assertDoenstExistInStates("15N9-ABX");
		List<String> equips = new LinkedList<String>();
		equips.add("14S9-RLD");
		equips.add("14S9-PEN");
		equips.add("15N9-ABX");
		assertEquipCommands(equips,
				new CmdTypeEquips(EquipmentCommandTypeEnum.OPEN, "14S9-RLD", "14S9-PEN", "15N9-ABX"),
				new CmdTypeEquips(EquipmentCommandTypeEnum.BLOCK, "14S9-RLD", "14S9-PEN", "15N9-ABX"),
				new CmdTypeEquips(EquipmentCommandTypeEnum.RELEASED, "14S9-RLD", "14S9-PEN", "15N9-ABX"));
	}

	/**
	 * Neither switch has a stored state, and here the generator starts with OPEN, the opposite of
	 * testEquipsDoisAber3.
	 */
	@Test
	public void testEquipsDoisFech3() throws SmartSwitchCoreException, TopologyXmlReaderException {
		assertDoenstExistInStates("15C9-ABX");
		assertDoenstExistInStates("16C9-ABX");
		List<String> equips = new LinkedList<String>();
		equips.add("15C9-ABX");
		equips.add("16C9-ABX");
		assertEquipCommands(equips,
				new CmdTypeEquips(EquipmentCommandTypeEnum.OPEN, "15C9-ABX", "16C9-ABX"),
				new CmdTypeEquips(EquipmentCommandTypeEnum.BLOCK, "15C9-ABX", "16C9-ABX"),
				new CmdTypeEquips(EquipmentCommandTypeEnum.RELEASED, "15C9-ABX", "16C9-ABX"));
	}

	/**
	 * A single equipment for which the generator is expected to emit LIBERATE twice in a row, both
	 * naming the same equipment; the count check makes the duplicate mandatory.
	 */
	@Test
	public void testDJMultipleBypassBreakers() throws SmartSwitchCoreException, TopologyXmlReaderException {
		List<String> equips = new LinkedList<String>();
		equips.add("14C1-RCD");
		assertEquipCommands(equips,
				new CmdTypeEquips(EquipmentCommandTypeEnum.OPEN, "14C1-RCD"),
				new CmdTypeEquips(EquipmentCommandTypeEnum.BLOCK, "14C1-RCD"),
				new CmdTypeEquips(EquipmentCommandTypeEnum.LIBERATE, "14C1-RCD"),
				new CmdTypeEquips(EquipmentCommandTypeEnum.LIBERATE, "14C1-RCD"),
				new CmdTypeEquips(EquipmentCommandTypeEnum.NORMALIZE, "14C1-RCD"),
				new CmdTypeEquips(EquipmentCommandTypeEnum.RELEASED, "14C1-RCD"));
	}

	
	/**
	 * The assertion helpers turn any exception from the lookup or the state set into a failure
	 * with a fixed message, so such problems report as test failures rather than errors.
	 */
	private void assertDoenstExistInStates(String  equipName) {
		try {
			assertFalse(statesManager.getStates(STATES_ID).containsSwitchState(getSwitch(equipName)));
		} catch (Exception e) {
			fail("Should not be here!");
		}
	}

	private void assertIsCloseInStates(String  equipName) {
		try {
			assertFalse(statesManager.getStates(STATES_ID).isOpen(getSwitch(equipName)));
		} catch (Exception e) {
			fail("Should not be here!");
		}
	}

	private void assertIsOpenInStates(String  equipName) {
		try {
			assertTrue(statesManager.getStates(STATES_ID).isOpen(getSwitch(equipName)));
		} catch (Exception e) {
			fail("Should not be here!");
		}
	}

	private void assertIsNotBlockedInStates(String  equipName) {
		try {
			assertFalse(TopologyUtil.isBlocked(getSwitch(equipName), statesManager.getStates(STATES_ID)));
		} catch (Exception e) {
			fail("Should not be here!");
		}
	}

	private void assertIsBlockedInStates(String  equipName) {
		try {
			assertTrue(TopologyUtil.isBlocked(getSwitch(equipName), statesManager.getStates(STATES_ID)));
		} catch (Exception e) {
			fail("Should not be here!");
		}
	}

	/**
	 * Null maps to null; any exception from the topology lookup, including a ClassCastException
	 * when the equipment is not a Switch, falls back to a new SimpleSwitch carrying the name, so
	 * names outside the topology can still be used with the state set.
	 */
	private static Switch getSwitch(String equipName) {

		if (equipName == null) return null;

		try {
			return (Switch) TopologyUtil.getEquipment(equipName);
		} catch (Exception e) {
			Switch sw = new SimpleSwitch();
			sw.setName(equipName);
			return sw;
		}
	}

	/**
	 * true stores the switch as open: testDJByPassNotTopologia passes true and then expects isOpen
	 * to be true.
	 */
	private void setSwitchState(String equipName, boolean state) throws SmartSwitchCoreException {
		statesManager.getStates(STATES_ID).setSwitchState(getSwitch(equipName), state);
	}

	/**
	 * The BLOCKED enum name is the property key that the state set stores this flag under.
	 */
	private void setImpedidoState(String equipName, boolean state) throws SmartSwitchCoreException {
		statesManager.getStates(STATES_ID).setPropertyState(EquipmentPropertyEnum.BLOCKED.name(), getSwitch(equipName), state);
	}

	/**
	 * Expected command: its type and the names it must carry, stored as a fixed-size list backed
	 * by the varargs array.
	 */
	private class CmdTypeEquips {
		public EquipmentCommandTypeEnum type;
		public List<String> equips;
		public CmdTypeEquips(EquipmentCommandTypeEnum type, String ... equips) {
			this.type = type;
			this.equips = Arrays.asList(equips);
		}
	}

	/**
	 * Uses getSingleEquipmentCommands and requires every command to carry exactly the one input
	 * name, in the given type order; for example three types mean exactly three commands, all
	 * naming equipName.
	 */
	private void assertEquipCommands(String equipName, EquipmentCommandTypeEnum ... types) throws SmartSwitchCoreException {
		EquipmentCommandGenerator util = new EquipmentCommandGenerator();
		CommandList commandList = util.getSingleEquipmentCommands(equipName, STATES_ID);
		List<EquipmentCommand> cmds = commandList.getEquipCommands();
		// Prints the generated list so the actual sequence shows up in the test output when a
		// comparison fails.
		System.out.println(cmds);
		assertEquals(types.length, cmds.size());
		for (int pos = 0; pos < types.length; pos++) {
			// Exactly one name per command, and it must be the input name.
			assertTrue(cmds.get(pos).getEquipmentNames().size() == 1);
			assertTrue(cmds.get(pos).getEquipmentNames().contains(equipName));
			assertTrue(cmds.get(pos).getType().equals(types[pos]));
		}
	}

	/**
	 * Goes through the list-based getEquipmentCommands with a one-element list, so commands may
	 * name equipment other than the input, as in TRANSFER on "04T1-JRM-PRIM".
	 */
	private void assertEquipCommands(String equipName, CmdTypeEquips ... typesEquip) throws SmartSwitchCoreException {
		assertEquipCommands(Arrays.asList(equipName), typesEquip);
	}

	/**
	 * The command count must equal the number of expectations, and position pos is compared with
	 * expectation pos, so command order matters.
	 */
	private void assertEquipCommands(List<String> equipNames, CmdTypeEquips ... typesEquip) throws SmartSwitchCoreException {
		EquipmentCommandGenerator util = new EquipmentCommandGenerator();
		CommandList commandList = util.getEquipmentCommands(equipNames, STATES_ID);
		List<EquipmentCommand> cmds = commandList.getEquipCommands();
		System.out.println(cmds);
		assertEquals(typesEquip.length, cmds.size());
		for (int pos = 0; pos < typesEquip.length; pos++) {
			// The size check together with the contains loop below requires the same names as
			// expected, in any order within the command.
			assertTrue(cmds.get(pos).getEquipmentNames().size() == typesEquip[pos].equips.size());
			for (String equipNameToCheck: typesEquip[pos].equips) {
				assertTrue(cmds.get(pos).getEquipmentNames().contains(equipNameToCheck));
			}
			assertTrue(cmds.get(pos).getType().equals(typesEquip[pos].type));
		}
	}

}
