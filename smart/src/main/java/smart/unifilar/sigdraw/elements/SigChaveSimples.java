package smart.unifilar.sigdraw.elements;

/**
 * Chave seccionadora simples (SigChaveDistrib). Two of them with the same name side by side form a {@link SigChaveDupla}.
 */
public class SigChaveSimples extends SigChave {

    private static final long serialVersionUID = 1L;

    public SigChaveSimples() {
        super();
        setType(SigType.CHAVE);
    }
}
