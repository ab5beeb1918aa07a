/*
 * Mail-specific application error, built either from a message text or by wrapping another
 * exception thrown by the mail code.
 */
package com.dorrezo.voldemort.core.mail;

import com.dorrezo.voldemort.core.exception.ApplicationException;

public class EmailException extends ApplicationException {
    
    private static final long serialVersionUID = -1664850516011788632L;
    
    public EmailException(String msg) {
        super(msg);
    }
    
    public EmailException(Exception e) {
        super(e);
    }
    
}
