/*
 * One table row for PDF output: an ordered list of cells plus an int color, built either from
 * plain strings or from ready cells.
 */
package rtm.util.reports;

import java.util.ArrayList;
import java.util.List;

public class LinhaTabela4Pdf {

    private List<CelulaTabela4Pdf> colunas = new ArrayList<CelulaTabela4Pdf>();
    private int cor;

    public LinhaTabela4Pdf(String[] arrayDeColunas, int cor) {
        this.cor = cor;
        for (String coluna : arrayDeColunas) {
            this.colunas.add(new CelulaTabela4Pdf(coluna));
        }
    }

    public LinhaTabela4Pdf(List<CelulaTabela4Pdf> colunas, int cor) {
        this.cor = cor;
        this.colunas = colunas;
    }

    /**
     * A position at or past the end gives null instead of an exception, but a negative position
     * still throws from the list.
     */
    public CelulaTabela4Pdf getCelula(int pos) {
        if (pos >= this.size()) {
            return null;
        }
        return colunas.get(pos);
    }

    public int size() {
        return colunas.size();
    }

    public int getCor() {
        return cor;
    }

    public void setCor(int cor) {
        this.cor = cor;
    }
}
