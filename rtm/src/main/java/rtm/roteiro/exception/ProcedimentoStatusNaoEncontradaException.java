/*
 * Extends Exception directly, so it is checked and sits outside the RTMException hierarchy.
 */
package rtm.roteiro.exception;

public class ProcedimentoStatusNaoEncontradaException extends Exception {

	public ProcedimentoStatusNaoEncontradaException(String s) {
		super(s);
	}

}
