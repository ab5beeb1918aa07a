/*
 * Exposes one decorated roteiro to a JasperReports report as a single record. next yields true
 * exactly once, after which getFieldValue maps each field name to a roteiro property. Text goes
 * through ReportUtil.getFormattedString and flags come back as Boolean. Procedures, interventions
 * and wiki-syntax tables are returned as nested data sources for subreports. Table parsing errors
 * are logged and turned into null so the report still renders.
 */
package rtm.roteiro.reports;

import java.util.ArrayList;
import java.util.logging.Logger;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JRRewindableDataSource;

import rtm.origem.OrigemException;
import rtm.roteiro.web.RoteiroDecorado;
import rtm.util.reports.ReportUtil;
import rtm.util.reports.SingletonDataSourceMock;
import rtm.util.reports.TabelaDataSource;
import rtm.util.web.SintaxeWikiIncorretaException;

public class RoteiroDataSource implements JRRewindableDataSource{

	private RoteiroDecorado roteiro;
	private static Logger logger = Logger.getLogger(RoteiroDataSource.class.getName());
	/**
	 * Starts true so the first next returns a record; after that the source stays exhausted for
	 * its lifetime.
	 */
	private boolean hasNext = true; 
	
	public RoteiroDataSource(RoteiroDecorado roteiro) {
		this.roteiro = roteiro;
	}

	public void moveFirst() throws JRException {}

	public boolean next() throws JRException {
		if(hasNext){
			hasNext = false;
			return true;
		}
		return false;
	}

	public Object getFieldValue(JRField campo) throws JRException {
		// A null roteiro gives null for every field, while next still reports one record.
		if(roteiro == null) return null;
		if("anomalia".equals(campo.getName())) {
			return ReportUtil.getFormattedString(roteiro.getAnomalia());
		}
		if("armadilha".equals(campo.getName())) {
			return ReportUtil.getFormattedString(roteiro.getArmadilha());
		}
		if("configuracao".equals(campo.getName())) {
			return ReportUtil.getFormattedString(roteiro.getConfiguracao());
		}
		if("mock".equals(campo.getName())){
			// Returns a new no-argument SingletonDataSourceMock on every read.
			return new SingletonDataSourceMock();
		}
		if("tabelaConfiguracao".equals(campo.getName())){
			try {
				// The null check comes before construction, so a missing configuration table
				// yields null instead of a TabelaDataSource. A table whose wiki syntax fails to
				// parse is logged at warning level and also yields null.
				if(roteiro.getTabelaConfiguracao() == null) return null;
				return new TabelaDataSource(roteiro.getTabelaConfiguracao());
			} catch (SintaxeWikiIncorretaException e) {
				logger.warning(e.getMessage());
				return null;
			}
		}
		if("tabelaConfiguracaoMock".equals(campo.getName())){
			try {
				// Unlike tabelaConfiguracao, the table is passed on even when it is null.
				return new SingletonDataSourceMock(roteiro.getTabelaConfiguracao());
			} catch (SintaxeWikiIncorretaException e) {
				logger.warning(e.getMessage());
				return null;
			}
		}
		if("isConfiguracaoNormal".equals(campo.getName())){
			return roteiro.isConfiguracaoNormal();
		}
		if("atencao".equals(campo.getName())){
			return ReportUtil.getFormattedString(roteiro.getAtencaoFormatado());
		}
		if("subtipo".equals(campo.getName())){
			// Uppercases the subtype only when it is present, so a null subtype reaches
			// getFormattedString as null instead of throwing.
			return ReportUtil.getFormattedString(roteiro.getSubTipo()==null ? null : roteiro.getSubTipo().toUpperCase());
		}
		if("tabelaAtencao".equals(campo.getName())){
			try {
				if(roteiro.getTabelaAtencao() == null) return null;
				return new TabelaDataSource(roteiro.getTabelaAtencao());
			} catch (SintaxeWikiIncorretaException e) {
				logger.warning(e.getMessage());
				return null;
			}
		}
		if("tabelaAtencaoMock".equals(campo.getName())){
			try {
				return new SingletonDataSourceMock(roteiro.getTabelaAtencao());
			} catch (SintaxeWikiIncorretaException e) {
				logger.warning(e.getMessage());
				return null;
			}
		}
		if("motivo".equals(campo.getName())){
			return ReportUtil.getFormattedString(roteiro.getMotivoRevisaoFormatado());
		}
		if("data".equals(campo.getName())){
			return ReportUtil.getFormattedString(roteiro.getDataVisualizacao());
		}
		if("equipamento".equals(campo.getName())){
			return ReportUtil.getFormattedString(roteiro.getEquipamento());
		}
		if("origem".equals(campo.getName())){
			return ReportUtil.getFormattedString(roteiro.getOrigem().toString());
		}
		if("identificacao".equals(campo.getName())){
			return ReportUtil.getFormattedString(roteiro.getNome());
		}
		if("edicaoRodape".equals(campo.getName())){
			// The footer edition text depends on the roteiro state; see formataRodapeEdicao.
			return formataRodapeEdicao(roteiro);
		}
		if("edicao".equals(campo.getName())){
			return ReportUtil.getFormattedString(roteiro.getNumEdicao());
		}
		if("anoEdicao".equals(campo.getName())){
			return ReportUtil.getFormattedString(roteiro.getAnoEdicao());
		}
		if("procedures".equals(campo.getName())){
			// Procedures here and interventions below are copied into new lists and wrapped in
			// fresh data sources on every read.
			return new ProcedimentoDataSource(new ArrayList<>(roteiro.getProcedimentosDecorados()));
		}
		if("intervencoes".equals(campo.getName())){
			return new IntervencaoDataSource(new ArrayList<>(roteiro.getIntervencoesDecoradas()));
		}
		if("editadoPor".equals(campo.getName())){
			return ReportUtil.getFormattedString(roteiro.getUltimoEditor());
		}
		if("aprovadoPor".equals(campo.getName())){
			return ReportUtil.getFormattedString(roteiro.getAprovador());
		}
		if("tipoRoteiro".equals(campo.getName())){
			return ReportUtil.getFormattedString(roteiro.getEstado().getCodigo());
		}
		if("isRtm".equals(campo.getName())){
			// True for either the plain RTM kind or the RTM-with-sub-action kind; isPgm below
			// combines its two kinds the same way.
			return (roteiro.isRtm() || roteiro.isRtmComSubAcao() );
		}
		if("isPgm".equals(campo.getName())){
			return (roteiro.isPgm() || roteiro.isPgmComSubAcao());
		}
		if("isRtma".equals(campo.getName())){
			return roteiro.isRtma();
		}
		if("possuiArmadilha".equals(campo.getName())){
			return roteiro.getEstado().possuiArmadilha();
		}
		if("possuiAnomalia".equals(campo.getName())){
			return roteiro.getEstado().possuiAnomalia();
		}
		if("possuiMotivoRevisao".equals(campo.getName())){
			return roteiro.getEstado().possuiMotivoRevisao();
		}
		if("destinatarios".equals(campo.getName())){
			return ReportUtil.getFormattedString(roteiro.getDestinatarios());
		}
		if("possuiAssinaturaDeAprovacao".equals(campo.getName())){
			// True when the state has an approval signature type to show.
			return roteiro.getEstado().getTipoAssAprovacaoParaVisualizacao() != null;
		}
		if("ehObsoleto".equals(campo.getName())){
			return new Boolean(roteiro.isObsoleto());
		}
		if("ehPreOperacional".equals(campo.getName())){
			return new Boolean(roteiro.isPreOperacional());
		}
		if("estaDesatualizado".equals(campo.getName())){
			return new Boolean(roteiro.isDesatualizado());
		}
		if("estaInutilizado".equals(campo.getName())){
			// Constant false, whatever the roteiro holds.
			return Boolean.FALSE;
		}
		if("possuiFinalidade".equals(campo.getName())){
			return new Boolean(roteiro.getEstado().possuiFinalidade());
		}
		if("isOm".equals(campo.getName())){
			return new Boolean(roteiro.isOm());
		}
		if("finalidade".equals(campo.getName())){
			return ReportUtil.getFormattedString(roteiro.getFinalidade());
		}
		if("responsaveis".equals(campo.getName())){
			return ReportUtil.getFormattedString(roteiro.getResponsaveis());
		}
		if("periodo".equals(campo.getName())){
			return ReportUtil.getFormattedString(roteiro.getPeriodoFormatado());
		}
		if("referencia".equals(campo.getName())){
			return ReportUtil.getFormattedString(roteiro.getReferencia());
		}
		// Any field name not listed above falls through to null.
		return null;
	}

	/**
	 * Builds the footer edition label in order of precedence. PGM and PGM-with-sub-action states
	 * give the operation centre followed by the edition number, and OM states give the origin
	 * followed by it. Every other state gives "Ed.: " plus the number, so edition 3 prints "Ed.:
	 * 3". A failure while fetching the operation centre is logged and returns null.
	 */
	private String formataRodapeEdicao(RoteiroDecorado roteiro) {
		if(roteiro.getEstado().isPGM() || roteiro.getEstado().isPGMComSubAcao()){
			try {
				return roteiro.getCentroDeOperacao() + " " + roteiro.getNumEdicao();
			} catch (OrigemException e) {
				logger.warning(e.getMessage());
				return null;
			}
		}
		if(roteiro.getEstado().isOM()) return roteiro.getOrigem() + " " + roteiro.getNumEdicao(); 
		return "Ed.: " + roteiro.getNumEdicao();
	}

}
