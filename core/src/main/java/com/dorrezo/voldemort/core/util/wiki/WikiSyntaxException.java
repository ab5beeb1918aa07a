package com.dorrezo.voldemort.core.util.wiki;

import com.dorrezo.voldemort.core.exception.ApplicationException;

/**
 * Texto de tabela wiki com sintaxe incorreta.
 */
public class WikiSyntaxException extends ApplicationException {

	private static final long serialVersionUID = 1960524087325781413L;

	public WikiSyntaxException(String message) {
		super(message);
	}

}
