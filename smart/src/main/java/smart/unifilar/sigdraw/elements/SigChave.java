package smart.unifilar.sigdraw.elements;

/**
 * Base of the switches (simple, double and disconnector); the reader takes the substation codes
 * of a diagram from its breakers and switches.
 */
public abstract class SigChave extends SigElemento {

    private static final long serialVersionUID = 1L;
}
