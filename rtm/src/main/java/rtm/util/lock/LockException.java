/*
 * Raised by the lock manager when a document cannot be locked or unlocked.
 */
package rtm.util.lock;

import rtm.roteiro.exception.RoteiroException;

public class LockException extends RoteiroException {

	private static final long serialVersionUID = 9093681672508376464L;

	  public LockException(String message) {
	      super(message);
	  }
}
