package smart.gateway.core;

/**
 * Excecao a ser lancada quando ocorre algum problema na comunicacao com o gatewayC.
 * 
 */
public class ProblemaNaComunicacaoComGatewayCException extends SmartGatewayException {

    private static final long serialVersionUID = 1L;

    public ProblemaNaComunicacaoComGatewayCException() {   
        super();
    }
    
    public ProblemaNaComunicacaoComGatewayCException(String msg) {
        super(msg);
    }

    /**
     * Wraps the pipe-channel exception as the cause when a command read or write fails.
     */
    public ProblemaNaComunicacaoComGatewayCException(Exception e) {
        super(e);
    }

    public ProblemaNaComunicacaoComGatewayCException(String msg,Exception e) {
        super(msg, e);
    }

}
