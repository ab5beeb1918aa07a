/*
 * Remote contract for writing DOC reports to a file path: a PDF for one DOC or for a list, or an
 * RTF for one DOC. The caller supplies the template and image directories.
 */
package rtm.doc.reports;

import java.util.List;

import rtm.doc.Doc;
import rtm.facade.exception.RTMException;

public interface RelatoriosDocManager {
    public void gerarRelatorioDocPDF(List<Doc> docs, String arquivoGerado, String jasperDir, String imageDir) throws RTMException;
    
    public void gerarRelatorioDocPDF(Doc doc, String arquivoGerado, String jasperDir, String imageDir) throws RTMException;
    
    public void gerarRelatorioDocRTF(Doc doc, String arquivoGerado, String jasperDir, String imageDir) throws RTMException;
}
