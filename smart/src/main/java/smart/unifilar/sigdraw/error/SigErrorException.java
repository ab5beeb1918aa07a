package smart.unifilar.sigdraw.error;

/**
 * Raised by an element while it reads its line; the reader turns it into a {@link SigError} of
 * the same level.
 */
public class SigErrorException extends Exception {

	private static final long serialVersionUID = 1L;

	private ErrorLevel level;

	public SigErrorException(String message, ErrorLevel level) {
		super(message);
		this.level = level;
	}

	public ErrorLevel getLevel() {
		return level;
	}
}
