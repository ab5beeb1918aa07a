/*
 * Fills a compiled Jasper report for one document or for a list of documents and writes it as PDF
 * or RTF. Subclasses supply the data source for each document and the report parameters, and
 * getJasperPrint combines them with the report file at jasperDir/reportName. The single-document
 * path exports straight to the stream. The list path exports each document to a temporary PDF and
 * stitches the pages, bookmarks and forms into one output with iText. The filename variants open
 * and close the file and turn I/O failures into RTMException.
 */
package rtm.util.reports;

import com.lowagie.text.Document;
import com.lowagie.text.pdf.PRAcroForm;
import com.lowagie.text.pdf.PdfCopy;
import com.lowagie.text.pdf.PdfImportedPage;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.SimpleBookmark;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JRRewindableDataSource;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.export.JRRtfExporter;

import rtm.facade.exception.RTMException;
import rtm.util.FileUtil;

public abstract class GeradorDeRelatorios<T> {

    private static Logger logger = Logger.getLogger(GeradorDeRelatorios.class.getName());
    /**
     * documento base para a geracao do relatorio
     */
    protected T documento;

    /**
     * Set only by the list constructor, while documento is set only by the other one;
     * exportarParaPDF checks documento first.
     */
    protected List<T> documentos;
    protected String jasperDir = null;
    protected String reportName = null;
    protected String imageDir = null;

    public GeradorDeRelatorios(T documento, String jasperDir, String reportName) {
        this.documento = documento;
        this.jasperDir = jasperDir;
        this.reportName = reportName;
    }

    public GeradorDeRelatorios(List<T> documentos, String jasperDir, String reportName) {
        this.documentos = documentos;
        this.jasperDir = jasperDir;
        this.reportName = reportName;
    }
    
    /**
     * An RTMException from the stream variant passes through unchanged, and only an IOException
     * from opening or closing the file is wrapped. The file stream is closed even when the export
     * fails.
     */
    public void exportarParaPDF(String filename) throws RTMException {

        try {
            FileOutputStream saida = new FileOutputStream(filename);
            try {
                exportarParaPDF(saida);
            } finally {
                saida.close();
            }
        } catch (IOException e) {
            logger.log(Level.WARNING, e.getMessage(), e);
            throw new RTMException("N\u00e3o foi poss\u00edvel gerar relat\u00f3rio em pdf!", e);
        }
    }
    
    public void exportarParaRTF(String filename) throws RTMException {
        try {
            FileOutputStream saida = new FileOutputStream(filename);
            try {
                exportarParaRTF(saida);
            } finally {
                saida.close();
            }
        } catch (IOException e) {
        	logger.warning(e.getMessage());
            throw new RTMException("N\u00e3o foi poss\u00edvel gerar relat\u00f3rio em rtf!", e);
        }
    }


    /****** Template methods ********/
    protected abstract JRRewindableDataSource buildDataSource(T documento);
    
    protected abstract Map<String, Object> getParameters();
    /***** Fim dos Template Methods ********/
    protected JasperPrint getJasperPrint(T documento) throws JRException {
        // The data source is built per call from the given document, so in list mode each document
        // gets its own fill with the same parameters.
        return JasperFillManager.fillReport(jasperDir + File.separator + reportName, getParameters(), buildDataSource(documento));
    }

    /*
      Metodos de exportacao para pdf
     */
    protected void exportarParaPDF(OutputStream output) throws RTMException {
        // With no document set, or an empty list, sucesso stays false and the call ends in the
        // same RTMException as a failed export.
        boolean sucesso = false;
        if (documento != null) {
            sucesso = exportarToPDF(output, documento);
        } else if (documentos != null && !documentos.isEmpty()) {
            sucesso = exportarToPDF(output, documentos);
        }
        if (!sucesso) {
            throw new RTMException("Problemas na gera\u00e7\u00e3o do relat\u00f3rio.");
        }
    }
    

    protected boolean exportarParaRTF(OutputStream output) {
        try {
            JRRtfExporter rtfExporter = new JRRtfExporter();
            // The report parameters are also set on the exporter, and getJasperPrint reads
            // getParameters again for the fill.
            rtfExporter.setParameters((Map) getParameters());
            // Uses documento only; the list field is not read here.
            JasperPrint jPrint = getJasperPrint(documento);
            rtfExporter.setParameter(JRExporterParameter.JASPER_PRINT, jPrint);
            rtfExporter.setParameter(JRExporterParameter.OUTPUT_STREAM, output);
            rtfExporter.exportReport();
            return true;
        } catch (JRException e) {
            logger.log(Level.WARNING, "Nao foi possivel exportar para Rtf", e);
            return false;
        }
    }
    
    protected boolean exportarToPDF(OutputStream output, T objeto) {
        try {
        	
            JasperPrint jPrint = getJasperPrint(objeto);
            JasperExportManager.exportReportToPdfStream(
                    jPrint, output);
            return true;
        } catch (Throwable e) {
            logger.log(Level.WARNING, "Nao foi possivel exportar para Pdf", e);
            return false;
        }
    }
    
    @SuppressWarnings("unchecked")
    protected boolean exportarToPDF(OutputStream output, List<T> documentos)
            throws RTMException {
        // pageOffset counts the pages already written, so each later document's bookmarks are
        // shifted to their place in the merged file. Example: with a first document of 3 pages and
        // a second of 2, the second's bookmarks shift by 3 and pageOffset ends at 5.
        int pageOffset = 0;
        ArrayList master = new ArrayList();
        com.lowagie.text.Document document = null;
        PdfCopy writer = null;
        if (documentos.size() == 0) {
            return false;
        }
        try {
            for (int cont = 0; cont < documentos.size(); cont++) {
                // Each document is rendered to its own temporary PDF first, because PdfCopy
                // imports pages through a PdfReader over a finished PDF.
                String nomeArquivo = FileUtil.getTempPdfFileName();
                FileOutputStream saida = new FileOutputStream(nomeArquivo);
                boolean sucesso;
                try {
                    sucesso = exportarToPDF(saida, documentos.get(cont));
                } finally {
                    saida.close();
                }
                // One failed document aborts the whole merge with false.
                if (!sucesso) {
                    return false;
                }
                PdfReader reader = new PdfReader(nomeArquivo);
                // Named destinations are turned into explicit ones, so links still resolve after
                // the pages are copied into the new file.
                reader.consolidateNamedDestinations();
                int numberOfPages = reader.getNumberOfPages();
                List<?> bookmarks = SimpleBookmark.getBookmark(reader);
                if (bookmarks != null) {
                    if (pageOffset != 0) {
                        SimpleBookmark.shiftPageNumbers(bookmarks, pageOffset, null);
                    }
                    master.addAll(bookmarks);
                }
                pageOffset += numberOfPages;
                // The Document and the PdfCopy are created from the first document, so the merged
                // file takes the size and rotation of that document's first page.
                if (cont == 0) {
                    document = new Document(reader.getPageSizeWithRotation(1));
                    writer = new PdfCopy(document, output);
                    document.open();
                }
                // iText numbers pages from 1, so i is pre-incremented inside the call.
                for (int i = 0; i < numberOfPages;) {
                    PdfImportedPage page = writer.getImportedPage(reader,
                            ++i);
                    writer.addPage(page);
                }
                PRAcroForm form = reader.getAcroForm();
                if (form != null) {
                    writer.copyAcroForm(reader);
                }
                // The temporary file is removed once its pages have been copied.
                new File(nomeArquivo).delete();
            }
            if (master.size() > 0) {
                writer.setOutlines(master);
            }
            // Outlines must be set before this close, which completes the merged PDF.
            document.close();

            return true;
        } catch (Exception e) {
            logger.log(Level.WARNING, e.getMessage(), e);
            throw new RTMException("Problemas na gera\u00e7\u00e3o do relat\u00f3rio.", e);
        }
         catch(Throwable t){
            logger.log(Level.WARNING, t.getMessage(), t);
            throw new RTMException("Problemas na gera\u00e7\u00e3o do relat\u00f3rio: " + t.getMessage() + "," + t.getLocalizedMessage() );
        }
    }    
}
