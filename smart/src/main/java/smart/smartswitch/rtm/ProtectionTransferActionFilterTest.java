/*
 * Tests the protection-transfer action filter by wrapping each action text in an RTM action and a
 * fixed RTM, running it through one shared filter instance and counting the actions that come
 * back. Every text is tried in several rewritten forms (case, quoting, spacing, trailing period,
 * accents), so a pattern change must accept or reject all forms alike. The topology is loaded once
 * from a test configuration when the class loads. A separate test checks that a pattern written
 * without accents still finds its area in accented text.
 */
package smart.smartswitch.rtm;

import java.util.Collections;
import java.util.List;

import junit.framework.TestCase;

import rtm.roteiro.Acao;
import rtm.roteiro.Roteiro;
import rtm.roteiro.TipoRoteiroEnum;

import smart.model.topology.TopologyManager;
import smart.smartswitch.action.protection.ProtectionTransferAction;
import smart.smartswitch.util.text.PatternAreaTextFilter;
import smart.smartswitch.util.text.StringUtil;

public class ProtectionTransferActionFilterTest extends TestCase {
	/**
	 * A single instance serves every test and helper through the static filter method below.
	 */
	private static ProtectionTransferActionFilter filter = new ProtectionTransferActionFilter();
	
	static {
		try {
			// Loads the topology from the test configuration when the class is first loaded; the
			// returned topology itself is discarded.
			TopologyManager.getInstance("src/test/config/topology_tests.xml", true, false).getTopology();
		} catch (Exception e) {
			// A load failure is only printed, so the class still loads and the tests run against
			// whatever topology state results.
			e.printStackTrace();
		}
	}
	

	
	
	/*
	 * Métodos de teste
	 */
	
	public void testFilterInvalidActions() {
		// Nome do RTM inválido
		try {
			// The action text has the accepted key form, yet an empty list is expected because of
			// the RTM name the test labels invalid; toString of an empty list gives "[]".
			assertEquals("[]",
					filter("15X9-ACD", createRTMAction("ACD", "Colocar chave 43-14D1 na posição 'T'")).toString());
		} catch (RTMFilterException e) {
			// An RTMFilterException counts as a failure: an invalid RTM must yield an empty list,
			// not an exception.
			fail();
		}
		
		// Nome do RTM inválido
		try {
			// Same action under another RTM name, differing from the 14V2-PRS name the other tests
			// use.
			assertEquals("[]",
					filter("04V2-PRS", createRTMAction("ACD", "Colocar chave 43-14D1 na posição 'T'")).toString());
		} catch (RTMFilterException e) {
			fail();
		}	
	}

	public void testFilterNoTransferProtectionActions() {
		try {
			// Blank, random and plain open/close texts must give no protection-transfer action.
			assertInvalidFilteredAction("");
			assertInvalidFilteredAction(" ");
			assertInvalidFilteredAction("test");
			assertInvalidFilteredAction("zzjkxjzx");
			assertInvalidFilteredAction("abrir yzy");
			assertInvalidFilteredAction("Abrir 14D1");
			assertInvalidFilteredAction("Fechar 14D1");

			// Near misses must be rejected: text glued before the verb, or keys, selectors, taps
			// and reclosing commands of other kinds.
			assertInvalidFilteredAction("zzzColocar chave 43-14D1 na posição 'T'");
			assertInvalidFilteredAction("Colocar chave 89-14D1 na posição 'T'");
			assertInvalidFilteredAction("Colocar chave 89-14D1 na posição 'T'");
			assertInvalidFilteredAction("Colocar 'CHAVE SELETORA' 51H2 na posição 'OFF'");
			assertInvalidFilteredAction("Colocar chave CSC dos reguladores na posição '2'");
			assertInvalidFilteredAction("Colocar chave RTS Carrier SECUNDÁRIO, canais 3 e 4 da LT 05L9 AGD/RCD na posição NORMAL");
			assertInvalidFilteredAction("Colocar chave seletora do 02T7 na posição '12D1'");
			assertInvalidFilteredAction("Colocar chaves CLT-51H1, CLT-51H2, CLT-51H3 e CLT-51H4 na posição 'LOC'");
			assertInvalidFilteredAction("Colocar tape 04T1 na posição 6");
			assertInvalidFilteredAction("Ativar religamento automático 03L1 CGD/STD");
			assertInvalidFilteredAction("Colocar 101-TT na posição \"ON\"");
			assertInvalidFilteredAction("Colocar chave CLT-11W1 na posição \"LOC\"");
			assertInvalidFilteredAction("Colocar chave seleção de comando na posição nível 3");
			assertInvalidFilteredAction("Colocar 79-CS AL\"s 01Y2 e 01Y3 na posição \"OFF\"");
			assertInvalidFilteredAction("Colocar chave 01E1-CS na posição \"ON\"");
			assertInvalidFilteredAction("Colocar chave \"CHT\" teleproteção , sala de telecomunicações, na posição \"OFF\"");
			assertInvalidFilteredAction("Colocar chave \"LOCAL/REMOTO/DESLIGADO\" do COMUTADOR 04T5 na posição \"DESLIGADO\".");
			
		} catch (RTMFilterException e) {
			fail();
		}
	}

	public void testFilterValidAction() {
		try {
			// Each phrasing, from key positions to the verbs Transferir, Repor, Normalizar, Ativar
			// and Passar, must yield exactly one action.
			assertValidFilteredAction("Colocar 43-14V2 na posição \"T\"");
			assertValidFilteredAction("Colocar chave 43-13C1 na posição 'ET'");
			assertValidFilteredAction("Colocar chave \"43-NT\" do 14V2 na posição \"N\"");
			assertValidFilteredAction("Colocar chaves 43T do 14D1 e 14V2 na posição \"T\"");
			assertValidFilteredAction("Colocar 43-T3/69 KV na posição \"T\" (TRANSFERIDO)");
			assertValidFilteredAction("Colocar chave \"43T1\" na posição \"ET\"");
			assertValidFilteredAction("Transferir proteção 14L3 para 14D1");
			assertValidFilteredAction("Repor proteção 14D1 sobre 14L3");
			assertValidFilteredAction("Repor proteção sobre 14L3");
			assertValidFilteredAction("Normalizar proteção do 14L3");
			assertValidFilteredAction("Colocar chave YD2-14D2 na posição \"TRANSFERE\"");
			assertValidFilteredAction("Colocar chave \"YD2\" do 14D2 na posição \"NORMAL\"");
			assertValidFilteredAction("Ativar, no SAGE, posição \"43T\" do 14L3");
			assertValidFilteredAction("Passar chave seletora \"BY PASS\" do 14L3 da posição \"NORMAL\" para a posição \"BY PASS\"");
			assertValidFilteredAction("Colocar chave '43/21-12D1' na posição 'ON'");
			assertValidFilteredAction("Colocar chave 'NORMAL/BY-PASS' na posição 'BY-PASS'");
			assertValidFilteredAction("Colocar chave 43/TC - 12D1 na posição ' 2 '");
			assertValidFilteredAction("Colocar chave 43 NT -12T6 na posição \"ET\"");
			assertValidFilteredAction("Colocar proteção 12T2 na posição 'TRANSFERIR'");
			assertValidFilteredAction("Colocar chave transferência do 11D1 na posição \"T\"");
		} catch (RTMFilterException e) {
			fail();
		}
	}

	/**
	 * A pattern written without accents takes its area out of a text written with them.
	 */
	public void testPatternAreaOfAccentedText() {
		// The second argument names the placeholder; $area sits at the end after the position
		// word, so the value comes back with its quotes.
		PatternAreaTextFilter<String> areaFilter = new PatternAreaTextFilter<String>(
				Collections.singletonList("(?i)\\s*colocar\\s+chave\\s+na\\s+posicao\\s+$area"), "$area");
		assertEquals("'ET'", areaFilter.getPatternArea("Colocar chave na posição 'ET'"));
	}

	/*
	 * Métodos utilitários
	 */
	private static void assertInvalidFilteredAction(String actionText) throws RTMFilterException {
		// Seven variants: upper case, lower case, double quotes removed, double quotes turned into
		// single, spaces doubled, a trailing period, accents removed; each must still be rejected.
		// Variants that leave the text unchanged simply repeat a check.
		assertInvalidFilteredActionText(actionText.toUpperCase());
		assertInvalidFilteredActionText(actionText.toLowerCase());
		assertInvalidFilteredActionText(actionText.replace("\"",""));
		assertInvalidFilteredActionText(actionText.replace("\"","'"));
		assertInvalidFilteredActionText(actionText.replace(" ","  "));
		assertInvalidFilteredActionText(actionText + ".");
		assertInvalidFilteredActionText(StringUtil.removeAccents(actionText));
	}

	private static void assertValidFilteredAction(String actionText) throws RTMFilterException {
		// Nine variants, adding removal and swapping of single quotes to the invalid set, since
		// accepted texts use either quote style; each must give one action.
		assertValidFilteredActionText(actionText.toUpperCase());
		assertValidFilteredActionText(actionText.toLowerCase());
		assertValidFilteredActionText(actionText.replace("'",""));
		assertValidFilteredActionText(actionText.replace("'","\""));
		assertValidFilteredActionText(actionText.replace("\"",""));
		assertValidFilteredActionText(actionText.replace("\"","'"));
		assertValidFilteredActionText(actionText.replace(" ","  "));
		assertValidFilteredActionText(actionText + ".");
		assertValidFilteredActionText(StringUtil.removeAccents(actionText));
	}

	private static void assertValidFilteredActionText(String actionText) throws RTMFilterException {
		// RTM name and equipment are both 14V2-PRS and the responsible is empty, so whatever the
		// filter derives from those is the same for every text.
		String equipment = "14V2-PRS";
		List<ProtectionTransferAction> filteredCommands = filter(equipment, createRTMAction("", actionText));
		
		assertEquals(1, filteredCommands.size());
		// The returned action must carry the exact variant passed in, so any normalising done for
		// matching cannot leak into the stored text.
		assertEquals(actionText, filteredCommands.get(0).getText());
	}
	
	private static void assertInvalidFilteredActionText(String actionText) throws RTMFilterException {
		String equipment = "14V2-PRS";
		List<ProtectionTransferAction> filteredCommands = filter(equipment, createRTMAction("", actionText));
		
		assertEquals(0, filteredCommands.size());
	}
	
	private static List<ProtectionTransferAction> filter(String equipment, Acao rtmAction)
			throws RTMFilterException {
		// Name and equipment are the same string, so a test that varies the name also varies the
		// equipment.
		return filter.filterActions(createRTM(equipment, equipment), rtmAction);
	}

	// Método utilitário para simplificar a chamada do filtro de ações
	private static Roteiro createRTM(String name, String equipment) {
		Roteiro rtm = new Roteiro();
		rtm.setNome(name);
		// RTM_OP is the same type RTMManager.getRTMByEquipment requests.
		rtm.setTipo(TipoRoteiroEnum.RTM_OP);
		rtm.setEquipamento(equipment);
		return rtm;
	}
	
	// Método utilitário para simplificar a chamada do filtro de ações
	private static Acao createRTMAction(String responsible, String action) {
		Acao rtmAction = new Acao();
		// The responsible is empty in most tests; only testFilterInvalidActions sets it.
		rtmAction.setResponsavel(responsible);
		rtmAction.setTexto(action);
		return rtmAction;
	}

}
