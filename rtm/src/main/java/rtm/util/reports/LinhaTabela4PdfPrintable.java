/*
 * Contract for a row that supplies its cell texts and an int color code.
 */
package rtm.util.reports;

public interface LinhaTabela4PdfPrintable {

	int COR_PRETA = 0;
	int COR_AZUL = 1;
	int COR_VERMELHA = 2;
	int COR_VERDE = 3;
	
	String[] toArray();
	
	int getCor();
	
}
