/*
 * Extends java.lang.Exception directly, so catch blocks for AppException or RTMException do not
 * catch it.
 */
package rtm.app.exception;

public class ElementoDeAppStatusNaoEncontradoException extends Exception {

	public ElementoDeAppStatusNaoEncontradoException(String msg) {
		super(msg);
	}
}
