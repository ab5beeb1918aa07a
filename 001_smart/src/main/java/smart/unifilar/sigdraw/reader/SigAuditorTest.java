package smart.unifilar.sigdraw.reader;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

import smart.unifilar.SmartUnifilarException;
import smart.unifilar.properties.SmartUnifilarProperties;
import smart.unifilar.sigdraw.elements.SigElementoIF;
import smart.unifilar.sigdraw.elements.SigTexto;
import smart.unifilar.sigdraw.elements.SigType;
import smart.unifilar.sigdraw.elements.SigUnifilar;
import smart.unifilar.sigdraw.error.SigErrorCollector;

public class SigAuditorTest {

	private static final String UNIFILAR_PATH = "src/test/resources/unifilares";

	@BeforeClass
	public static void setUp() throws SmartUnifilarException {
        // SigElementoReader resolves link paths against this property, so it is set once before
        // any reader runs. The path is relative to the working directory.
        SmartUnifilarProperties.getInstance().setProperty("UNIFILAR_PATH", UNIFILAR_PATH);
	}

	@Test
	public void testTextRelacionarComLink() throws SmartUnifilarException {
        SigUnifilarReader reader = new SigUnifilarReader();
		SigUnifilar sigUnifilar = reader.getSigUnifilar(UNIFILAR_PATH + "/leste/se/Mirueira");
		SigTexto texto = (SigTexto) sigUnifilar.getElementById("13089");
		// Links are stored relative to UNIFILAR_PATH, as readLink leaves them after collapsing
		// "//" and dropping the "$TELAS/" prefix.
		Assert.assertEquals("leste/se/Recife_II", texto.getLink());
	}
	
	@Test
    public void testNomesUnifilarLT() throws SmartUnifilarException {
    	SigAuditor auditor = new SigAuditor();
        SigUnifilarReader reader = new SigUnifilarReader();
        SigUnifilar sigUnifilar = reader.getSigUnifilar(UNIFILAR_PATH + "/oeste/se/Teresina");
        // Every test that asserts on names or neighbours runs auditar first. The link test above
        // asserts only on what the reader parsed and skips it.
        auditor.auditar(sigUnifilar, new SigErrorCollector());
        String[] validNames = new String[] {
        		"04T3-TSA", "04H2-TSA", "04H1-TSA", "02J2-TSA",
        		"02J4-TSA", "02J3-TSA", "02H1-TSA", "04T4-TSA",
        		"02BA-TSA", "04F1-TSA", "04S1-TSA", "01E1-TSA",
        		"01Y2-TSA", "01Y5-TSA", "01Y4-TSA", "01Y3-TSA",
        		"01Y6-TSA", "01Y7-TSA", "01BP-2-TSA", "01BA-2-TSA",
        		"01E2-TSA", "01B1-TSA", "01BP-1-TSA", "01BA-1-TSA"};
        List<String> names = new ArrayList<>();
        for(String validName : validNames){
        	names.add(validName);
        }
        // This is a one-sided check. Every expected name must appear among the text elements, but
        // extra texts do not fail the test.
        for(SigElementoIF texto : sigUnifilar.getElementsByType(SigType.TEXTO)){
        	names.remove(texto.getName());
        }
        // A failure does not say which name was missing; the remaining entries in names are the
        // ones not found.
        Assert.assertTrue(names.isEmpty());
    }
	
	@Test
	public void testTextos() throws SmartUnifilarException {
		SigAuditor auditor = new SigAuditor();
		SigUnifilarReader reader = new SigUnifilarReader();
		SigUnifilar sigUnifilar = reader.getSigUnifilar(UNIFILAR_PATH + "/leste/lt/GNN-CGD");
		auditor.auditar(sigUnifilar, new SigErrorCollector());
		List<String> busbarNames = new LinkedList<>();
		busbarNames.add("04BP-GNN");
		busbarNames.add("04BA-GNN");
		busbarNames.add("04BP-CGD");
		busbarNames.add("04BA-CGD");
		// As with the texts, the expected busbars must be present, and additional busbars are
		// allowed.
		for(SigElementoIF barra : sigUnifilar.getElementsByType(SigType.BARRA)){
			busbarNames.remove(barra.getName());
		}
		Assert.assertTrue(busbarNames.isEmpty());
	}
    
    @Test
    public void testNomesUnifilarSE() throws SmartUnifilarException {
    	SigAuditor auditor = new SigAuditor();
        SigUnifilarReader reader = new SigUnifilarReader();
        SigUnifilar sigUnifilar = reader.getSigUnifilar(UNIFILAR_PATH + "/leste/se/Penedo");
        auditor.auditar(sigUnifilar, new SigErrorCollector());
        List<String> busbarNames = new LinkedList<>();
        busbarNames.add("02BP-PEN");
        busbarNames.add("02BA-PEN");
        busbarNames.add("04BP-PEN");
        busbarNames.add("04BA-PEN");
        for(SigElementoIF barra : sigUnifilar.getElementsByType(SigType.BARRA)){
        	busbarNames.remove(barra.getName());
        }
        Assert.assertTrue(busbarNames.isEmpty());
    }

	@Test
	public void testConnectivityBrotas() throws SmartUnifilarException {
    	SigAuditor auditor = new SigAuditor();
		SigUnifilarReader reader = new SigUnifilarReader();
		SigUnifilar sigUnifilar = reader.getSigUnifilar(UNIFILAR_PATH + "/centro/se/Brotas_de_Macaubas");
		auditor.auditar(sigUnifilar, new SigErrorCollector());
		List<String> lista34F26 = new LinkedList<>();
		lista34F26.add("34T1-2-BMC");
		lista34F26.add("34T1-6-BMC");
		lista34F26.add("34F5-2-BMC");
		lista34F26.add("34F5-6-BMC");
		lista34F26.add("34D1-2-BMC");
		lista34F26.add("34F2-2-BMC");
		lista34F26.add("34F2-5-BMC");
		lista34F26.add("34F2-7-BMC");
		check(sigUnifilar, sigUnifilar.getElementByName(SigType.CHAVE, "34F2-6-BMC"), lista34F26);

		// 34F2-6 lists 34F2-7 above and 34F2-7 lists 34F2-6 here, so the neighbour relation is
		// checked in both directions.
		List<String> lista34F27 = new LinkedList<>();
		lista34F27.add("34F2-5-BMC");
		lista34F27.add("34F2-6-BMC");
		check(sigUnifilar, sigUnifilar.getElementByName(SigType.CHAVE, "34F2-7-BMC"), lista34F27);

		List<String> lista34F57 = new LinkedList<>();
		lista34F57.add("34F5-5-BMC");
		lista34F57.add("34F5-6-BMC");
		check(sigUnifilar, sigUnifilar.getElementByName(SigType.CHAVE, "34F5-7-BMC"), lista34F57);

		List<String> lista34T11 = new LinkedList<>();
		lista34T11.add("34F2-1-BMC");
		lista34T11.add("34F5-1-BMC");
		lista34T11.add("34D1-1-BMC");
		lista34T11.add("34T1-2-BMC");
		lista34T11.add("14T1-BMC");
		check(sigUnifilar, sigUnifilar.getElementByName(SigType.CHAVE, "34T1-1-BMC"), lista34T11);
	}

	@Test
	public void testConnectivityRecifeII() throws SmartUnifilarException {
    	SigAuditor auditor = new SigAuditor();
		SigUnifilarReader reader = new SigUnifilarReader();
		SigUnifilar sigUnifilar = reader.getSigUnifilar(UNIFILAR_PATH + "/leste/se/Recife_II");
		auditor.auditar(sigUnifilar, new SigErrorCollector());
		List<String> lista35T45 = new LinkedList<>();
		lista35T45.add("15T4-RCD");
		lista35T45.add("35D4-2-RCD");
		lista35T45.add("35T4-8-RCD");
		check(sigUnifilar, sigUnifilar.getElementByName(SigType.CHAVE, "35T4-5-RCD"), lista35T45);

		// Mutual with the previous check: 35T4-5 lists 35T4-8 and 35T4-8 lists 35T4-5.
		List<String> lista35T48 = new LinkedList<>();
		lista35T48.add("35T4-5-RCD");
		lista35T48.add("35D4-2-RCD");
		check(sigUnifilar, sigUnifilar.getElementByName(SigType.CHAVE, "35T4-8-RCD"), lista35T48);

		List<String> lista34T32B = new LinkedList<>();
		lista34T32B.add("34V1-2-RCD");
		lista34T32B.add("34V2-2-RCD");
		lista34T32B.add("34V3-2-RCD");
		lista34T32B.add("34C9-2-RCD");
		lista34T32B.add("34C8-2-RCD");
		lista34T32B.add("34C5-2-RCD");
		lista34T32B.add("34T5-2-RCD");
		lista34T32B.add("34H1-2-RCD");
		lista34T32B.add("34D2-2-RCD");
		lista34T32B.add("34C6-2-RCD");
		lista34T32B.add("34T3-2A-RCD");
		lista34T32B.add("14T3-B-RCD");
		lista34T32B.add("34T3-1B-RCD");
		lista34T32B.add("34T4-2-RCD");
		check(sigUnifilar, sigUnifilar.getElementByName(SigType.CHAVE, "34T3-2B-RCD"), lista34T32B);
	}

	@Test
	public void testConnectivityBea() throws SmartUnifilarException {
    	SigAuditor auditor = new SigAuditor();
		SigUnifilarReader reader = new SigUnifilarReader();
		SigUnifilar sigUnifilar = reader.getSigUnifilar(UNIFILAR_PATH + "/oeste/se/BoaEsperanca");
		auditor.auditar(sigUnifilar, new SigErrorCollector());
		List<String> lista34D21 = new LinkedList<>();
		lista34D21.add("35C6-7A-BEA");
		lista34D21.add("35C6-5-BEA");
		lista34D21.add("35C6-8-BEA");
		lista34D21.add("35E1-8-BEA");
		lista34D21.add("15D2-BEA");
		check(sigUnifilar, sigUnifilar.getElementByName(SigType.CHAVE, "35D2-1-BEA"), lista34D21);
	}

	@Test
	public void testConnectivityFzd() throws SmartUnifilarException {
    	SigAuditor auditor = new SigAuditor();
		SigUnifilarReader reader = new SigUnifilarReader();
		SigUnifilar sigUnifilar = reader.getSigUnifilar(UNIFILAR_PATH + "/norte/se/FortalezaII");
		auditor.auditar(sigUnifilar, new SigErrorCollector());
		List<String> lista35D32 = new LinkedList<>();
		lista35D32.add("35V6-5-FZD");
        lista35D32.add("35V6-8-FZD");
		lista35D32.add("35E3-8-FZD");
		lista35D32.add("15D3-FZD");		
		check(sigUnifilar, sigUnifilar.getElementByName(SigType.CHAVE, "35D3-2-FZD"), lista35D32);
	}

	@Test
	public void testConnectivityBnb() throws SmartUnifilarException {
    	SigAuditor auditor = new SigAuditor();
		SigUnifilarReader reader = new SigUnifilarReader();
		SigUnifilar sigUnifilar = reader.getSigUnifilar(UNIFILAR_PATH + "/norte/se/Banabuiu");
		auditor.auditar(sigUnifilar, new SigErrorCollector());
		List<String> lista12T3 = new LinkedList<>();
		lista12T3.add("32T3-5-BNB");
		lista12T3.add("32T3-4-BNB");
		// Lookup takes the type as well as the name; this breaker is fetched as DISJUNTOR, not
		// CHAVE.
		check(sigUnifilar, sigUnifilar.getElementByName(SigType.DISJUNTOR, "12T3-BNB"), lista12T3);
	}

	@Test
	public void testConnectivityBra() throws SmartUnifilarException {
    	SigAuditor auditor = new SigAuditor();
		SigUnifilarReader reader = new SigUnifilarReader();
		SigUnifilar sigUnifilar = reader.getSigUnifilar(UNIFILAR_PATH + "/centro/se/Barreiras");
		auditor.auditar(sigUnifilar, new SigErrorCollector());
		List<String> lista34D12 = new LinkedList<>();
		lista34D12.add("14D1-BRA");
		lista34D12.add("34T1-6-BRA");
		lista34D12.add("34L1-6-BRA");
		lista34D12.add("34T3-6-BRA");
		lista34D12.add("34T4-6-BRA");
		lista34D12.add("34T2-6-BRA");
		check(sigUnifilar, sigUnifilar.getElementByName(SigType.CHAVE, "34D1-2-BRA"), lista34D12);
	}

	@Test
	public void testConnectivityIco() throws SmartUnifilarException {
    	SigAuditor auditor = new SigAuditor();
		SigUnifilarReader reader = new SigUnifilarReader();
		SigUnifilar sigUnifilar = reader.getSigUnifilar(UNIFILAR_PATH + "/norte/se/Ico");
		auditor.auditar(sigUnifilar, new SigErrorCollector());
		List<String> lista32D11 = new LinkedList<>();
		lista32D11.add("12D1-ICO");
		lista32D11.add("32T2-4-ICO");
		lista32D11.add("32J7-4-ICO");
		lista32D11.add("32A1-8-ICO");
		lista32D11.add("32J6-4-ICO");
		lista32D11.add("32T1-4-ICO");
		lista32D11.add("32J5-4-ICO");
		lista32D11.add("32J4-4-ICO");
		lista32D11.add("32J8-4-ICO");
		lista32D11.add("32J9-4-ICO");		
		List<String> lista32D12 = new LinkedList<>();
		lista32D12.add("12D1-ICO");
		lista32D12.add("32T2-6-ICO");
		lista32D12.add("32J7-6-ICO");
		lista32D12.add("32J6-6-ICO");
		lista32D12.add("32T1-6-ICO");
		lista32D12.add("32J5-6-ICO");
		lista32D12.add("32J4-6-ICO");
		lista32D12.add("32J8-6-ICO");
		lista32D12.add("32J9-6-ICO");
		// lista32T14 contains 32D1-1 and lista32D11 contains 32T1-4, so these checks together test
		// the relation from both ends.
		List<String> lista32T14 = new LinkedList<>();
		lista32T14.add("32T2-4-ICO");
		lista32T14.add("32J7-4-ICO");
		lista32T14.add("32A1-8-ICO");
		lista32T14.add("32J6-4-ICO");
		lista32T14.add("32J5-4-ICO");
		lista32T14.add("32J4-4-ICO");
		lista32T14.add("32J8-4-ICO");
		lista32T14.add("32D1-1-ICO");
		lista32T14.add("32J9-4-ICO");
		lista32T14.add("12T1-ICO");
		check(sigUnifilar, sigUnifilar.getElementByName(SigType.CHAVE, "32D1-1-ICO"), lista32D11);
		check(sigUnifilar, sigUnifilar.getElementByName(SigType.CHAVE, "32D1-2-ICO"), lista32D12);
		check(sigUnifilar, sigUnifilar.getElementByName(SigType.CHAVE, "32T1-4-ICO"), lista32T14);		
	}

	@Test
	public void testConnectivityPauloAfonso() throws SmartUnifilarException {
    	SigAuditor auditor = new SigAuditor();
		SigUnifilarReader reader = new SigUnifilarReader();
		SigUnifilar sigUnifilar = reader.getSigUnifilar(UNIFILAR_PATH + "/centro/se/Paulo_Afonso");
		auditor.auditar(sigUnifilar, new SigErrorCollector());

		// This list holds 21 names, and the size check in check() makes that count part of the
		// assertion.
		List<String> lista34J12 = new LinkedList<>();
		lista34J12.add("34F3-2-PAF");
		lista34J12.add("34M1-2-PAF");
		lista34J12.add("34Z2-2-PAF");
		lista34J12.add("34M2-2-PAF");
		lista34J12.add("34L4-2-PAF");
		lista34J12.add("34F2-2-PAF");
		lista34J12.add("34L3-2-PAF");
		lista34J12.add("34F1-2-PAF");
		lista34J12.add("34L2-2-PAF");
		lista34J12.add("34Z1-2-PAF");
		lista34J12.add("34L1-2-PAF");
		lista34J12.add("34J3-2-PAF");
		lista34J12.add("34T8-2B-PAF");
		lista34J12.add("34T8-2A-PAF");
		lista34J12.add("34J2-2-PAF");
		lista34J12.add("34D2-2-PAF");
		lista34J12.add("34D2-4-PAF");
		lista34J12.add("34J2-3-PAF");
		lista34J12.add("34J2-1-PAF");
		lista34J12.add("34J2-6-PAF");
		lista34J12.add("34J2-4-PAF");
		check(sigUnifilar, sigUnifilar.getElementByName(SigType.CHAVE, "34J2-2-PAF"), lista34J12);

		List<String> lista34J35 = new LinkedList<>();
		lista34J35.add("14J3-PAF");
		lista34J35.add("34J3-6-PAF");
		lista34J35.add("34J2-7-PAF");
		// This element is fetched as SECCIONADORA; the type passed must match the element's own
		// type for the lookup.
		check(sigUnifilar, sigUnifilar.getElementByName(SigType.SECCIONADORA, "34J3-5-PAF"), lista34J35);

	}

	/**
	 * Passes only on an exact, order-independent match of neighbour names. The sizes must agree
	 * first; then each neighbour removes one matching expected name, so an empty list means every
	 * neighbour paired with a distinct expected entry. The caller's list is modified, so each list
	 * serves one call only.
	 */
	private void check(SigUnifilar sigUnifilar, SigElementoIF sw, List<String> lista) {
		// The size is checked before removing because list.remove drops only one occurrence and
		// ignores names not in the list. Without this check, extra neighbours would still pass.
		Assert.assertTrue(sw.getSwitchesAroundMe().size() == lista.size());
		for (SigElementoIF aroundMe : sw.getSwitchesAroundMe()) {
			lista.remove(aroundMe.getName());			
		}
		// Prints the actual neighbours and the unmatched names before the assertion fails, since
		// assertTrue here carries no message.
		if (!lista.isEmpty()) {
			System.out.println("Ops!");
			System.out.println("Saída para: " + sw);
			for (SigElementoIF aroundMe : sw.getSwitchesAroundMe()) {
				System.out.println(aroundMe.getName());			
			}			
			System.out.println("Lista não vazia para: " + sw);
			for (String e : lista) {
				System.out.println(e);
			}
		}
		Assert.assertTrue(lista.isEmpty());
	} 
}
