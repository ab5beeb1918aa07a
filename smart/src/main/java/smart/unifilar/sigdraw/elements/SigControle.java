package smart.unifilar.sigdraw.elements;

/**
 * Control element of a diagram.
 */
public class SigControle extends SigElemento {

    private static final long serialVersionUID = 1L;

    public SigControle() {
        super();
        setType(SigType.CONTROLE);
    }
}
