/*
 * Marks a diagram element as an electrical node by setting its type when it is built.
 */
package smart.unifilar.sigdraw.elements;

/**
 * No eletrico (electrical node).
 */
public class SigNoEletrico extends SigElemento {

    private static final long serialVersionUID = 1L;

    public SigNoEletrico() {
        super();
        setType(SigType.NO_ELETRICO);
    }
}
