package smart.unifilar.sigdraw.elements;

/**
 * Barramento (busbar); the auditor names it from the nearest text.
 */
public class SigBarra extends SigElemento {

    private static final long serialVersionUID = 1L;

    public SigBarra() {
        super();
        setType(SigType.BARRA);
    }
}
