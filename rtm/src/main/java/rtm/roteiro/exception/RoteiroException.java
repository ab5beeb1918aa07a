/*
 * Base for the roteiro exceptions, with one constructor that takes only a message and one that
 * keeps a causing exception.
 */
package rtm.roteiro.exception;

import rtm.facade.exception.RTMException;

public class RoteiroException extends RTMException {
    
    public RoteiroException(String msg, Exception e) {
        super(msg, e);
    }

    public RoteiroException(String msg) {
        super(msg);
    }
}
