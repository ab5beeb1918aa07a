/*
 * Checks the string form of Diff.getDiff results on lists built by linhas. Each entry reads base
 * id, compared id, status, with null on the side that lacks the line.
 */
package rtm.diff;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Diff de dois textos (uma acao por linha) pela maior subsequencia comum.
 */
public class DiffTest {

	@Test
	public void marcaLinhasIguaisInseridasERemovidas() {
		List<ElementoDeEntradaDiff> base = linhas(10, "Abrir 14V1", "Fechar 14V2", "Ligar 12T1", "Conferir");
		List<ElementoDeEntradaDiff> comparado = linhas(20, "Abrir 14V1", "Desligar 12T1", "Fechar 14V2", "Conferir");

		// The common lines Abrir, Fechar and Conferir pair ids 10/20, 11/22 and 13/23. A line
		// found only in the compared list shows REMOVIDO, and one found only in the base shows
		// INSERIDO.
		assertEquals("[10,20,IGUAL, null,21,REMOVIDO, 11,22,IGUAL, 12,null,INSERIDO, 13,23,IGUAL]",
				Diff.getDiff(base, comparado).toString());
	}

	@Test
	public void listaVaziaDeUmLadoDaTudoInseridoOuRemovido() {
		assertEquals("[10,null,INSERIDO]", Diff.getDiff(linhas(10, "A"), linhas(20)).toString());
		assertEquals("[null,20,REMOVIDO]", Diff.getDiff(linhas(10), linhas(20, "A")).toString());
	}

	private static List<ElementoDeEntradaDiff> linhas(int primeiroId, String... textos) {
		List<ElementoDeEntradaDiff> lista = new ArrayList<ElementoDeEntradaDiff>();
		for (String texto : textos) {
			// Ids run on from primeiroId, so four texts from 10 get ids 10 to 13.
			lista.add(new ElementoDeEntradaDiff(primeiroId++, texto));
		}
		return lista;
	}
}
