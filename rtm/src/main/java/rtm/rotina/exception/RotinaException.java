/*
 * Routine errors as an RTMException subtype, built from a message or by wrapping another
 * exception.
 */
package rtm.rotina.exception;

import rtm.facade.exception.RTMException;

public class RotinaException extends RTMException
{
    private static final long serialVersionUID = -3781688528442815500L;

    public RotinaException(Exception exception)
    {
        super(exception);
    }

    public RotinaException(String message)
    {
        super(message);
    }
}
