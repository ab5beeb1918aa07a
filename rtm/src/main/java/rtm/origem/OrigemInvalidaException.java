/*
 * OrigemException subtype that carries nothing but its message.
 */
package rtm.origem;

public class OrigemInvalidaException extends OrigemException {

	public OrigemInvalidaException(String msg) {
		super(msg);
	}

}
