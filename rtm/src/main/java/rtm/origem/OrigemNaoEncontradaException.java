/*
 * OrigemException subtype that adds no fields and passes its message on.
 */
package rtm.origem;

public class OrigemNaoEncontradaException extends OrigemException {

	public OrigemNaoEncontradaException(String msg) {
		super(msg);
	}

}
