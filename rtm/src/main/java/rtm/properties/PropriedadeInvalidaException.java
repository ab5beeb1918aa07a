/*
 * Raised when a property is missing or its key, value or type fails validation.
 */
package rtm.properties;

import rtm.roteiro.exception.RoteiroException;

public class PropriedadeInvalidaException extends RoteiroException {

	public PropriedadeInvalidaException (String msg){
		super(msg);
	}

}
