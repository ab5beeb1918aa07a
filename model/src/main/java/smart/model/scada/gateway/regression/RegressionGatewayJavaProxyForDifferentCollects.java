/*
 * Wraps the regression replay so that each PDS and PAS collect read from the files is first added
 * to a differentiator kept for that type. The collect returned is the one that differentiator then
 * yields, stamped with the time of the collect just read. SDE and ALR collects pass through
 * unchanged. The base getCollect calls these methods on this, so a request for PDS.class or
 * PAS.class goes through these overrides. Each differentiator keeps its state for the life of the
 * proxy, so the order of calls matters.
 */
package smart.model.scada.gateway.regression;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import smart.gateway.coleta.Coleta;
import smart.gateway.core.ProblemaArquivoSageException;
import smart.gateway.core.ProblemaNaComunicacaoComGatewayCException;
import smart.gateway.core.SmartGatewayException;
import smart.gateway.parser.PAS;
import smart.gateway.parser.PDS;
import smart.model.util.CollectDifferentiator;
import smart.model.xml.TopologyXmlReaderException;

public class RegressionGatewayJavaProxyForDifferentCollects extends RegressionGatewayJavaProxy {

    /**
     * Each type has its own differentiator, so PDS and PAS collects are never fed into the same
     * one.
     */
    private CollectDifferentiator<PDS> collectDiffPDS = new CollectDifferentiator<PDS>();

    private CollectDifferentiator<PAS> collectDiffPAS = new CollectDifferentiator<PAS>();

    /**
     * @param regressionsDataFilenames
     * @throws ProblemaNaComunicacaoComGatewayCException
     * @throws FileNotFoundException
     * @throws IOException
     * @throws TopologyXmlReaderException
     */
    public RegressionGatewayJavaProxyForDifferentCollects(List<String> regressionsDataFilenames) throws ProblemaNaComunicacaoComGatewayCException, FileNotFoundException, IOException, TopologyXmlReaderException {
        super(regressionsDataFilenames);
    }
    
    public RegressionGatewayJavaProxyForDifferentCollects(List<String> regressionsDataFilenames, List<Long[]> timeIntervals) throws ProblemaNaComunicacaoComGatewayCException, FileNotFoundException, IOException, TopologyXmlReaderException {
        super(regressionsDataFilenames, timeIntervals);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> Coleta<T> getPDSCollect() throws ProblemaArquivoSageException, SmartGatewayException {
        Coleta<PDS> coletaOriginal = super.getPDSCollect();
        collectDiffPDS.addColeta(coletaOriginal);
        Coleta<PDS> coletaCompleta = collectDiffPDS.getColeta();
        // The time is copied from the collect just read, so every returned collect matches the
        // current position in the replay.
        coletaCompleta.setTime(coletaOriginal.getTime());
        return (Coleta<T>) coletaCompleta;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> Coleta<T> getPASCollect() throws ProblemaArquivoSageException, SmartGatewayException {
        Coleta<PAS> coletaOriginal = super.getPASCollect();
        collectDiffPAS.addColeta(coletaOriginal);
        Coleta<PAS> coletaCompleta = collectDiffPAS.getColeta();
        coletaCompleta.setTime(coletaOriginal.getTime());
        return (Coleta<T>) coletaCompleta;
    }

}
