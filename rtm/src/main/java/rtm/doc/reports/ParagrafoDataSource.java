/*
 * Provides one paragraph as a single report row: its HTML text, plus the number computed by
 * ElementosDocDataSource, which is null for unnumbered paragraphs.
 */
package rtm.doc.reports;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JRRewindableDataSource;

import rtm.doc.Paragrafo;

public class ParagrafoDataSource implements JRRewindableDataSource {
    private boolean hasNext = true;
    private Paragrafo paragrafo;
    private String numeracao;
    
    public ParagrafoDataSource(Paragrafo paragrafo, String numeracao) {
        this.paragrafo = paragrafo;
        this.numeracao = numeracao;
    }
    
    public Object getFieldValue(JRField campo) throws JRException {
        if (paragrafo != null) {
            if (campo.getName().equals("texto"))
                return formataHtml(paragrafo.getTexto());
            else if (campo.getName().equals("numeracao")) 
                return numeracao;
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
    
    /**
     * Null text becomes an empty string, and self-closing breaks become plain ones, so "a<br/>b"
     * becomes "a<br>b". Other tags are left unchanged.
     */
    private static String formataHtml(String html) {
        html = (html == null ? "" : html);
        html = html.replace("<br />", "<br>");
        html = html.replace("<br/>", "<br>");
        return html;
    }
}
