/*
 * The two kinds of operation a log entry can record.
 */
package rtm.auditoria;

public enum TipoLogDeOperacaoEnum {

	CRIAR, REMOVER
}
