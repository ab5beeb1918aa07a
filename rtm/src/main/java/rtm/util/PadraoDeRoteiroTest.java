package rtm.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Casamento de nomes de roteiro com os padroes e extracao do equipamento.
 */
public class PadraoDeRoteiroTest {

	@Test
	public void casaONomeInteiroETiraOEquipamentoDosGrupos() {
		PadraoDeRoteiro linha = new PadraoDeRoteiro("RTM-LT", "RTM-(?<instalacao>[A-Z]{3})-(?<codigo>\\d\\d[A-Z]\\d)");
		assertTrue(linha.matches("RTM-RCD-14V1"));
		assertEquals("14V1-RCD", linha.getEquipamento("RTM-RCD-14V1"));
		// so parte do nome casa: nao eh deste padrao
		assertFalse(linha.matches("RTM-RCD-14V1-X"));
		assertFalse(linha.matches(null));
		assertEquals("RTM-RCD-14V1-X", linha.getEquipamento("RTM-RCD-14V1-X"));
	}

	@Test
	public void semOsDoisGruposOEquipamentoEhOGrupoPresenteOuONome() {
		assertEquals("RCD", new PadraoDeRoteiro("RTM-SE", "RTM-(?<instalacao>[A-Z]{3})-CONFIG").getEquipamento("RTM-RCD-CONFIG"));
		assertEquals("RTM-ESPECIAL", new PadraoDeRoteiro("RTM-ME", "RTM-[A-Z]+").getEquipamento("RTM-ESPECIAL"));
	}
}
