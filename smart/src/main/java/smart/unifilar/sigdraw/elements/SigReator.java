/*
 * Gives a diagram element the reactor type when built, and adds nothing else.
 */
package smart.unifilar.sigdraw.elements;

/**
 * Reator.
 */
public class SigReator extends SigElemento {

    private static final long serialVersionUID = 1L;

    public SigReator() {
        super();
        setType(SigType.REATOR);
    }
}
