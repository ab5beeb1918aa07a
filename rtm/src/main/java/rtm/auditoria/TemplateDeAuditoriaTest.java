/*
 * Checks that TemplateDeAuditoria accepts a well-formed logical expression over E1 to E3 and that
 * it rejects malformed ones with a SintaxeIncorretaException at the expected error position.
 */
package rtm.auditoria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class TemplateDeAuditoriaTest {

	private static final String EXPRESSAO_GENERICA = "Abrir $equip1";

	private Set<ElementoExpressao> elementos(String... nomes) {
		Set<ElementoExpressao> elementos = new HashSet<ElementoExpressao>();
		for (String nome : nomes) {
			// Every element refers to $equip1, the only variable in the generic expression, and
			// only the names differ.
			elementos.add(new ElementoExpressao(nome, Arrays.asList("$equip1"), "estado", "0", OperadorEnum.IGUAL, null));
		}
		return elementos;
	}

	@Test
	public void aceitaExpressaoCorreta() throws Exception {
		TemplateDeAuditoria template = new TemplateDeAuditoria(EXPRESSAO_GENERICA, "(E1 && E2) || E3", null,
				elementos("E1", "E2", "E3"));
		assertTrue(template.isGenerico());
	}

	@Test
	public void acusaErroDeSintaxeNaPosicaoCerta() throws Exception {
		// Each case pairs an expression with the 0-based offset of its first error. For example,
		// X2 in "E1 && X2" starts at 6, "E1 ||" ends at 5, and the empty expression reports 0.
		Object[][] casos = {
				{ "E1 && && E2", 6 },
				{ "E1 E2", 3 },
				{ "E1 && X2", 6 },
				{ "E1 & E2", 3 },
				{ "E1 && E2)", 8 },
				{ "E1 && (E2 || E3", 6 },
				{ "E1 ||", 5 },
				{ "", 0 } };
		for (Object[] caso : casos) {
			try {
				new TemplateDeAuditoria(EXPRESSAO_GENERICA, (String) caso[0], null, elementos("E1", "E2", "E3"));
				// Reached only when construction succeeds, which fails the case.
				fail("Expressão aceita: " + caso[0]);
			} catch (SintaxeIncorretaException e) {
				assertEquals("Posição do erro em '" + caso[0] + "'", caso[1], e.getPosicaoErro());
			}
		}
	}
}
