package rtm.roteiro.exception;

/**
 * Destinada a lançar exceções referentes ao não encontro de um "documento"
 * (concreto). Prática bastante comum em métodos "get" de DAOs, com sufixo
 * "ById".
 *
 */
public class RoteiroOrigemNaoFoiEncontradoException extends RoteiroException {
	/**
	 * Extends RoteiroException and carries only the message text.
	 */
	public RoteiroOrigemNaoFoiEncontradoException(String string) {
		super(string);
	}
}
