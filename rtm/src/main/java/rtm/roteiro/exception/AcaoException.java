/*
 * Carries only a message up to RTMException, so callers can catch it apart from other errors.
 */
package rtm.roteiro.exception;

import rtm.facade.exception.RTMException;

/**
 * Exceção específica para ações.
 *
 */
public class AcaoException extends RTMException {
    public AcaoException(String msg) {
        super(msg);
    }
}
