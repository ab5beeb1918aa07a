/*
 * A switch element that sets the disconnector type after the SigChave constructor runs, so this
 * type is the one kept.
 */
package smart.unifilar.sigdraw.elements;

/**
 * Seccionadora (disconnector).
 */
public class SigSeccionadora extends SigChave {

    private static final long serialVersionUID = 1L;

    public SigSeccionadora() {
        super();
        setType(SigType.SECCIONADORA);
    }
}
