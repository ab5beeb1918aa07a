/*
 * Turns printable rows into a merged-cell table. The static builder first sorts the rows by their
 * column text and converts each row to a LinhaTabela4Pdf. definirExistenciaDeArestas then sets
 * each cell's colour, first/last-line flags and four border flags. Cells that merge with the cell
 * above or to their left have their printed value blanked. Adjacent equal groups therefore show a
 * single label.
 */
package rtm.app.reports;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rtm.util.reports.LinhaTabela4Pdf;
import rtm.util.reports.LinhaTabela4PdfPrintable;
import rtm.util.reports.Tabela4Pdf;

public class TabelaApp4Pdf extends Tabela4Pdf {

	/**
	 * The rows must exist before super runs, so sorting and conversion happen in a static helper.
	 */
	public TabelaApp4Pdf(List<LinhaTabela4PdfPrintable> lista) {
		super(constroiTabelaApp4Pdf(lista));
	}
	
	/**
	 * Takes the column count from the first row, so every row is expected to be at least that
	 * wide. It walks column by column so that column c-1 already has its up/down flags when column
	 * c is processed; zero rows or zero columns leaves everything unset.
	 */
	@Override
	protected void definirExistenciaDeArestas() {
		
		int numLinhas = linhas.size();
		
		if(numLinhas <= 0) {
			return;
		}
		
		int numColunas = linhas.get(0).size();
		
		if(numColunas <= 0) {
			return;
		}
		
		int c, l;
		
		for(c=0;c<numColunas; c++) {
			
			for(l=0;l<numLinhas;l++) {
				
				if(l == numLinhas - 1) {
					getLinha(l).getCelula(c).setLastLine(true);
				}
				
				if(l == 0) {
					getLinha(l).getCelula(c).setFirstLine(true);
				}
				
				getLinha(l).getCelula(c).setCor(getLinha(l).getCor());
				
				//Definir up da celula comparando com a celula acima.
				if(l == 0 || (c > 0 && getLinha(l).getCelula(c - 1).isUp())) {
					getLinha(l).getCelula(c).setUp(true);
				} else {
					boolean possuiAresta = !getLinha(l).
							getCelula(c).deveMesclar(getLinha(l - 1).getCelula(c));
					
					// Blanks merged cells so a vertically merged block prints its text only in its
					// top cell.
					if(!possuiAresta) {
						getLinha(l).getCelula(c).setValorAImprimir("");
					}
						
					getLinha(l).getCelula(c).setUp(possuiAresta);
				}
				
				//Definir down da celula.
				if(l == numLinhas - 1 || (c > 0 && getLinha(l).getCelula(c - 1).isDown())) {
					getLinha(l).getCelula(c).setDown(true);
				} else {
					boolean possuiAresta = !getLinha(l).
							getCelula(c).deveMesclar(getLinha(l + 1).getCelula(c));
					
					getLinha(l).getCelula(c).setDown(possuiAresta);
				}
				
				//Definir left de cel
				if(c == 0) {
					getLinha(l).getCelula(c).setLeft(true);
				} else {
					boolean possuiAresta = !getLinha(l).
							getCelula(c).deveMesclar(getLinha(l).getCelula(c - 1));
					
					// Blanks a cell merged with its left neighbour so the text appears only once
					// across the merged span.
					if(!possuiAresta) {
						getLinha(l).getCelula(c).setValorAImprimir("");
					}
					
					getLinha(l).getCelula(c).setLeft(possuiAresta);
				}
				
				//Definir Right de cel
				if(c == numColunas - 1) {
					getLinha(l).getCelula(c).setRight(true);
				} else {
					boolean possuiAresta = !getLinha(l).
							getCelula(c).deveMesclar(getLinha(l).getCelula(c + 1));
					
					getLinha(l).getCelula(c).setRight(possuiAresta);
				}
			}
		}
	}
	
	/**
	 * Sorts in place by comparing the rows' toArray() columns one by one as strings.
	 */
	private static void ordenaApps(List<LinhaTabela4PdfPrintable> apps) {
		Collections.sort(apps, new Comparator<LinhaTabela4PdfPrintable>() {
			@Override
	    	public int compare(LinhaTabela4PdfPrintable l1, LinhaTabela4PdfPrintable l2) {
	    		return comparaColunas(l1.toArray(), l2.toArray());
	    	}
	    });
	}

	/**
	 * Compares columns left to right. ["A","B"] vs ["A","C"] stops at i=1 and returns
	 * "B".compareTo("C") < 0. ["A"] vs ["A","B"] exhausts the shorter array and returns 1-2 = -1.
	 */
	private static int comparaColunas(String[] colunas1, String[] colunas2) {
        int i = 0;
        final int tamanhoMenorArray = Math.min(colunas1.length, colunas2.length);

        while(i < tamanhoMenorArray && colunas1[i].compareTo(colunas2[i]) == 0) {
        	i++;
        }

        // Prefixo comum: a linha com menos colunas vem antes.
        if(i == tamanhoMenorArray) {
        	return colunas1.length - colunas2.length;
        }

        return colunas1[i].compareTo(colunas2[i]);
    }
	
	/**
	 * Sorts the passed list itself, not a copy, so the caller sees the new order; an empty list
	 * yields an empty table.
	 */
	private static List<LinhaTabela4Pdf> constroiTabelaApp4Pdf(
			List<LinhaTabela4PdfPrintable> lista) {
		ordenaApps(lista);
		
		List<LinhaTabela4Pdf> linhas = new ArrayList<LinhaTabela4Pdf>();
		for(LinhaTabela4PdfPrintable colunas : lista) {
			linhas.add(new LinhaTabela4Pdf(colunas.toArray(), colunas.getCor()));
		}
		
		return linhas;
	}
}
