/*
 * Raised when a subtype code is null, empty or names no SubTipoOrigemEnum constant.
 */
package rtm.origem;

import rtm.roteiro.exception.RoteiroException;

public class SubTipoOrigemEnumNaoEncontradoException extends RoteiroException {
	public SubTipoOrigemEnumNaoEncontradoException(String msg) {
		super(msg);
	}
}
