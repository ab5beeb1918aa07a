/*
 * Lists correction kinds, each with a text tipo equal to its constant name, and maps text back to
 * a constant.
 */
package rtm.diff;

import rtm.login.exception.PoderEnumNaoEncontradoException;

public enum StatusCorrecaoDiffEnum {

	REMOVER ("REMOVER"), INSERIR("INSERIR"), ALTERAR("ALTERAR"), MANTER_DADOSIGUAIS("MANTER_DADOSIGUAIS"), MANTER_NAOEXISTEEQUIVALENTE("MANTER_NAOEXISTEEQUIVALENTE");

	private String tipo;

	StatusCorrecaoDiffEnum(final String tipo) {
		this.tipo = tipo;
	}

	public String getTipo() {
		return tipo;
	}

	/**
	 * Mutates the shared constant, which changes toString and lookup for every user.
	 */
	public void setTipo(final String tipo) {
		this.tipo = tipo;
	}

	public String toString() {
		return tipo;
	}

	/**
	 * Linear, case-sensitive scan; null or unknown text throws PoderEnumNaoEncontradoException.
	 */
	public static StatusCorrecaoDiffEnum getStatusCorrecaoDiffEnum(final String tipo) throws PoderEnumNaoEncontradoException {

		for (StatusCorrecaoDiffEnum poderEnum : StatusCorrecaoDiffEnum.values()) {

			if (poderEnum.getTipo().equals(tipo)) {

				return poderEnum;
			}
		}

		throw new PoderEnumNaoEncontradoException("Status " + tipo + " não está definido!");
	}

	/**
	 * True only for REMOVER, INSERIR and ALTERAR.
	 */
	public boolean existeCorrecao() {
		return this != StatusCorrecaoDiffEnum.MANTER_DADOSIGUAIS && this != StatusCorrecaoDiffEnum.MANTER_NAOEXISTEEQUIVALENTE;
	}


}
