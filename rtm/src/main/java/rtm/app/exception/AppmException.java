/*
 * Message-only RTMException thrown by the APPM report generator when given a null APPM or an empty
 * list.
 */
package rtm.app.exception;

import rtm.facade.exception.RTMException;

public class AppmException extends RTMException {

	private static final long serialVersionUID = 1838495788501862727L;

	public AppmException(String msg) {
		super(msg);
	}
}
