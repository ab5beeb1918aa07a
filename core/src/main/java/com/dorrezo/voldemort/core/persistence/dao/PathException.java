/*
 * Unchecked exception for field paths; PathUtils.validatePath throws it, wrapping the lookup
 * failure, when a segment names no field.
 */
package com.dorrezo.voldemort.core.persistence.dao;

public class PathException extends RuntimeException {

	private static final long serialVersionUID = 3526626012510908849L;

	public PathException(String message) {
        super(message);
    }

    public PathException(Throwable throwable) {
        super(throwable);
    }

    public PathException(String message, Throwable throwable) {
        super(message, throwable);
    }
	
}
