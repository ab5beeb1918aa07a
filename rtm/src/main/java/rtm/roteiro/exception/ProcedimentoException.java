/*
 * An RTMException subtype that carries only a message, with no cause.
 */
package rtm.roteiro.exception;

import rtm.facade.exception.RTMException;

public class ProcedimentoException extends RTMException {
    public ProcedimentoException(String msg) {
        super(msg);
    }
}
