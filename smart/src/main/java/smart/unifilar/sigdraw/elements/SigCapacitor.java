/*
 * Diagram element whose only behaviour is that its constructor sets type CAPACITOR.
 */
package smart.unifilar.sigdraw.elements;

/**
 * Banco de capacitores.
 */
public class SigCapacitor extends SigElemento {

    private static final long serialVersionUID = 1L;

    public SigCapacitor() {
        super();
        setType(SigType.CAPACITOR);
    }
}
