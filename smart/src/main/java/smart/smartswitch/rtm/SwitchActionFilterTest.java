/*
 * Unit tests for SwitchActionFilter. Each test builds scripts (Roteiro) and actions (Acao) in
 * memory, runs them through the filter, and either compares the string form of the returned
 * SwitchAction list or expects RTMFilterException. A static block loads the test topology once per
 * class before any test runs. The one-argument filter helpers supply a script built by
 * createRTM(""); the three-argument form lets a test supply its own script.
 */
package smart.smartswitch.rtm;

import java.util.LinkedList;
import java.util.List;

import junit.framework.TestCase;

import rtm.roteiro.Acao;
import rtm.roteiro.Roteiro;
import rtm.roteiro.TipoRoteiroEnum;

import smart.model.topology.TopologyManager;
import smart.smartswitch.action.switching.SwitchAction;

public class SwitchActionFilterTest extends TestCase {

	/**
	 * Filter under test. All three private filter overloads delegate to this instance.
	 */
	private SwitchActionFilter filter = new SwitchActionFilter();
	
	static {
		// Exceptions are only printed, so a topology that fails to load shows up later as failed
		// assertions rather than a class initialisation error.
		try {
			// The returned topology is not kept; the call is made only for what getInstance and
			// getTopology set up before the tests.
			TopologyManager.getInstance("src/test/config/topology_tests.xml",
					true, false).getTopology();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The first three cases show that a bare equipment code takes the action's responsible as its
	 * suffix, even for an arbitrary one like XXX.
	 */
	public void testFilterInvalidActions() {
		List<Acao> rtmActions = null;
		
		try {
			rtmActions = createRTMActions("ACD", "Abrir 19X1");
			assertEquals("[19X1-ACD:OPEN]", filter( rtmActions ).toString());
		} catch (RTMFilterException e) {
			fail();
		}

		try {
			rtmActions = createRTMActions("BJS", "Fechar 14Y1");
			assertEquals("[14Y1-BJS:CLOSE]", filter( rtmActions ).toString());
		} catch (RTMFilterException e) {
			fail();
		}
		
		try {
			rtmActions = createRTMActions("XXX", "Fechar 12D1");
			assertEquals("[12D1-XXX:CLOSE]", filter( rtmActions ).toString());
		} catch (RTMFilterException e) {
			fail();
		}
		
		// The same command shape with responsible CROL must throw. Reaching fail() means filter
		// returned normally.
		try {
			rtmActions = createRTMActions("CROL", "Fechar 14D1");
			filter( rtmActions );
			fail();
		} catch (RTMFilterException e) {}
	}
	
	/**
	 * Texts with no recognised open or close command must give an empty list, not an exception.
	 */
	public void testFilterNoSwitchingActions() {
		List<Acao> rtmActions = null;
		
		try {
			// Null binds to responsible and actionTexts becomes an empty array, so the filter
			// receives an empty action list.
			rtmActions = createRTMActions(null);
			assertEquals(0, filter( rtmActions ).size());
			
			rtmActions = createRTMActions("ACD", "zzjkxjzx", "test", "", "  ");
			assertEquals(0, filter( rtmActions ).size());

			rtmActions = createRTMActions("ACD", "zzjkxjzx", "test", "", "  ");
			assertEquals(0, filter( rtmActions ).size());
			
			// A recognised verb followed by a token that is not an equipment code gives nothing.
			rtmActions = createRTMActions("ACD", "abrir yzy", "test", "", "  ");
			assertEquals(0, filter( rtmActions ).size());
			
			// A different verb gives nothing, even when the text names equipment such as 43-14D1.
			rtmActions = createRTMActions("ACD", "Colocar chave 43-14D1 na posição 'T'", "test", "", "  ");
			assertEquals(0, filter( rtmActions ).size());
			
		} catch (RTMFilterException e) {
			fail();
		}
	}
	

	/**
	 * Verb matching ignores case, and extra spaces, trailing punctuation and trailing clauses are
	 * ignored. Equipment named inside a "caso" clause, such as 14D1 or 14D1-BJS in the cases
	 * below, is not returned.
	 */
	public void testFilterValidAction() {
		try {
			assertEquals("[34D1-1-ACD:OPEN]", filter(createRTMAction("ACD", "Abrir 34D1-1")).toString());
			
			assertEquals("[34D1-1-ACD:OPEN]", filter(createRTMAction("ACD", "abrir 34D1-1")).toString());
			assertEquals("[34D1-1-ACD:OPEN]", filter(createRTMAction("ACD", "abrir  34D1-1.")).toString());
			assertEquals("[34D1-1-ACD:OPEN]", filter(createRTMAction("ACD", "abrir  34D1-1  .")).toString());
			
			assertEquals("[34D1-1-ACD:OPEN]", filter(createRTMAction("ACD", "Abrir 34D1-1.")).toString());
			assertEquals("[34D1-1-ACD:OPEN]", filter(createRTMAction("ACD", "abrir 34D1-1.")).toString());
			assertEquals("[34D1-1-ACD:OPEN]", filter(createRTMAction("ACD", "abrir 34D1-1!!!!!!!!")).toString());
			assertEquals("[34D1-1-ACD:OPEN]", filter(createRTMAction("ACD", "Abrir 34D1-1 após checar que está fechado")).toString());
			
			assertEquals("[34D1-1-ACD:OPEN]", filter(createRTMAction("ACD", "Abrir 34D1-1 caso 14D1 esteja aberto")).toString());
			assertEquals("[34D1-1-ACD:OPEN]", filter(createRTMAction("ACD", "Abrir 34D1-1 caso 14D1-BJS esteja aberto")).toString());
			
			
			assertEquals("[34D1-1-ACD:OPEN]", filter(createRTMAction("ACD", "ABRIR 34D1-1")).toString());
			assertEquals("[34D1-1-ACD:OPEN]", filter(createRTMAction("ACD", "ABRIR 34D1-1.")).toString());
			
			assertEquals("[34D1-1-ACD:CLOSE]", filter(createRTMAction("ACD", "Fechar 34D1-1")).toString());
			assertEquals("[34D1-1-ACD:CLOSE]", filter(createRTMAction("ACD", "fechar 34D1-1")).toString());
			assertEquals("[34D1-1-ACD:CLOSE]", filter(createRTMAction("ACD", "fechar  34D1-1.")).toString());
			assertEquals("[34D1-1-ACD:CLOSE]", filter(createRTMAction("ACD", "fechar  34D1-1  .")).toString());
			
			assertEquals("[34D1-1-ACD:CLOSE]", filter(createRTMAction("ACD", "Fechar 34D1-1.")).toString());
			assertEquals("[34D1-1-ACD:CLOSE]", filter(createRTMAction("ACD", "fechar 34D1-1.")).toString());
			assertEquals("[34D1-1-ACD:CLOSE]", filter(createRTMAction("ACD", "fechar 34D1-1!!!!!!!!")).toString());
			assertEquals("[34D1-1-ACD:CLOSE]", filter(createRTMAction("ACD", "Fechar 34D1-1 após checar que está fechado")).toString());
			
			assertEquals("[34D1-1-ACD:CLOSE]", filter(createRTMAction("ACD", "Fechar 34D1-1 caso 14D1 esteja aberto")).toString());
			assertEquals("[34D1-1-ACD:CLOSE]", filter(createRTMAction("ACD", "Fechar 34D1-1 caso 14D1-BJS esteja aberto")).toString());
			
			assertEquals("[34D1-1-ACD:CLOSE]", filter(createRTMAction("ACD", "FECHAR 34D1-1")).toString());
			assertEquals("[34D1-1-ACD:CLOSE]", filter(createRTMAction("ACD", "FECHAR 34D1-1.")).toString());
			
		} catch (RTMFilterException e) {
			fail();
		}
	}
	
	/**
	 * Operacoes com multiplos comandos em uma mesma acao: Abrem/Fecham 2 ou mais equipamentos
	 */
	public void testFilterMultiCommandAction() {
		try {
			// Both "e" and commas separate several equipment codes within one action, and each
			// code gives its own SwitchAction.
			assertEquals("[34D1-1-ACD:OPEN, 34D1-2-ACD:OPEN]", filter(createRTMAction("ACD", "Abrir 34D1-1 e 34D1-2")).toString());
			assertEquals("[34D1-1-ACD:OPEN, 34D1-2-ACD:OPEN]", filter(createRTMAction("ACD", "Abrir 34D1-1, 34D1-2")).toString());
			
			assertEquals("[34D1-1-PAF:OPEN, 34D1-2-PAF:OPEN, 14D1-PAF:OPEN, 34D1-3-PAF:OPEN]", 
					filter(createRTMAction("PAF", "Abrir 34D1-1, 34D1-2, 14D1 e 34D1-3")).toString());
			
			assertEquals("[14D1-ACD:OPEN]", filter(createRTMAction("ACD", "Abrir 14D1")).toString());
			// An explicit suffix such as -BJS overrides the responsible ACD. In a list, each code
			// keeps or takes its suffix independently.
			assertEquals("[12D1-BJS:OPEN]", filter(createRTMAction("ACD", "Abrir 12D1-BJS")).toString()); //anomalia de equipamento
			assertEquals("[12D1-ACD:OPEN, 14D1-BJS:OPEN]", filter(createRTMAction("ACD", "Abrir 12D1 e 14D1-BJS")).toString()); //anomalia de equipamento
			assertEquals("[12D1-ACD:OPEN, 14D1-BJS:OPEN]", filter(createRTMAction("ACD", "Abrir 12D1, 14D1-BJS")).toString()); //anomalia de equipamento
			
			assertEquals("[34D1-1-ACD:OPEN, 34D1-2-ACD:OPEN]", filter(createRTMAction("ACD", "Abrir 34D1-1 e 34D1-2 caso 14D1 esteja aberto")).toString());
			
			
			assertEquals("[14V2-PRS:CLOSE]", filter(createRTMAction("PRS", "Fechar 14V2")).toString());
			
			
			// Output order follows the order in the text, not any sorting: 34D1-2 comes before
			// 34D1-1 here.
			assertEquals("[34D1-2-ACD:CLOSE, 34D1-1-ACD:CLOSE]", filter(createRTMAction("ACD", "Fechar 34D1-2 e 34D1-1")).toString());
			assertEquals("[34D1-2-ACD:CLOSE, 34D1-1-ACD:CLOSE]", filter(createRTMAction("ACD", "Fechar 34D1-2, 34D1-1")).toString());
			
			assertEquals("[34D1-1-PAF:CLOSE, 34D1-2-PAF:CLOSE, 14D1-PAF:CLOSE, 34D1-3-PAF:CLOSE]", 
					filter(createRTMAction("PAF", "Fechar 34D1-1, 34D1-2, 14D1 e 34D1-3")).toString());
			
			assertEquals("[34D1-1-ACD:CLOSE, 34D1-2-ACD:CLOSE]", filter(createRTMAction("ACD", "Fechar 34D1-1 e 34D1-2 caso 14D1 esteja aberto")).toString());
			
		} catch (RTMFilterException e) {
			fail();
		}
	}
	
	/**
	 * Roteiros com varias acoes, cada uma com um ou mais comandos
	 */
	public void testFilterMultiCommandActions() {

		try {
			// Results from several actions are concatenated in action order into one flat list.
			assertEquals("[34D1-1-ACD:OPEN, 34D1-2-ACD:OPEN, 14D1-ACD:OPEN]", 
					filter(createRTMActions("ACD", "Abrir 34D1-1 e 34D1-2", "Abrir 14D1")).toString());
			
			assertEquals("[34D1-1-ACD:OPEN, 34D1-2-ACD:OPEN, 14D1-ACD:CLOSE]", 
					filter(createRTMActions("ACD", "Abrir 34D1-1 e 34D1-2", "Fechar 14D1")).toString());
			
			// "zxxz" contributes nothing, and codes written with -PAF keep PAF even though the
			// responsible is ACD.
			assertEquals("[34D1-1-ACD:OPEN, 34D1-2-ACD:OPEN, 14D1-ACD:CLOSE, 34D1-1-PAF:OPEN, 34D1-1-PAF:CLOSE, 34D1-2-PAF:CLOSE]", 
					filter(createRTMActions("ACD", "Abrir 34D1-1 e 34D1-2", "Fechar 14D1", "zxxz", "Abrir 34D1-1-PAF", "Fechar 34D1-1-PAF e 34D1-2-PAF")).toString());
			
			// "Transferir proteção" is not an open or close command, so it adds no entry between
			// 34M5-2 and 34M5-6.
			assertEquals("[14D2-CMD:CLOSE, 34M5-1-CMD:CLOSE, 34M5-2-CMD:OPEN, 34M5-6-CMD:CLOSE, 14M5-CMD:OPEN, 34M5-4-CMD:OPEN, 34M5-5-CMD:OPEN]", 
					filter(createRTMActions("CMD", "Fechar 14D2", "Fechar 34M5-1", 
							"Abrir 34M5-2", "Transferir proteção 14M5 para 14D2", "Fechar 34M5-6", 
							"Abrir 14M5", "Abrir 34M5-4 e 34M5-5")).toString());
			
			assertEquals("[12T2-CMA:OPEN, 14T2-CMA:OPEN, 34T2-1-CMA:OPEN, 32T2-4-CMA:OPEN]", 
					filter(createRTMActions("CMA", "ABRIR 12T2", "ABRIR 14T2", "ABRIR 34T2-1 E 32T2-4")).toString());

			// With responsible "CROO/BES", the expected suffix BES matches the part after the
			// slash.
			assertEquals("[34T6-8-BES:OPEN]", filter(createRTMActions("CROO/BES", "Abrir 34T6-8")).toString());
			// Here the suffix comes from the text itself, because the responsible CROO alone
			// supplies none in these expectations.
			assertEquals("[34T6-8-BES:CLOSE]", filter(createRTMActions("CROO", "Fechar 34T6-8-BES")).toString());
			
			assertEquals("[35V9-4-TSD:CLOSE, 35V9-5-TSD:CLOSE]", filter(createRTMActions("CROO/TSD", "Fechar 35V9-4 e 35V9-5")).toString());
			
			
		} catch (RTMFilterException e) {
			fail();
		}
	}
	
	/**
	 * Shows that the script's own equipment can decide the outcome: the same CROS text fails with
	 * the default script but succeeds when the script names 21Y4-CTU.
	 */
	public void testFilterUsingRTMEquipment() {

		try {
			filter(createRTMAction("CROS", "Fechar 31Y4-6.")); //equipamento nao existe ou eh proprio
			fail();
		} catch (RTMFilterException e) {}
		
		
		try {
			// The text uses the "15V4/MSI" form, and the expected output renders it as 15V4-MSI.
			assertEquals("[15V4-MSI:OPEN, 15D2-MSI:OPEN]", 
					filter(createRTM("05V4-XGO/MSI"), createRTMAction("CROL", "Abrir 15V4/MSI e 15D2/MSI.")).toString());
		} catch (RTMFilterException e) {
			fail();
		}

		
		try {
			// CTU appears only in the script's equipment, so the suffix in the expected result
			// comes from the script.
			assertEquals("[31Y4-6-CTU:CLOSE]", 
					filter(createRTM("21Y4-CTU"), createRTMAction("CROS", "Fechar 31Y4-6.")).toString());
		} catch (RTMFilterException e) {
			fail();
		}
	}	
	
	/**
	 * Runs a list of actions against the default script built by createRTM("").
	 */
	private List<SwitchAction> filter(List<Acao> rtmActions) throws RTMFilterException {
		return filter.filterActions(createRTM(""), rtmActions);
	}
	
	private List<SwitchAction> filter(Acao rtmAction) throws RTMFilterException {
		return filter.filterActions(createRTM(""), rtmAction);
	}
	
	private List<SwitchAction> filter(Roteiro rtm, Acao rtmAction) throws RTMFilterException {
		return filter.filterActions(rtm, rtmAction);
	}
	
	/**
	 * Builds one action per text, all with the same responsible.
	 */
	private static List<Acao> createRTMActions(String responsible, String... actionTexts) {
		List<Acao> actions = new LinkedList<Acao>();
		Acao rtmAction;
		
		for (String action : actionTexts) {
			rtmAction = createRTMAction(responsible, action);
			// Each position is set from the list size before adding, so positions run 0, 1, 2 in
			// text order. For example, three texts get positions 0, 1 and 2.
			rtmAction.setPosicao(actions.size());
			actions.add(rtmAction);
		}
		
		return actions;
	}
	
	private static Acao createRTMAction(String responsible, String action) {
		Acao rtmAction = new Acao();
		rtmAction.setResponsavel(responsible);
		rtmAction.setTexto(action);
		
		return rtmAction;
	}
	
	/**
	 * Builds an RTM_OP script whose equipment and name are both set to the given string.
	 */
	private static Roteiro createRTM(String equipment) {
		Roteiro rtm = new Roteiro();
		
		rtm.setTipo(TipoRoteiroEnum.RTM_OP);
		rtm.setEquipamento(equipment);
		rtm.setNome(equipment);
		
		return rtm;
	}
}
