/*
 * Checked failure type for report building and export; each constructor passes its message, its
 * cause or both unchanged to ApplicationException.
 */
package com.dorrezo.voldemort.core.util.dynamicreport;

import com.dorrezo.voldemort.core.exception.ApplicationException;

public class DynamicReportException extends ApplicationException {

    /** UID */
    private static final long serialVersionUID = 8938159695780174349L;

    public DynamicReportException(String msg, Throwable t) {
        super(msg, t);
    }

    public DynamicReportException(String msg) {
        super(msg);
    }

    public DynamicReportException(Exception e) {
        super(e);
    }
}
