/*
 * Raised when a text code names no TipoPropriedadeEnum constant.
 */
package rtm.properties;

import rtm.facade.exception.RTMException;

public class TipoPropriedadeNaoEncontradoException extends RTMException {

	public TipoPropriedadeNaoEncontradoException(String msg) {
		super(msg);
	}
	
}
