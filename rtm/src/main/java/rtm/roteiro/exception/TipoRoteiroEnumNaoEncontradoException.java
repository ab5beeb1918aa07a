/*
 * A RoteiroException subtype with only a message, so handlers of RoteiroException also catch it.
 */
package rtm.roteiro.exception;

public class TipoRoteiroEnumNaoEncontradoException extends RoteiroException
{
	public TipoRoteiroEnumNaoEncontradoException(String msg) {
		super(msg);
	}
}
