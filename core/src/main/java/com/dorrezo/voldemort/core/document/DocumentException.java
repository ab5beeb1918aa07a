package com.dorrezo.voldemort.core.document;

import com.dorrezo.voldemort.core.exception.ApplicationException;

/**
 * Failures of document edition: missing documents or elements, invalid positions or images.
 */
public class DocumentException extends ApplicationException {
	private static final long serialVersionUID = -3517026870387472305L;

	public DocumentException(String message) {
		super(message);
	}

	public DocumentException(Throwable throwable) {
		super(throwable);
	}

}
