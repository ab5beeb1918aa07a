/*
 * Pairs an indexed element with the sync action, add or remove, to apply to it. compareTo orders
 * every REMOVER before any ADICIONAR and by element name within one action; equals matches on
 * element id and action.
 */
package rtm.replicacao;

import rtm.util.web.ElementoResultadoDeBusca;

public class OperacaoSincronizacao implements Comparable<OperacaoSincronizacao> {

	private ElementoResultadoDeBusca			elemento;
	private OperacaoSincronizacaoEnum	tipo;

	public OperacaoSincronizacao(ElementoResultadoDeBusca elemento, OperacaoSincronizacaoEnum tipo) {
		this.elemento = elemento;
		this.tipo = tipo;
	}

	public OperacaoSincronizacaoEnum getTipo() {
		return tipo;
	}

	public void setTipo(OperacaoSincronizacaoEnum tipo) {
		this.tipo = tipo;
	}

	public void setElemento(ElementoResultadoDeBusca elemento) {
		this.elemento = elemento;
	}

	public ElementoResultadoDeBusca getElemento() {
		return elemento;
	}

	@Override
	public String toString() {
		return this.elemento.getNome() + " | " + getTipo().name();
	}

	/**
	 * Example: removing 'B' sorts before adding 'A', and adding 'A' sorts before adding 'B'.
	 */
	@Override
	public int compareTo(OperacaoSincronizacao o) {
		if (o.getTipo().equals(getTipo()))
			return getElemento().getNome().compareTo(o.getElemento().getNome());
		else
			return getTipo() == OperacaoSincronizacaoEnum.REMOVER ? -1 : 1;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof OperacaoSincronizacao))
			return false;
		OperacaoSincronizacao outra = (OperacaoSincronizacao) obj;
		return outra.getElemento().getId().equals(getElemento().getId())
				&& outra.getTipo().equals(getTipo());
	}

}
