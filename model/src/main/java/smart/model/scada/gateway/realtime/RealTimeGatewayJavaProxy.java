/*
 * Serves as the collect source for ScadaManager's getColeta. Each request first raises a
 * *_REQUESTED watchdog flag and then asks the REST client. Gateway failures come back as
 * SageProblemException, which ScadaManager's collect reports as SMARTGATEWAY_PROBLEM. An unknown
 * type or a null result comes back as SmartModelProblemException, reported as SMARTMODEL_PROBLEM.
 */
package smart.model.scada.gateway.realtime;

import org.apache.log4j.Logger;

import smart.gateway.client.RestGatewayJavaClient;
import smart.gateway.coleta.Coleta;
import smart.gateway.coleta.ColetaVaziaException;
import smart.gateway.coleta.ColetaZeradaException;
import smart.gateway.coleta.ColetasContantesException;
import smart.gateway.core.ProblemaArquivoSageException;
import smart.gateway.core.ProblemaNaComunicacaoComGatewayCException;
import smart.gateway.core.SmartGatewayException;
import smart.gateway.parser.ALR;
import smart.gateway.parser.PAS;
import smart.gateway.parser.PDS;
import smart.gateway.parser.SDE;
import smart.model.scada.SageProblemException;
import smart.model.scada.SmartModelProblemException;
import smart.model.scada.gateway.GatewayJavaProxy;
import smart.model.util.SmartModelProperties;
import smart.model.watchdog.Sanity;
import smart.model.watchdog.SanityEnum;

/**
 * Fetches each collect type over REST from the gateway URL in the properties, marking the request
 * for the watchdog. It never reports the collects as finished.
 */
public class RealTimeGatewayJavaProxy implements GatewayJavaProxy {
	/**
	 * Built once in the constructor, so the gateway URL is read from the properties only when the
	 * proxy is created.
	 */
	private RestGatewayJavaClient client = null;
	private static Logger logger = Logger.getLogger(RealTimeGatewayJavaProxy.class);

	public RealTimeGatewayJavaProxy() {
		client = new RestGatewayJavaClient(SmartModelProperties.getGatewayURL());
	}

	/**
	 * Only PAS, PDS, SDE and ALR are dispatched. Any other class, or a null from the client, gives
	 * SmartModelProblemException.
	 */
	public <T> Coleta<T> getCollect(Class<T> type) throws SmartModelProblemException,
			SageProblemException {
		try {
			Coleta<T> coleta = null;
			// Class objects are compared by identity, so a subclass of PAS matches no branch and
			// ends in the null check below.
			if (type == PAS.class) {
				coleta = (Coleta<T>) this.getPASCollect();
			} else if (type == PDS.class) {
				coleta = (Coleta<T>) this.getPDSCollect();
			} else if (type == SDE.class) {
				coleta = (Coleta<T>) this.getSDECollect();
			} else if (type == ALR.class) {
				coleta = (Coleta<T>) this.getALRCollect();
			}
			if (coleta == null)
				throw new SmartModelProblemException("Collect " + type + " null!");
			return coleta;	
		} catch (ProblemaNaComunicacaoComGatewayCException e) {
			logger.error(e);
			throw new SageProblemException(e);
		} catch (ColetaZeradaException e) {
			logger.error(e);
			throw new SageProblemException(e);
		} catch (ColetasContantesException e) {
			logger.error(e);
			throw new SageProblemException(e);
		} catch (ColetaVaziaException e) {
			logger.error(e);
			throw new SageProblemException(e);
		} catch (ProblemaArquivoSageException e) {
			logger.error(e);
			throw new SageProblemException(e);
		} catch (SmartGatewayException e) {
			logger.error(e);
			throw new SageProblemException(e);
		}
	}
	
	protected Coleta<ALR> getALRCollect() throws SmartGatewayException{
		// The flag is raised before the request, so it stays set even when the client throws.
		Sanity.getInstance().setPropriedade(SanityEnum.ALR_REQUESTED);
		return this.client.getAlarmes();
	}
	protected Coleta<PAS> getPASCollect() throws SmartGatewayException {
		Sanity.getInstance().setPropriedade(SanityEnum.PAS_REQUESTED);
		return this.client.getPontosAnalogicos();
	}
	protected Coleta<SDE> getSDECollect() throws SmartGatewayException {
		Sanity.getInstance().setPropriedade(SanityEnum.SDE_REQUESTED);
		return this.client.getEventos();
	}
	protected Coleta<PDS> getPDSCollect() throws SmartGatewayException {
		Sanity.getInstance().setPropriedade(SanityEnum.PDS_REQUESTED);
		return this.client.getPontosDigitais();
	}

	@Override
	public boolean isCollectFinished() {
		// ScadaManager.run calls System.exit only when this returns true, so real-time polling
		// stops only through its interrupt.
		return false;
	}
}
