package smart.unifilar.sigdraw.elements;

/**
 * Enrolamento (winding): a curved bar of a diagram, or one of the two windings a {@link SigTrafo} generates.
 */
public class SigEnrolamento extends SigElemento {

    private static final long serialVersionUID = 1L;

    public SigEnrolamento() {
        super();
        setType(SigType.ENROLAMENTO);
    }
}
