/*
 * Wraps a Roteiro for the web layer, turning its nullable sections into empty strings, deriving
 * edit, export and creation flags from its TipoRoteiroEnum, and formatting edition numbers, signer
 * names and signature dates. Procedures and interventions are wrapped, sorted and cached on first
 * access. Comparison results are set from outside: one CorrecaoDiff per text section, compared
 * values, diff flags and sync flags. estahSincronizado, isDesatualizado and the complement texts
 * read that state, so the caller must store it before asking. Sequence labels such as 2.3.b for
 * actions and sub-actions are built by walking the cached procedure list.
 */
package rtm.roteiro.web;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import rtm.auditoria.TemplateDeAuditoria;
import rtm.diff.CorrecaoDiff;
import rtm.origem.Origem;
import rtm.origem.OrigemException;
import rtm.origem.TipoOrigemEnum;
import rtm.roteiro.EquipamentoRoteiroEnum;
import rtm.roteiro.Intervencao;
import rtm.roteiro.OperacaoAssinaturaEnum;
import rtm.roteiro.Procedimento;
import rtm.roteiro.Roteiro;
import rtm.roteiro.RoteiroNaoFoiAssinadoException;
import rtm.roteiro.TipoAssinaturaEnum;
import rtm.roteiro.TipoNumeracaoRoteiroEnum;
import rtm.roteiro.TipoRoteiroEnum;
import rtm.util.FormatadorDeDatas;
import rtm.util.RoteiroPatternUtil;
import rtm.util.StringUtils;
import rtm.util.web.SintaxeWikiIncorretaException;
import rtm.util.web.TabelaWiki;

/**
 * Uses the raw Comparable type, so compareTo receives a plain Object and orders wrappers by
 * roteiro name.
 */
public class RoteiroDecorado implements Serializable, Comparable {
	private static Logger logger = Logger.getLogger(RoteiroDecorado.class
			.getName());
	/**
	 * The wrapped entity; nearly every getter reads through it without a null check, so it must be
	 * non-null.
	 */
	private Roteiro roteiro;
	/**
	 * Null until getProcedimentosDecorados first runs, then cached; later changes to the roteiro's
	 * procedures are not seen unless the list is replaced through the setter.
	 */
	private List<ProcedimentoDecorado> procedimentosDecorados;
	/**
	 * Lazily built and cached the same way as the procedure list, from the roteiro's
	 * interventions.
	 */
	private List<IntervencaoDecorada> intervencoesDecoradas;
	/**
	 * The section diffs are only stored here and set by whoever compares two roteiros; a null diff
	 * counts as "no correction" in estahSincronizado.
	 */
	private CorrecaoDiff nomeCorrecaoDiff;
	private CorrecaoDiff motivoRevisaoCorrecaoDiff;
	private CorrecaoDiff responsaveisCorrecaoDiff;
	private CorrecaoDiff referenciaCorrecaoDiff;
	private CorrecaoDiff configuracaoCorrecaoDiff;
	private CorrecaoDiff atencaoCorrecaoDiff;
	private CorrecaoDiff anomaliaCorrecaoDiff;
	private CorrecaoDiff armadilhaCorrecaoDiff;
	/**
	 * Values taken from the roteiro being compared against, kept only for display.
	 */
	private String dataVisualizacaoComparada;
	private String numEdicaoComparado;
	private String ultimoEditorComparado;
	private String aprovadorComparado;
	/**
	 * Diff flags stay false unless a caller sets them; nothing in this class computes them.
	 */
	private boolean possuiDiffEntreNumEdicoes = false;
	private boolean possuiDiffEntreDatasVisualizacao = false;
	private boolean possuiDiffEntreAprovadores = false;
	private boolean possuiDiffEntreElaboradores = false;
	/**
	 * Starts true; a caller sets it false to make isDesatualizado report true regardless of the
	 * roteiro itself.
	 */
	private boolean sincronizado = true;
	/**
	 * These two flags choose which sentence getComplementoAtencaoDaInstalacao produces.
	 */
	private boolean roteiroDeInstalacaoPossuiArmadilha = false;
	private boolean roteiroDeInstalacaoPossuiAnomalia = false;
	private boolean deveSincronizarAssinaturaOperacionalizacao = false;
	/**
	 * Third input to isDesatualizado, alongside sincronizado and the roteiro's own flag.
	 */
	private boolean roteiroComparadoDesatualizado = false;

	public RoteiroDecorado(Roteiro roteiro) {
		this.roteiro = roteiro;
	}

	public Integer getId() {
		return roteiro.getId();
	}

	public Roteiro getRoteiro() {
		return roteiro;
	}

	/**
	 * The signature type comes from the roteiro's type; getAssinante returns an empty string when
	 * the type defines none or nobody has signed it yet.
	 */
	public String getAprovador() {
		return getAssinante(getEstado().getTipoAssAprovacaoParaVisualizacao());
	}

	/**
	 * Returns an empty string both when the section is missing and when it has no text, so views
	 * and StringUtils.append can use the result directly.
	 */
	public String getAtencao() {
		if (roteiro.getAtencao() == null) {
			return "";
		}
		return roteiro.getAtencao().getTexto() == null ? ""
				: roteiro.getAtencao().getTexto();
	}

	/**
	 * Joins the section text with the generated complement, which holds the installation warnings
	 * and any interruption or cancellation justifications.
	 */
	public String getAtencaoFormatado() {
		String textoAtencao = getAtencao();
		String textoEstaticoAtencao = getComplementoAtencao();
		return StringUtils.append(textoAtencao, textoEstaticoAtencao);
	}

	public String getReferencia() {
		if (roteiro.getReferencia() == null) {
			return "";
		}
		return roteiro.getReferencia();
	}

	public String getResponsaveis() {
		if (roteiro.getResponsaveis() == null) {
			return "";
		}
		return roteiro.getResponsaveis();
	}

	public String getPeriodoFormatado() {
		return roteiro.getPeriodoFormatado();
	}

	public String getDataInicial() {
		return roteiro.getDataInicial();
	}

	public String getDataFinal() {
		return roteiro.getDataFinal();
	}

	/**
	 * A table counts only if it exists and is not flagged for removal; the three table getters
	 * below return null when this is false.
	 */
	public boolean existeTabelaAtencao() {
		if (roteiro.getAtencao() != null
				&& roteiro.getAtencao().getTabela() != null
				&& !roteiro.getAtencao().getTabela().isSerahRemovida()) {
			return true;
		}
		return false;
	}

	/**
	 * Null means there is no usable table, while an empty string means a table exists with null
	 * content, so callers can tell the two apart.
	 */
	public String getConteudoTabelaAtencao() {
		if (!existeTabelaAtencao()) {
			return null;
		}
		return roteiro.getAtencao().getTabela().getConteudo() == null ? ""
				: roteiro.getAtencao().getTabela().getConteudo();
	}

	/**
	 * The audit template is returned only when the table content is non-null; otherwise null, even
	 * if a template object is set.
	 */
	public TemplateDeAuditoria getAuditoriaTabelaAtencao() {
		if (!existeTabelaAtencao()) {
			return null;
		}
		return roteiro.getAtencao().getTabela().getConteudo() == null ? null
				: roteiro.getAtencao().getTabela().getExpressaoAuditoria();
	}

	/**
	 * Parses the table content as wiki markup on every call; malformed content raises
	 * SintaxeWikiIncorretaException instead of returning null.
	 */
	public TabelaWiki getTabelaAtencao() throws SintaxeWikiIncorretaException {
		if (!existeTabelaAtencao()) {
			return null;
		}
		return new TabelaWiki(getConteudoTabelaAtencao());
	}

	/**
	 * Unlike the text sections, the origin is not null-checked, so a roteiro without an origin
	 * throws here.
	 */
	public String getOrigem() {
		return roteiro.getOrigem().toString();
	}

	/**
	 * The related operation centre, service and installation are resolved through Origem, which
	 * can fail with OrigemException; the exception is passed to the caller.
	 */
	public String getCentroDeOperacao() throws OrigemException {
		return roteiro.getOrigem().getCentroDeOperacaoRelacionado().toString();
	}

	public String getServicoDeOperacao() throws OrigemException {
		return roteiro.getOrigem().getServicoDeOperacaoRelacionado().toString();
	}

	public String getInstalacao() throws OrigemException {
		return roteiro.getOrigem().getInstalacaoRelacionada().toString();
	}

	public String getConfiguracao() {
		if (roteiro.getConfiguracao() == null) {
			return "";
		}
		return roteiro.getConfiguracao().getTexto() == null ? ""
				: roteiro.getConfiguracao().getTexto();
	}

	public boolean existeTabelaConfiguracao() {
		if (roteiro.getConfiguracao() != null
				&& roteiro.getConfiguracao().getTabela() != null
				&& !roteiro.getConfiguracao().getTabela().isSerahRemovida()) {
			return true;
		}
		return false;
	}

	public String getConteudoTabelaConfiguracao() {
		if (!existeTabelaConfiguracao()) {
			return null;
		}
		return roteiro.getConfiguracao().getTabela().getConteudo() == null ? ""
				: roteiro.getConfiguracao().getTabela().getConteudo();
	}

	public TemplateDeAuditoria getAuditoriaTabelaConfiguracao() {
		if (!existeTabelaConfiguracao()) {
			return null;
		}
		return roteiro.getConfiguracao().getTabela().getConteudo() == null ? null
				: roteiro.getConfiguracao().getTabela()
						.getExpressaoAuditoria();
	}

	public TabelaWiki getTabelaConfiguracao()
			throws SintaxeWikiIncorretaException {
		if (!existeTabelaConfiguracao()) {
			return null;
		}
		return new TabelaWiki(getConteudoTabelaConfiguracao());
	}

	/**
	 * The latest signature of the given type supplies the name; an unsigned roteiro yields an
	 * empty string, and unlike getAssinante nothing is logged.
	 */
	public String getNomeAssinatura(TipoAssinaturaEnum tipoAssinatura) {
		try {
			return roteiro.getAssinaturaMaisRecente(tipoAssinatura).getNome();
		} catch (RoteiroNaoFoiAssinadoException e) {
			return "";
		}
	}

	public String getOperacionalizadorRtm() {
		return getNomeAssinatura(TipoAssinaturaEnum.OPERACIONALIZACAO_RTM);
	}

	/**
	 * Date of the most recent signature of the type the roteiro's state chooses for display,
	 * formatted by FormatadorDeDatas.
	 */
	public String getDataVisualizacao() {
		return getData(getEstado().getTipoAssParaVisualizacaoData());
	}

	/**
	 * Builds a wrapper for the operational roteiro and uses that roteiro's own state to pick the
	 * signature type, so the result can differ from this roteiro's date field.
	 */
	public String getDataVisualizacaoOperacional() {
		RoteiroDecorado op = getRoteiroOperacional();
		if (op == null) {
			return "";
		}
		return op.getData(op.getEstado().getTipoAssParaVisualizacaoData());
	}

	public String getHoraVisualizacao() {
		return getHora(getEstado().getTipoAssParaVisualizacaoData());
	}

	public String getUltimoEditor() {
		return getAssinante(getEstado()
				.getTipoAssElaboracaoParaVisualizacao());
	}

	/**
	 * The roteiro's type acts as its state; every is* predicate below is a combination of its
	 * category and lifecycle checks.
	 */
	public TipoRoteiroEnum getEstado() {
		return roteiro.getTipo();
	}

	public String getFinalidade() {
		return roteiro.getFinalidade();
	}

	public String getEstadoString() {
		return String.valueOf(getEstado());
	}

	public boolean isRtm() {
		return getEstado().isRTM();
	}

	/**
	 * The Pre and Op variants pair the category check with the pre-operational or operational
	 * phase; the same pattern holds for RTM with sub-action, RTMA and PGM.
	 */
	public boolean isRtmPre() {
		return getEstado().isRTM() && getEstado().isPreOperacional();
	}

	public boolean isRtmOp() {
		return getEstado().isRTM() && getEstado().isOperacional();
	}

	public boolean isRtmComSubAcao() {
		return getEstado().isRTMComSubAcao();
	}

	public boolean isRtmComSubAcaoPre() {
		return getEstado().isRTMComSubAcao() && getEstado().isPreOperacional();
	}

	public boolean isRtmComSubAcaoOp() {
		return getEstado().isRTMComSubAcao() && getEstado().isOperacional();
	}

	public boolean isRtma() {
		return getEstado().isRTMA();
	}

	public boolean isRtmaPre() {
		return getEstado().isRTMA() && getEstado().isPreOperacional();
	}

	public boolean isRtmaOp() {
		return getEstado().isRTMA() && getEstado().isOperacional();
	}

	public boolean isPgm() {
		return getEstado().isPGM();
	}

	public boolean isOm() {
		return getEstado().isOM();
	}

	public boolean isPgmComSubAcao() {
		return getEstado().isPGMComSubAcao();
	}

	public boolean isPgmComSubAcaoOp() {
		return getEstado().isPGMComSubAcao() && getEstado().isOperacional();
	}

	public boolean isPgmComSubAcaoPre() {
		return getEstado().isPGMComSubAcao()
				&& getEstado().isPreOperacional();
	}

	public boolean isPgmPre() {
		return getEstado().isPGM() && getEstado().isPreOperacional();
	}

	public boolean isPgmOp() {
		return getEstado().isPGM() && getEstado().isOperacional();
	}

	/**
	 * Same null handling as getAtencao, returning an empty string when the section or its text is
	 * missing.
	 */
	public String getMotivoRevisao() {
		if (roteiro.getMotivoRevisao() == null) {
			return "";
		}
		return roteiro.getMotivoRevisao().getTexto() == null ? ""
				: roteiro.getMotivoRevisao().getTexto();
	}

	/**
	 * The complement is non-empty only while the roteiro is out of date, see
	 * getComplementoMotivoRevisao.
	 */
	public String getMotivoRevisaoFormatado() {
		String textoMotivoRevisao = getMotivoRevisao();
		String textoEstaticoMotivoRevisao = getComplementoMotivoRevisao();
		return StringUtils.append(textoMotivoRevisao,
				textoEstaticoMotivoRevisao);
	}

	public boolean existeTabelaMotivoRevisao() {
		if (roteiro.getMotivoRevisao() != null
				&& roteiro.getMotivoRevisao().getTabela() != null
				&& !roteiro.getMotivoRevisao().getTabela().isSerahRemovida()) {
			return true;
		}
		return false;
	}

	public String getConteudoTabelaMotivoRevisao() {
		if (!existeTabelaMotivoRevisao()) {
			return null;
		}
		return roteiro.getMotivoRevisao().getTabela().getConteudo() == null ? ""
				: roteiro.getMotivoRevisao().getTabela().getConteudo();
	}

	public TemplateDeAuditoria getAuditoriaTabelaMotivoRevisao() {
		if (!existeTabelaMotivoRevisao()) {
			return null;
		}
		return roteiro.getMotivoRevisao().getTabela().getConteudo() == null ? null
				: roteiro.getMotivoRevisao().getTabela()
						.getExpressaoAuditoria();
	}

	/**
	 * Anomaly and trap sections follow the same rules as the attention section: empty text for
	 * missing data, and table getters return null unless a non-removed table exists.
	 */
	public String getAnomalia() {
		if (roteiro.getAnomalia() == null) {
			return "";
		}
		return roteiro.getAnomalia().getTexto() == null ? ""
				: roteiro.getAnomalia().getTexto();
	}

	public boolean existeTabelaAnomalia() {
		if (roteiro.getAnomalia() != null
				&& roteiro.getAnomalia().getTabela() != null
				&& !roteiro.getAnomalia().getTabela().isSerahRemovida()) {
			return true;
		}
		return false;
	}

	public String getConteudoTabelaAnomalia() {
		if (!existeTabelaAnomalia()) {
			return null;
		}
		return roteiro.getAnomalia().getTabela().getConteudo() == null ? ""
				: roteiro.getAnomalia().getTabela().getConteudo();
	}

	public TemplateDeAuditoria getAuditoriaTabelaAnomalia() {
		if (!existeTabelaAnomalia()) {
			return null;
		}
		return roteiro.getAnomalia().getTabela().getConteudo() == null ? null
				: roteiro.getAnomalia().getTabela().getExpressaoAuditoria();
	}

	public String getArmadilha() {
		if (roteiro.getArmadilha() == null) {
			return "";
		}
		return roteiro.getArmadilha().getTexto() == null ? "" : roteiro
				.getArmadilha().getTexto();
	}

	public boolean existeTabelaArmadilha() {
		if (roteiro.getArmadilha() != null
				&& roteiro.getArmadilha().getTabela() != null
				&& !roteiro.getArmadilha().getTabela().isSerahRemovida()) {
			return true;
		}
		return false;
	}

	public String getConteudoTabelaArmadilha() {
		if (!existeTabelaArmadilha()) {
			return null;
		}
		return roteiro.getArmadilha().getTabela().getConteudo() == null ? ""
				: roteiro.getArmadilha().getTabela().getConteudo();
	}

	public TemplateDeAuditoria getAuditoriaTabelaArmadilha() {
		if (!existeTabelaArmadilha()) {
			return null;
		}
		return roteiro.getArmadilha().getTabela().getConteudo() == null ? null
				: roteiro.getArmadilha().getTabela().getExpressaoAuditoria();
	}

	public String getNome() {
		return roteiro.getNome();
	}

	/**
	 * Padding is applied before the sub-edition is appended: edition 7 on a padded type with
	 * sub-edition 2 gives "0007" and then "0007.2"; without either flag it stays "7".
	 */
	public String getNumEdicao() {
		String numEdicao = String.valueOf(roteiro.getNumEdicao());
		if (roteiro.getTipo().deveExibirZeroAEsquerdaDaNumeracao()) {
			numEdicao = adicioneZeroAEsquerda(numEdicao);
		}
		if (roteiro.getTipo().deveExibirSubEdicao()) {
			numEdicao = numEdicao + "." + roteiro.getNumSubEdicao();
		}
		return numEdicao;
	}

	/**
	 * Joins the formatted edition and the year with a slash, so the sub-edition and padding rules
	 * of getNumEdicao carry over.
	 */
	public String getNumero() {
		return getNumEdicao() + "/" + getAnoEdicao();
	}

	// Completa com zeros a esquerda ate quatro digitos
	private String adicioneZeroAEsquerda(String numEdicao) {
		// Lengths of four or more give zero or a negative count, so the loop never runs and
		// "12345" comes back unchanged; "7" gets three zeros.
		int numeroDeZeros = 4 - numEdicao.length();
		for (int i = 0; i < numeroDeZeros; i++) {
			numEdicao = "0" + numEdicao;
		}
		return numEdicao;
	}

	public String getAnoEdicao() {
		return String.valueOf(roteiro.getAnoEdicao());
	}

	/**
	 * Linear search over the sorted cached list; procedures without an id are skipped, and a null
	 * id argument never matches, so the result is null.
	 */
	public ProcedimentoDecorado getProcedimentoDecoradoById(Integer id) {
		for (ProcedimentoDecorado procedimento : getProcedimentosDecorados()) {
			if (procedimento.getId() != null && procedimento.getId().equals(id)) {
				return procedimento;
			}
		}
		return null;
	}

	/**
	 * Returns a fresh wrapper on each call, so its cached lists, diffs and flags are not shared
	 * with this instance.
	 */
	public RoteiroDecorado getRoteiroOperacional() {
		Roteiro rtmOp = roteiro.getRoteiroOperacional();
		return rtmOp != null ? new RoteiroDecorado(rtmOp) : null;
	}

	public int getVersao() {
		return roteiro.getVersao();
	}

	public boolean isPreOperacional() {
		return getEstado().isPreOperacional();
	}

	public boolean isOperacional() {
		return getEstado().isOperacional();
	}

	public boolean isObsoleto() {
		return getEstado().isObsoleto();
	}

	public boolean isEmExecucao() {
		return getEstado().isEmExecucao();
	}

	public boolean isExecutado() {
		return getEstado().isExecutado();
	}

	public boolean isInterrompido() {
		return getEstado().isInterrompido();
	}

	/**
	 * True as soon as any of the approval signature types allowed for this roteiro's type has been
	 * signed; false if the type allows none.
	 */
	public boolean isAprovado() {
		for (TipoAssinaturaEnum tipoAssinaturaAprovacao : roteiro.getTipo()
				.getTiposDeAssinaturas(
						OperacaoAssinaturaEnum.OP_INSERIR_ASSINATURA_APROVACAO_ROTEIRO)) {
			if (roteiro.foiAssinado(tipoAssinaturaAprovacao)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Without an operational version the answer is false. Otherwise it is true when edition or
	 * sub-edition exceeds the operational one's, or when the type's numbering is neither
	 * INCREMENTAVEL nor INCREMENTAVEL_SUBEDICAO, in which case any roteiro with an operational
	 * version counts.
	 */
	public boolean isRoteiroComOperacionalEmEdicao() {
		if (!isPossuiOperacional()) {
			return false;
		}
		return (roteiro.getNumEdicao() > roteiro.getRoteiroOperacional()
				.getNumEdicao()
				|| roteiro.getNumSubEdicao() > roteiro.getRoteiroOperacional()
						.getNumSubEdicao() || (roteiro.getTipo()
				.getTipoNumeracaoRoteiro() != TipoNumeracaoRoteiroEnum.INCREMENTAVEL &&
				roteiro.getTipo().getTipoNumeracaoRoteiro() != TipoNumeracaoRoteiroEnum.INCREMENTAVEL_SUBEDICAO));
	}

	public boolean isPossuiOperacional() {
		return roteiro.getRoteiroOperacional() != null;
	}

	@Override
	public String toString() {
		return roteiro.toString();
	}

	/**
	 * Built once from the roteiro's procedures and sorted by ProcedimentoDecorado's natural order;
	 * all lookups, the sequence numbering and the sync check rely on this order.
	 */
	public List<ProcedimentoDecorado> getProcedimentosDecorados() {
		if (procedimentosDecorados == null) {
			procedimentosDecorados = new ArrayList<ProcedimentoDecorado>();
			for (Procedimento procedimento : roteiro.getProcedimentos()) {
				procedimentosDecorados
						.add(new ProcedimentoDecorado(procedimento));
			}
			Collections.sort(procedimentosDecorados);
		}
		return procedimentosDecorados;
	}

	/**
	 * Replacing the list changes what every lookup and estahSincronizado see from then on.
	 */
	public void setProcedimentosDecorados(
			List<ProcedimentoDecorado> procedimentosDecorados) {
		this.procedimentosDecorados = procedimentosDecorados;
	}

	public CorrecaoDiff getNomeCorrecaoDiff() {
		return nomeCorrecaoDiff;
	}

	public void setNomeCorrecaoDiff(CorrecaoDiff nomeCorrecaoDiff) {
		this.nomeCorrecaoDiff = nomeCorrecaoDiff;
	}

	public CorrecaoDiff getMotivoRevisaoCorrecaoDiff() {
		return motivoRevisaoCorrecaoDiff;
	}

	public void setMotivoRevisaoCorrecaoDiff(
			CorrecaoDiff motivoRevisaoCorrecaoDiff) {
		this.motivoRevisaoCorrecaoDiff = motivoRevisaoCorrecaoDiff;
	}

	public void setResponsaveisCorrecaoDiff(
			CorrecaoDiff responsaveisCorrecaoDiff) {
		this.responsaveisCorrecaoDiff = responsaveisCorrecaoDiff;
	}

	public CorrecaoDiff getResponsaveisCorrecaoDiff() {
		return responsaveisCorrecaoDiff;
	}

	public CorrecaoDiff getReferenciaCorrecaoDiff() {
		return referenciaCorrecaoDiff;
	}

	public void setReferenciaCorrecaoDiff(
			CorrecaoDiff referenciaCorrecaoDiff) {
		this.referenciaCorrecaoDiff = referenciaCorrecaoDiff;
	}

	public CorrecaoDiff getAnomaliaCorrecaoDiff() {
		return anomaliaCorrecaoDiff;
	}

	public void setAnomaliaCorrecaoDiff(CorrecaoDiff anomaliaCorrecaoDiff) {
		this.anomaliaCorrecaoDiff = anomaliaCorrecaoDiff;
	}

	public CorrecaoDiff getArmadilhaCorrecaoDiff() {
		return armadilhaCorrecaoDiff;
	}

	public void setArmadilhaCorrecaoDiff(CorrecaoDiff armadilhaCorrecaoDiff) {
		this.armadilhaCorrecaoDiff = armadilhaCorrecaoDiff;
	}

	public CorrecaoDiff getConfiguracaoCorrecaoDiff() {
		return configuracaoCorrecaoDiff;
	}

	public void setConfiguracaoCorrecaoDiff(
			CorrecaoDiff configuracaoCorrecaoDiff) {
		this.configuracaoCorrecaoDiff = configuracaoCorrecaoDiff;
	}

	public CorrecaoDiff getAtencaoCorrecaoDiff() {
		return atencaoCorrecaoDiff;
	}

	public void setAtencaoCorrecaoDiff(CorrecaoDiff atencaoCorrecaoDiff) {
		this.atencaoCorrecaoDiff = atencaoCorrecaoDiff;
	}

	/**
	 * Orders by name using String.compareTo, which throws if this wrapper's name is null; any
	 * object that is not a RoteiroDecorado compares as smaller-than, giving -1.
	 */
	@Override
	public int compareTo(Object o) {
		if (o instanceof RoteiroDecorado) {
			RoteiroDecorado rd = (RoteiroDecorado) o;
			return this.getNome().compareTo(rd.getNome());
		} else {
			return -1;
		}
	}

	public String getEquipamento() {
		return roteiro.getEquipamento();
	}

	public String getDestinatarios() {
		return roteiro.getDestinatarios();
	}

	/**
	 * Like the id lookup, but matching on position; procedures with a null position are skipped.
	 */
	public ProcedimentoDecorado getProcedimentoDecoradoByPosicao(
			Integer posicao) {
		for (ProcedimentoDecorado procedimento : getProcedimentosDecorados()) {
			if (procedimento.getPosicao() != null
					&& procedimento.getPosicao().equals(posicao)) {
				return procedimento;
			}
		}
		return null;
	}

	public boolean isAtualizado() {
		return true;
	}

	/**
	 * Trap, anomaly and revision-reason diffs count only when the type has those sections, while
	 * attention and configuration diffs are always checked. Then any procedure with a correction
	 * makes the result false. The sincronizado field is not read here.
	 */
	public boolean estahSincronizado() {
		if (getEstado().possuiArmadilha()
				&& getArmadilhaCorrecaoDiff() != null
				&& getArmadilhaCorrecaoDiff().getStatus().existeCorrecao()) {
			return false;
		}
		if (getEstado().possuiAnomalia()
				&& getAnomaliaCorrecaoDiff() != null
				&& getAnomaliaCorrecaoDiff().getStatus().existeCorrecao()) {
			return false;
		}
		if (getAtencaoCorrecaoDiff() != null
				&& getAtencaoCorrecaoDiff().getStatus().existeCorrecao()) {
			return false;
		}
		if (getConfiguracaoCorrecaoDiff() != null
				&& getConfiguracaoCorrecaoDiff().getStatus().existeCorrecao()) {
			return false;
		}
		if (getEstado().possuiMotivoRevisao()
				&& getMotivoRevisaoCorrecaoDiff() != null
				&& getMotivoRevisaoCorrecaoDiff().getStatus().existeCorrecao()) {
			return false;
		}

		for (ProcedimentoDecorado proc : getProcedimentosDecorados()) {
			if (proc.existeAlgumaCorrecao()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Same lazy, sorted and cached construction as the procedure list.
	 */
	public List<IntervencaoDecorada> getIntervencoesDecoradas() {
		if (intervencoesDecoradas == null) {
			intervencoesDecoradas = new ArrayList<IntervencaoDecorada>();
			for (Intervencao intervencao : roteiro.getIntervencoes()) {
				intervencoesDecoradas.add(new IntervencaoDecorada(intervencao));
			}
			Collections.sort(intervencoesDecoradas);
		}
		return intervencoesDecoradas;
	}

	public boolean isRoteiroTextualizado() {
		return roteiro.getTipo().isTextualizado();
	}

	public boolean isPossuiIntervencao() {
		return roteiro.getTipo().possuiIntervencao();
	}

	/**
	 * Null, not an empty string, when no intervention type is set.
	 */
	public String getTipoIntervencao() {
		return roteiro.getTipoIntervencao() != null ? roteiro
				.getTipoIntervencao().getDescricao() : null;
	}

	/**
	 * Tables, configuration, attention, revision reason, procedures and name are editable only in
	 * the pre-operational phase of RTM, RTMA or PGM; anomaly and trap use the sub-action variants
	 * instead.
	 */
	public boolean getTabelaEditavel() {
		return isRtmPre() || isRtmaPre() || isPgmPre();
	}

	public boolean getConfiguracaoEditavel() {
		return isRtmPre() || isRtmaPre() || isPgmPre();
	}

	public boolean getAnomaliaEditavel() {
		return isRtmComSubAcaoPre() || isPgmComSubAcaoPre();
	}

	public boolean getPodeExportarPdfComParametros() {
		return true;
	}

	public boolean getArmadilhaEditavel() {
		return isRtmComSubAcaoPre() || isPgmComSubAcaoPre();
	}

	public boolean getAtencaoEditavel() {
		return isRtmPre() || isRtmaPre() || isPgmPre();
	}

	public boolean getMotivoRevisaoEditavel() {
		return isRtmPre() || isRtmaPre() || isPgmPre();
	}

	public boolean getProcedimentosEditaveis() {
		return isRtmPre() || isRtmaPre() || isPgmPre();
	}

	public boolean getNomeAlteravel() {
		return isRtmPre() || isRtmaPre() || isPgmPre();
	}

	public boolean getPossuiAnomalia() {
		return roteiro.getTipo().possuiAnomalia();
	}

	public boolean getPossuiArmadilha() {
		return roteiro.getTipo().possuiArmadilha();
	}

	public String getPrefixoTipo() {
		return roteiro.getTipo().getPrefixo();
	}

	/**
	 * A null type yields an empty string; an unsigned roteiro logs a warning and also yields an
	 * empty string, so views never receive null.
	 */
	private String getData(TipoAssinaturaEnum tipoAss) {
		if (tipoAss == null)
			return "";
		try {
			return FormatadorDeDatas.getInstancia().getDataFormatada(
					roteiro.getAssinaturaMaisRecente(tipoAss).getData());
		} catch (RoteiroNaoFoiAssinadoException e) {
			logger.warning(e.getMessage());
			return "";
		}
	}

	private String getHora(TipoAssinaturaEnum tipoAss) {
		if (tipoAss == null)
			return "";
		try {
			return FormatadorDeDatas.getInstancia().getHoraFormatada(
					roteiro.getAssinaturaMaisRecente(tipoAss).getData());
		} catch (RoteiroNaoFoiAssinadoException e) {
			logger.warning(e.getMessage());
			return "";
		}
	}

	/**
	 * Same fallbacks as getData, returning the name of the latest signer of the given type.
	 */
	private String getAssinante(TipoAssinaturaEnum tipoAss) {
		if (tipoAss == null)
			return "";
		try {
			return roteiro.getAssinaturaMaisRecente(tipoAss).getNome();
		} catch (RoteiroNaoFoiAssinadoException e) {
			logger.warning(e.getMessage());
			return "";
		}
	}

	/**
	 * Also maps a signed entry with a null justification to an empty string.
	 */
	private String getJustificativa(TipoAssinaturaEnum tipoAss) {
		if (tipoAss == null)
			return "";
		try {
			String justificativa = roteiro.getAssinaturaMaisRecente(tipoAss)
					.getJustificativa();
			return justificativa == null ? "" : justificativa;
		} catch (RoteiroNaoFoiAssinadoException e) {
			logger.warning(e.getMessage());
			return "";
		}
	}

	public String getDescricaoGenericaTipo() {
		return roteiro.getTipo().getDescricaoGenerica();
	}

	public String getDescricaoTipo() {
		return roteiro.getTipo().getDescricao();
	}

	public boolean getPossuiSubAcao() {
		return roteiro.getTipo().possuiSubAcao();
	}

	public boolean getAcoesEditaveis() {
		return isRtmPre() || isPgmPre() || isRtmaPre();
	}

	public boolean getPodeImportarProcedimento() {
		return isPgmPre() || isRtmPre();
	}

	public boolean getNecessitaAprovacao() {
		return roteiro.getTipo().podeSerAprovado();
	}

	public boolean getPodeSerSalvoComo() {
		return isRtmPre();
	}

	/**
	 * True when the type defines a type its obsolete versions move to.
	 */
	public boolean getPossuiObsoleto() {
		return roteiro.getTipo().getTipoRoteiroObsoleto() != null;
	}

	public boolean getPodeGerarAppm() {
		return isRtmComSubAcaoOp() || isPgmComSubAcaoOp();
	}

	public boolean getPodeGerarRoteiroComSubAcao() {
		return isPgmOp() || isRtmOp();
	}

	/**
	 * Only PGM types have a subtype; getSubTipo returns null when none is set.
	 */
	public boolean getPossuiSubTipo() {
		return roteiro.getTipo().isPGM();
	}

	public String getSubTipo() {
		return roteiro.getSubTipo() != null ? roteiro.getSubTipo()
				.getDescricao() : null;
	}

	public boolean getPodeGerarEOperacionalizarRoteiroComSubAcoes() {
		return isPgmOp() || isRtmOp();
	}

	/**
	 * Tells whether the type has an approval signature for display; it does not check whether that
	 * signature exists.
	 */
	public boolean possuiAssinaturaDeAprovacao() {
		return roteiro.getTipo().getTipoAssAprovacaoParaVisualizacao() != null;
	}

	public boolean getPodePossuirMaisDeUmaVersaoOperacional() {
		return roteiro.getTipo().podePossuirMaisDeUmaVersaoOperacional();
	}

	/**
	 * RoteiroPatternUtil classifies the roteiro from its name and type, and the result is compared
	 * with the normal-configuration value by equals.
	 */
	public boolean isConfiguracaoNormal() {
		return RoteiroPatternUtil.getInstancia().getTipoEquipamentoRoteiro(
				roteiro.getNome(), roteiro.getTipo()).equals(
				EquipamentoRoteiroEnum.CONFIGURACAO_NORMAL
						.getEquipamentoRoteiro());
	}

	public boolean getPodeCriarPgm() {
		return isRtmOp() || isPgmOp();
	}
	
	public boolean getPossuiMotivoRevisao() {
		return roteiro.getTipo().possuiMotivoRevisao();
	}
	
	public boolean estahRelacionadoCom(Origem origem) {
		return roteiro.getOrigem().estahRelacionadoCom(origem);
	}

	public void setSincronizado(boolean sincronizado) {
		this.sincronizado = sincronizado;
	}

	/**
	 * Out of date when a caller marked it unsynchronised, when the roteiro itself says so, or when
	 * the compared roteiro was marked out of date.
	 */
	public boolean isDesatualizado() {
		return !sincronizado || getRoteiro().isDesatualizado() ||
				roteiroComparadoDesatualizado;
	}

	/**
	 * Requires a modification signature and a non-null list of operational versions; then true if
	 * any operational version has a lower edition or sub-edition. Unlike
	 * isRoteiroComOperacionalEmEdicao it checks every operational version, not just the single
	 * one.
	 */
	public boolean estahEmEdicao() {
		TipoAssinaturaEnum tipoAssModificacao = getEstado()
				.getTipoDeAssinatura(
						OperacaoAssinaturaEnum.OP_INSERIR_ASSINATURA_MODIFICACAO);
		if (roteiro.foiAssinado(tipoAssModificacao)
				&& roteiro.getRoteirosOperacionais() != null) {
			for (Roteiro roteiroOperacional : roteiro
					.getRoteirosOperacionais()) {
				if (roteiro.getNumEdicao() > roteiroOperacional.getNumEdicao()
						|| roteiro.getNumSubEdicao() > roteiroOperacional
								.getNumSubEdicao()
						) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The first procedure, in sorted order, that is executable and has a current action; null when
	 * none qualifies.
	 */
	public ProcedimentoDecorado getProcedimentoCorrente() {
		for (ProcedimentoDecorado procedimento : getProcedimentosDecorados()) {
			if (procedimento.isExecutavel()) {
				AcaoDecorada acaoCorrente = procedimento.getAcaoCorrente();
				if (acaoCorrente != null) {
					return procedimento;
				}
			}
		}
		return null;
	}

	public void setRoteiroDeInstalacaoPossuiArmadilha(
			boolean roteiroDeInstalacaoPossuiArmadilha) {
		this.roteiroDeInstalacaoPossuiArmadilha = roteiroDeInstalacaoPossuiArmadilha;
	}

	public boolean isRoteiroDeInstalacaoPossuiArmadilha() {
		return roteiroDeInstalacaoPossuiArmadilha;
	}

	public void setRoteiroDeInstalacaoPossuiAnomalia(
			boolean roteiroDeInstalacaoPossuiAnomalia) {
		this.roteiroDeInstalacaoPossuiAnomalia = roteiroDeInstalacaoPossuiAnomalia;
	}

	public boolean isRoteiroDeInstalacaoPossuiAnomalia() {
		return roteiroDeInstalacaoPossuiAnomalia;
	}

	/**
	 * Both flags set give the combined sentence, otherwise only the matching one; neither gives an
	 * empty string.
	 */
	public String getComplementoAtencaoDaInstalacao() {
		String texto = "";
		if (isRoteiroDeInstalacaoPossuiAnomalia()
				&& isRoteiroDeInstalacaoPossuiArmadilha()) {
			texto = "Este RTM contém armadilhas/anomalias cadastradas pela Operação da Instalação.";
		} else if (isRoteiroDeInstalacaoPossuiAnomalia()) {
			texto = "Este RTM contém anomalias cadastradas pela Operação da Instalação.";
		} else if (isRoteiroDeInstalacaoPossuiArmadilha()) {
			texto = "Este RTM contém armadilhas cadastradas pela Operação da Instalação.";
		}
		return texto;
	}

	/**
	 * While out of date, the justification of the DESATUALIZADO signature is appended, and it is
	 * empty when that signature is missing.
	 */
	public String getComplementoMotivoRevisao() {
		if (isDesatualizado()) {
			return "Justificativa da desatualização: "
					+ getJustificativa(TipoAssinaturaEnum.DESATUALIZADO);
		} else {
			return "";
		}
	}

	public String getComplementoAtencao() {
		return StringUtils.append(getComplementoAtencaoDaInstalacao(),
				getComplementoAtencaoJustificativasAssinaturas());
	}

	/**
	 * Interruption is checked before cancellation, and each part is added only when the type
	 * defines that signature kind and it was signed; the two parts are joined with no separator
	 * between them.
	 */
	public String getComplementoAtencaoJustificativasAssinaturas() {
		String complemento = "";
		TipoAssinaturaEnum tipoAssinaturaInterrompido = getEstado()
				.getTipoDeAssinatura(
						OperacaoAssinaturaEnum.OP_INSERIR_ASSINATURA_INTERRUPCAO_EXECUCAO);
		if (tipoAssinaturaInterrompido != null
				&& getRoteiro().foiAssinado(tipoAssinaturaInterrompido)) {
			complemento = complemento
					+ "JUSTIFICATIVA DA INTERRUPÇÃO (EXECUÇÃO): "
					+ getJustificativa(tipoAssinaturaInterrompido);
		}
		TipoAssinaturaEnum tipoAssinaturaCancelado = getEstado()
				.getTipoDeAssinatura(
						OperacaoAssinaturaEnum.OP_INSERIR_ASSINATURA_CANCELAMENTO_EXECUCAO);
		if (tipoAssinaturaCancelado != null
				&& getRoteiro().foiAssinado(tipoAssinaturaCancelado)) {
			complemento = complemento
					+ "JUSTIFICATIVA DO CANCELAMENTO (EXECUÇÃO): "
					+ getJustificativa(tipoAssinaturaCancelado);
		}
		return complemento;
	}

	public void setDataVisualizacaoComparada(String dataVisualizacaoComparada) {
		this.dataVisualizacaoComparada = dataVisualizacaoComparada;
	}

	public String getDataVisualizacaoComparada() {
		return dataVisualizacaoComparada;
	}

	public void setNumEdicaoComparado(String numEdicaoComparado) {
		this.numEdicaoComparado = numEdicaoComparado;
	}

	public String getNumEdicaoComparado() {
		return numEdicaoComparado;
	}

	public void setUltimoEditorComparado(String ultimoEditorComparado) {
		this.ultimoEditorComparado = ultimoEditorComparado;
	}

	public String getUltimoEditorComparado() {
		return ultimoEditorComparado;
	}

	public void setAprovadorComparado(String aprovadorComparado) {
		this.aprovadorComparado = aprovadorComparado;
	}

	public String getAprovadorComparado() {
		return aprovadorComparado;
	}

	public void setDeveSincronizarAssinaturaOperacionalizacao(
			boolean deveSincronizarAssinaturaOperacionalizacao) {
		this.deveSincronizarAssinaturaOperacionalizacao = deveSincronizarAssinaturaOperacionalizacao;
	}

	public boolean isDeveSincronizarAssinaturaOperacionalizacao() {
		return deveSincronizarAssinaturaOperacionalizacao;
	}

	public void setPossuiDiffEntreNumEdicoes(boolean possuiDiffEntreNumEdicoes) {
		this.possuiDiffEntreNumEdicoes = possuiDiffEntreNumEdicoes;
	}

	public boolean isPossuiDiffEntreNumEdicoes() {
		return possuiDiffEntreNumEdicoes;
	}

	public void setPossuiDiffEntreDatasVisualizacao(
			boolean possuiDiffEntreDatasVisualizacao) {
		this.possuiDiffEntreDatasVisualizacao = possuiDiffEntreDatasVisualizacao;
	}

	public boolean isPossuiDiffEntreDatasVisualizacao() {
		return possuiDiffEntreDatasVisualizacao;
	}

	public void setPossuiDiffEntreAprovadores(
			boolean possuiDiffEntreAprovadores) {
		this.possuiDiffEntreAprovadores = possuiDiffEntreAprovadores;
	}

	public boolean isPossuiDiffEntreAprovadores() {
		return possuiDiffEntreAprovadores;
	}

	public void setPossuiDiffEntreElaboradores(
			boolean possuiDiffEntreElaboradores) {
		this.possuiDiffEntreElaboradores = possuiDiffEntreElaboradores;
	}

	public boolean isPossuiDiffEntreElaboradores() {
		return possuiDiffEntreElaboradores;
	}

	public boolean isRoteiroComparadoDesatualizado() {
		return roteiroComparadoDesatualizado;
	}

	public void setRoteiroComparadoDesatualizado(
			boolean roteiroComparadoDesatualizado) {
		this.roteiroComparadoDesatualizado = roteiroComparadoDesatualizado;
	}

	/**
	 * Passes the same origin map to each cached procedure so it can build its user signatures.
	 */
	public void gerarAssinaturasProcedimentos(
			Map<TipoOrigemEnum, Collection<String>> origens) {
		for (ProcedimentoDecorado procedimento : getProcedimentosDecorados()) {
			procedimento.geraAssinaturasUsuarios(origens);
		}
	}

	/**
	 * Numbering is 1-based and follows the cached sorted procedures. The third action of the
	 * second procedure gives "2.3", and its second sub-action gives "2.3.b". An action is matched
	 * before its sub-actions, and an unknown id returns null.
	 */
	public String getSequenciaDaAcao(Integer idAcao) {
		int sequenciaProcedimento = 1, sequenciaAcao, sequenciaSubAcao;
		for (ProcedimentoDecorado procedimento : getProcedimentosDecorados()) {
			sequenciaAcao = 1;
			for (AcaoDecorada acao : procedimento.getAcoesDecoradas()) {
				if (acao.getId().equals(idAcao)) {
					return formataSequenciaAcao(sequenciaProcedimento, sequenciaAcao);
				}
				sequenciaSubAcao = 1;
				for (AcaoDecorada subAcao : acao.getSubAcoesDecoradas()) {
					if (subAcao.getId().equals(idAcao)) {
						return formataSequenciaSubAcao(sequenciaProcedimento,sequenciaAcao,sequenciaSubAcao);
					}
					sequenciaSubAcao++;
				}
				sequenciaAcao++;
			}
			sequenciaProcedimento++;
		}
		return null;
	}

	private String formataSequenciaSubAcao(int sequenciaProcedimento,
			int sequenciaAcao, int sequenciaSubAcao) {
		return formataSequenciaAcao(sequenciaProcedimento, sequenciaAcao) + "." + formataIdentificadorSubAcao(sequenciaSubAcao);
	}

	private String formataSequenciaAcao(int sequenciaProcedimento, int sequenciaAcao) {
		return sequenciaProcedimento + "." + sequenciaAcao;
	}

	/**
	 * Maps 1 to 'a' and 2 to 'b' by char arithmetic; values above 26 go past 'z', so 27 gives '{'.
	 */
	private char formataIdentificadorSubAcao(int sequenciaSubAcao) {
		return (char) ('a' + (sequenciaSubAcao - 1));
	}
}
