/*
 * Template error that also carries the expression being parsed and the position where the syntax
 * problem was found.
 */
package rtm.auditoria;

import rtm.auditoria.exception.TemplateDeAuditoriaException;

public class SintaxeIncorretaException extends TemplateDeAuditoriaException {

    private static final long serialVersionUID = 3312954514666703103L;
    /**
     * Position inside expressao at which the error was detected, as given by whoever throws this.
     */
    private int posicaoErro;
    private String expressao;

    public SintaxeIncorretaException(String msg, String expressao, int posicaoErro) {
        super(msg);
        this.expressao = expressao;
        this.posicaoErro = posicaoErro;
    }

    public int getPosicaoErro() {
        return posicaoErro;
    }

    public String getExpressao() {
        return expressao;
    }
}
