/*
 * Exception for template errors, passing its message straight to RTMException.
 */
package rtm.template.exception;

import rtm.facade.exception.RTMException;

public class TemplateException extends RTMException {

    public TemplateException(String msg) {
        super(msg);
    }

}
