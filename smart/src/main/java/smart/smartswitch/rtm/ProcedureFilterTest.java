/*
 * Checks the liberation and normalization procedure filters against `Roteiro` objects built by
 * hand, covering both name matching and the actions extracted from action texts. The static block
 * loads a test topology and its states from files under src/test/config before any test runs, so
 * equipment names such as "14V1-RCD" can be resolved. Each test builds `Procedimento` objects with
 * numbered `Acao` texts through `createRTMProcedure`, wraps them in a `Roteiro` with `createRTM`,
 * and passes them to an assert helper. The helper calls `filterProcedure` or `filterProcedures`
 * and compares the resulting names, action counts or action string forms.
 */
package smart.smartswitch.rtm;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import junit.framework.TestCase;

import rtm.roteiro.Acao;
import rtm.roteiro.Procedimento;
import rtm.roteiro.Roteiro;
import rtm.roteiro.TipoRoteiroEnum;

import smart.model.topology.TopologyManager;
import smart.smartswitch.action.Procedure;
import smart.smartswitch.util.topology.TopologyUtil;

public class ProcedureFilterTest extends TestCase {

	
	static {
		// Exceptions are only printed here, so a topology that fails to load shows up later as
		// failing tests rather than as a class-loading error.
		try {
			TopologyManager.getInstance("src/test/config/topology_tests.xml",
					true, false).getTopology();
		
			TopologyUtil.forceTopologyStatesLoad("src/test/config/topology_tests.xml",  "src/test/config/topology.states");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	public void testLiberationInvalidFilterProcedure() {
		
		LiberationProcedureFilter filter = new LiberationProcedureFilter();
		
		// Every one of these names must be rejected: misspellings, the other procedure kind, a
		// leading digit or dots, and a truncated stem with a different responsible.
		List<Procedimento> rtmProcedures = Arrays.asList(
				createRTMProcedure("LIBERACO", "BNB"), 
				createRTMProcedure("LIBERAÇÃÃO", "BNB"), 
				createRTMProcedure("normalizacao", "BNB"),
				createRTMProcedure("complementaçao de bay", "BNB"),
				createRTMProcedure("1LIBERAÇãO", "BNB"), 
				createRTMProcedure("..LiberaCÃo", "BNB"), 
				createRTMProcedure("libera", "ftz"));
		
		Roteiro rtm1 = createRTM("RTM-TESTE", "TESTE", rtmProcedures.toArray(new Procedimento[0]));
		// Each procedure is filtered on its own, so a single wrongly accepted name fails the test
		// at that entry.
		assertProcedureNamesNotOk(filter, rtm1, rtmProcedures);
		
	}
	
	

	public void testNormalizationInvalidFilterProcedure() {
		
		NormalizationProcedureFilter filter = new NormalizationProcedureFilter();
		
		List<Procedimento> rtmProcedures = Arrays.asList(
				createRTMProcedure("NORMALIZACO", "BNB"), 
				createRTMProcedure("NORMALIZAÇÃÃO", "BNB"), 
				createRTMProcedure("liberacao", "BNB"),
				createRTMProcedure("complementaçao de bay", "BNB"),
				createRTMProcedure("1NORMALIZAÇãO", "BNB"), 
				createRTMProcedure("..NormalizaCÃo", "BNB"), 
				createRTMProcedure("normaliza", "ftz"));
		
		Roteiro rtm1 = createRTM("RTM-TESTE", "TESTE", rtmProcedures.toArray(new Procedimento[0]));
		assertProcedureNamesNotOk(filter, rtm1, rtmProcedures);
		
	}
	
	public void testLiberationFilterNameProcedure() {
		
		LiberationProcedureFilter filter = new LiberationProcedureFilter();
		
		// Accepted variants differ in case, accents, trailing spaces and trailing text after the
		// word; the responsible changes too, without effect.
		List<Procedimento> rtmProcedures = Arrays.asList(
				createRTMProcedure("LIBERACAO", "BNB"), 
				createRTMProcedure("liberacao", "BNB"), 
				createRTMProcedure("libera\u00e7ao", "BNB"), 
				createRTMProcedure("Libera\u00e7\u00e3o", "BNB"), 
				createRTMProcedure("LiberaC\u00c3o", "BNB"), 
				createRTMProcedure("LiberaC\u00c3o ", "BNB"), 
				createRTMProcedure("libera\u00e7\u00e3o 14C1-ACD", "ftz"));
		
		Roteiro rtm1 = createRTM("RTM-TESTE", "TESTE", rtmProcedures.toArray(new Procedimento[0]));
		// Every variant must yield the same canonical name and zero actions, because none of these
		// procedures has any action text.
		assertProcedureNameOk(filter, rtm1, rtmProcedures, "Liberação");
		
		
		// Whole-`Roteiro` path: out of three procedures, `filterProcedures` must return exactly
		// one, skipping "test" and the normalization procedure.
		rtm1 = createRTM("RTM", "TESTE", createRTMProcedure("test", "azd"), createRTMProcedure("libera\u00e7\u00e3o", "azd"), createRTMProcedure("normaliza\u00e7\u00e3o", "azd"));
		assertProcedureNameOk(filter, rtm1, "Liberação");
		
	}
	
	
	

	public void testNormalizationFilterNameProcedure() {
		
		NormalizationProcedureFilter filter = new NormalizationProcedureFilter();
		
		List<Procedimento> rtmProcedures = Arrays.asList(
				createRTMProcedure("NORMALIZACAO", "BNB"), 
				createRTMProcedure("normalizacao", "BNB"), 
				createRTMProcedure("normaliza\u00e7ao", "BNB"), 
				createRTMProcedure("Normaliza\u00e7\u00e3o", "BNB"), 
				createRTMProcedure("NormalizaC\u00c3o", "BNB"), 
				createRTMProcedure("NormalizaC\u00c3o ", "BNB"), 
				createRTMProcedure("normaliza\u00e7\u00e3o 14C1-ACD", "ftz"));
		
		Roteiro rtm1 = createRTM("RTM-TESTE", "TESTE", rtmProcedures.toArray(new Procedimento[0]));
		assertProcedureNameOk(filter, rtm1, rtmProcedures, "Normalização");
		
		rtm1 = createRTM("RTM", "TESTE", createRTMProcedure("test", "azd"), createRTMProcedure("normaliza\u00e7\u00e3o", "azd"), createRTMProcedure("libera\u00e7\u00e3o", "azd"));
		assertProcedureNameOk(filter, rtm1, "Normalização");
		
	}
	
	

	public void testFilterActionsProcedure1() {
		
		// Passing a `SwitchActionFilter` makes the filter examine action texts as well as the
		// procedure name.
		LiberationProcedureFilter filter = new LiberationProcedureFilter(new SwitchActionFilter());
		
		List<Procedimento> rtmProcedures = Arrays.asList(
				createRTMProcedure("libera\u00e7\u00e3o", "RCD", "opa", "abrir 14V1", "fechar 14D1", "zzz", "yyyy"));
		
				
		Roteiro rtm1 = createRTM("RTM-RCD-14V1", "14V1-RCD", rtmProcedures.toArray(new Procedimento[0]));
		// Only "abrir 14V1" and "fechar 14D1" produce actions, rendered as equipment plus "-RCD"
		// and OPEN or CLOSE; "abrir 14V1" gives "14V1-RCD:OPEN", and the other texts are dropped.
		assertProcedureActionsOk(filter, rtm1, rtmProcedures, "14V1-RCD:OPEN", "14D1-RCD:CLOSE");
		
		
	}


	
	public void testFilterActionsProcedure2() {
		
		LiberationProcedureFilter filter = new LiberationProcedureFilter(new SwitchActionFilter());
		
		List<Procedimento> rtmProcedures = Arrays.asList(
				createRTMProcedure("libera\u00e7\u00e3o", "RCD", "opa", "abrir 14D1", "teste teste!!!", "abrir 14V1", "zzz", "yyyy"));
		
				
		Roteiro rtm1 = createRTM("RTM-RCD-14V1", "14V1-RCD", rtmProcedures.toArray(new Procedimento[0]));
		// Output follows action position rather than the `Roteiro` equipment: 14D1 comes first
		// even though the `Roteiro` is for 14V1.
		assertProcedureActionsOk(filter, rtm1, rtmProcedures, "14D1-RCD:OPEN", "14V1-RCD:OPEN");
		
		
	}
	
	
public void testFilterActionsProcedure3() {
		
		LiberationProcedureFilter filter = new LiberationProcedureFilter(new SwitchActionFilter());
		
		List<Procedimento> rtmProcedures = Arrays.asList(
				createRTMProcedure("libera\u00e7\u00e3o", "RCD", "colocar chave 43-14D1 na posi\u00e7\u00e3o 'T'", "opa", "14D1", "teste teste!!!", "14V1", "zzz", "yyyy"));
		
				
		Roteiro rtm1 = createRTM("RTM-RCD-14V1", "14V1-RCD", rtmProcedures.toArray(new Procedimento[0]));
		// Bare equipment ids with no verb, and the key-position text, produce no switch actions,
		// so the expected list is empty.
		assertProcedureActionsOk(filter, rtm1, rtmProcedures);
		
		
	}
	

	public void testFilterActionsProcedure4() {
		
		// Adding `ProtectionTransferActionFilter` makes the key-position text produce an action
		// whose string form is the raw text; it comes first because it has position 0.
		LiberationProcedureFilter filter = new LiberationProcedureFilter(
				new SwitchActionFilter(), 
				new ProtectionTransferActionFilter());
		
		List<Procedimento> rtmProcedures = Arrays.asList(
				createRTMProcedure("libera\u00e7\u00e3o", "RCD", "colocar chave 43-14D1 na posi\u00e7\u00e3o 'T'", "abrir 14D1", "teste teste!!!", "fechar 14V2", "zzz", "yyyy"));
		
				
		Roteiro rtm1 = createRTM("RTM-RCD-14V1", "14V1-RCD", rtmProcedures.toArray(new Procedimento[0]));
		assertProcedureActionsOk(filter, rtm1, rtmProcedures, "colocar chave 43-14D1 na posi\u00e7\u00e3o 'T'", "14D1-RCD:OPEN", "14V2-RCD:CLOSE");
		
		
	}
	

	
	
	/**
	 * Compares the count and then the `Arrays.toString` form of the expected strings with the
	 * actions list's `toString`, so both order and format must match exactly. An
	 * `RTMFilterException` becomes a test failure.
	 */
	private static void assertProcedureActionsOk(ProcedureFilter<Procedure> filter, Roteiro rtm, List<Procedimento> rtmProcedures, String ... expectedList) {
		
		try {
			Procedure procedure = filter.filterProcedure(rtm, rtmProcedures);
			assertNotNull(procedure);
			assertEquals(expectedList.length, procedure.getActions().size());
			assertEquals(Arrays.toString(expectedList), procedure.getActions().toString());
		} catch (RTMFilterException e) {
			fail();
		}
		
	}

	
	/**
	 * Filters each procedure alone against the same `Roteiro` and requires a null result every
	 * time.
	 */
	private static void assertProcedureNamesNotOk(ProcedureFilter<Procedure> filter, Roteiro rtm1, List<Procedimento> rtmProcedures) {
		
		try {
			for (Procedimento rtmProcedure : rtmProcedures) {					
				Procedure procedure = filter.filterProcedure(rtm1, Arrays.asList(rtmProcedure));
				assertNull(procedure);
			}
		} catch (RTMFilterException e) {
			fail();
		}
		
	}
	
	
	/**
	 * For each procedure on its own, requires a non-null `Procedure` with the given name and no
	 * actions.
	 */
	private static void assertProcedureNameOk(ProcedureFilter<Procedure> filter, Roteiro rtm1, List<Procedimento> rtmProcedures, String expectedName) {
		
		try {
			for (Procedimento rtmProcedure : rtmProcedures) {					
				Procedure procedure = filter.filterProcedure(rtm1, Arrays.asList(rtmProcedure));
				assertNotNull(procedure);
				assertEquals(expectedName, procedure.getName());
				assertEquals(0, procedure.getActions().size());
			}
		} catch (RTMFilterException e) {
			fail();
		}
		
	}
	
	/**
	 * Goes through `filterProcedures` on the whole `Roteiro` and requires exactly one match, with
	 * the given name and no actions.
	 */
	private static void assertProcedureNameOk(ProcedureFilter<Procedure> filter, Roteiro rtm, String expectedName) {
		
		try {
			List<Procedure> procedures = filter.filterProcedures(rtm);
			assertEquals(1, procedures.size());
			assertEquals(expectedName, procedures.get(0).getName());
			assertEquals(0, procedures.get(0).getActions().size());
		} catch (RTMFilterException e) {
			fail();
		}
		
	}
	
	
	
	/**
	 * Builds an `RTM_OP` `Roteiro`; procedures are numbered in argument order but stored in a
	 * `HashSet`, so the stored `posicao`, not the set's iteration order, carries their sequence.
	 */
	private static Roteiro createRTM(String name, String equipment, Procedimento ... rtmProcedures) {
		
        Roteiro rtm1 = new Roteiro();
        rtm1.setNome(name);
        rtm1.setTipo(TipoRoteiroEnum.RTM_OP);
        rtm1.setEquipamento(equipment);
        rtm1.setProcedimentos(new HashSet<Procedimento>(createRTMProcedures(rtmProcedures)));
		
        return rtm1;
        
	}
	


	/**
	 * Sets the position of each passed object in place, to 0, 1, 2 and so on in argument order.
	 */
	private static List<Procedimento> createRTMProcedures(Procedimento ... rtmProcedures) {
		List<Procedimento> procedures = new LinkedList<Procedimento>();
		for (Procedimento rtmProcedure : rtmProcedures) {
			rtmProcedure.setPosicao(procedures.size());
			procedures.add(rtmProcedure);
		}
		return procedures;
	}


	
	
	/**
	 * Action texts are numbered 0.. by `createRTMActions` and kept in a `HashSet`; the position is
	 * what holds the order the action tests expect.
	 */
	private static Procedimento createRTMProcedure(String name, String responsible, String ... actionTexts) {
		
		Procedimento rtmProcedure = new Procedimento();
		rtmProcedure.setNome(name);
		rtmProcedure.setAcoes(new HashSet<Acao>(createRTMActions(responsible, actionTexts)));
		
		return rtmProcedure;
		
	}




	/**
	 * All actions share one responsible; the position equals the list size before each add, so the
	 * first text gets 0.
	 */
	private static List<Acao> createRTMActions(String responsible, String ... actionTexts) {
		List<Acao> actions = new LinkedList<Acao>();
		for (String action : actionTexts) {
			Acao rtmAction = createRTMAction(responsible, action);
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
	
}
