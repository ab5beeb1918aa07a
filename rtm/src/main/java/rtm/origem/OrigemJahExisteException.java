/*
 * OrigemException subtype with no added state, only a message.
 */
package rtm.origem;

public class OrigemJahExisteException extends OrigemException {

	public OrigemJahExisteException(String msg) {
		super(msg);
	}

}
