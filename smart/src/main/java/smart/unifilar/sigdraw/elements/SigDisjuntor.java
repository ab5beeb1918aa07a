package smart.unifilar.sigdraw.elements;

/**
 * Disjuntor (breaker). Its line holds nothing after the colours.
 */
public class SigDisjuntor extends SigElemento {

    private static final long serialVersionUID = 1L;

    public SigDisjuntor() {
        super();
        setType(SigType.DISJUNTOR);
    }
}
