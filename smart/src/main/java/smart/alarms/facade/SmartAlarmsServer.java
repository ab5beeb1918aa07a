/*
 * Process entry point and singleton that pairs a SmartAlarmsFacade with a REST facade on a
 * configured port. main prepares the root-cause converter and Prolog singletons, chooses a model
 * source by argument count, builds the facade and starts the server. start and stop act on the
 * core facade before the REST facade.
 */
package smart.alarms.facade;

import java.io.File;
import java.io.Serializable;

import smart.alarms.diagnostic.FakeDiagnosticGeneratorUpdater;
import smart.alarms.exception.SmartAlarmsException;
import smart.alarms.rootcause.diagnostics.DiagnosticsConverter;
import smart.alarms.rootcause.engine.PrologEngine;
import smart.alarms.rootcause.topology.TopologyConverter;
import smart.alarms.util.SmartAlarmsProperties;
import smart.model.exception.SmartModelException;
import smart.model.facade.SmartModelServer;
import smart.model.util.SmartModelProperties;
import smart.model.util.simulator.FakeModelStateUpdater;
import smart.model.util.simulator.FakeSimulator;
import smart.model.util.simulator.FakeUpdater;

public class SmartAlarmsServer implements Serializable {
    private static SmartAlarmsServer instance = null;

    private SmartAlarmsFacade facade = null;
    private SmartAlarmsRestFacade restFacade = null;

    private SmartAlarmsServer(SmartAlarmsFacade facade) {
        this.facade = facade;
        // The port is read once here, so later property changes do not affect an existing server.
        this.restFacade = new SmartAlarmsRestFacade(facade, getPort());
    }

    /**
     * SERVER_PORT from the Smart Alarms properties wins; otherwise the model's REST port is
     * reused.
     */
    private int getPort() {
        if (SmartAlarmsProperties.getInstance().hasProperty("SERVER_PORT")) {
            return SmartAlarmsProperties.getInstance().getIntProperty("SERVER_PORT");
        } else {
            return SmartModelProperties.getRestPort();
        }
    }

    /**
     * Throws until a facade-taking overload has created the instance.
     */
    public static SmartAlarmsServer getInstance() throws SmartAlarmsException {
        if (instance == null) {
            throw new SmartAlarmsException("Smart Alarms has not been initialized properly!");
        }

        return instance;
    }

    public static SmartAlarmsServer getInstance(SmartAlarmsFacade facade) {
        return getInstance(facade, false);
    }

    /**
     * With force false an existing instance is returned and the facade argument ignored; with
     * force true a new server replaces it, and the previous one is not stopped here.
     */
    public static SmartAlarmsServer getInstance(SmartAlarmsFacade facade, boolean force) {
        if (instance == null || force) {
            instance = new SmartAlarmsServer(facade);
        }

        return instance;
    }

    public SmartAlarmsFacade getFacade() {
        return this.facade;
    }

    public void start() throws SmartModelException {
        this.facade.start();
        this.restFacade.start();
    }

    public void stop() throws SmartModelException {
        this.facade.stop();
        this.restFacade.stop();
    }

    public static void main(String[] args) throws SmartModelException {
        // Root-cause analysis: facts and Prolog modules under LOGPATH/rootcause/, set before the
        // correlator first asks for these singletons.
        String rootCauseDir = SmartAlarmsProperties.getInstance().getStringProperty(SmartAlarmsProperties.LOGPATH) + File.separator
                + "rootcause" + File.separator;
        TopologyConverter.getInstance(rootCauseDir);
        DiagnosticsConverter.getInstance(rootCauseDir);
        PrologEngine.getInstance(rootCauseDir);

        // Two arguments build a regression-test model server from both; one argument first starts
        // a fake simulator with model-state and diagnostic updaters, then uses a fake-test model
        // server; any other count uses the real-time model server.
        if (args.length == 2) {
            getInstance(new SmartAlarmsFacade(SmartModelServer.getSmartModelServerForRegressionTests(args[0], args[1]).getFacade())).start();
        } else if (args.length == 1) {
            new FakeSimulator(args[0], new FakeUpdater[] { new FakeModelStateUpdater(), new FakeDiagnosticGeneratorUpdater() }).start();
            getInstance(new SmartAlarmsFacade(SmartModelServer.getSmartModelServerForFakeTests().getFacade())).start();
        } else {
            getInstance(new SmartAlarmsFacade(SmartModelServer.getSmartModelServerForRealTime().getFacade())).start();
        }

    }
}
