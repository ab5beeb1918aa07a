/*
 * Root exception for origin operations; the origin exceptions shown here extend it and only pass
 * messages along.
 */
package rtm.origem;

import rtm.facade.exception.RTMException;

public class OrigemException extends RTMException {

	public OrigemException(String msg) {
		super(msg);
	}

}
