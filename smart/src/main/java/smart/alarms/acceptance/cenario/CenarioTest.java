package smart.alarms.acceptance.cenario;

import java.util.List;

import junit.framework.TestCase;

public class CenarioTest extends TestCase {

	/**
	 * The path is relative to the working directory, so the test must run from the project root.
	 */
	private String filename
		= "src/test/resources/regras/cenarios/convertidos/linha/linha69/LINHA69.DesligamentoParcialLTLadoParaTeste.cen";
	private Cenario cen;

	/**
	 * Construtor.
	 * @param name Nome do teste.
	 */
	public CenarioTest(String name) {
		super(name);
	}

	/**
	 * Chamado antes do teste.
	 */
	protected void setUp() throws Exception {
		cen = new Cenario(filename);
	}

	/**
	 * Chamado no fim do teste.
	 */
	protected void tearDown() throws Exception {
		super.tearDown();
	}

	/**
	 * Caso de teste para o metodo load.
	 */
	public void testLoad() throws CenarioException {
		// setUp already loaded the file. Loading again must clear first, or the sizes below would
		// be 2.
		cen.load();

		List<Ponto> alrs = cen.getAlr();
		assertEquals(1, alrs.size());
		Ponto alr = alrs.get(0);
		assertEquals("14M8-AGL", alr.getEquipName());
		assertEquals("ABER", alr.getMnemonic());

		List<ComparableDiagnostic> regras = cen.getRegrasEsperadas();
		assertEquals(1, regras.size());
		ComparableDiagnostic regra = regras.get(0);
		// Equipment comes first, then rule code. There is no attribute section, and variables are
		// listed sorted by key.
		assertEquals(
			"04M8-MSI/AGL;LINHA.DesligamentoParcialLTLadoPARA;Variaveis:LADO_DE=MSI|LADO_PARA=AGL|", regra.toString());
	}

}
