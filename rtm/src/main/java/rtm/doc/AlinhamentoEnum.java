/*
 * Declares three alignment constants, ESQUERDA, CENTRO and DIREITA, with no fields or behaviour.
 */
package rtm.doc;

public enum AlinhamentoEnum {
	ESQUERDA, CENTRO, DIREITA;
}
