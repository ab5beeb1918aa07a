package smart.gateway.util;

import smart.gateway.core.SmartGatewayException;

/**
 * Exceção levantada quando um canal de comunicação entre JAVA e C
 * não consegue ser estabelecido
 * 
 */
public class CanalDeComunicacaoException extends SmartGatewayException {

    private static final long serialVersionUID = 1L;
    
    public CanalDeComunicacaoException(String msg) {
        super(msg);
    }
    
    /**
     * Keeps the underlying exception as the cause, so callers can see why the channel could not be
     * used.
     */
    public CanalDeComunicacaoException(String msg, Exception e) {
        super(msg, e);
    }
    
}
