/*
 * Failure raised for query problems, such as the parameter checks in QueryParser; each constructor
 * forwards the message, the cause or both to ApplicationException.
 */
package com.dorrezo.voldemort.core.report;

import com.dorrezo.voldemort.core.exception.ApplicationException;

public class QueryException extends ApplicationException {

	private static final long serialVersionUID = 1137176770060272355L;

	public QueryException(String msg, Throwable throwable) {
		super(msg, throwable);
	}

	public QueryException(String msg) {
		super(msg);
	}

	public QueryException(Throwable throwable) {
		super(throwable);
	}

}
