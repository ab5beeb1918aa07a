package smart.gateway.util;

/**
 * Fornece recursos de criação, mantença e eliminação de processos
 * usados pelo Gateway Java.
 * 
 *
 */
public interface GatewayProcessManager {

    /**
     * Verifica se o processo (gatewayC) está em execução
     * 
     * @return <code>true </code> se estiver em execução.
     */
    public boolean gatewayCExiste();

    /**
     * Verifica se o processo (gatewayJava) está em execução
     * 
     * @return <code>true </code> se estiver em execução.
     */
    public boolean gatewayJavaExiste();

    /**
     * Verifica se o processo (Watchdog) está em execução
     * 
     * @return <code>true </code> se estiver em execução.
     */
    public boolean watchdogGatewayExiste();

    /**
     * Cria e executa (durante o tempo especificado) processo gatewayJava
     * 
     * @return <code>true</code> o processo foi criado e executado com sucesso,
     * <code>false</code> caso contrário.
     */
    public boolean criarEExecutarProcessoGatewayJava();

    /**
     * Cria o processo gatewayC (sem executá-lo)
     * 
     * @return Processo criado
     */
    public Processo criarProcessoGatewayC();

    /**
     * Cria e executa (durante o tempo especificado) processo Watchdog
     * 
     * @return <code>true</code> o processo foi criado e executado com sucesso,
     * <code>false</code> caso contrário.
     */
    public boolean criarEExecutarProcessoWatchdog();

    /**
     * Mata processo (gatewayC)
     * @return <code>true </code> se processo foi morto.
     */
    public boolean matarGatewayC();

    /**
     * Mata processo (gatewayJava)
     * @return <code>true </code> se processo foi morto.
     */
    public boolean matarGatewayJava();

    /**
     * Mata processo (watchdogGateway)
     * @return <code>true </code> se processo foi morto.
     */
    public boolean matarWatchdogGateway();
    
}
