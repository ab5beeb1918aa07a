/*
 * Walks a list of document elements as report rows, one element per row, and turns the current
 * element into a nested data source for the subreport that matches its type. Paragraphs and
 * sections get hierarchical numbers made of numeracaoBase plus counters kept by each instance.
 * SecaoDataSource passes its own number in as the base for its children, so numbering nests as
 * "2.1.". Tables are parsed from wiki markup into TabelaWiki; a parse error is logged and the
 * field gives null.
 */
package rtm.doc.reports;

import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JRRewindableDataSource;

import rtm.doc.ColecaoElementos;
import rtm.doc.ElementoDoc;
import rtm.doc.Imagem;
import rtm.doc.Paragrafo;
import rtm.doc.ProcedimentoVinculado;
import rtm.doc.Secao;
import rtm.doc.TabelaDoc;
import rtm.util.FormatadorDeDatas;
import rtm.util.reports.SingletonDataSourceMock;
import rtm.util.reports.TabelaDataSource;
import rtm.util.web.SintaxeWikiIncorretaException;
import rtm.util.web.TabelaWiki;

public class ElementosDocDataSource implements JRRewindableDataSource {
    private static Logger logger = Logger.getLogger(ElementosDocDataSource.class.getName());

    private Iterator<ElementoDoc> elementos;
    private ElementoDoc elementoAtual;
    private String numeracaoBase;
    
    /**
     * Paragraphs and sections use separate counters, so a section and a numbered paragraph in the
     * same list can both be "1.". The counters live in each instance, so every nested list starts
     * again at 1.
     */
    private int contadorParagrafos = 0;
    private int contadorSecoes = 0;
 
    /**
     * Top-level list: the base is empty, so the first section is numbered "1.".
     */
    public ElementosDocDataSource(List<ElementoDoc> elementos) {
        this(elementos, "");
    }
    
    public ElementosDocDataSource(List<ElementoDoc> elementos, String numeracaoBase) {
        this.elementos = elementos.iterator();
        this.numeracaoBase = numeracaoBase;
    }
    
    /**
     * A field resolves only when both its name and the current element's type match; otherwise it
     * gives null, so subreports for other element kinds get no data. Each request for "paragrafo"
     * or "secao" advances a counter, so the report must read those fields once per row to keep the
     * numbering in sequence.
     */
    public Object getFieldValue(JRField campo) throws JRException {
        if (elementoAtual != null) {
            if (campo.getName().equals("paragrafo") && elementoAtual instanceof Paragrafo)
                return new ParagrafoDataSource((Paragrafo) elementoAtual, getNumeracaoProximoParagrafo((Paragrafo) elementoAtual));
            else if (campo.getName().equals("secao") && elementoAtual instanceof Secao)
                return new SecaoDataSource((Secao) elementoAtual, getNumeracaoProximaSecao());
            else if (campo.getName().equals("imagem") && elementoAtual instanceof Imagem)
                return new ImagemDataSource((Imagem) elementoAtual);
            else if (campo.getName().equals("procedimentoVinculado") && elementoAtual instanceof ProcedimentoVinculado)
                return new ProcedimentoVinculadoDataSource((ProcedimentoVinculado) elementoAtual);
            else if (campo.getName().equals("tabela") && elementoAtual instanceof TabelaDoc) {
                TabelaWiki tabelaWiki = buildTabelaWiki((TabelaDoc) elementoAtual);
                
                // A table whose markup failed to parse falls through to the final null.
                if (tabelaWiki != null)
                    return new TabelaDataSource(tabelaWiki);
            } else if (campo.getName().equals("tabelaMock") && elementoAtual instanceof TabelaDoc) {
                // esse dataSource simula uma colecao de datasources de uma unica tabela
                TabelaWiki tabelaWiki = buildTabelaWiki((TabelaDoc) elementoAtual);
                
                if (tabelaWiki != null)
                    return new SingletonDataSourceMock(tabelaWiki);
            } else if (campo.getName().equals("horaExecucao"))
                return getHoraExecucao(elementoAtual);
            else if (campo.getName().equals("deveExibirHora"))
                return !(elementoAtual instanceof ColecaoElementos) && elementoAtual.isDeveSerExibido();
        }
        
        return null;
    }

    /**
     * Moves the iterator forward and keeps the current element for the getFieldValue calls that
     * follow.
     */
    public boolean next() throws JRException {
        if (elementos.hasNext()) {
            elementoAtual = elementos.next();
            return true;
        } else 
            return false;
    }

    public void moveFirst() throws JRException { 
    }
    
    /**
     * Only numbered paragraphs advance the counter. With base "2.", the sequence numbered,
     * unnumbered, numbered gives "2.1.", null, "2.2.".
     */
    private String getNumeracaoProximoParagrafo(Paragrafo paragrafo) {
        if (paragrafo.isNumerado()) {
            contadorParagrafos++;
            return numeracaoBase + contadorParagrafos + ".";
        } else
            return null;
    }
    
    /**
     * Every section advances the counter; with an empty base the second section gets "2.".
     */
    private String getNumeracaoProximaSecao() {
        contadorSecoes++;
        return numeracaoBase + contadorSecoes + ".";
    }
    
    /**
     * A null execution date gives the placeholder ":"; otherwise it gives the time as formatted by
     * FormatadorDeDatas.
     */
    private static String getHoraExecucao(ElementoDoc elemento) {
        if (elemento.getDataExecucao() == null)
            return ":";
        
        return FormatadorDeDatas.getInstancia().getHoraFormatada(elemento.getDataExecucao());
    }
    
    /**
     * Bad wiki syntax is logged as a warning and returns null, so PDF generation goes on without
     * that table.
     */
    private static TabelaWiki buildTabelaWiki(TabelaDoc tabela) {
        try {
            return new TabelaWiki(tabela.getConteudo());
        } catch (SintaxeWikiIncorretaException e) {
            logger.log(Level.WARNING, "Problema com sintaxe de tabela DOC na geração do PDF.", e);
            return null;
        }
    }
}
