package rtm.util.reports;

import java.io.Serializable;

import rtm.facade.exception.RTMException;

public class ReportException extends RTMException implements Serializable {

    private static final long serialVersionUID = -9200466667440224211L;

    public ReportException() {
        super("");
    }

    /**
     * The message is built from the inner cause of the given throwable, which is not chained.
     */
    public ReportException(String message, Throwable cause) {
        super(message + " - " + cause.getCause());
    }

    public ReportException(String message) {
        super(message);
    }

    /**
     * Reads the message of the cause's own cause, or of the cause when it has none.
     */
    public ReportException(Throwable cause) {
        super(cause.getCause() != null ? cause.getCause().getMessage() : cause.getMessage());
    }

}
