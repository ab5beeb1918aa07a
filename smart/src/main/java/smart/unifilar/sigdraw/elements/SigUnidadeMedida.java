package smart.unifilar.sigdraw.elements;

/**
 * Text of a measurement unit or value: a SigTexto line in a measurement font, which the
 * Harmonizer renames to SigUnidadeMedida. Same layout as {@link SigTexto}.
 */
public class SigUnidadeMedida extends SigTexto {

    private static final long serialVersionUID = 1L;

    public SigUnidadeMedida() {
        super();
        setType(SigType.UNIDADE_MEDIDA);
    }
}
