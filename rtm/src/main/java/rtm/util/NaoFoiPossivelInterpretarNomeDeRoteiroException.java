/*
 * Unchecked exception that carries only a caller-supplied message, so callers need no throws
 * clause.
 */
package rtm.util;

public class NaoFoiPossivelInterpretarNomeDeRoteiroException extends RuntimeException {
    public NaoFoiPossivelInterpretarNomeDeRoteiroException(String string) {
        super(string);
    }
}
