/*
 * The two kinds of sync operation: add or remove an element.
 */
package rtm.replicacao;

public enum OperacaoSincronizacaoEnum {

	ADICIONAR, REMOVER;

}
