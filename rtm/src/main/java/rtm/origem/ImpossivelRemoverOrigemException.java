package rtm.origem;

/**
 * Subtype of OrigemException, so catching OrigemException also catches this.
 */
public class ImpossivelRemoverOrigemException extends OrigemException {

	public ImpossivelRemoverOrigemException(String msg) {
		super(msg);
	}

}
