/*
 * Tests that sample one-line drawings under UNIFILAR_PATH are read and audited into the expected
 * link, element names and switch adjacency. Each test loads a drawing with SigUnifilarReader by a
 * path under that folder. All but the link test then run SigAuditor.auditar with a fresh
 * SigErrorCollector before asserting. Name checks remove each found name from an expected list and
 * require it to end empty, so extra elements pass but every expected name must appear. Adjacency
 * checks go through check, which also compares counts.
 */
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

	/**
	 * Used both as the UNIFILAR_PATH property and as the prefix of every drawing path, so paths
	 * resolve from the working directory.
	 */
	private static final String UNIFILAR_PATH = "smart/src/main/resources/sample/unifilares";

	/**
	 * Runs once before all tests; the reader's link validation reads UNIFILAR_PATH from the
	 * properties, so it must be set before any drawing is loaded.
	 */
	@BeforeClass
	public static void setUp() throws SmartUnifilarException {
        SmartUnifilarProperties.getInstance().setProperty("UNIFILAR_PATH", UNIFILAR_PATH);
	}

	@Test
	public void testTextRelacionarComLink() throws SmartUnifilarException {
        SigUnifilarReader reader = new SigUnifilarReader();
		SigUnifilar sigUnifilar = reader.getSigUnifilar(UNIFILAR_PATH + "/leste/se/LGN");
		// Looked up by element id rather than name; the cast fails with ClassCastException if that
		// id is not a text element.
		SigTexto texto = (SigTexto) sigUnifilar.getElementById("11");
		// The text "MRG" is the code of the SE screen leste/se/MRG, so it links there. Links are
		// stored relative to UNIFILAR_PATH.
		Assert.assertEquals("leste/se/MRG", texto.getLink());
	}
	
	@Test
    public void testNomesUnifilarLT() throws SmartUnifilarException {
    	SigAuditor auditor = new SigAuditor();
        SigUnifilarReader reader = new SigUnifilarReader();
        SigUnifilar sigUnifilar = reader.getSigUnifilar(UNIFILAR_PATH + "/leste/lt/MRG-LGN");
        // Names are compared after the audit, so the expectation is on the audited state rather
        // than on the names the reader set from equipment codes.
        auditor.auditar(sigUnifilar, new SigErrorCollector());
        // The text takes the substation of the nearest breaker.
        String[] validNames = new String[] {"04V1-MRG"};
        List<String> names = new ArrayList<>();
        for(String validName : validNames){
        	names.add(validName);
        }
        for(SigElementoIF texto : sigUnifilar.getElementsByType(SigType.TEXTO)){
        	// List.remove ignores names not in the list, so other text elements do not affect the
        	// result.
        	names.remove(texto.getName());
        }
        Assert.assertTrue(names.isEmpty());
    }
	
	@Test
	public void testTextos() throws SmartUnifilarException {
		SigAuditor auditor = new SigAuditor();
		SigUnifilarReader reader = new SigUnifilarReader();
		SigUnifilar sigUnifilar = reader.getSigUnifilar(UNIFILAR_PATH + "/leste/se/MRG");
		auditor.auditar(sigUnifilar, new SigErrorCollector());
		List<String> busbarNames = new LinkedList<>();
		busbarNames.add("05B1-MRG");
		busbarNames.add("04BP-MRG");
		// Only elements of type BARRA are consulted; busbars drawn under another type would leave
		// names unremoved and fail the test.
		for(SigElementoIF barra : sigUnifilar.getElementsByType(SigType.BARRA)){
			busbarNames.remove(barra.getName());
		}
		Assert.assertTrue(busbarNames.isEmpty());
	}
    
    @Test
    public void testNomesUnifilarSE() throws SmartUnifilarException {
    	SigAuditor auditor = new SigAuditor();
        SigUnifilarReader reader = new SigUnifilarReader();
        SigUnifilar sigUnifilar = reader.getSigUnifilar(UNIFILAR_PATH + "/leste/se/LGN");
        auditor.auditar(sigUnifilar, new SigErrorCollector());
        List<String> busbarNames = new LinkedList<>();
        busbarNames.add("04BP-LGN");
        busbarNames.add("04BA-LGN");
        busbarNames.add("02B1-LGN");
        for(SigElementoIF barra : sigUnifilar.getElementsByType(SigType.BARRA)){
        	busbarNames.remove(barra.getName());
        }
        Assert.assertTrue(busbarNames.isEmpty());
    }

	@Test
	public void testConnectivityLagoaNova() throws SmartUnifilarException {
    	SigAuditor auditor = new SigAuditor();
		SigUnifilarReader reader = new SigUnifilarReader();
		SigUnifilar sigUnifilar = reader.getSigUnifilar(UNIFILAR_PATH + "/leste/se/LGN");
		auditor.auditar(sigUnifilar, new SigErrorCollector());
		// Through the main bus to the switches of the other bays.
		List<String> lista34V14 = new LinkedList<>();
		lista34V14.add("14V1-LGN");
		lista34V14.add("34D1-4-LGN");
		lista34V14.add("34T1-4-LGN");
		check(sigUnifilar, sigUnifilar.getElementByName(SigType.CHAVE, "34V1-4-LGN"), lista34V14);

		// Through the line to the bypass switch, drawn as a double switch.
		List<String> lista34V15 = new LinkedList<>();
		lista34V15.add("14V1-LGN");
		lista34V15.add("34V1-6-LGN");
		check(sigUnifilar, sigUnifilar.getElementByName(SigType.CHAVE, "34V1-5-LGN"), lista34V15);

		// Mutual with the previous check, and through the transfer bus.
		List<String> lista34V16 = new LinkedList<>();
		lista34V16.add("34V1-5-LGN");
		lista34V16.add("34D1-5-LGN");
		// This switch is looked up under CHAVE_DUPLA, matching the comment above that it is drawn
		// as a double switch; the type passed must match how the element was read.
		check(sigUnifilar, sigUnifilar.getElementByName(SigType.CHAVE_DUPLA, "34V1-6-LGN"), lista34V16);

		// Through the transformer to the other voltage level.
		List<String> lista34T15 = new LinkedList<>();
		lista34T15.add("14T1-LGN");
		lista34T15.add("32T1-5-LGN");
		check(sigUnifilar, sigUnifilar.getElementByName(SigType.CHAVE, "34T1-5-LGN"), lista34T15);

		List<String> lista12J1 = new LinkedList<>();
		lista12J1.add("32J1-4-LGN");
		lista12J1.add("32J1-5-LGN");
		check(sigUnifilar, sigUnifilar.getElementByName(SigType.DISJUNTOR, "12J1-LGN"), lista12J1);
	}

	@Test
	public void testConnectivityMorroGrande() throws SmartUnifilarException {
    	SigAuditor auditor = new SigAuditor();
		SigUnifilarReader reader = new SigUnifilarReader();
		SigUnifilar sigUnifilar = reader.getSigUnifilar(UNIFILAR_PATH + "/leste/se/MRG");
		auditor.auditar(sigUnifilar, new SigErrorCollector());
		List<String> lista35T15 = new LinkedList<>();
		lista35T15.add("15T1-MRG");
		lista35T15.add("34T1-5-MRG");
		check(sigUnifilar, sigUnifilar.getElementByName(SigType.SECCIONADORA, "35T1-5-MRG"), lista35T15);

		List<String> lista34T14 = new LinkedList<>();
		lista34T14.add("14T1-MRG");
		lista34T14.add("34V1-4-MRG");
		check(sigUnifilar, sigUnifilar.getElementByName(SigType.CHAVE, "34T1-4-MRG"), lista34T14);

		// The line and its terminal lead to no other switch.
		List<String> lista34V15 = new LinkedList<>();
		lista34V15.add("14V1-MRG");
		check(sigUnifilar, sigUnifilar.getElementByName(SigType.CHAVE, "34V1-5-MRG"), lista34V15);
	}

	/**
	 * Requires the neighbours of sw to equal lista as a multiset: counts must match and every name
	 * must be removed. For example, neighbours [A, B] against expected [A, A] leaves [A] and
	 * fails. The list is consumed, so each call gets a fresh one.
	 */
	private void check(SigUnifilar sigUnifilar, SigElementoIF sw, List<String> lista) {
		Assert.assertTrue(sw.getSwitchesAroundMe().size() == lista.size());
		for (SigElementoIF aroundMe : sw.getSwitchesAroundMe()) {
			lista.remove(aroundMe.getName());			
		}
		if (!lista.isEmpty()) {
			// Prints the actual neighbours and the leftover expected names before the assertion
			// fails, so the mismatch shows in the test output.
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
