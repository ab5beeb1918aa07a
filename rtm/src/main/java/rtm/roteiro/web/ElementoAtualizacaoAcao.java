/*
 * Serializable holder for the values an action update carries: execution date, time origin,
 * observation, and the advanced and schedule-conflict flags, plus a set of equipment identifiers.
 * It can be filled from an Acao, from explicit values, or left empty and filled through setters.
 */
package rtm.roteiro.web;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import rtm.auditoria.OrigemDoTempoEnum;
import rtm.roteiro.Acao;

public class ElementoAtualizacaoAcao implements Serializable {

	private static final long serialVersionUID = 4077754310482038095L;
	private Date dataExecucao;
	private OrigemDoTempoEnum origemDoTempo;
	private String observacao;
	/**
	 * The false defaults hold only with the no-argument constructor. The five-argument constructor
	 * overwrites both flags with whatever it receives, including null.
	 */
	private Boolean avancada = false;
	private Boolean possuiConflitoHorarios = false;
	/**
	 * No constructor sets this. It starts empty, and the getter returns the same set, so callers
	 * can add to it in place.
	 */
	private Set<String> equipamentosLidos = new HashSet<String>();

	public ElementoAtualizacaoAcao() {
	}

	/**
	 * Reads the five values through the Acao's getters at construction time; later changes to the
	 * Acao are not picked up.
	 */
	public ElementoAtualizacaoAcao(Acao acao) {
		this(acao.getDataExecucao(), acao.getOrigemDoTempo(), acao.getObservacao(),
				acao.isAvancada(), acao.possuiConflitoDeHorarios());
	}

	public ElementoAtualizacaoAcao(Date dataExecucao, OrigemDoTempoEnum origemDoTempo,
			String observacao, Boolean avancada, Boolean possuiConflitoHorarios) {
		setDataExecucao(dataExecucao);
		setOrigemDoTempo(origemDoTempo);
		setObservacao(observacao);
		setAvancada(avancada);
		setPossuiConflitoHorarios(possuiConflitoHorarios);
	}
	
	
	public void setDataExecucao(Date dataExecucao) {
		this.dataExecucao = dataExecucao;
	}

	public Date getDataExecucao() {
		return dataExecucao;
	}

	public void setOrigemDoTempo(OrigemDoTempoEnum origemDoTempo) {
		this.origemDoTempo = origemDoTempo;
	}

	public OrigemDoTempoEnum getOrigemDoTempo() {
		return origemDoTempo;
	}

	public void setObservacao(String observacao) {
		this.observacao = observacao;
	}

	public String getObservacao() {
		return observacao;
	}

	public Boolean getAvancada() {
		return avancada;
	}

	public void setAvancada(Boolean avancada) {
		this.avancada = avancada;
	}

	public Boolean getPossuiConflitoHorarios() {
		return possuiConflitoHorarios;
	}

	public void setPossuiConflitoHorarios(Boolean possuiConflitoHorarios) {
		this.possuiConflitoHorarios = possuiConflitoHorarios;
	}

	public Set<String> getEquipamentosLidos() {
		return equipamentosLidos;
	}

	public void setEquipamentosLidos(Set<String> equipamentosLidos) {
		this.equipamentosLidos = equipamentosLidos;
	}

}
