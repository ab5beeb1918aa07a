package smart.model.facade;

import java.util.List;

import smart.model.exception.SmartModelException;
import smart.model.scada.gateway.GatewayJavaProxy;
import smart.model.scada.gateway.fake.FakeGatewayJavaProxy;
import smart.model.scada.gateway.realtime.RealTimeGatewayJavaProxy;
import smart.model.scada.gateway.regression.RegressionGatewayJavaProxyForDifferentCollects;
import smart.model.scada.gateway.regression.RegressionUnpacker;
import smart.model.scada.gateway.regression.TopologyFileGenerator;
import smart.model.topology.TopologyManager;
import smart.model.util.SmartModelProperties;
import smart.model.watchdog.Watchdog;

/**
 * Singleton holding the model facade of this JVM. The factories build the facade of each mode
 * (real time, fake simulator, regression replay) and make it the current one.
 */
public class SmartModelServer {
	private static SmartModelServer instance = null;

	private SmartModelFacade facade = null;

	private SmartModelServer(SmartModelFacade facade) {
		this.facade = facade;
	}

	public static SmartModelServer getInstance() throws SmartModelException {
		if (instance == null) {
			throw new SmartModelException("Smart Model has not been initialized properly!");
		}

		return instance;
	}

	/**
	 * With force a new server replaces the current one. The old facade is not stopped here.
	 */
	public static SmartModelServer getInstance(SmartModelFacade facade, boolean force) {
		if (instance == null || force) {
			instance = new SmartModelServer(facade);
		}

		return instance;
	}

	public SmartModelFacade getFacade() {
		return this.facade;
	}

	/**
	 * The topology of TOPOLOGY_FILENAME fed by the SmartGateway, under the watchdog. Switch states
	 * are saved to STATE_FILENAME.
	 */
	public static SmartModelServer getSmartModelServerForRealTime() throws SmartModelException {
		SmartModelServer server = create(SmartModelProperties.getTopologyFilename(), true, new RealTimeGatewayJavaProxy());
		Watchdog.getInstance().start();
		return server;
	}

	/**
	 * The topology of TOPOLOGY_FILENAME with empty collects: its state changes only through a
	 * FakeSimulator script.
	 */
	public static SmartModelServer getSmartModelServerForFakeTests() throws SmartModelException {
		return create(SmartModelProperties.getTopologyFilename(), false, new FakeGatewayJavaProxy());
	}

	public static SmartModelServer getSmartModelServerForRegressionTests(String sageDump, String regressionData)
			throws SmartModelException {
		return getSmartModelServerForRegressionTests(sageDump, regressionData, null);
	}

	/**
	 * Replays a recorded day: the topology is built from the SAGE dump (tar.gz) and the collects,
	 * with the switch states of the first file, come from the regression archive (tar.bz2).
	 * 
	 * @param intervals only collects inside these [start, end] times are replayed; null for all
	 */
	public static SmartModelServer getSmartModelServerForRegressionTests(String sageDump, String regressionData,
			List<Long[]> intervals) throws SmartModelException {
		try {
			String topologyFilename = new TopologyFileGenerator(sageDump).generate();
			List<String> regressionFiles = new RegressionUnpacker(regressionData).extract();
			GatewayJavaProxy proxy = new RegressionGatewayJavaProxyForDifferentCollects(regressionFiles, intervals);
			return create(topologyFilename, false, proxy);
		} catch (SmartModelException e) {
			throw e;
		} catch (Exception e) {
			throw new SmartModelException("Regression not loaded (" + sageDump + ", " + regressionData + "): " + e, e);
		}
	}

	private static SmartModelServer create(String topologyFilename, boolean autoSave, GatewayJavaProxy proxy)
			throws SmartModelException {
		try {
			TopologyManager.getInstance(topologyFilename, true, SmartModelProperties.getStateFilename(), autoSave);
		} catch (Exception e) {
			throw new SmartModelException(e);
		}
		return getInstance(new SmartModelFacade(topologyFilename, proxy), true);
	}
}
