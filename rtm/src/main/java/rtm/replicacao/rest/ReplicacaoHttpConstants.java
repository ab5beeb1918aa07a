/*
 * Relative paths of the replication REST service: a base mount point plus one sub-path per
 * read-only query.
 */
package rtm.replicacao.rest;

public interface ReplicacaoHttpConstants {

	public static final String PATH_REST = "/rest";
	public static final String PATH_GET_LOGS = "/getLogs";
	public static final String PATH_GET_STATUS = "/getStatus";
	public static final String PATH_GET_HORA_ULTIMA_SINCRONIZACAO = "/getHoraUltimaSincronizacao";

}
