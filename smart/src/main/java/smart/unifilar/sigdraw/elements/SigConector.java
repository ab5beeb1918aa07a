package smart.unifilar.sigdraw.elements;

/**
 * Connection point: two elements that are not switches connect only through a connector touching both.
 */
public class SigConector extends SigElemento {

    private static final long serialVersionUID = 1L;

    public SigConector() {
        super();
        setType(SigType.CONECTOR);
    }
}
