/*
 * Search-result element pairing a document with an optional procedure name and a run time in
 * minutes. Its text form drives both display and ordering.
 */
package rtm.estatisticas;

import rtm.util.web.ElementoResultadoDeBusca;

/**
 * Cada elemento representa um documento com o tempo de execução em minutos.
 */
public class ElementoTempoExecucaoResultadoDeBusca extends ElementoResultadoDeBusca implements
		Comparable<ElementoTempoExecucaoResultadoDeBusca> {

	private static final long serialVersionUID = 4559541019635567706L;

	private String nomeProcedimento;
	private Long tempoExecucao;

	public ElementoTempoExecucaoResultadoDeBusca() {
	}

	public ElementoTempoExecucaoResultadoDeBusca(Integer id, String nome, String nomeProcedimento, Long tempoExecucao) {
		super(id, nome);

		this.nomeProcedimento = nomeProcedimento;
		this.tempoExecucao = tempoExecucao;
	}

	@Override
	public boolean estaAtualizado(ElementoResultadoDeBusca outro) {
		// Always false, unlike the other result elements in this package.
		return false;
	}

	public String getNomeProcedimento() {
		return nomeProcedimento;
	}

	public void setNomeProcedimento(String nomeProcedimento) {
		this.nomeProcedimento = nomeProcedimento;
	}

	public Long getTempoExecucao() {
		return tempoExecucao;
	}

	public void setTempoExecucao(Long tempoExecucao) {
		this.tempoExecucao = tempoExecucao;
	}

	@Override
	public String toString() {
		// Example: nome "Doc", procedure "P" and time 5 give "Doc - P - 5 minutos". A null
		// procedure drops the middle part, and a null time prints "null".
		return getNome() + (getNomeProcedimento() == null ? "" : (" - " + getNomeProcedimento())) + " - " + getTempoExecucao()
				+ " minutos";
	}

	@Override
	public int compareTo(ElementoTempoExecucaoResultadoDeBusca o) {
		// Ordering compares the text, so "Doc - 10 minutos" sorts before "Doc - 9 minutos".
		return toString().compareTo(o.toString());
	}
}
