package rtm.roteiro;

/**
 * Enumerador de tipos de intervenção
 * 
 */
public enum TipoIntervencaoEnum {
	/**
	 * getDescricao returns accented display text that differs from the constant name. Use name()
	 * and valueOf for stored values.
	 */
	PROGRAMADO("Programado"), URGENCIA("Urg\u00eancia");

	/** Descrição amigável do tipo */
	private String descricao;

	/*
	 * Construtor que define a descrição do tipo
	 * @param descricao Descrição do tipo
	 */
	TipoIntervencaoEnum(String descricao) {
		this.descricao = descricao;
	}

	// -------------------------------------------------------
	// Getters
	// -------------------------------------------------------

	/**
	 * Retorna um texto amigável para a descrição do tipo
	 * @return a descrição do tipo
	 */
	public String getDescricao() {
		return descricao;
	}

}
