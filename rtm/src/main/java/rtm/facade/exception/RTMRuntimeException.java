/*
 * Unchecked application exception whose constructors pass message and cause straight to
 * RuntimeException.
 */
package rtm.facade.exception;

/**
 * Superclass para exceptions não-checked da aplicacao.
 */
public class RTMRuntimeException extends RuntimeException {

	public RTMRuntimeException(final String msg, final Throwable t) {
		super(msg, t);
	}

	public RTMRuntimeException(final String msg) {
		super(msg);
	}

	public RTMRuntimeException(final Throwable t) {
		super(t);
	}
}
