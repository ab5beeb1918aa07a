package rtm.roteiro;

/**
 * Tipo de numeração do roteiro, com incremento automático ou não.
 * 
 */
public enum TipoNumeracaoRoteiroEnum {
	/** Número incrementável */
	INCREMENTAVEL,
	/** Número incrementável anual */
	INCREMENTAVEL_ANUAL,
	/** Número incrementado conforme as sub-edições. */
	INCREMENTAVEL_SUBEDICAO,
	/** Número fornecido, não incrementável. */
	NAO_INCREMENTAVEL
}
