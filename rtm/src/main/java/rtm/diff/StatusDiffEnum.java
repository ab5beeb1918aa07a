/*
 * Lists diff outcomes, each with a text tipo equal to its name. getStatusDiffEnum maps text back
 * by exact, case-sensitive match and throws PoderEnumNaoEncontradoException otherwise.
 */
package rtm.diff;

import rtm.login.exception.PoderEnumNaoEncontradoException;

public enum StatusDiffEnum {

	REMOVIDO ("REMOVIDO"), INSERIDO("INSERIDO"), IGUAL("IGUAL"), ALTERADO("ALTERADO");

	private String tipo;

	StatusDiffEnum(final String tipo) {
		this.tipo = tipo;
	}

	public String getTipo() {
		return tipo;
	}

	/**
	 * Mutates the shared constant, which changes toString and lookup everywhere.
	 */
	public void setTipo(final String tipo) {
		this.tipo = tipo;
	}

	public String toString() {
		return tipo;
	}

	public static StatusDiffEnum getStatusDiffEnum(final String tipo) throws PoderEnumNaoEncontradoException {

		for (StatusDiffEnum poderEnum : StatusDiffEnum.values()) {

			if (poderEnum.getTipo().equals(tipo)) {

				return poderEnum;
			}
		}

		throw new PoderEnumNaoEncontradoException("Status " + tipo + " não está definido!");
	}

}
