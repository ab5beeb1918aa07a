/*
 * Wraps gatewayC commands and SAGE file reads behind the GatewayJava services. The constructor
 * starts communication with gatewayC and fails with ProblemaNaComunicacaoComGatewayCException if
 * it cannot; only after that are readers set up for the date-named sde and alr files. Each service
 * logs a short status code through the GatewayLogger and reports an up or down State, then returns
 * the collection or rethrows. fecharComunicacao sends EXIT and also schedules the JVM to exit.
 */
package smart.gateway.core;

import org.apache.log4j.Logger;

import smart.gateway.coleta.Coleta;
import smart.gateway.coleta.ColetaVaziaException;
import smart.gateway.coleta.ColetaZeradaException;
import smart.gateway.coleta.ColetasContantesException;
import smart.gateway.parser.ALR;
import smart.gateway.parser.CollectConverter;
import smart.gateway.parser.PAS;
import smart.gateway.parser.PDS;
import smart.gateway.parser.SDE;
import smart.gateway.util.CanalDeComunicacaoException;
import smart.gateway.util.GatewayLogger;
import smart.gateway.util.GatewayUtil;
import smart.gateway.util.SmartGatewayProperties;
import smart.util.SmartCalendar;
import smart.util.Snooze;

/**
 * Classe responsavel por se comunicar com o gatewayC que farah a coleta de dados do sage e por
 * realizar leitura comandada pelo this e depois enviar para o gateway mestre.
 *
 */
public class GatewayJavaImpl  implements GatewayJava{

    /**
     * Created in init; the file readers are created only after its communication has started.
     */
    private ComunicacaoSageApu comunicacaoApuSage = null;
    /**
     * One reader per extension, each with its own previous-file name, so day changes are tracked
     * separately for sde and alr.
     */
    private ComunicacaoSageArquivo comunicacaoArquivoSageSDE = null;
    private ComunicacaoSageArquivo comunicacaoArquivoSageALR = null;
    private static Logger logger = Logger.getLogger(GatewayJavaImpl.class.getName());
    
    protected static final int OK = 0; 

    /**
     * Writes short status codes such as LEPAS:OK to the log named by GatewayUtil.getNomeLogJ.
     */
    private GatewayLogger logador = null;
    
    
    /** 
     * Construtor, cria processo que irah rodar o gatewayC.
     * @throws ProblemaNaComunicacaoComGatewayCException
     */

    public GatewayJavaImpl() throws ProblemaNaComunicacaoComGatewayCException{
        logger.info("Criando GatewayJavaImpl... ");
        init();
    }

    
    
    /**
     * A false result and a channel exception both become
     * ProblemaNaComunicacaoComGatewayCException, marked (1) and (2) in the message so the logs
     * tell them apart.
     */
    private void init() throws ProblemaNaComunicacaoComGatewayCException{
        logger.info("Iniciando... ");
        this.logador = new GatewayLogger(GatewayUtil.getNomeLogJ());
        logger.info("Criando comunicacao apu Sage... ");
        comunicacaoApuSage = new ComunicacaoSageApu();
        logger.info("Comunicacao apu Sage criada ... "+comunicacaoApuSage);
        try {
            if (!comunicacaoApuSage.iniciarComunicacao()){
                logger.warn("Nao foi possivel estabelecer comunicacao com o SAGE! (1)");
                throw new ProblemaNaComunicacaoComGatewayCException("Nao foi possivel estabelecer comunicacao com o SAGE! (1)");
            }
        } catch(CanalDeComunicacaoException e){
            logger.warn("Nao foi possivel estabelecer comunicacao com o SAGE! (2) "+e);
            throw new ProblemaNaComunicacaoComGatewayCException("Nao foi possivel estabelecer comunicacao com o SAGE! (2)",e);
        }
        logger.info("Comunicacao com Sage estabelecida!");
        comunicacaoArquivoSageSDE = new ComunicacaoSageArquivo(GatewayUtil.getSageArqsHome(), "sde");
        comunicacaoArquivoSageALR = new ComunicacaoSageArquivo(GatewayUtil.getSageArqsHome(), "alr");
        logger.info("OK");
        this.fireState(State.RUNNING);
    }

    
    public Coleta<PAS> getPontosAnalogicos()
    throws ProblemaNaComunicacaoComGatewayCException, ColetaZeradaException,ColetasContantesException,ColetaVaziaException{
        long t1 = System.currentTimeMillis();
        Coleta<PAS> coleta = null;
        try{
            // Each data-quality exception gets its own log code and is rethrown unchanged with no
            // State change. Only a channel failure is wrapped and marks GATEWAY_C_DOWN.
            coleta = comunicacaoApuSage.comandoLEPAS();
        } catch(ColetaVaziaException cve){
            logador.logar("LEPAS:PAS_INVALIDO:SAGE");
            throw cve;
        } catch(ColetaZeradaException cze){ 
            logador.logar("LEPAS:PAS_ZERADO:SAGE");
            throw cze;
        } catch(ColetasContantesException cce){
            logador.logar("LEPAS:PAS_CONSTANTE:SAGE");
            throw cce;
        }
        catch(CanalDeComunicacaoException e){           
            this.logador.logar("LEPAS:FALHA_CANALCOMUNICACAO:SAGE");
            this.fireState(State.GATEWAY_C_DOWN);
            throw new ProblemaNaComunicacaoComGatewayCException(e);
        }
        // Timing covers only the successful path; t2 - t1 is the command round trip in
        // milliseconds.
        logador.logar("LEPAS:OK");
        long t2 = System.currentTimeMillis();
        // aqui eh certeza que o gatewayC estah UP
        this.fireState(State.GATEWAY_C_UP);        
        logger.debug("Coleta PAS a ser enviada: "+coleta+" ("+(t2-t1)+"ms)");
        return coleta;
    }
    
    public Coleta<PDS> getPontosDigitais()
    throws ProblemaNaComunicacaoComGatewayCException{       
        try{            
            long t1 = System.currentTimeMillis();
            // PDS has no data-quality checks, so a channel failure is the only failure handled
            // here.
            Coleta<PDS> coleta = comunicacaoApuSage.comandoLEPDS();
            logador.logar("LEPDS:OK");
            long t2 = System.currentTimeMillis();
            logger.debug("Coleta PDS a ser enviada: "+coleta+" ("+(t2-t1)+"ms)");
            this.fireState(State.GATEWAY_C_UP);
            return coleta;
        } catch(CanalDeComunicacaoException e){           
            this.logador.logar("LEPDS:FALHA_CANALCOMUNICACAO:SAGE");
            this.fireState(State.GATEWAY_C_DOWN);
            throw new ProblemaNaComunicacaoComGatewayCException(e);
        }        
    }
    
    /**
     * Catching Exception still compiles with throw e, because the only checked exception the block
     * can throw is ProblemaArquivoSageException. Runtime failures are also logged as LESDE
     * problems and mark SAGE_DOWN.
     */
    public Coleta<SDE> getEventos() throws ProblemaArquivoSageException {           
        try{            
            logger.debug("Trying to get recent data from SAGE file");
            Coleta<String> recentData = this.comunicacaoArquivoSageSDE.getDadosRecentes();
            Coleta<SDE> coleta = CollectConverter.convert(recentData, SDE.class);
            logger.info("Coleta SDE a ser enviada: "+coleta.size());
            logador.logar("LESDE:OK");
            this.fireState(State.SAGE_UP);
            return coleta;
        } catch(Exception e){
            logador.logar("LESDE:PROBLEMA_LEITURA_SDE:SAGE");
            this.fireState(State.SAGE_DOWN);
            throw e;
        }
    }
    
    /**
     * Only ProblemaArquivoSageException is logged and marks SAGE_DOWN here; runtime exceptions
     * pass through with no log code and no State change.
     */
    public Coleta<ALR> getAlarmes() throws ProblemaArquivoSageException {
        logger.info("ALR(inic)..: "+new SmartCalendar());
        try{
            // After a date change, the reader first reads the previous day's file, so one call can
            // return lines from two files.
            Coleta<String> recentData = this.comunicacaoArquivoSageALR.getDadosRecentes();
            Coleta<ALR> coleta = CollectConverter.convert(recentData,ALR.class);
            logger.debug("Coleta ALR a ser enviada: "+coleta);
            logador.logar("LEALR:OK");
            logger.info("ALR(fim)..: "+new SmartCalendar());
            this.fireState(State.SAGE_UP);
            return coleta;
        } catch(ProblemaArquivoSageException e){
            logador.logar("LEALR:PROBLEMA_LEITURA_ALR:SAGE");
            this.fireState(State.SAGE_DOWN);
            throw e;
        }                
    }
    
    private void fireState(State state) {
    }



    /**
     * The exit thread starts before EXIT is sent, so the JVM ends after
     * NUM_SEGUNDOS_SUICIDIO_GATEWAY_JAVA seconds whatever comandoEXIT returns, throws or waits on.
     */
    public boolean fecharComunicacao() throws ProblemaNaComunicacaoComGatewayCException{
        logger.info("Fechar comunicacao!!!"+( new SmartCalendar()));
        // garante que o gatewayJava sera finalizado apos o tempo configurado
        new Thread(){
            public void run(){
                Snooze.snoozeForNSeconds(SmartGatewayProperties.getInstance().getIntProperty("NUM_SEGUNDOS_SUICIDIO_GATEWAY_JAVA") );
                // The exit status is 0 even when gatewayC did not end successfully.
                System.exit(0);
            }
        }.start();
        //pedir para o gatewayC terminar
        try {
            return comunicacaoApuSage.comandoEXIT();
        } catch (CanalDeComunicacaoException e) {
            throw new ProblemaNaComunicacaoComGatewayCException(e);
        }
    }
}
