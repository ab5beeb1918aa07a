/*
 * Source of typed collects for the manager's polling loop, plus a flag that tells the loop to end
 * the process.
 */
package smart.model.scada.gateway;

import smart.gateway.coleta.Coleta;
import smart.model.scada.SageProblemException;
import smart.model.scada.SmartModelProblemException;

public interface GatewayJavaProxy {
	public <T> Coleta<T> getCollect(Class<T> type) throws SmartModelProblemException, SageProblemException;
	
	public boolean isCollectFinished ();
}
