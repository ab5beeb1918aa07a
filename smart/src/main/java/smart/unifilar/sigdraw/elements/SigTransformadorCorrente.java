/*
 * A diagram element that sets the current-transformer type in its constructor; everything else
 * comes from SigElemento.
 */
package smart.unifilar.sigdraw.elements;

/**
 * Transformador de corrente (SigTC).
 */
public class SigTransformadorCorrente extends SigElemento {

    private static final long serialVersionUID = 1L;

    public SigTransformadorCorrente() {
        super();
        setType(SigType.TRANSFORMADOR_CORRENTE);
    }
}
