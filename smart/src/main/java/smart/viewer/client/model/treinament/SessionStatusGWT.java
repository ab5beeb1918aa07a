/*
 * The values a training session's status field takes; TreinamentGWT counts sessions per value.
 */
package smart.viewer.client.model.treinament;

public enum SessionStatusGWT {

	FINALIZADA,

	CANCELADA,

	EM_EXECUCAO;

}
