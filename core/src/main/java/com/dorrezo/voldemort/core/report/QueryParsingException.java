/*
 * Unchecked failure thrown by QueryParser.parse() when running the SQL fails. It has to be
 * unchecked, because parse() declares only QueryException. Each constructor forwards the message,
 * the cause or both.
 */
package com.dorrezo.voldemort.core.report;

import com.dorrezo.voldemort.core.exception.ApplicationRuntimeException;

public class QueryParsingException extends ApplicationRuntimeException {

	private static final long serialVersionUID = 9038536572837727773L;

	public QueryParsingException(String msg, Throwable throwable) {
		super(msg, throwable);
	}

	public QueryParsingException(String msg) {
		super(msg);
	}

	public QueryParsingException(Throwable throwable) {
		super(throwable);
	}

}
