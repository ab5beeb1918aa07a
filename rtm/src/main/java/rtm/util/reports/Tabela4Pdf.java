/*
 * Holds a table's rows for PDF output.
 */
package rtm.util.reports;

import java.util.ArrayList;
import java.util.List;

public abstract class Tabela4Pdf {

    protected List<LinhaTabela4Pdf> linhas = new ArrayList<LinhaTabela4Pdf>();

    public Tabela4Pdf(List<LinhaTabela4Pdf> lista){
        this.linhas = lista;
        // This abstract hook runs inside the base constructor, before subclass constructor bodies
        // and field initializers, so an override can rely only on linhas.
        definirExistenciaDeArestas();
    }

    public LinhaTabela4Pdf getLinha(int pos){
        return linhas.get(pos);
    }

    public int size(){
        return linhas.size();
    }

    /**
     * Determina a existencia de arestas nas celulas da tabela.
     */
    protected abstract void definirExistenciaDeArestas();
}
