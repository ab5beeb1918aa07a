/*
 * Feeds one DOC to a JasperReports report as a single record. The report advances once with next
 * and then asks getFieldValue for each field by name. Header and footer texts, the type flags and
 * the dates come straight from the DOC. The "elementos" field hands off to a new
 * ElementosDocDataSource over the ordered elements, and that source builds the nested body of the
 * report.
 */
package rtm.doc.reports;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JRRewindableDataSource;

import rtm.doc.Doc;
import rtm.util.FormatadorDeDatas;
import rtm.util.reports.ReportUtil;

public class DocDataSource implements JRRewindableDataSource {
    private static final String DOCUMENTO = "INSTRUÇÃO DE OPERAÇÃO";
    private static final String TITULO_PRINCIPAL = "MANUAL DA OPERAÇÃO - MO";

    private boolean hasNext = true;
    private Doc doc;

    public DocDataSource(Doc doc) {
        this.doc = doc;
    }
    
    /**
     * Compares the field name against each known key in turn; an unknown name or a null doc gives
     * null. Text values pass through ReportUtil.getFormattedString, and the three flags come from
     * doc.getTipo(). "origem" joins the upper-cased origin type description and the origin name
     * with " - ", so a description "usina" and a name "A" become "USINA - A" before formatting.
     * Every "elementos" request builds a new source whose numbering starts again at "1.".
     */
    public Object getFieldValue(JRField campo) throws JRException {
        if (doc != null) {
            if (campo.getName().equals("titulo"))
                return ReportUtil.getFormattedString(doc.getNome());
            else if (campo.getName().equals("codigo"))
                return ReportUtil.getFormattedString(doc.getCodigo());
            else if (campo.getName().equals("elementos"))
                return new ElementosDocDataSource(doc.getElementosOrdenados());
            else if (campo.getName().equals("ehObsoleto"))
                return new Boolean(doc.getTipo().isObsoleto());
            else if (campo.getName().equals("ehPreOperacional"))
                return new Boolean(doc.getTipo().isPreOperacional());
            else if (campo.getName().equals("ehExecutavel"))
                return new Boolean(doc.getTipo().isExecutavel());
            else if (campo.getName().equals("edicao"))
                return String.valueOf(doc.getNumeroEdicao());
            else if (campo.getName().equals("motivoRevisao"))
                return ReportUtil.getFormattedString(doc.getMotivoRevisao());
            else if (campo.getName().equals("dataVigencia"))
                return ReportUtil.getFormattedString(FormatadorDeDatas.getInstancia().getDataFormatada(doc.getDataVigencia()));
            else if (campo.getName().equals("tituloPrincipal"))
                return ReportUtil.getFormattedString(TITULO_PRINCIPAL);
            else if (campo.getName().equals("documento"))
                return ReportUtil.getFormattedString(DOCUMENTO);
            else if (campo.getName().equals("origem"))
                return ReportUtil.getFormattedString(doc.getOrigem().getTipo().getDescricao().toUpperCase() + " - " + doc.getOrigem().getNome());
            else if (campo.getName().equals("assinaturaCriador"))
                return ReportUtil.getFormattedString(doc.getCriador());
            else if (campo.getName().equals("assinaturaAprovador"))
                return ReportUtil.getFormattedString(doc.getAprovador());
            else if (campo.getName().equals("dataRodape"))
                return ReportUtil.getFormattedString(FormatadorDeDatas.getInstancia().getDataFormatada(doc.getDataCriacao()));
        }
        
        return null;
    }

	/**
	 * Yields exactly one row: true on the first call, then false once hasNext has been cleared.
	 */
	public boolean next() throws JRException {
	    if (hasNext) {
	        hasNext = false;
	        return true;
	    }
	    
	    return false;
	}

	public void moveFirst() throws JRException {
	}
}
