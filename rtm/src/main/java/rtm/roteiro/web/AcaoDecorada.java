/*
 * Wraps an Acao for the web layer and passes most getters straight through to it. The sorted list
 * of wrapped subactions is built lazily on the first call to getSubAcoesDecoradas, and the lookups
 * by id and by position reuse that cached list. It also carries a CorrecaoDiff and a flag, both
 * set from outside. existeAlgumaCorrecao walks only the cached list, so subactions count only
 * after that list has been built or set.
 */
package rtm.roteiro.web;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import rtm.auditoria.TemplateDeAuditoria;
import rtm.diff.CorrecaoDiff;
import rtm.roteiro.Acao;
import rtm.roteiro.Parametro;
import rtm.util.web.SintaxeWikiIncorretaException;
import rtm.util.web.TabelaWiki;

public class AcaoDecorada implements Comparable, Serializable {

	private Acao acao;

	private CorrecaoDiff correcaoDiff;

	private List<AcaoDecorada> subacoesDecoradas;

	private boolean origemAcaoPossuiModuloExecucao;

	public AcaoDecorada(Acao acao) {
		this.acao = acao;
	}

	public Integer getId() {
		return acao.getId();
	}

	public String getResponsavel() {
		return acao.getResponsavel();
	}

	/**
	 * Parses the raw table content into a new TabelaWiki on every call. Returns null when there is
	 * no table, whereas getConteudoTabela returns an empty string in that case.
	 */
	public TabelaWiki getTabela() throws SintaxeWikiIncorretaException {
		if (!acao.possuiTabela()) {
			return null;
		}
		return new TabelaWiki(acao.getTabela().getConteudo());
	}

	public String getTexto() {
		return acao.getTexto();
	}

	public String getAnotacao() {
		return acao.getAnotacao();
	}

	public String getObservacao() {
		return acao.getObservacao();
	}

	public List<Parametro> getParametros() {
		return new ArrayList<Parametro>(acao.getParametros());
	}

	/**
	 * Sorts a copy by Parametro's natural order and then takes each value, so the Acao's own
	 * collection is never reordered.
	 */
	public List<String> getParametrosString() {
		List<Parametro> parametrosOrdenados = new ArrayList<Parametro>(acao.getParametros());
		List<String> parametrosString = new ArrayList<String>();
		Collections.sort(parametrosOrdenados);
		for (Parametro param : parametrosOrdenados) {
			parametrosString.add(param.getValor());
		}
		return parametrosString;
	}

	public Integer getPosicao() {
		return acao.getPosicao();
	}

	/**
	 * Triggers building the subaction cache, then searches it one element at a time. Subactions
	 * with a null id are skipped, and a null argument matches none.
	 */
	public AcaoDecorada getSubAcaoDecoradaById(Integer id) {

		for (AcaoDecorada subacao : getSubAcoesDecoradas()) {
			if (subacao.getId() != null && subacao.getId().equals(id))
				return subacao;
		}

		return null;
	}

	public List<AcaoDecorada> getSubAcoesDecoradas() {

		// Built only once, so later changes to the Acao's subactions are not reflected. Sorting
		// goes through compareTo, so a subaction with a null position throws NullPointerException
		// here.
		if (subacoesDecoradas == null) {

			subacoesDecoradas = new ArrayList<AcaoDecorada>();

			for (Acao subacao : acao.getSubAcoes()) {
				subacoesDecoradas.add(new AcaoDecorada(subacao));
			}

			Collections.sort(subacoesDecoradas);
		}

		return subacoesDecoradas;
	}

	public Integer getIdTemplate() {

		return acao.getTemplate().getId();
	}

	/**
	 * Replaces the cache outright; passing null makes the next getSubAcoesDecoradas rebuild it
	 * from the Acao.
	 */
	public void setSubAcoesDecoradas(List<AcaoDecorada> subacoesDecoradas) {
		this.subacoesDecoradas = subacoesDecoradas;
	}

	public String toString() {
		return acao.toString();
	}

	/**
	 * Orders by position ascending; for example, positions 2 and 5 give a negative result. Any
	 * object that is not an AcaoDecorada is treated as greater (-1).
	 */
	public int compareTo(Object o) {
		if (o instanceof AcaoDecorada) {
			AcaoDecorada acao = (AcaoDecorada) o;
			return getPosicao().compareTo(acao.getPosicao());
		}
		return -1;
	}

	public AcaoDecorada getSubAcaoDecoradaByPosicao(Integer posicao) {

		for (AcaoDecorada subacao : getSubAcoesDecoradas()) {
			if (subacao.getPosicao() != null && subacao.getPosicao().equals(posicao))
				return subacao;
		}

		return null;
	}

	public CorrecaoDiff getCorrecaoDiff() {
		return correcaoDiff;
	}

	public void setCorrecaoDiff(CorrecaoDiff correcaoDiff) {
		this.correcaoDiff = correcaoDiff;
	}

	public String getConteudoTabela() {
		return !acao.possuiTabela() ? "" : acao.getTabela().getConteudo();
	}

	public TemplateDeAuditoria getAuditoriaTabela() {
		return !acao.possuiTabela() ? null : acao.getTabela().getExpressaoAuditoria();
	}

	public boolean getPossuiTabela() {
		return acao.possuiTabela();
	}

	/**
	 * Lh se realmente existe alguma correo a ser realizada para esta ao ou
	 * para qualquer sub ao.
	 * 
	 * @return boolean se existe alguma correcao.
	 */
	public boolean existeAlgumaCorrecao() {

		// Checks this action's own diff before recursing into the subactions.
		if (getCorrecaoDiff() != null && getCorrecaoDiff().getStatus().existeCorrecao()) {
			return true;
		}

		// Reads the field rather than the getter, so an unbuilt subaction list is not built here
		// and only the own diff counts.
		if (subacoesDecoradas != null) {

			for (AcaoDecorada subacaoDecorada : subacoesDecoradas) {

				if (subacaoDecorada.existeAlgumaCorrecao()) {
					return true;
				}
			}
		}

		return false;
	}

	public boolean possuiTabela() {
		return acao.possuiTabela();
	}

	public boolean isExecutada() {
		return acao.isExecutada();
	}
	
	public boolean isFinalizada() {
		return acao.isFinalizada();
	}
	
	public Date getDataExecucao() {
		return acao.getDataExecucao();
	}
	
	public Acao getAcao() {
		return acao;
	}

	/**
	 * Not derived from the Acao; the value stays false until a caller sets it.
	 */
	public void setOrigemAcaoPossuiModuloExecucao(boolean origemAcaoPossuiModuloExecucao) {
		this.origemAcaoPossuiModuloExecucao = origemAcaoPossuiModuloExecucao;
	}
	
	public boolean isOrigemAcaoPossuiModuloExecucao() {
		return origemAcaoPossuiModuloExecucao;
	}

}
