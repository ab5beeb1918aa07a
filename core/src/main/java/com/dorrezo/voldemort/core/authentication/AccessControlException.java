package com.dorrezo.voldemort.core.authentication;

import com.dorrezo.voldemort.core.exception.ApplicationException;

/**
 * Exceção lançada quando credenciais, permissões ou regras de autorização não são satisfeitas.
 */
public class AccessControlException extends ApplicationException {
	private static final long serialVersionUID = -2408447296358315763L;

	public AccessControlException(String message) {
		super(message);
	}

	public AccessControlException(String message, Throwable throwable) {
		super(message, throwable);
	}

	public AccessControlException(Throwable throwable) {
		super(throwable);
	}

}
