/*
 * Serves the four REST queries by passing each one to a single GatewayJava built in the
 * constructor. Each method turns the checked failures of its gateway call, and any
 * NullPointerException, into a SmartGatewayException. SmartGatewayRestExceptionMapper then renders
 * that exception as an HTTP 500 response carrying its message. If construction fails, the service
 * still exists, and every query fails through the NullPointerException branch.
 */
package smart.gateway.rest;

import org.apache.log4j.Logger;

import smart.gateway.coleta.Coleta;
import smart.gateway.coleta.ColetaVaziaException;
import smart.gateway.coleta.ColetaZeradaException;
import smart.gateway.coleta.ColetasContantesException;
import smart.gateway.core.GatewayJava;
import smart.gateway.core.GatewayJavaImpl;
import smart.gateway.core.ProblemaArquivoSageException;
import smart.gateway.core.ProblemaNaComunicacaoComGatewayCException;
import smart.gateway.core.SmartGatewayException;
import smart.gateway.parser.ALR;
import smart.gateway.parser.PAS;
import smart.gateway.parser.PDS;
import smart.gateway.parser.SDE;

/**
 * Implementação da interface <strong>SmartGatewayRestService</strong>, que é capaz
 * de permitir aplicações REST atuar como cliente de GatewayJavaImpl. 
 *
 */
public class SmartGatewayRestServiceImpl implements SmartGatewayRestService {
    
	/**
	 * One logger is shared by all instances and is used only for construction messages and the
	 * event query.
	 */
	private static Logger logger = Logger.getLogger(SmartGatewayRestServiceImpl.class);
    /**
     * This field stays null when GatewayJavaImpl cannot be built, and nothing ever assigns it
     * again.
     */
    private GatewayJava gatewayJava = null;

    /**
     * Construtor padrão
     */
    public SmartGatewayRestServiceImpl() {
        // Catching Throwable lets the REST service be instantiated even when building the gateway
        // fails, including with an Error. The failure shows up later on each request instead of at
        // startup.
        try {
        	logger.info("Criando gatewayJava... ");
            gatewayJava = new GatewayJavaImpl();
            logger.info("GatewayJava criado!");
        } catch (Throwable t)  {
            logger.warn("Problema na criacao do gatewayJava... ", t);
        }
    }
    
    /**
     * Obtem os pontos analógicos do Gateway
     */
    @Override
    public Coleta<PAS> getPontosAnalogicos() throws SmartGatewayException {
        try {
            // Each catch wraps the cause unchanged. The NullPointerException branch also catches
            // one raised inside the gateway call, not only a null field.
            return gatewayJava.getPontosAnalogicos();
        }
        catch (ProblemaNaComunicacaoComGatewayCException e) {
            throw new SmartGatewayException(e);
        }
        catch (ColetaZeradaException e){
            throw new SmartGatewayException(e);
        }
        catch (ColetasContantesException e){
            throw new SmartGatewayException(e);
        }
        catch (ColetaVaziaException e){
            throw new SmartGatewayException(e);
    	}
        // gatewayJava fica nulo se sua criacao falhou
        catch (NullPointerException e){
            throw new SmartGatewayException(e);
    	}
    }

    /**
     * Obtem os pontos digitais do Gateway
     */
    @Override
    public Coleta<PDS> getPontosDigitais() throws SmartGatewayException {
        try {
            return gatewayJava.getPontosDigitais();
        }
        catch (ProblemaNaComunicacaoComGatewayCException e) {
            throw new SmartGatewayException(e);
        }   	
        catch (NullPointerException e){
            throw new SmartGatewayException(e);
    	}
    }
    
    /**
     * Obtem os eventos do Gateway
     */
    @Override
    public Coleta<SDE> getEventos() throws SmartGatewayException {
        try {
        	// Logs the gateway reference on every event query, before the call that may fail.
        	logger.info(gatewayJava);
            return gatewayJava.getEventos();
        }
        catch (ProblemaArquivoSageException e) {
            throw new SmartGatewayException(e);
        }
        catch (NullPointerException e){
            throw new SmartGatewayException(e);
    	}
    }

    /**
     * Obtem os alarmes do Gateway
     */
    @Override
    public Coleta<ALR> getAlarmes() throws SmartGatewayException  {
        try {
            return gatewayJava.getAlarmes();
        }
        catch (ProblemaArquivoSageException e) {
            throw new SmartGatewayException(e);
        }
        catch (NullPointerException e){
            throw new SmartGatewayException(e);
    	}
    }
}
