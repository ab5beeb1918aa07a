package smart.model.scada.gateway.fake;

import java.util.LinkedList;

import smart.gateway.coleta.Coleta;
import smart.model.scada.SageProblemException;
import smart.model.scada.SmartModelProblemException;
import smart.model.scada.gateway.GatewayJavaProxy;
import smart.util.CalendarManager;

public class FakeGatewayJavaProxy implements GatewayJavaProxy {

	@SuppressWarnings("unchecked")
	@Override
	public <T> Coleta<T> getCollect(Class<T> type) throws SmartModelProblemException, SageProblemException {
		// The timestamp is the current simulated time, so the manager's clock update leaves that
		// time as it was.
		return new Coleta<T>(new LinkedList<T>(), CalendarManager.getInstance().getSimulatedTime().getTime());
	}

	@Override
	public boolean isCollectFinished() {
		return false;
	}

}
