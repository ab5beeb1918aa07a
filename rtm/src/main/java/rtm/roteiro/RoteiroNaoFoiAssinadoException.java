/*
 * RoteiroException subtype built from a message; RoteiroException handlers also catch it.
 */
package rtm.roteiro;

import rtm.roteiro.exception.RoteiroException;

public class RoteiroNaoFoiAssinadoException extends RoteiroException {

	public RoteiroNaoFoiAssinadoException(String msg) {
		super(msg);
	}

}
