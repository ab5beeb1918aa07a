package rtm.facade.exception;

/**
 * Superclass para exceptions checked da aplicacao.
 */
public class RTMException extends Exception {

	/**
	 * The cause must be an Exception, so an Error cannot be wrapped here.
	 */
	public RTMException(String msg, final Exception e) {
		super(msg, e);
	}

	public RTMException(String msg) {
		super(msg);
	}

	public RTMException(final Exception e) {
		super(e);
	}
}
