package com.dorrezo.voldemort.view.client.exception;

/**
 * The http session holds no user. ApplicationCallback recognises it by its message, so the
 * message must stay exactly "Expired session".
 */
public class ExpiredSessionException extends ApplicationViewException {
	private static final long serialVersionUID = 8613197830531465040L;

	public ExpiredSessionException() {
		super("Expired session");
	}

}
