/*
 * Provides a linked procedure as a single report row whose only field, descricaoProcedimento, is a
 * sentence built from the procedure name and the document name.
 */
package rtm.doc.reports;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JRRewindableDataSource;

import rtm.doc.ProcedimentoVinculado;

public class ProcedimentoVinculadoDataSource implements JRRewindableDataSource {
    private boolean hasNext = true;
    private ProcedimentoVinculado procedimentoVinculado;
    
    public ProcedimentoVinculadoDataSource(ProcedimentoVinculado procedimentoVinculado) {
        this.procedimentoVinculado = procedimentoVinculado;
    }
    
    public Object getFieldValue(JRField campo) throws JRException {
        // A procedure name P and a document name R give "Procedimento 'P' vinculado do documento
        // R."; any other field name gives null.
        if (procedimentoVinculado != null && campo.getName().equals("descricaoProcedimento"))
            return "Procedimento '" + procedimentoVinculado.getNomeProcedimento() + "' vinculado do documento " + procedimentoVinculado.getNomeRoteiro() + ".";
        
        return null;
    }

    public boolean next() throws JRException {
        if (hasNext) {
            hasNext = false;
            return true;
        } else 
            return false;
    }

    public void moveFirst() throws JRException {
    }
}
