/*
 * Replication error type, raised for instance when an index id is not found.
 */
package rtm.replicacao;

import rtm.facade.exception.RTMException;

public class ReplicacaoException extends RTMException {

	private static final long	serialVersionUID	= 6188373219315535344L;

	public ReplicacaoException(String msg) {
		super(msg);
	}
	
	public ReplicacaoException(Exception e) {
		super(e);
	}
}
