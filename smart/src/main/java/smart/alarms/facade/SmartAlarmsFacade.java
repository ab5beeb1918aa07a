/*
 * Builds the Smart Alarms runtime on top of a SmartModelFacade. Construction registers status and
 * diagnostic listeners, a model status listener, the decorated model, a rules manager and a
 * state-packet correlator, then preloads eight days of diagnostic history. start and stop drive
 * the model facade and the watchdog. Listener registration goes to process-wide singletons, so
 * listeners added through any facade instance are shared.
 */
package smart.alarms.facade;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.TimeUnit;

import smart.alarms.correlator.RulesCorrelator;
import smart.alarms.correlator.engine.RulesManager;
import smart.alarms.diagnostic.Diagnostic;
import smart.alarms.diagnostic.DiagnosticListener;
import smart.alarms.diagnostic.DiagnosticLogger;
import smart.alarms.diagnostic.DiagnosticManager;
import smart.alarms.diagnostic.DiagnosticNotifier;
import smart.alarms.diagnostic.SmartAlarmsStatusListener;
import smart.alarms.diagnostic.StateLogger;
import smart.alarms.equipment.DecoratedModelManager;
import smart.alarms.util.SmartAlarmsProperties;
import smart.alarms.watchdog.Watchdog;
import smart.model.exception.SmartModelException;
import smart.model.facade.SmartModelFacade;
import smart.util.SmartCalendar;

public class SmartAlarmsFacade implements Serializable {
	private static final String LOGPATH = SmartAlarmsProperties.getInstance().getStringProperty("LOGPATH");

	private static final int DAYS_TO_LOAD = 7;

	private RulesManager rulesManager = null;

	private SmartModelFacade smartModelFacade = null;

	/**
	 * Created before the constructor body runs, so init can both register it as a diagnostic
	 * listener and read history from it; the getDiagnosticHistory methods read from the same
	 * logger.
	 */
	private DiagnosticLogger diagnosticLogger = new DiagnosticLogger(LOGPATH);

	public SmartAlarmsFacade(SmartModelFacade smartModelFacade) {
		this.smartModelFacade = smartModelFacade;
		// init registers on smartModelFacade, so the field must be assigned before this call.
		this.init();
	}

	private void init() {
		// Register status and diagnostic listeners
		addSmartAlarmsListener("SmartAlarmsStatusListener", new SmartAlarmsStatusListener());
		addDiagnosticListener(new StateLogger(LOGPATH));

		addDiagnosticListener(this.diagnosticLogger);

		smartModelFacade.addSmartModelListener("SmartModelStatusListener", new SmartModelStatusListener());

		// Called only for its side effect on the shared manager; the returned instance is
		// discarded.
		DecoratedModelManager.getInstance(smartModelFacade, true);

		this.rulesManager = new RulesManager();

		// Add correlator that will subscribe to state packets
		smartModelFacade.addStatePacketConsumer(new RulesCorrelator());

		// Notifies the listeners that Smart Alarms stopped when the JVM shuts down.
		Runtime.getRuntime().addShutdownHook(new Thread("Smart Alarms - SmartAlarmsLocalFacade Hook") {
			@Override
			public void run() {
				SmartAlarmsListenerManager.getInstance().notifyAll(new SmartAlarmsEvent(SmartAlarmsEventEnum.STOPPED));
			}
		});

		// lets load a bit of log
		for (int i = DAYS_TO_LOAD; i >= 0; i--) {
			// Runs for i = 7 down to 0, eight passes; each pass shifts a new calendar by -i days
			// (i = 7 gives -604800000 ms), so the oldest day is loaded first and the unshifted
			// calendar last.
			SmartCalendar calendar = new SmartCalendar();
			calendar.increaseTime(-TimeUnit.DAYS.toMillis(i));

			DiagnosticManager.getInstance().loadDiagnostics(this.diagnosticLogger.getDiagnosticHistory(calendar));
		}

	}

	public SmartModelFacade getSmartModelFacade() {
		return smartModelFacade;
	}

	public RulesManager getRulesManager() {
		return rulesManager;
	}

	public void addDiagnosticListener(DiagnosticListener l) {
		DiagnosticNotifier.getInstance().addDiagnosticListener(l);
	}

	public void removeDiagnosticListener(DiagnosticListener l) {
		DiagnosticNotifier.getInstance().remDiagnosticListener(l);
	}

	public void addSmartAlarmsListener(String key, SmartAlarmsListener l) {
		SmartAlarmsListenerManager.getInstance().addSmartStatusListener(key, l);
	}

	public void removeSmartAlarmsListener(String key) {
		SmartAlarmsListenerManager.getInstance().removeSmartStatusListener(key);
	}

	/**
	 * Starts the model facade and the watchdog, then tells the listeners that Smart Alarms started.
	 * All listeners were registered during construction.
	 */
	public void start() throws SmartModelException {
		smartModelFacade.start();
		Watchdog.getInstance().start();
		// STARTED is sent only after both start calls return; if smartModelFacade.start throws,
		// the watchdog is not started and no listener is notified.
		SmartAlarmsListenerManager.getInstance().notifyAll(new SmartAlarmsEvent(SmartAlarmsEventEnum.STARTED));
	}

	public void stop() throws SmartModelException {
		smartModelFacade.stop();
		// Sends no STOPPED event; in this code listeners receive STOPPED from the shutdown hook
		// registered in init.
		Watchdog.getInstance().interrupt();
	}

	public List<Diagnostic> getDiagnosticHistory(SmartCalendar calendar) {
		return this.diagnosticLogger.getDiagnosticHistory(calendar);
	}

	public List<Diagnostic> getDiagnosticHistory() {
		return this.diagnosticLogger.getDiagnosticHistory();
	}

}
