/*
 * Specialises the generic report generator for APPMs, using appm_chesf.jasper as the main
 * template. For each APPM it supplies an AppmDataSource. It also passes the subreport template
 * paths and the image directory as report parameters. Both constructors validate their input only
 * after the base constructor has run. They set the inherited imageDir field, which getParameters
 * reads later.
 */
package rtm.app.reports;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRRewindableDataSource;

import rtm.app.Appm;
import rtm.app.exception.AppmException;
import rtm.util.reports.GeradorDeRelatorios;

public class GeradorDeRelatoriosAppm extends GeradorDeRelatorios<Appm> {

	/**
	 * Bare file names, joined to the inherited jasperDir in getParameters.
	 */
	private static final String reportAppm = "appm_chesf.jasper";
	private static final String subReportApps = "appDeRoteiro.jasper";
	private static final String subReportAssinaturaAppm = "assinaturaAppm.jasper";
	private static final String subReportTabela = "tabela.jasper";
	private static final String subReportTabela1Col = "tabela1col.jasper";
	private static final String subReportTabela2Col = "tabela2col.jasper";
	private static final String subReportTabela3Col = "tabela3col.jasper";
	private static final String subReportTabela4Col = "tabela4col.jasper";
	private static final String subReportTabela5Col = "tabela5col.jasper";
	private static final String subReportTabela6Col = "tabela6col.jasper";
	
	/**
	 * Java requires super(...) first, so the base constructor receives a possibly null APPM before
	 * the null check can throw AppmException.
	 */
	public GeradorDeRelatoriosAppm(Appm appm,
			String jasperDir, String imagesDir) throws AppmException {
		
		super(appm, jasperDir, reportAppm);
		
		if(appm == null) {
			throw new AppmException("Não foi possível gerar o relatório para uma APPM nula!");
		}
		
		this.imageDir = imagesDir;
	}
	
	/**
	 * Rejects both a null and an empty list with AppmException, again only after the base
	 * constructor has run.
	 */
	public GeradorDeRelatoriosAppm(List<Appm> listaDeAppm,
			String jasperDir, String imagesDir) throws AppmException {
		
		super(listaDeAppm, jasperDir, reportAppm);
		
		if(listaDeAppm == null || listaDeAppm.isEmpty()) {
			throw new AppmException(
				"Não foi possível gerar o relatório para uma lista vazia de APPMs!");
		}
		
		this.imageDir = imagesDir;
	}

	/**
	 * Creates the one-record source for the given APPM; a null appm gives a source whose fields
	 * are all null.
	 */
	@Override
	protected JRRewindableDataSource buildDataSource(Appm appm) {
		return new AppmDataSource(appm);
	}

	/**
	 * Each path is jasperDir + File.separator + name; with jasperDir "/r" on Unix,
	 * "pathSubReportTabela3Col" becomes "/r/tabela3col.jasper". The keys must match the parameter
	 * names declared in the templates, or the subreports will not find their files.
	 */
	@Override
	protected Map<String, Object> getParameters() {
		
		Map<String, Object> parametros = new HashMap<String, Object>();
		parametros.put("pathSubReportApps", jasperDir + File.separator +
				GeradorDeRelatoriosAppm.subReportApps);
		parametros.put("pathSubReportAssinaturas", jasperDir + File.separator +
				GeradorDeRelatoriosAppm.subReportAssinaturaAppm);
		parametros.put("pathSubReportTabela", jasperDir + File.separator +
				GeradorDeRelatoriosAppm.subReportTabela);
		parametros.put("pathSubReportTabela1Col", jasperDir + File.separator +
				GeradorDeRelatoriosAppm.subReportTabela1Col);
		parametros.put("pathSubReportTabela2Col", jasperDir + File.separator +
				GeradorDeRelatoriosAppm.subReportTabela2Col);
		parametros.put("pathSubReportTabela3Col", jasperDir + File.separator +
				GeradorDeRelatoriosAppm.subReportTabela3Col);
		parametros.put("pathSubReportTabela4Col", jasperDir + File.separator +
				GeradorDeRelatoriosAppm.subReportTabela4Col);
		parametros.put("pathSubReportTabela5Col", jasperDir + File.separator +
				GeradorDeRelatoriosAppm.subReportTabela5Col);
		parametros.put("pathSubReportTabela6Col", jasperDir + File.separator +
				GeradorDeRelatoriosAppm.subReportTabela6Col);
		parametros.put("imageDir", imageDir);
		
		return parametros;
	}

}
