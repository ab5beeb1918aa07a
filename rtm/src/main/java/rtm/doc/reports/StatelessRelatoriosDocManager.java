/*
 * Stateless EJB exposed remotely through RelatoriosDocManager. Each call builds a new
 * GeradorDeRelatoriosDoc and exports a PDF or an RTF to the given path. Under NOT_SUPPORTED the
 * methods run with no container transaction, and a transaction from the caller is suspended for
 * the duration of the call. Constructor errors, such as DocException for a null DOC, reach the
 * caller as RTMException.
 */
package rtm.doc.reports;

import java.util.List;

import javax.ejb.Remote;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;

import rtm.doc.Doc;
import rtm.facade.exception.RTMException;

@Stateless(name = "rtm/StatelessRelatoriosDocManager")
@Remote(RelatoriosDocManager.class)
public class StatelessRelatoriosDocManager implements RelatoriosDocManager {

    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public void gerarRelatorioDocPDF(List<Doc> docs, String arquivoGerado, String jasperDir, String imageDir) throws RTMException {
        new GeradorDeRelatoriosDoc(docs, jasperDir, imageDir).exportarParaPDF(arquivoGerado);
    }

    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public void gerarRelatorioDocPDF(Doc doc, String arquivoGerado, String jasperDir, String imageDir) throws RTMException {
        new GeradorDeRelatoriosDoc(doc, jasperDir, imageDir).exportarParaPDF(arquivoGerado);
    }

    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public void gerarRelatorioDocRTF(Doc doc, String arquivoGerado, String jasperDir, String imageDir) throws RTMException {
        new GeradorDeRelatoriosDoc(doc, jasperDir, imageDir).exportarParaRTF(arquivoGerado);
    }
}
