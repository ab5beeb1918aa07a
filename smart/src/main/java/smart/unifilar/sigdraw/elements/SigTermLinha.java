package smart.unifilar.sigdraw.elements;

/**
 * Termino de linha; its link (TELA block) leads to the screen of the line.
 */
public class SigTermLinha extends SigElemento {

    private static final long serialVersionUID = 1L;

    public SigTermLinha() {
        super();
        setType(SigType.TERMINO_DE_LINHA);
    }
}
