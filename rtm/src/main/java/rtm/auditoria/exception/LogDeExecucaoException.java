package rtm.auditoria.exception;

import rtm.facade.exception.RTMException;

/**
 * Exceção específica para logs de execução.
 */
public class LogDeExecucaoException extends RTMException {

    public LogDeExecucaoException(String msg) {
        super(msg);
    }
}
