package rtm.auditoria.exception;

import rtm.facade.exception.RTMException;

/**
 * Exceção específica para templates de auditoria.
 */
public class TemplateDeAuditoriaException extends RTMException {

    public TemplateDeAuditoriaException(String msg) {
        super(msg);
    }
}
