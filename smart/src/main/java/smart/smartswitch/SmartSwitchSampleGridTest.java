/*
 * Integration tests of SmartSwitchFacade on the sample grid. init loads the sample screens and
 * SAGE dump once into Facade.INSTANCE and keeps its SmartSwitchFacade for every test. Before each
 * test, registerStates puts fresh EquipmentCandidateStates under STATES_ID, so switching done in
 * one test does not carry into the next; scripts, users and plans stay in the test database until
 * closeDatabase ends the class. The tests use distinct operator and user names because JUnit fixes
 * no order among them. Actions are compared as their toString texts, collected by texts.
 */
package smart.smartswitch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import rtm.util.Criptografia;
import smart.model.filter.EquipmentCandidateStates;
import smart.smartswitch.action.AbstractAction;
import smart.smartswitch.action.Action;
import smart.smartswitch.action.AuditStatus;
import smart.smartswitch.action.switching.filter.SwitchFilter;
import smart.smartswitch.action.switching.filter.SwitchFilterEnum;
import smart.smartswitch.command.EquipmentCommand;
import smart.smartswitch.command.EquipmentCommandTypeEnum;
import smart.smartswitch.plan.InstructionParameter;
import smart.smartswitch.plan.InstructionTypeEnum;
import smart.smartswitch.plan.powerrestoration.PowerRestorationConstraint;
import smart.smartswitch.plan.powerrestoration.PowerRestorationInstruction;
import smart.smartswitch.plan.powerrestoration.PowerRestorationPlanManager;
import smart.smartswitch.restriction.RestrictionException;
import smart.smartswitch.snapshot.EquipmentCandidateStatesManager;
import smart.smartswitch.user.UserActionResult;
import smart.smartswitch.user.UserType;
import smart.smartswitch.util.persistence.JPAManager;
import smart.smartswitch.util.topology.TopologyUtil;
import smart.viewer.server.Facade;

/**
 * SmartSwitchFacade on the sample grid as the viewer's Bootstrap builds it (Facade.INSTANCE over the
 * sample screens and SAGE dump), with its normal switch states registered as the states under edit,
 * as SmartSwitchFacadeTest registers them.
 */
public class SmartSwitchSampleGridTest {

	/**
	 * Key under which the states are registered and passed to every facade call.
	 */
	private static final String STATES_ID = "sample";

	private static final String SAMPLE = "smart/src/main/resources/sample/";

	private static SmartSwitchFacade facade;

	@BeforeClass
	public static void init() throws Exception {
		// The paths are relative, so the tests must run from the directory that holds smart/.
		Facade.INSTANCE.init(SAMPLE + "unifilares/", SAMPLE + "sage");
		facade = Facade.INSTANCE.getSmartSwitchFacade();
	}

	@Before
	public void registerStates() {
		// Replaces any states under the same key, giving each test the normal switch positions
		// again.
		EquipmentCandidateStatesManager.getInstance().putStates(STATES_ID, new EquipmentCandidateStates());
	}

	/**
	 * The test database is in memory: it goes with the unit.
	 */
	@AfterClass
	public static void closeDatabase() {
		JPAManager.getInstance().close();
	}

	@Test
	public void scriptIsAuditedUndoneRedoneAndLogged() throws Exception {
		Long script = facade.createScript(null, "127.0.0.1", "operador-script", System.currentTimeMillis());
		// Adds procedure 0, which the open, setBlocked and close calls that follow write into.
		facade.addProcedure(STATES_ID, script, "Desligar 14V1-MRG");
		facade.open("14V1-MRG", STATES_ID, script, 0);
		facade.setBlocked("14V1-MRG", STATES_ID, script, 0);
		facade.close("14V1-MRG", STATES_ID, script, 0);

		List<Action> actions = facade.getScript(script).getProcedure(0).getActions();
		// One action per call: the open, the block and the close of 14V1-MRG.
		assertEquals(3, actions.size());
		// an impeded breaker may not be closed
		assertEquals(AuditStatus.CAN_NOT_CLOSE, actions.get(2).getAuditStatus());

		// undo removes the last action, the close, and redo puts it back, so the count goes 3,
		// then 2, then 3.
		facade.undo(STATES_ID, script);
		assertEquals(2, facade.getScript(script).getProcedure(0).getActions().size());
		facade.redo(STATES_ID, script);
		assertEquals(3, facade.getScript(script).getProcedure(0).getActions().size());

		// the script's user action holds the last step; the opening has an action of its own
		List<String> log = new LinkedList<String>();
		// Every user action found for this operator must carry the script's IP.
		for (UserActionResult action : facade.findUserActions("operador-script", null, null, null)) {
			assertEquals("127.0.0.1", action.getIp());
			log.add(action.getLog());
		}
		// Two entries: the opening's own, and the script's, whose text after the redo names the
		// redone close.
		assertEquals(2, log.size());
		assertTrue(log.toString(), log.contains("Abrir [14V1-MRG]"));
		assertTrue(log.toString(), log.contains("Refez ação Fechar 14V1."));
	}

	@Test
	public void createdUserLogsInAndAWrongPasswordIsRefused() throws Exception {
		facade.createUser("operadora", "segredo", UserType.EDITOR_PGM);
		// the viewer's server hands the password on as Criptografia gives it
		assertEquals("operadora", facade.login("operadora", Criptografia.criptografar("segredo")).getLogin());
		try {
			// The wrong password must throw SmartSwitchCoreException; reaching fail() means it was
			// accepted.
			facade.login("operadora", Criptografia.criptografar("errada"));
			fail();
		} catch (SmartSwitchCoreException e) {
			// neither a local user nor one SisRTM knows
		}
	}

	@Test
	public void removingAUserLeavesTheUserWhoseLoginContainsItsLogin() throws Exception {
		facade.createUser("bia", "segredo", UserType.VISITANTE);
		facade.createUser("abia", "segredo", UserType.VISITANTE);
		facade.removeUser("bia");
		// Logging in confirms that abia still exists after bia is removed.
		assertEquals("abia", facade.login("abia", Criptografia.criptografar("segredo")).getLogin());
	}

	@Test
	public void lineIsLiberatedAndNormalized() throws Exception {
		List<String> line = Arrays.asList("04V1-MRG/LGN");
		List<String> liberation = texts(facade.liberate(line, STATES_ID).getActions());
		assertTrue(liberation.toString(), liberation.containsAll(Arrays.asList("14V1-MRG:OPEN", "14V1-LGN:OPEN",
				"34V1-5-MRG:OPEN", "34V1-5-LGN:OPEN", "Fechar a chave-terra de 04V1-MRG.")));
		// breakers first, then the line's disconnectors, then ground
		assertTrue(liberation.toString(), liberation.indexOf("14V1-MRG:OPEN") < liberation.indexOf("34V1-5-MRG:OPEN"));
		// containsAll above makes every indexOf here non-negative, so each comparison checks real
		// order and no -1 slips through.
		assertTrue(liberation.toString(), liberation.indexOf("14V1-LGN:OPEN") < liberation.indexOf("34V1-5-LGN:OPEN"));
		assertTrue(liberation.toString(), liberation.indexOf("34V1-5-MRG:OPEN") < liberation.indexOf("Fechar a chave-terra de 04V1-MRG."));
		// After liberation, the line counts as released in the states under STATES_ID.
		assertTrue(facade.isReleased("04V1-MRG/LGN", STATES_ID));

		// Normalizing runs in reverse: the ground is opened first, then the disconnectors, then
		// the breakers.
		List<String> normalization = texts(facade.normalize(line, STATES_ID).getActions());
		assertTrue(normalization.toString(), normalization.containsAll(Arrays.asList("Abrir a chave-terra de 04V1-MRG.",
				"34V1-5-MRG:CLOSE", "34V1-5-LGN:CLOSE", "14V1-MRG:CLOSE", "14V1-LGN:CLOSE")));
		assertTrue(normalization.toString(), normalization.indexOf("Abrir a chave-terra de 04V1-MRG.") < normalization.indexOf("34V1-5-MRG:CLOSE"));
		assertTrue(normalization.toString(), normalization.indexOf("34V1-5-MRG:CLOSE") < normalization.indexOf("14V1-MRG:CLOSE"));
		// the generator 05G1-MRG energizes the line again
		EquipmentCandidateStates states = EquipmentCandidateStatesManager.getInstance().getStates(STATES_ID);
		// Read from the states registered under STATES_ID after normalize has run.
		assertTrue(states.isEnergized(TopologyUtil.getEquipment("04V1-LGN")));
	}

	@Test
	public void busbarIsLiberatedAndNormalized() throws Exception {
		List<String> bus = Arrays.asList("02B1-LGN");
		assertTrue(texts(facade.liberate(bus, STATES_ID).getActions()).contains("12T1-LGN:OPEN"));
		assertTrue(texts(facade.normalize(bus, STATES_ID).getActions()).contains("12T1-LGN:CLOSE"));
		// 12T1-LGN is closed again after the busbar's normalization.
		assertFalse(facade.isOpen("12T1-LGN", STATES_ID));
	}

	/**
	 * The script's audit: the disconnector 34V1-4-MRG carries the generator's current to the line.
	 */
	@Test
	public void openingADisconnectorUnderLoadIsRefusedWithItsMessage() throws Exception {
		Long script = facade.createScript(null, "127.0.0.1", "operador-carga", System.currentTimeMillis());
		facade.addProcedure(STATES_ID, script, "Abrir 34V1-4-MRG");
		facade.open("34V1-4-MRG", STATES_ID, script, 0);

		// Cast to AbstractAction to reach getAuditExplanation; the single open is action 0.
		AbstractAction action = (AbstractAction) facade.getScript(script).getProcedure(0).getActions().get(0);
		assertEquals(AuditStatus.CAN_NOT_OPEN, action.getAuditStatus());
		assertEquals("Chave de seccionamento '34V1-4-MRG' não pode ser aberta pois cortaria o fluxo de corrente passando por ela!",
				action.getAuditExplanation());
	}

	/**
	 * src/main/config/restrictions: the by-pass of 14V1-LGN is closed only with the transfer breaker
	 * 14D1-LGN closed, which it is not in the normal states.
	 */
	@Test
	public void restrictionVetoesClosingTheByPassWithItsMessage() throws Exception {
		try {
			// Closing the by-pass while 14D1-LGN is still open, as registerStates leaves it, must
			// raise RestrictionException.
			facade.close(Arrays.asList("34V1-6-LGN"), STATES_ID);
			fail();
		} catch (RestrictionException e) {
			assertEquals("Fechar a chave de by-pass 34V1-6-LGN só com o disjuntor de transferência 14D1-LGN fechado.",
					e.getMessage());
		}
		// Once 14D1-LGN is closed, the same request passes and yields a single close action.
		facade.close(Arrays.asList("14D1-LGN"), STATES_ID);
		assertEquals("[34V1-6-LGN:CLOSE]", facade.close(Arrays.asList("34V1-6-LGN"), STATES_ID).getActions().toString());
	}

	/**
	 * With 14D1-LGN and the by-pass 34V1-6-LGN closed, the command "Liberar" of 14V1-LGN (its filter
	 * SELECT_BYPASS_BREAKER 14D1-LGN) is offered LIBERATE_BYPASS_BREAKER, which relates no equipment.
	 */
	@Test
	public void byPassBreakerInUseIsOfferedAsALiberateFilter() throws Exception {
		facade.close(Arrays.asList("14D1-LGN"), STATES_ID);
		facade.close(Arrays.asList("34V1-6-LGN"), STATES_ID);
		List<SwitchFilter> filters = null;
		// Keeps the filters of the last LIBERATE command found; if there is none, filters stays
		// null and get(0) fails the test.
		for (EquipmentCommand command : facade.getEquipmentCommands(Arrays.asList("14V1-LGN"), STATES_ID).getEquipCommands()) {
			if (command.getType() == EquipmentCommandTypeEnum.LIBERATE) {
				filters = command.getFilters();
			}
		}
		assertEquals(SwitchFilterEnum.SELECT_BYPASS_BREAKER, filters.get(0).getType());
		// getLiberateFilters takes the filters just read and returns the one it offers.
		assertEquals("[LIBERATE_BYPASS_BREAKER]", facade.getLiberateFilters(Arrays.asList("14V1-LGN"), STATES_ID, filters).toString());
		assertTrue(facade.getFilterRelatedEquipments(Arrays.asList("14V1-LGN"), SwitchFilterEnum.LIBERATE_BYPASS_BREAKER, STATES_ID).isEmpty());
	}

	@Test
	public void planIsTranslatedOffline() throws Exception {
		// Plan "Recompor LGN", bound to LGN, with procedure "Fase 1" and one group of two
		// instructions: open all breakers of LGN, then close 14V1-LGN.
		facade.addPowerRestorationPlan("Recompor LGN", "LGN");
		facade.addPowerRestorationProcedure("Recompor LGN", "Fase 1");
		facade.addPowerRestorationInstructionGroup("Recompor LGN", "Fase 1", Arrays.asList(
				new PowerRestorationInstruction(InstructionTypeEnum.OPEN_ALL_BREAKERS, new InstructionParameter("LGN")),
				new PowerRestorationInstruction(InstructionTypeEnum.CLOSE, new InstructionParameter("14V1-LGN"))),
				new LinkedList<PowerRestorationConstraint>());

		// Translates group 0 of the procedure offline against the test's states.
		List<String> actions = texts(facade.translatePowerRestorationInstruction("Recompor LGN", "Fase 1", 0, STATES_ID,
				PowerRestorationPlanManager.TranslationMode.OFFLINE).getActions());
		assertEquals(actions.toString(), 2, actions.size());
		// Checked with contains because the first action may name other breakers of LGN alongside
		// 14V1-LGN.
		assertTrue(actions.toString(), actions.get(0).contains("14V1-LGN") && actions.get(0).endsWith(":OPEN"));
		assertEquals("14V1-LGN:CLOSE", actions.get(1));
	}

	private static List<String> texts(List<? extends Action> actions) {
		// Holds the toString of each action, in the order given.
		List<String> texts = new LinkedList<String>();
		for (Action action : actions) {
			texts.add(action.toString());
		}
		return texts;
	}
}
