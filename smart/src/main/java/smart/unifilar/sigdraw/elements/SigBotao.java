package smart.unifilar.sigdraw.elements;

/**
 * Botao of a regional index file: its text names a screen and its link (TELA block) is the path
 * of that screen under UNIFILAR_PATH. Same layout as {@link SigTexto}.
 */
public class SigBotao extends SigTexto {

    private static final long serialVersionUID = 1L;

    public SigBotao() {
        super();
        setType(SigType.BOTAO);
    }
}
