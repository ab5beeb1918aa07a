package smart.gateway.core;

import java.io.Serializable;

import smart.gateway.coleta.Coleta;
import smart.gateway.coleta.ColetaVaziaException;
import smart.gateway.coleta.ColetaZeradaException;
import smart.gateway.coleta.ColetasContantesException;
import smart.gateway.parser.ALR;
import smart.gateway.parser.PAS;
import smart.gateway.parser.PDS;
import smart.gateway.parser.SDE;

/**
 * Essa interface expoe os servicos disponibilizados pelo gateway java, 
 * atraves do qual o gateway C pode efetuar coletas de dados do Sage e enviar
 * esses dados para o servidor central.
 * 
 *
 */
public interface GatewayJava extends Serializable{

    

    /**
     * Chama o comando LEPAS do gatewayC para obter os pontos analogicos
     * @return Coleta de pontos analogicos
     */
    public Coleta<PAS> getPontosAnalogicos()  throws ProblemaNaComunicacaoComGatewayCException,ColetaZeradaException,ColetasContantesException, ColetaVaziaException;
        
    
    /**
     * Chama o comando LEPDS do gatewayC para obter os pontos digitais
     * @return Coleta de pontos digitais
     */
    public Coleta<PDS> getPontosDigitais() throws ProblemaNaComunicacaoComGatewayCException;
    
    /**
     * Efetua uma leitura do SDE
     * @return uma coleta de Sequence of Events para ser enviada para o servidor central
     */
    public Coleta<SDE> getEventos() throws ProblemaArquivoSageException;
    
    /**
     * Efetua uma coleta dos ultimos alarmes do SAGE
     * @return uma coleta com os alarmes atuais (alarm assessed)
     * 
     */
    public Coleta<ALR> getAlarmes() throws ProblemaArquivoSageException;
    
    
    /**
     * Termina a execucao do gatewayC e fecha comunicacao
     * @return true se foi possivel fechar uma comunicacao corretamente.
     * @throws ProblemaNaComunicacaoComGatewayCException
     */
    boolean fecharComunicacao() throws ProblemaNaComunicacaoComGatewayCException;
        
}
