/*
 * Exception type for backup failures, carrying a message and optionally the underlying cause.
 */
package com.dorrezo.voldemort.core.backup;

import com.dorrezo.voldemort.core.exception.ApplicationException;

public class BackupException extends ApplicationException {

	private static final long serialVersionUID = 6794696920339694085L;

	public BackupException(String message) {
		super(message);
	}

	public BackupException(String message, Throwable t) {
		super(message, t);
	}

}
