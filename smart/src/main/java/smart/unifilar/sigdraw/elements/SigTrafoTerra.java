/*
 * A diagram element that sets the earthing-transformer type in its constructor and adds no
 * behaviour of its own.
 */
package smart.unifilar.sigdraw.elements;

/**
 * Transformador de aterramento (SigTerra).
 */
public class SigTrafoTerra extends SigElemento {

    private static final long serialVersionUID = 1L;

    public SigTrafoTerra() {
        super();
        setType(SigType.TRAFO_TERRA);
    }
}
