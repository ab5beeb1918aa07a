/*
 * Checked exception thrown when an error message key or one of its placeholders cannot be
 * resolved.
 */
package com.dorrezo.voldemort.core.messages.errors;

public class ErrorMessagesException extends Exception {

    private static final long serialVersionUID = -9175434863009571865L;

    public ErrorMessagesException(final String message) {
        super(message);
    }
}
