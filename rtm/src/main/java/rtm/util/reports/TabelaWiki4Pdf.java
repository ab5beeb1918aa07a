/*
 * Turns a wiki table's cell grid into PDF rows and marks, for each cell, which of its four borders
 * to draw, whether it sits on the first or last line, and its row's colour. A border is drawn on
 * the table's outer edges and wherever deveMesclar says the cell does not merge with its
 * neighbour. Where it merges with the cell above or to the left, its print value is blanked, so a
 * merged block keeps its text only where no merge comes from above or the left.
 */
package rtm.util.reports;

import rtm.util.web.TabelaWiki;

public class TabelaWiki4Pdf extends Tabela4Pdf {
	
	public TabelaWiki4Pdf(TabelaWiki tabelaWiki) {
		super(tabelaWiki.getLinhasTabela4Pdf());
		definirExistenciaDeArestas();
	}
	
	protected void definirExistenciaDeArestas(){
		int numLinhas = linhas.size();
		if ( numLinhas <= 0 )
			return;

		// Width is taken from the first row; getLinhasTabela4Pdf builds every row at the full grid
		// width.
		int numColunas = linhas.get(0).size();
		if ( numColunas <= 0 )
			return;

		boolean possuiAresta;

		for (int c = 0; c < numColunas; c++) {
			for (int l = 0; l < numLinhas; l++) {

				// verificando se é a última linha
				if ( l == numLinhas-1 )
					getLinha(l).getCelula(c).setLastLine(true);
				
				if ( l == 0 )
					getLinha(l).getCelula(c).setFirstLine(true);

				
				//pegando a cor

				
				getLinha(l).getCelula(c).setCor(getLinha(l).getCor());					
					
				// verificando se a aresta para cima existe
				if ( l == 0 )
					getLinha(l).getCelula(c).setUp(true);
				else{
					possuiAresta = ! getLinha(l).getCelula(c).deveMesclar(getLinha(l-1).getCelula(c));
					if (! possuiAresta)
						getLinha(l).getCelula(c).setValorAImprimir("");
					getLinha(l).getCelula(c).setUp(possuiAresta);
				}

				// verificando se a aresta para baixo existe
				if ( l == numLinhas-1 )
					getLinha(l).getCelula(c).setDown(true);
				else{
					// Down and right checks only set flags; blanking happens on the up and left
					// checks, so each merged block keeps a single visible text.
					possuiAresta = ! getLinha(l).getCelula(c).deveMesclar(getLinha(l+1).getCelula(c));
					getLinha(l).getCelula(c).setDown(possuiAresta);
				}

				// verificando se a aresta para esquerda existe
				if ( c == 0 )
					getLinha(l).getCelula(c).setLeft(true);
				else{
					possuiAresta = ! getLinha(l).getCelula(c).deveMesclar(getLinha(l).getCelula(c-1));
					if (! possuiAresta)
						getLinha(l).getCelula(c).setValorAImprimir("");
					getLinha(l).getCelula(c).setLeft(possuiAresta);
				}

				// verificando se a aresta para direita existe
				if ( c == numColunas-1 )
					getLinha(l).getCelula(c).setRight(true);
				else{
					possuiAresta = ! getLinha(l).getCelula(c).deveMesclar(getLinha(l).getCelula(c+1));
					getLinha(l).getCelula(c).setRight(possuiAresta);
				}
			}
		}
	}
}
