/*
 * Provides one section as a single report row: its title, its number and an ElementosDocDataSource
 * over its ordered child elements.
 */
package rtm.doc.reports;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JRRewindableDataSource;

import rtm.doc.Secao;
import rtm.util.reports.ReportUtil;

public class SecaoDataSource implements JRRewindableDataSource {
    private boolean hasNext = true;
    private Secao secao;
    private String numeracao;
    
    public SecaoDataSource(Secao secao, String numeracao) {
        this.secao = secao;
        this.numeracao = numeracao;
    }
    
    /**
     * Using numeracao as the base numbers the children under the section, so section "2." gives
     * "2.1." and "2.2.". Each "elementos" request builds a new source, and child counters start
     * again at 1.
     */
    public Object getFieldValue(JRField campo) throws JRException {
        if (secao != null) {
            if (campo.getName().equals("titulo"))
                return ReportUtil.getFormattedString(secao.getTitulo()); 
            else if (campo.getName().equals("numeracao")) 
                return numeracao;
            else if (campo.getName().equals("elementos"))
                return new ElementosDocDataSource(secao.getElementosOrdenados(), numeracao);
        }
        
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
