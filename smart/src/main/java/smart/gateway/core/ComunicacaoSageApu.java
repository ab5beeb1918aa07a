/*
 * Drives an external gatewayC process over two named pipes, one to send commands and one to read
 * answers. iniciarComunicacao must run first: it recreates both FIFOs with mkfifo, starts the
 * process and opens the pipes. Until then every command throws CanalDeComunicacaoException. A
 * command is one integer written to the Java-to-C pipe, and its answer is read as text lines up to
 * an END line, then converted into PAS or PDS points. Analog collections are also fed to the
 * auditor, and its checks turn an empty, zeroed or constant series into exceptions.
 */
package smart.gateway.core;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

import smart.gateway.coleta.AuditorDeColetas;
import smart.gateway.coleta.Coleta;
import smart.gateway.coleta.ColetaVaziaException;
import smart.gateway.coleta.ColetaZeradaException;
import smart.gateway.coleta.ColetasContantesException;
import smart.gateway.parser.CollectConverter;
import smart.gateway.parser.PAS;
import smart.gateway.parser.PDS;
import smart.gateway.util.CanalDeComunicacaoException;
import smart.gateway.util.GatewayProcessManager;
import smart.gateway.util.GatewayProcessManagerImpl;
import smart.gateway.util.GatewayUtil;
import smart.gateway.util.PipeEscrita;
import smart.gateway.util.PipeLeitura;
import smart.gateway.util.Processo;
import smart.gateway.util.ProcessoAindaNaoTerminouException;
import smart.gateway.util.ProcessoNaoFoiCriadoException;
import smart.gateway.util.SmartGatewayProperties;

public class ComunicacaoSageApu {
    
    private PipeEscrita pipeJavaC = null;
    private PipeLeitura pipeCJava = null;
    private Processo gatewayC = null; //gateway C

    /**
     * Keeps the history of analog collections; only comandoLEPAS feeds it.
     */
    private AuditorDeColetas auditor;
    
    /**
     * Command codes, written to the pipe as integers.
     */
    private static final int EXIT = 0;
    private static final int LEPAS = 1;
    private static final int LEPDS = 2;

    private Logger logger  = Logger.getLogger(ComunicacaoSageApu.class.getName());
    private GatewayProcessManager processMng;
    
    
    public ComunicacaoSageApu(){
        this.auditor = new AuditorDeColetas();
        this.processMng = new GatewayProcessManagerImpl();
    }
    
    
    /**
     * Cria o processo GatewayC, executa-o e abre os pipes de comunicacao com ele.
     * @return <code>true</code> se foi possivel criar gateway C
     */
    public boolean iniciarComunicacao() throws CanalDeComunicacaoException{
        this.logger.info("Starting communication!");
        // Both pipes are made afresh, in the log directory, before each gatewayC starts.
        new File(GatewayUtil.getLogPath()).mkdirs();
        criaPipeJavaC();
        criaPipeCJava();
        this.gatewayC = processMng.criarProcessoGatewayC();
        this.logger.info("Processo gatewayC criado:"+gatewayC);
        // Waits up to NUM_SEGUNDOS_CRIAR_GATEWAYC seconds for the process. On failure the FIFOs
        // stay created but no pipe is opened, so every command is still refused.
        if (!this.gatewayC.executar(SmartGatewayProperties.getInstance().getIntProperty("NUM_SEGUNDOS_CRIAR_GATEWAYC"))){
            this.logger.warn("Nao foi possivel executar processo!"); 
            return false;
        }    
        this.logger.debug("Abrindo pipes!");
        abrirPipes();
        this.logger.info("Comunicacao estabelecida, pipes criados!");
        return true;
    }
    

    /**
     * Opens the write end before the read end; if either open returns false,
     * CanalDeComunicacaoException is thrown.
     */
    private void abrirPipes() throws CanalDeComunicacaoException{
            this.logger.debug("new PipeEscrita: "+GatewayUtil.getNomePipeJavaC());
            pipeJavaC = new PipeEscrita(GatewayUtil.getNomePipeJavaC());
            this.logger.debug("Opening: "+GatewayUtil.getNomePipeJavaC());
            if (!pipeJavaC.open())
                throw new CanalDeComunicacaoException("Nao foi possivel abrir pipeJavaC!");
            this.logger.debug("new PipeLeitura: "+GatewayUtil.getNomePipeCJava());
            pipeCJava = new PipeLeitura(GatewayUtil.getNomePipeCJava());
            this.logger.debug("Opening: "+GatewayUtil.getNomePipeCJava());
            if (!pipeCJava.open())
                throw new CanalDeComunicacaoException("Nao foi possivel abrir pipeCJava!");
    }
    
    /**
     * True once both pipe objects exist, which happens only inside abrirPipes.
     */
    private boolean podeExecutarAlgumComando(){
        return (pipeCJava != null && pipeJavaC != null);
    }
    
    /**
     * Executa um comando LEPAS ou LEPDS ou EXIT (terminar gatewayC)
     * @param cmd comando a ser executado
     * @return <code>true</code> se a execucao foi feita com sucesso
     */
    private boolean enviarComando(int cmd) throws CanalDeComunicacaoException{
        if (!this.pipeJavaC.escrever(cmd))
            return false;
        return true;
    }
    
    /**
     * Reads answer lines until END or end of stream. Example: lines a, b, END give [a, b]; an
     * immediate END gives an empty collection; end of stream before any line gives null; lines
     * followed by end of stream without END still give those lines.
     */
    private Coleta<String> getColeta(int cmd) throws CanalDeComunicacaoException{
        String linha = "";
        List<String> listaDePontos = null;
        try{
            while ((linha=pipeCJava.readLine()) != null){
                if (linha.equals("END"))
                    break;
                if(listaDePontos == null){
                    listaDePontos = new LinkedList<String>();
                }
                listaDePontos.add(linha);
            }
        } catch(IOException e) {
            throw new CanalDeComunicacaoException("Exception durante a tentatica de efetuar uma coleta no gatewayC - apos a execucao do comando "+cmd+"!",e);
        }
        // linha equals END here only when the loop broke on it, which tells an empty answer apart
        // from a closed pipe.
        if (listaDePontos == null && "END".equals(linha)){
            listaDePontos = new LinkedList<String>(); 
        } else if(listaDePontos == null){
            return null;
        }
        return new Coleta<String>(listaDePontos);
    }
    
    private Coleta<String> getPontos(int cmd) throws CanalDeComunicacaoException{
        if (!podeExecutarAlgumComando()){
            throw new CanalDeComunicacaoException("Canal de comunicacao nao foi aberto!!! Comando passado como parametro nao pode ser executado: "+cmd);
        }
        // A failed write returns null, and nothing is read from the answer pipe.
        if (!enviarComando(cmd))
            return null;
        return getColeta(cmd);
    }
    
    public Coleta<PAS> comandoLEPAS()
    throws ColetaZeradaException, ColetasContantesException, ColetaVaziaException, CanalDeComunicacaoException{
        // The auditor records the collection before any check runs, so empty, zeroed and constant
        // collections all count in its history. The checks run in the order empty, zeroed,
        // constant, and the first one that holds throws.
        Coleta<String> pontosPAS = getPontos(LEPAS);
        Coleta<PAS> coletaPAS  = CollectConverter.convert(pontosPAS,PAS.class);
        this.auditor.addColeta(coletaPAS);
        if (coletaPAS != null && coletaPAS.isEmpty()){
            throw new ColetaVaziaException("coletas PAS estah vazia");
        }
        if (this.auditor.ultimaColetaEstahZerada()){
            throw new ColetaZeradaException("ultima coleta estah zerada");
        }
        if (this.auditor.ultimasDezColetasSaoIguais()){
            throw new ColetasContantesException("ultimas 10 coletas estao constantes");
        }
        return coletaPAS;
    }

    /**
     * Digital points skip the auditor and its checks.
     */
    public Coleta<PDS> comandoLEPDS() throws CanalDeComunicacaoException{
        Coleta<String> pontosPDS = getPontos(LEPDS);
        return CollectConverter.convert(pontosPDS,PDS.class);
    }


    /**
     * EXIT is refused before the pipes exist. Because of &&, the process result is checked only
     * when the write succeeded.
     */
    public boolean comandoEXIT() throws CanalDeComunicacaoException{
        if (!podeExecutarAlgumComando()){
            throw new CanalDeComunicacaoException("Canal de comunicacao nao foi aberto!!! Comando passado como parametro nao pode ser executado: "+EXIT );
        }
        return (this.pipeJavaC.escrever(EXIT) && this.gatewayC.terminouComSucesso());
    }

    /**
     * False before any process was created; otherwise, whether the process is still alive.
     */
    public boolean status(){
        if(this.gatewayC == null){
            return false;
        }
        return this.gatewayC.estahVivo();
    }

    /**
     * Throws ProcessoNaoFoiCriadoException until iniciarComunicacao has created a process.
     */
    public int exitCode() throws ProcessoNaoFoiCriadoException, ProcessoAindaNaoTerminouException{
        if(this.gatewayC == null){
            throw new ProcessoNaoFoiCriadoException();
        }
        return this.gatewayC.exitCode();
    }
    
    public boolean criaPipeJavaC() { return criaPipe(GatewayUtil.getNomePipeJavaC()); }

    public boolean criaPipeCJava() {  return criaPipe(GatewayUtil.getNomePipeCJava()); }

    /**
     * Deletes any file at that name first, since mkfifo fails on an existing path. Each step runs
     * as an external command, and the result is mkfifo's success.
     */
    private boolean criaPipe(String nomePipe) {
        removePipe(nomePipe);
        String[] cmdCriar = new String[] { "mkfifo", nomePipe };
        return new Processo(cmdCriar).executar();
    }

    public boolean removePipeJavaC() {
        return removePipe(GatewayUtil.getNomePipeJavaC());
    }
    public boolean removePipeCJava() {
        return removePipe(GatewayUtil.getNomePipeCJava());
    }

    /**
     * rm -f succeeds even when the file is absent.
     */
    private boolean removePipe(String nomePipe) {
        String[] cmdRemover = new String[] { "rm", "-f", nomePipe };
        return new Processo(cmdRemover).executar();
    }

    /**
     * Returns false when abrirPipes has not yet created this pipe.
     */
    public boolean fechaPipeJavaC() {
        if(this.pipeJavaC==null)return false;
        return this.pipeJavaC.close();
    }

    public boolean fechaPipeCJava() {
        if(this.pipeCJava==null)return false;
        return this.pipeCJava.close();
    }
}
