package smart.unifilar.sigdraw.error;

/**
 * Gravidade de um {@link SigError}.
 */
public enum ErrorLevel {

	/**
	 * Linha que nao pode ser lida; o elemento deixa de ser desenhado.
	 */
	NOT_EXPECTED("Erro nao esperado"),

	/**
	 * Link para uma tela que nao existe.
	 */
	BROKEN_LINK("Link quebrado");

	private String description;

	private ErrorLevel(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}
}
