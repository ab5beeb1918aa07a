package smart.model.scada.gateway.regression;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

import smart.gateway.coleta.Coleta;
import smart.gateway.core.ProblemaArquivoSageException;
import smart.gateway.core.ProblemaNaComunicacaoComGatewayCException;
import smart.gateway.core.SmartGatewayException;
import smart.gateway.parser.ALR;
import smart.gateway.parser.CollectConverter;
import smart.gateway.parser.PAS;
import smart.gateway.parser.PDS;
import smart.gateway.parser.SDE;
import smart.model.scada.SageProblemException;
import smart.model.scada.SmartModelProblemException;
import smart.model.scada.gateway.GatewayJavaProxy;
import smart.model.topology.TopologyManager;
import smart.model.watchdog.Sanity;
import smart.model.watchdog.SanityEnum;
import smart.model.xml.TopologyXmlReaderException;
import smart.util.SmartCalendar;
import smart.util.SmartCalendarException;
import smart.util.SmartUtil;

/**
 * Replays recorded collects from regression files in place of a live gateway. Each request scans
 * forward for the next header of the requested type, so collects of other types met on the way are
 * passed over and not returned later; callers must request types in file order.
 */
public abstract class RegressionGatewayJavaProxy implements GatewayJavaProxy {

    private static Logger logger = Logger.getRootLogger();

    /** Caution: commons to all extensions of this class */
    protected static final int OK = 0;

    /** Our input file with the regression data */
    protected BufferedReader reader = null;

    /** Regression files, iterated one by one, given during creation */
    protected Iterator<String> arquivosDeColeta = null;

    /** Condicao de parada no BufferedReader - fim da regressao */
    private final long CONDICAO_PARADA = -1;

    /** Tipos de coleta */
    private enum TipoDeColeta {

        /**
         * The start mark is matched as a prefix of the header line and the end mark, with a
         * leading '@', as a prefix of the footer line, so a footer never matches a start mark.
         */
        COLETA_SDE("COLETA_SDE","@COLETA_SDE"),
        COLETA_ALR("COLETA_ALR","@COLETA_ALR"),
        COLETA_PAS("COLETA_PAS","@COLETA_PAS"),
        COLETA_PDS("COLETA_PDS","@COLETA_PDS");

        private String start;

        private String end;

        private TipoDeColeta(String start, String end) {
            this.start = start;
            this.end = end;
        }

        public String getStart() {
            return start;
        }

        public String getEnd() {
            return end;
        }
    }

    /** Numero de alternancia de coletas */
    private int numColetaSDE = -1;
    /**
     * Together with numColetaSDE, these are the numbers of the last header read for each type, -1
     * until one is read. An ALR collect must carry the same number as the last SDE collect.
     */
    private int numColetaALR = -1;
    private int numColetaPAS = -1;
    private int numColetaPDS = -1;

    /**
     * Set once a header lies past the last time interval, or a collect ends with time -1. Time -1
     * is also what remains when the last file ends before any header of the requested type.
     */
    private boolean isCollectFinished = false;

    /**
     * Number of the last header read of any type; the mini-regression range is checked against it.
     */
    private int numColetaAtual = -1;

    /**
     * Inclusive range of collect numbers for the mini-regression; it is active only while both
     * bounds are nonzero.
     */
    private int startCollect;

    private int endCollect;

    private boolean miniCollectStarted;

    private BufferedWriter regressionWriter;

    /**
     * Inclusive [start, end] pairs; entries whose length is not 2 are ignored. Null or empty means
     * no filtering. The last entry is taken as the upper bound, so entries are expected in
     * ascending order.
     */
    private List<Long[]> timeIntervals = null;

    /**
     * Inicializa o proxy a partir da lista de nomes de arquivo fornecida, selecionando
     * apenas as coletas dos intervalos de tempo informados.
     * 
     * @param regressionDataFilenames Lista de arquivos a partir da qual a regressao serah feita
     * @param intervals Lista de intervalos de tempo ocupada pelas coletas 
     * @throws IOException
     * @throws TopologyXmlReaderException
     * @throws ProblemaNaComunicacaoComGatewayCException
     */
    public RegressionGatewayJavaProxy(List<String> regressionDataFilenames, List<Long[]> intervals)
            throws IOException, TopologyXmlReaderException, ProblemaNaComunicacaoComGatewayCException {
        this(regressionDataFilenames);
        // Set after this(...) has opened the first file; this order works because no line is read
        // until the first collect request.
        timeIntervals = intervals;
    }

    /**
     * Inicializa o proxy a partir da lista de nomes de arquivo fornecida.
     * 
     * @param regressionDataFilenames Lista de arquivos a partir da qual a regressao serah feita
     * @throws IOException
     * @throws TopologyXmlReaderException
     * @throws ProblemaNaComunicacaoComGatewayCException
     */
    public RegressionGatewayJavaProxy(List<String> regressionDataFilenames)
            throws IOException, TopologyXmlReaderException, ProblemaNaComunicacaoComGatewayCException {

        // The list should hold at least one name; otherwise reader stays null and no collect can
        // be read.
        arquivosDeColeta = regressionDataFilenames.iterator();

        if (arquivosDeColeta.hasNext()) {
            reader = getNextReader();
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public <T> Coleta<T> getCollect(Class<T> type) throws SmartModelProblemException, SageProblemException {

        Coleta<T> coleta = null;

        try {
            // Dispatch compares exact classes, so only these four are served; any other type
            // leaves coleta null and ends in SmartModelProblemException.
            if (type == PAS.class) {
                coleta = getPASCollect();
            } else if (type == PDS.class) {
                coleta = this.getPDSCollect();
            } else if (type == SDE.class) {
                coleta = this.getSDECollect();
            } else if (type == ALR.class) {
                coleta = this.getALRCollect();
            }

            if (coleta == null) {
                throw new SmartModelProblemException("Collect " + type + " null!");
            }

        } catch (SmartGatewayException e) {
            // Logged here, then rethrown wrapped as SageProblemException.
            logger.error(e);
            throw new SageProblemException(e);
        }

        return coleta;
    }

    /**
     * Never returns null: when no file is left it throws "Regressao finalizou!", which ends the
     * replay.
     */
    private BufferedReader getNextReader() throws ProblemaNaComunicacaoComGatewayCException {

        String nomeArquivo = "";
        try {
            // so retorna o proximo se existe um proximo
            if (arquivosDeColeta.hasNext()) {
                nomeArquivo = arquivosDeColeta.next();
                // 4 MiB read buffer (1024 * 1024 * 4 = 4,194,304 chars).
                return new BufferedReader(SmartUtil.getReader(nomeArquivo), 1024 * 1024 * 4);
            }
        } catch (IOException ee) {
            throw new ProblemaNaComunicacaoComGatewayCException("Arquivo " + nomeArquivo + " nao foi encontrado!");
        }
        throw new ProblemaNaComunicacaoComGatewayCException("Regressao finalizou!");
    }

    /**
     * Retorna uma coleta a partir do processamento do arquivo de regressao.
     * 
     * @param tipoColeta
     * @return
     * @throws ProblemaNaComunicacaoComGatewayCException
     * @throws IOException
     * @throws SmartCalendarException
     */
    private Coleta<String> getColeta(TipoDeColeta tipoColeta) throws ProblemaNaComunicacaoComGatewayCException,
            IOException, SmartCalendarException {

        String line = ""; // Primeira linha do arquivo
        boolean pegar = false; // Variavel para extrair as coletas dados de
                               // dentro do arquivo de regressao
        LinkedList<String> dados = new LinkedList<String>(); // Linhas de dentro
                                                             // da coleta
        long tempoColeta = -1;

        String marcaInicioColeta = tipoColeta.getStart();
        String marcaFimColeta = tipoColeta.getEnd();

        String collectHeader = null;
        String collectFooter = null;
        // Reading resumes where the previous request stopped; lines are never pushed back.
        while ((line = reader.readLine()) != null) {
            if (!pegar && line.startsWith(marcaInicioColeta)) { // Encontrou
                                                                // inicio da
                                                                // coleta
                collectHeader = line;
                // The timestamp is the last 17 characters of the header; a shorter line makes
                // substring throw.
                tempoColeta = getTempo(line);
                //ENCERRA SE A COLETA ESTA ALEM DO ULTIMO INTERVALO ESPECIFICADO
                if (shouldFilterCollect() && isOutOfTheMaxInterval(tempoColeta)) {
                    isCollectFinished = true;
                    break;
                }
                //PASSA BATIDO SE A COLETA ESTA FORA DOS INTERVALOS ESPECIFICADOS
                if (shouldFilterCollect() && !isIntoInterval(tempoColeta)) {
                    tempoColeta = CONDICAO_PARADA;
                    continue; 
                }
                StringTokenizer st = new StringTokenizer(line, "<>");

                // The header must split on '<' and '>' into exactly three tokens, the second being
                // the collect number: "X<12>Y" gives "X", "12", "Y". A non-numeric number makes
                // parseInt throw NumberFormatException.
                if (st.countTokens() != 3) {
                    throw new ProblemaNaComunicacaoComGatewayCException("String coleta com problemas!!! " + line);
                }

                st.nextToken(); // Pula o @COLETA_XXXX<

                if (tipoColeta == TipoDeColeta.COLETA_PAS) {
                    numColetaAtual = numColetaPAS = Integer.parseInt(st.nextToken());
                } else if (tipoColeta == TipoDeColeta.COLETA_SDE) {
                    numColetaAtual = numColetaSDE = Integer.parseInt(st.nextToken());
                } else if (tipoColeta == TipoDeColeta.COLETA_ALR) {
                    numColetaAtual = numColetaALR = Integer.parseInt(st.nextToken());
                } else if (tipoColeta == TipoDeColeta.COLETA_PDS) {
                    numColetaAtual = numColetaPDS = Integer.parseInt(st.nextToken());
                }
                
                pegar = true;
                
            } else if (pegar && line.startsWith(marcaFimColeta)) {
                collectFooter = line;
                break;        // encontrou final da coleta
            } else if (pegar && !line.contains("AMP")) { // encontrou linha
                                                         // diferente de marcas
                                                         // de inicio e final da
                                                         // coleta - coleta
                dados.add(line);
            }
        }

        // The end of a file moves on to the next file, where the search for the same type restarts
        // at the top; the partial lines of a collect cut off by it are dropped. At the end of the
        // last file only a cut-off collect asks for a next file.
        if (line == null && (pegar || arquivosDeColeta.hasNext())) { // Encontrou final de arquivo

            reader.close();
            reader = getNextReader();

            if (reader != null) {
                // Pegar o primeiro elemento do proximo arquivo
                return getColeta(tipoColeta);
            }
        }
        
        //Forcar a simulacao a parar no tempo -1
        if (tempoColeta == CONDICAO_PARADA) {
            isCollectFinished = true;
        }

        // A collect is returned even when it holds no lines.
        Coleta<String> coleta = new Coleta<String>(tempoColeta, dados);
        
        if (isCreatingMiniRegression()) {
            updateMiniRegression(coleta, collectHeader, collectFooter);
        }
        
        return coleta;
    }

    /**
     * Copies every collect whose number is in [startCollect, endCollect] to
     * miniRegression/mini.regressao. When the first collect reaches startCollect, the equipment
     * states are dumped before the file is opened. The first collect past endCollect, or the end
     * of the replay, closes the file. All collect types share one range. Any failure turns the
     * mini-regression off.
     */
    private void updateMiniRegression(Coleta<String> coleta, String collectHeader, String collectFooter) {
        if (numColetaAtual >= startCollect) {
            if (!miniCollectStarted) {
                try {
                    new File("miniRegression").mkdir();
                    TopologyManager.getInstance().getTopology().dumpEquipmentsState("miniRegression/regressao.states");
                    miniCollectStarted = true;
                    regressionWriter = new BufferedWriter(SmartUtil.getWriter("miniRegression/mini.regressao"));
                    System.out.println("Minirregressão iniciada!!!");
                } catch (Exception e) {
                    System.err.println("Impossivel criar arquivo de minirregressao!");
                    e.printStackTrace();
                    disableMiniRegression();
                    return;
                }
            }
            
            if (numColetaAtual <= endCollect && !isCollectFinished) {
                try {
                    regressionWriter.append(collectHeader + "\n");
                    // An empty collect writes only its header and footer.
                    if (!coleta.isEmpty()) {
                        regressionWriter.append(coleta.toString() + "\n");
                    }
                    regressionWriter.append(collectFooter + "\n");
                } catch (IOException e) {
                    System.err.println("Impossivel adicionar coleta a minirregressao!");
                    e.printStackTrace();
                    disableMiniRegression();
                }
            } else {
                try {
                    regressionWriter.close();
                    System.out.println("Minirregressão finalizada!!!");
                } catch (IOException e) {
                    System.err.println("Impossivel finalizar minirregressao!");
                    e.printStackTrace();
                } finally {
                    disableMiniRegression();
                }
            }
        }
    }

    private void disableMiniRegression() {
        // Zero in either bound turns the mini-regression off, so collect number 0 cannot serve as
        // a bound.
        startCollect = endCollect = 0;
    }

    private boolean isCreatingMiniRegression() {
        return startCollect != 0 && endCollect != 0;
    }

    private long getTempo(String line) throws SmartCalendarException {
        return new SmartCalendar(line.substring(line.length() - 17)).getTime();
    }

    @SuppressWarnings("unchecked")
    protected <T> Coleta<T> getALRCollect() throws ProblemaArquivoSageException, SmartGatewayException {
        try {
            // The flag is set before reading, so it is set even when the read fails.
            Sanity.getInstance().setPropriedade(SanityEnum.ALR_REQUESTED);
            Coleta<String> rawALR = getColeta(TipoDeColeta.COLETA_ALR);
            // The comparison uses the last numbers read; a mismatch is wrapped below like any
            // other failure.
            if (numColetaALR != numColetaSDE) {
                throw new ProblemaNaComunicacaoComGatewayCException(
                        "Numero coleta ALR nao era o esperado !!! NumColetaPAS:"
                                + numColetaPAS
                                + "; NumColetaSDE:"
                                + numColetaSDE
                                + "; NumColetaALR:" + numColetaALR);
            }
            return (Coleta<T>) CollectConverter.convert(rawALR, ALR.class);
        } catch (Exception e) {
            // ALR and SDE failures are wrapped as ProblemaArquivoSageException, PAS and PDS
            // failures as ProblemaNaComunicacaoComGatewayCException.
            throw new ProblemaArquivoSageException(e);
        }
    }

    @SuppressWarnings("unchecked")
    protected <T> Coleta<T> getPASCollect() throws ProblemaArquivoSageException, SmartGatewayException {
        try {
            Sanity.getInstance().setPropriedade(SanityEnum.PAS_REQUESTED);
            Coleta<String> rawPAS = getColeta(TipoDeColeta.COLETA_PAS);
            return (Coleta<T>) CollectConverter.convert(rawPAS, PAS.class);
        } catch (Exception e) {
            throw new ProblemaNaComunicacaoComGatewayCException(e);
        }
    }

    @SuppressWarnings("unchecked")
    protected <T> Coleta<T> getPDSCollect() throws ProblemaArquivoSageException, SmartGatewayException {
        try {
            Sanity.getInstance().setPropriedade(SanityEnum.PDS_REQUESTED);
            Coleta<String> rawPDS = getColeta(TipoDeColeta.COLETA_PDS);
            return (Coleta<T>) CollectConverter.convert(rawPDS, PDS.class);
        } catch (Exception e) {
            throw new ProblemaNaComunicacaoComGatewayCException(e);
        }
    }

    @SuppressWarnings("unchecked")
    protected <T> Coleta<T> getSDECollect() throws ProblemaArquivoSageException, SmartGatewayException {
        try {
            Sanity.getInstance().setPropriedade(SanityEnum.SDE_REQUESTED);

            Coleta<String> rawSDE = getColeta(TipoDeColeta.COLETA_SDE);
            return (Coleta<T>) CollectConverter.convert(rawSDE, SDE.class);
        } catch (Exception e) {
            throw new ProblemaArquivoSageException(e);
        }

    }

    public void setStartCollect(int startCollect) {
        this.startCollect = startCollect;
    }

    public void setEndCollect(int endCollect) {
        this.endCollect = endCollect;
    }

    /**
     * Only called when shouldFilterCollect() holds, so timeIntervals is not null here. Bounds are
     * inclusive: with [100, 200], both 100 and 200 match.
     */
    private boolean isIntoInterval(long time) {
        for(Long[] interval : timeIntervals) {
            if (interval.length == 2 && (time >= interval[0]) && (time <= interval[1])) {
                return true;
            }
        }
        return false;
    }

    private boolean isOutOfTheMaxInterval(long time) {
        if ((timeIntervals != null) && !timeIntervals.isEmpty()) {
            // The last entry is taken as the maximum; the order of entries is not checked.
            Long[] interval = timeIntervals.get(timeIntervals.size() - 1);
            if (interval.length == 2 && (time > interval[1])) {
                return true;
            }
        }
        return false;
    }

    private boolean shouldFilterCollect() {
        return (timeIntervals != null) && (timeIntervals.size() > 0);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isCollectFinished() {
        return isCollectFinished;
    }

}
