/*
 * Message-only exception under RTMException that several app-layer exceptions here extend.
 */
package rtm.app.exception;

import rtm.facade.exception.RTMException;

public class AppException extends RTMException {

	public AppException(String msg) {
		super(msg);
	}
}
