/*
 * Checks that TabelaApp4Pdf sorts its rows and blanks a cell that repeats the one above only while
 * the earlier columns still match. Rows come from anonymous printable lines, and the test reads
 * each cell's printed value and isUp flag after construction.
 */
package rtm.app.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import rtm.util.reports.LinhaTabela4PdfPrintable;

public class TabelaApp4PdfTest {

	/**
	 * The row's columns are exactly the given strings, and its colour is always COR_VERMELHA,
	 * which the final isVermelho assertion relies on.
	 */
	private LinhaTabela4PdfPrintable linha(final String... colunas) {
		return new LinhaTabela4PdfPrintable() {
			public String[] toArray() {
				return colunas;
			}

			public int getCor() {
				return COR_VERMELHA;
			}
		};
	}

	@Test
	public void mesclaCelulasIguaisSoDentroDoMesmoGrupo() {
		List<LinhaTabela4PdfPrintable> linhas = new ArrayList<LinhaTabela4PdfPrintable>();
		linhas.add(linha("Seccionadora", "Manobra", "Arco"));
		linhas.add(linha("Disjuntor", "Manobra", "Choque"));
		linhas.add(linha("Disjuntor", "Manobra", "Arco"));

		TabelaApp4Pdf tabela = new TabelaApp4Pdf(linhas);

		// ordenada: Disjuntor/Arco, Disjuntor/Choque, Seccionadora/Arco
		assertEquals("Disjuntor", tabela.getLinha(0).getCelula(0).getValorAImprimir());
		// Row 1 repeats Disjuntor from row 0, so its first cell prints empty and isUp is false.
		assertEquals("", tabela.getLinha(1).getCelula(0).getValorAImprimir());
		assertFalse(tabela.getLinha(1).getCelula(0).isUp());
		assertEquals("", tabela.getLinha(1).getCelula(1).getValorAImprimir());
		// Choque differs from the Arco above it, so it is printed and isUp is true.
		assertEquals("Choque", tabela.getLinha(1).getCelula(2).getValorAImprimir());
		assertTrue(tabela.getLinha(1).getCelula(2).isUp());
		// outro equipamento: a atividade igual a de cima nao e mesclada
		assertEquals("Manobra", tabela.getLinha(2).getCelula(1).getValorAImprimir());
		// Manobra equals the cell above, but the equipment column changed from Disjuntor to
		// Seccionadora, so the cell is still printed.
		assertTrue(tabela.getLinha(2).getCelula(1).isUp());
		assertTrue(tabela.getLinha(2).getCelula(2).isVermelho());
	}
}
