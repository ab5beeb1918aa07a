/*
 * Unchecked exception with just a message; callers need not declare or catch it.
 */
package rtm.util;

public class RoteiroPatternNaoEncontradoException extends RuntimeException {
    public RoteiroPatternNaoEncontradoException(String string) {
        super(string);
    }
}
