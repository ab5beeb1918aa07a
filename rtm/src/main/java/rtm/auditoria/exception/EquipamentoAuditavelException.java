/*
 * Signals an error about auditable equipment, passing only a message to RTMException.
 */
package rtm.auditoria.exception;

import rtm.facade.exception.RTMException;

/**
 * Exceção específica para equipamentos auditáveis.
 */
public class EquipamentoAuditavelException extends RTMException {

    public EquipamentoAuditavelException(String msg) {
        super(msg);
    }
}
