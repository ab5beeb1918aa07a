/*
 * Message-only RTMException subtype, thrown when a report is requested for a null DOC or an empty
 * list.
 */
package rtm.doc.exception;

import rtm.facade.exception.RTMException;

public class DocException extends RTMException {
    private static final long serialVersionUID = -2808236654853725133L;

    public DocException(String msg) {
        super(msg);
    }
}
