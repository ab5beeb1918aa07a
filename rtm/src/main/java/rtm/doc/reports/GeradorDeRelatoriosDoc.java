/*
 * Sets up the shared report generator for DOCs. It supplies the main compiled report, the paths of
 * every subreport that the report and its nested subreports load, and the image directory.
 * buildDataSource wraps each DOC in a DocDataSource, and getParameters hands over the paths as a
 * map. The constructors reject a null DOC or a null or empty list with DocException. Exports start
 * through the inherited exportarParaPDF and exportarParaRTF, as StatelessRelatoriosDocManager
 * does.
 */
package rtm.doc.reports;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRRewindableDataSource;

import rtm.doc.Doc;
import rtm.doc.exception.DocException;
import rtm.util.reports.GeradorDeRelatorios;

public class GeradorDeRelatoriosDoc extends GeradorDeRelatorios<Doc> {
    /**
     * File names are resolved against jasperDir in getParameters; tables have one template per
     * column count, from 1 to 6.
     */
    private static final String reportDoc = "doc_chesf.jasper";
    private static final String subReportElementos = "elementos_doc.jasper";
    private static final String subReportParagrafo = "paragrafo.jasper";
    private static final String subReportImagem = "imagem.jasper";
    private static final String subReportSecao = "secao.jasper";
    private static final String subReportProcedimentoVinculado = "procedimento_vinculado.jasper";
    private static final String subReportTabela = "tabela.jasper";
    private static final String subReportTabela1Col = "tabela1col.jasper";
    private static final String subReportTabela2Col = "tabela2col.jasper";
    private static final String subReportTabela3Col = "tabela3col.jasper";
    private static final String subReportTabela4Col = "tabela4col.jasper";
    private static final String subReportTabela5Col = "tabela5col.jasper";
    private static final String subReportTabela6Col = "tabela6col.jasper";

    public GeradorDeRelatoriosDoc(Doc doc, String jasperDir, String imagesDir) throws DocException {
        super(doc, jasperDir, reportDoc);
        
        // Java requires the super call to come first, so the parent has already received the
        // argument before this check runs.
        if (doc == null)
            throw new DocException("Não foi possível gerar o relatório para um DOC nulo!");
        
        // imageDir and jasperDir are inherited fields, and getParameters reads both of them.
        this.imageDir = imagesDir;
    }
    
    public GeradorDeRelatoriosDoc(List<Doc> listaDeDoc, String jasperDir, String imagesDir) throws DocException {
        super(listaDeDoc, jasperDir, reportDoc);
        
        if (listaDeDoc == null || listaDeDoc.isEmpty())
            throw new DocException("Não foi possível gerar o relatório para uma lista vazia de DOCs!");
        
        this.imageDir = imagesDir;
    }

    @Override
    protected JRRewindableDataSource buildDataSource(Doc doc) {
        return new DocDataSource(doc);
    }

    @Override
    protected Map<String, Object> getParameters() {
        Map<String, Object> parametros = new HashMap<String, Object>();
        
        parametros.put("pathSubReportListaElementos", jasperDir + File.separator + subReportElementos);
        parametros.put("pathSubReportTabela", jasperDir + File.separator + subReportTabela);
        parametros.put("pathSubReportParagrafo", jasperDir + File.separator + subReportParagrafo);
        parametros.put("pathSubReportSecao", jasperDir + File.separator + subReportSecao);
        parametros.put("pathSubReportImagem", jasperDir + File.separator + subReportImagem);
        parametros.put("pathSubReportProcedimentoVinculado", jasperDir + File.separator + subReportProcedimentoVinculado);
        parametros.put("pathSubReportTabela1Col", jasperDir + File.separator + subReportTabela1Col);
        parametros.put("pathSubReportTabela2Col", jasperDir + File.separator + subReportTabela2Col);
        parametros.put("pathSubReportTabela3Col", jasperDir + File.separator + subReportTabela3Col);
        parametros.put("pathSubReportTabela4Col", jasperDir + File.separator + subReportTabela4Col);
        parametros.put("pathSubReportTabela5Col", jasperDir + File.separator + subReportTabela5Col);
        parametros.put("pathSubReportTabela6Col", jasperDir + File.separator + subReportTabela6Col);
        parametros.put("imageDir", imageDir);
        
        return parametros;
    }
}
