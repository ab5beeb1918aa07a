package smart.gateway.core;

/**
 * Exception a ser lancada sempre que ocorrer algum problema na leitura/escrita de arquivos do Sage
 *
 */
public class ProblemaArquivoSageException extends SmartGatewayException    {


    private static final long serialVersionUID = 1L;

    public ProblemaArquivoSageException(Throwable t) {
        super(t);
    }

    public ProblemaArquivoSageException(String msg) {
        super(msg);
    }

    /**
     * Keeps the cause, so the underlying IOException stays in the stack trace.
     */
    public ProblemaArquivoSageException(String msg, Exception e) {
        super(msg, e);
    }

}
