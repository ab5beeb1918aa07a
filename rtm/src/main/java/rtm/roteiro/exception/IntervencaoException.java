/*
 * Carries only a message up to RTMException, so callers can catch it apart from other errors.
 */
package rtm.roteiro.exception;

import rtm.facade.exception.RTMException;

/**
 * Exceção específica para intervenções.
 *
 */
public class IntervencaoException extends RTMException {
    public IntervencaoException(String string) {
        super(string);
    }
}
