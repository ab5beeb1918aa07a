/*
 * Carries only a message, passed unchanged to RoteiroException.
 */
package rtm.diff;

import rtm.roteiro.exception.RoteiroException;

public class DiffNaoAplicavelARoteiroException extends RoteiroException {

	public DiffNaoAplicavelARoteiroException(final String string) {
		super(string);
	}

}
