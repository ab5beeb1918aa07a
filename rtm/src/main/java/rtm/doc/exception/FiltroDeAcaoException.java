/*
 * Message-only RTMException subtype; its constructor just hands the message on to the parent.
 */
package rtm.doc.exception;

import rtm.facade.exception.RTMException;

public class FiltroDeAcaoException extends RTMException {
    private static final long serialVersionUID = 6594076696005884057L;

    public FiltroDeAcaoException(String msg) {
        super(msg);
    }
}
