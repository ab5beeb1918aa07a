/*
 * Fills the main roteiro report for one RoteiroDecorado or for a list of them, supplying every
 * subreport path and the display options as report parameters. The constructors pass the roteiros,
 * the jasper directory and the main report file name to GeradorDeRelatorios, then set the image
 * directory and the options. getJasperPrint fills the report from a RoteiroDataSource for each
 * roteiro. When the result spans several pages, it fills the report again with a page-break
 * parameter chosen from ehContinuo.
 */
package rtm.roteiro.reports;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRRewindableDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;

import rtm.facade.exception.RTMException;
import rtm.roteiro.exception.RoteiroException;
import rtm.roteiro.web.RoteiroDecorado;
import rtm.util.reports.GeradorDeRelatorios;

public class GeradorDeRelatoriosRoteiro extends GeradorDeRelatorios<RoteiroDecorado> {
	/**
	 * Main report file, handed to the base constructor.
	 */
	private static final String reportRtm = "rtm_chesf.jasper";
	/**
	 * None of these subreport files is opened here; getParameters turns each file name into a path
	 * parameter.
	 */
	private static final String subReportProc = "proc.jasper";
	private static final String subReportAction = "action.jasper";
	private static final String subReportSubAction = "subaction.jasper";
	private static final String subReportActionComSubElementos = "actionComSubElementos.jasper";
	private static final String subReportSubActionComSubElementos = "subactionComSubElementos.jasper";	
	private static final String subReportApp = "app.jasper";
	private static final String subReportInter = "intervencoes.jasper";
	private static final String subReportInterEquip = "intervencoesEquipamento.jasper";
	private static final String subReportInterPeriodo = "intervencoesPeriodo.jasper";
	private static final String subReportInterDescricao = "intervencoesDescricao.jasper";
	private static final String subReportInterResp = "intervencoesResponsaveis.jasper";
	private static final String subReportTabela = "tabela.jasper";
	private static final String subReportAnnotation = "annotation.jasper";
	private static final String subReportTabelaConfigNormal = "tabelaConfigNormal.jasper";
	private static final String subReportTabela1Col = "tabela1col.jasper";
	private static final String subReportTabela2Col = "tabela2col.jasper";
	private static final String subReportTabela3Col = "tabela3col.jasper";
	private static final String subReportTabela4Col = "tabela4col.jasper";
	private static final String subReportTabela5Col = "tabela5col.jasper";
	private static final String subReportTabela6Col = "tabela6col.jasper";
	private static final String subReportActionData = "actionData.jasper";
	/**
	 * Defaults used when a shorter constructor is chosen: colour printing, output that is not
	 * continuous, and empty period, responsible and reference texts.
	 */
	private boolean imprimirPretoEBranco = false;
	private boolean ehContinuo = false;
	private String periodo = "";
	private String responsaveis = "";
	private String referencia = "";

	/**
	 * super must run first, so the base class receives the roteiro before the null check throws a
	 * RoteiroException. imageDir is an inherited field set here.
	 */
	public GeradorDeRelatoriosRoteiro(RoteiroDecorado roteiro, String jasperDir,
			String imageDir, boolean ehContinuo) throws RTMException {
		super(roteiro, jasperDir, reportRtm);
		if (roteiro == null)
			throw new RoteiroException(
					"Não foi possível gerar o relatório para um documento nulo!");
		this.imageDir = imageDir;
		this.ehContinuo = ehContinuo;
	}

	public GeradorDeRelatoriosRoteiro(RoteiroDecorado roteiro, String jasperDir,
			String imageDir) throws RTMException {
		this(roteiro, jasperDir, imageDir, false);
	}

	/**
	 * Chains through the three-argument constructor, which sets ehContinuo to false and applies
	 * the null check, and then overwrites the options with the given values.
	 */
	public GeradorDeRelatoriosRoteiro(RoteiroDecorado roteiro, String jasperDir,
			String imageDir, boolean imprimirPretoEBranco, String periodo,
			String responsaveis, String referencia, boolean ehContinuo) throws RTMException {
		this(roteiro, jasperDir, imageDir);
		this.imprimirPretoEBranco = imprimirPretoEBranco;
		this.periodo = periodo;
		this.responsaveis = responsaveis;
		this.referencia = referencia;
		this.ehContinuo = ehContinuo;
	}
	
	/**
	 * Same as the full single-roteiro constructor, with ehContinuo set to false.
	 */
	public GeradorDeRelatoriosRoteiro(RoteiroDecorado roteiro, String jasperDir,
			String imageDir, boolean imprimirPretoEBranco, String periodo,
			String responsaveis, String referencia) throws RTMException {
		this(roteiro, jasperDir, imageDir, imprimirPretoEBranco, periodo,
				responsaveis, referencia, false);
	}

	/**
	 * Rejects a null or empty list after the base constructor has run. The options keep their
	 * field defaults, so ehContinuo stays false.
	 */
	public GeradorDeRelatoriosRoteiro(List<RoteiroDecorado> roteiros,
			String jasperDir, String imagesDir) throws RTMException {
		super(roteiros, jasperDir, reportRtm);
		if (roteiros == null || roteiros.isEmpty())
			throw new RoteiroException(
					"Não foi possível gerar o relatório para uma lista vazia de documentos!");
		this.imageDir = imagesDir;
	}

	/**
	 * Chains through the list constructor, so the empty-list check applies before the options are
	 * set.
	 */
	public GeradorDeRelatoriosRoteiro(List<RoteiroDecorado> roteiros,
			String jasperDir, String imageDir, boolean imprimirPretoEBranco,
			String periodo, String responsaveis, String referencia, boolean ehContinuo)
			throws RTMException {
		this(roteiros, jasperDir, imageDir);
		this.imprimirPretoEBranco = imprimirPretoEBranco;
		this.periodo = periodo;
		this.responsaveis = responsaveis;
		this.referencia = referencia;
		this.ehContinuo = ehContinuo;
	}

	public GeradorDeRelatoriosRoteiro(List<RoteiroDecorado> roteiros,
			String jasperDir, String imageDir, boolean imprimirPretoEBranco,
			String periodo, String responsaveis, String referencia)
			throws RTMException {
		this(roteiros, jasperDir, imageDir, imprimirPretoEBranco, periodo,
				responsaveis, referencia, false);

	}

	/**
	 * Returns the parameters with withPageBreak false.
	 */
	@Override
	protected Map<String, Object> getParameters() {
		return getParameters(false);
	}

	/**
	 * Builds a new map on each call. Every subreport path is jasperDir, the platform separator and
	 * the file name, so jasperDir "/rep" on a system using "/" gives "/rep/proc.jasper" for
	 * pathSubReportProc.
	 */
	protected Map<String, Object> getParameters(boolean withPageBreak) {
		Map<String, Object> parametros = new HashMap<String, Object>();

		parametros.put("pathSubReportProc", jasperDir + File.separator
				+ subReportProc);
		parametros.put("pathSubReportAction", jasperDir + File.separator
				+ subReportAction);
		parametros.put("pathSubReportSubAction", jasperDir + File.separator
				+ subReportSubAction);
		parametros.put("pathSubReportActionComSubElementos", jasperDir
				+ File.separator + subReportActionComSubElementos);
		parametros.put("pathSubReportSubActionComSubElementos", jasperDir
				+ File.separator + subReportSubActionComSubElementos);

		parametros.put("pathSubReportApp", jasperDir + File.separator
				+ subReportApp);
		parametros.put("pathSubReportInterEquipamento", jasperDir
				+ File.separator + subReportInterEquip);
		parametros.put("pathSubReportInterDescricao", jasperDir
				+ File.separator + subReportInterDescricao);
		parametros.put("pathSubReportInterResponsaveis", jasperDir
				+ File.separator + subReportInterResp);
		parametros.put("pathSubReportInterPeriodo", jasperDir + File.separator
				+ subReportInterPeriodo);
		parametros.put("pathSubReportInter", jasperDir + File.separator
				+ subReportInter);

		parametros.put("pathSubReportTabela", jasperDir + File.separator
				+ subReportTabela);
		parametros.put("pathSubReportAnnotation", jasperDir + File.separator
				+ subReportAnnotation);
		parametros.put("pathSubReportTabela1Col", jasperDir + File.separator
				+ subReportTabela1Col);
		parametros.put("pathSubReportTabela2Col", jasperDir + File.separator
				+ subReportTabela2Col);
		parametros.put("pathSubReportTabela3Col", jasperDir + File.separator
				+ subReportTabela3Col);
		parametros.put("pathSubReportTabela4Col", jasperDir + File.separator
				+ subReportTabela4Col);
		parametros.put("pathSubReportTabela5Col", jasperDir + File.separator
				+ subReportTabela5Col);
		parametros.put("pathSubReportTabela6Col", jasperDir + File.separator
				+ subReportTabela6Col);

		parametros.put("pathSubReportActionData", jasperDir + File.separator
				+ subReportActionData);
		
		parametros.put("pathSubReportTabelaConfigNormal", jasperDir
				+ File.separator + subReportTabelaConfigNormal);

		// The remaining entries pass the image directory and the display options unchanged. A null
		// periodo, responsaveis or referencia given to a constructor goes into the map as null.
		parametros.put("imageDir", imageDir);
		
		parametros.put("withPageBreak", new Boolean(withPageBreak));
		
		parametros.put("imprimirPretoEBranco", new Boolean(
				this.imprimirPretoEBranco));
		parametros.put("periodo", this.periodo);
		parametros.put("responsaveis", this.responsaveis);
		parametros.put("referencia", this.referencia);

		return parametros;
	}

	/*
	 * (non-Javadoc)
	 * @see rtm.util.reports.GeradorDeRelatorios#buildDataSource(java.lang.Object)
	 */
	@Override
	protected JRRewindableDataSource buildDataSource(RoteiroDecorado roteiro) {
		return new RoteiroDataSource(roteiro);
	}
	
	/* (non-Javadoc)
	 * @see rtm.util.reports.GeradorDeRelatorios#getJasperPrint(java.lang.Object)
	 */
	@Override
	protected JasperPrint getJasperPrint(RoteiroDecorado roteiro) throws JRException
	{
		// The first fill always uses withPageBreak false, and a one-page result is returned as it
		// is. With two or more pages, the report is filled again from a new data source, with
		// withPageBreak true when ehContinuo is false and false when it is true. The JasperPrint
		// from the second fill replaces the first.
		JasperPrint jPrint = JasperFillManager.fillReport(jasperDir + File.separator + reportName, 
				getParameters(false), buildDataSource(roteiro));
		if (jPrint.getPages().size() > 1) {
			jPrint = JasperFillManager.fillReport(jasperDir + File.separator + reportName, 
					getParameters(!ehContinuo), buildDataSource(roteiro));
		}
		return jPrint;
	}
	
}
