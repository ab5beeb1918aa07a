/*
 * Message-only exception placed under RoteiroException rather than under AppException.
 */
package rtm.app.exception;

import rtm.roteiro.exception.RoteiroException;

public class ElementoDeAppEnumException extends RoteiroException {
	
	public ElementoDeAppEnumException(String string) {
		super(string);
	}

}
