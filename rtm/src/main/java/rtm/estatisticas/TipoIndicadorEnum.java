/*
 * Enumerates indicator types, each with a fixed flag telling whether its values can be looked up
 * by date; only DIFERENCA_ROTEIROS and QUANTIDADE_EQUIPS_SEM_RTM set it to false.
 */
package rtm.estatisticas;

/**
 * Tipos de indicadores/estatísticas.
 */
public enum TipoIndicadorEnum {

	/*
	 * Tipos dos indicadores.
	 */
	QUANTIDADE_ROTEIROS_POR_TIPO(true), QUANTIDADE_ROTEIROS_EM_EDICAO(true), QUANTIDADE_ROTEIROS_DESSINCRONIZADOS(true),
	QUANTIDADE_ROTEIROS_MAIS_DE_UM_OP(true), QUANTIDADE_ROTEIROS_OP_SEM_PRE(true), QUANTIDADE_APPMS_POR_TIPO(true),
	QUANTIDADE_APPMS_ACIDENTES(true), DIFERENCA_ROTEIROS(false), QUANTIDADE_EQUIPS_SEM_RTM(false),
	QUANTIDADE_ERROS_OPERACIONAIS(true), TEMPO_MEDIO_EXECUCAO_ROTEIRO(true),
	TEMPO_MEDIO_EXECUCAO_PROCEDIMENTO(true);

	/**
	 * Set once by the private constructor for each constant and never changed, since no setter
	 * exists.
	 */
	private boolean podeBuscarPorData;

	private TipoIndicadorEnum(boolean podeBuscarPorData) {
		this.podeBuscarPorData = podeBuscarPorData;
	}

	// -------------------------------------------------------------------------
	//
	// Getters
	//
	// -------------------------------------------------------------------------

	public boolean isPodeBuscarPorData() {
        return podeBuscarPorData;
    }
}
