/*
 * Email-layer exception that passes either a message or a cause straight to the matching
 * RTMException constructor.
 */
package rtm.email;

import rtm.facade.exception.RTMException;

public class EmailException extends RTMException {

	private static final long serialVersionUID = 1820197636147407761L;

	public EmailException(String msg) {
		super(msg);
	}

	public EmailException(Exception e) {
		super(e);
	}
}
