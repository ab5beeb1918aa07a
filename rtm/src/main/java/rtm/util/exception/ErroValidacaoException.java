/*
 * Carries the list of validation error elements so callers can report each one.
 */
package rtm.util.exception;

import java.util.List;

import rtm.facade.exception.RTMException;
import rtm.util.web.ElementoErroValidacao;

public class ErroValidacaoException extends RTMException {
    
    private static final long serialVersionUID = -1338217896413812599L;
    
    private List<ElementoErroValidacao> errosValidacao;
    
    public ErroValidacaoException(List<ElementoErroValidacao> errosValidacao) {
        // The message is fixed from the list's text when the exception is built, so later
        // setErrosValidacao calls do not change it, and a null list fails here.
        super(errosValidacao.toString());
        this.errosValidacao = errosValidacao;
    }

    public List<ElementoErroValidacao> getErrosValidacao() {
        return errosValidacao;
    }

    public void setErrosValidacao(List<ElementoErroValidacao> errosValidacao) {
        this.errosValidacao = errosValidacao;
    }
    
}
