/*
 * Runs a background loop that polls a gateway proxy for PDS, SDE, ALR and PAS collects, then
 * passes them to a DynamicWindowController and a RegressionLogger. start() launches the worker
 * thread, run() repeats collect() with a fixed pause, and interrupt() clears the running flag so
 * the loop ends after its current pass. The collecting flag decides each pass's mode: after start
 * or a failed pass, the next successful pass resynchronizes from PAS and PDS only; later passes
 * add all four collects. Listeners are told about RUNNING, problem and STOPPED events, and the
 * latest PAS collect is kept for getLastAnalogicalDump.
 */
package smart.model.scada;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

import smart.gateway.coleta.Coleta;
import smart.gateway.parser.ALR;
import smart.gateway.parser.PAS;
import smart.gateway.parser.PDS;
import smart.gateway.parser.SDE;
import smart.model.dynamicwindow.DynamicWindowController;
import smart.model.exception.SmartModelException;
import smart.model.facade.SmartModelEvent;
import smart.model.facade.SmartModelEventEnum;
import smart.model.facade.SmartModelListenerManager;
import smart.model.rest.TopologyDumpElement;
import smart.model.rest.TopologyDumpElementPropertyNameEnum;
import smart.model.scada.gateway.GatewayJavaProxy;
import smart.model.util.RegressionLogger;
import smart.model.util.SmartModelProperties;
import smart.model.watchdog.Sanity;
import smart.model.watchdog.SanityEnum;
import smart.util.CalendarManager;
import smart.util.SmartCalendar;
import smart.util.Snooze;
import smart.util.databus.DataProducer;
import smart.util.databus.Databus;

public class ScadaManager implements Runnable, DataProducer {
	private static Logger logger = Logger.getLogger(ScadaManager.class);

	/**
	 * False after start() and after any failed pass, so the next successful pass calls
	 * addStartCollects instead of addCollects; the first success sets it true.
	 */
	private boolean collecting = false;
	private volatile boolean running = false;
	/**
	 * Keeps a stop/start cycle from registering a second shutdown hook.
	 */
	private boolean shutdownHookAdded = false;
	private GatewayJavaProxy gatewayJavaProxy = null;

	private DynamicWindowController dynamicWndController = null;
	private RegressionLogger regressionLogger = new RegressionLogger();
	private static ScadaManager instance = null;
	private Thread thread;
	/**
	 * Written only after all four collects of a pass succeed, so it never holds PAS data from a
	 * pass that failed partway.
	 */
	private Coleta<PAS> lastPasCollect;
	/**
	 * Read once per instance and used as the pause between passes.
	 */
	private final int SCADA_SLEEPTIME = SmartModelProperties.getScadaSleepTime(); 

	private ScadaManager() throws SmartModelException {
		dynamicWndController = new DynamicWindowController();
	}

	/**
	 * Creates the single instance lazily on first call; later calls return that same object.
	 */
	public static ScadaManager getInstance() throws SmartModelException {
		if (instance == null)
			instance = new ScadaManager();
		return instance;
	}

	public void setGatewayJavaProxy(GatewayJavaProxy gatewayJavaProxy) {
		this.gatewayJavaProxy = gatewayJavaProxy;
	}

	public void start() {
		// interrupt() sets thread to null, so a stopped manager can be started again with a new
		// worker thread.
		if (thread != null)
			return;

		logger.info("Starting ScadaManager...");

		running = true;
		collecting = false;
		thread = new Thread(this, "Smart Model - ScadaManager Gateway Communication");
		thread.start();

		if (!shutdownHookAdded) {
			shutdownHookAdded = true;
			// Runs when the JVM shuts down, including through the System.exit call in run(), so
			// listeners receive STOPPED.
			Runtime.getRuntime().addShutdownHook(new Thread("Smart Model - ScadaManager Hook") {
				public void run() {
					SmartModelListenerManager.getInstance().notifyAll(new SmartModelEvent(SmartModelEventEnum.STOPPED));
				}
			});
		}
	}

	/**
	 * The proxy must be set before start(); otherwise each pass throws, the error is logged, and
	 * the loop tries again.
	 */
	public void run() {
		while (true) {
			try {
                //Sai da execucao quando o gateway indica que as coletas terminaram.
			    if(gatewayJavaProxy.isCollectFinished()){
			        // Ends the whole JVM with status 1, not just this thread.
			        System.exit(1);
			    }
				if (!running) {
					collecting = false;
					break;
				} else {
					if (running) {
						collect();
						Snooze.snoozeForNMiliseconds(SCADA_SLEEPTIME);
					}
				}
			} catch (Throwable e1) {
				logger.error(":-(", e1);
			}
		}

		logger.info("Finalizing ScadaManager...");
	}

	public void interrupt() {
		logger.info("Interrupting ScadaManager...");
		// The loop sees running as false only at its next check, after any collect and pause
		// already under way.
		thread = null;
		running = false;
	}

	/**
	 * Either problem type clears collecting, so the first pass that succeeds afterwards
	 * resynchronizes and sends RUNNING again.
	 */
	private void collect() {
		try {
			updateTopology();
			collecting = true;
		} catch (SageProblemException e) {
			collecting = false;
			this.notifyAll(SmartModelEventEnum.SMARTGATEWAY_PROBLEM);
		} catch (SmartModelProblemException e) {
			collecting = false;
			this.notifyAll(SmartModelEventEnum.SMARTMODEL_PROBLEM);
		}
	}

	private void notifyAll(SmartModelEventEnum event) {
		SmartModelListenerManager.getInstance().notifyAll(new SmartModelEvent(event));
	}

	private boolean topologyShouldBeSynchronized() {
		return !collecting;
	}

	/**
	 * Fetches in the order PDS, SDE, ALR, PAS; the first fetch that fails throws and skips the
	 * rest, the time update and the controller update.
	 */
	private void updateTopology() throws SageProblemException, SmartModelProblemException {
		logger.debug("Collecting ...");
		Coleta<PDS> pds = getColeta(PDS.class, SanityEnum.PDS_EXCEPTION);
		Coleta<SDE> sde = getColeta(SDE.class, SanityEnum.SDE_EXCEPTION);
		Coleta<ALR> alr = getColeta(ALR.class, SanityEnum.ALR_EXCEPTION);
		Coleta<PAS> pas = getColeta(PAS.class, SanityEnum.PAS_EXCEPTION);

		this.lastPasCollect = pas;

		logger.debug("Everything collected ... Now setting the new simulated time.");
		// The simulated clock follows the PAS collect's timestamp and not the wall clock.
		CalendarManager.getInstance().setSimulatedtTime(new SmartCalendar(pas.getTime()));
		logger.debug("New simulated time setted.");

		// collecting is still false at this point on a first or recovery pass, because collect()
		// sets it only after this method returns.
		if (topologyShouldBeSynchronized()) {
			logger.debug("Updating topology (only pds and pas)... (" + CalendarManager.getInstance().getSimulatedTime() + ")");
			// On a resync pass the regression log gets empty SDE and ALR collects, so only PAS and
			// PDS are recorded.
			regressionLogger.log(new Coleta<SDE>(), new Coleta<ALR>(), pas, pds);
			this.dynamicWndController.addStartCollects(pas, pds);
			this.notifyAll(SmartModelEventEnum.RUNNING);
		} else {
			logger.debug("Updating topology (sde, alr, pas, pds)... (" + CalendarManager.getInstance().getSimulatedTime() + ")");
			this.dynamicWndController.addCollects(sde, alr, pas, pds);
			regressionLogger.log(sde, alr, pas, pds);
		}
	}

	@SuppressWarnings("unchecked")
	private <T> Coleta<T> getColeta(Class<T> type, SanityEnum sanityEnum) throws SageProblemException, SmartModelProblemException {
		Coleta<T> coleta = null;
		try {
			coleta = gatewayJavaProxy.getCollect(type);
			Sanity.getInstance().removePropriedade(sanityEnum);
		} catch (SageProblemException e) {
			logger.warn("Not possible to collect " + type + "! Reason:" + e + "!");
			Sanity.getInstance().setPropriedade(sanityEnum);
			throw e;
		} catch(SmartModelProblemException e) {
			logger.warn("Not possible to collect " + type + "! Reason:" + e + "!");
			Sanity.getInstance().setPropriedade(sanityEnum);
			throw e;
		}
		if (coleta == null) {
			String mensagem = "Coleta " + type.getName() + ": nula!";
			logger.warn(mensagem);
			Sanity.getInstance().setPropriedade(sanityEnum);
			// A null collect is reported as a model problem, so collect() sends
			// SMARTMODEL_PROBLEM.
			throw new SmartModelProblemException(mensagem);
		}
		return coleta;
	}

	public boolean isRunning() {
		return running;
	}

	public void setOutputDatabus(Databus databus) {
		dynamicWndController.setOutputDatabus(databus);
	}

	public void makeSynchronizationRequestWithUrgency() {
		dynamicWndController.makeSynchronizationRequestWithUrgency();
	}

	public DynamicWindowController getDynamicWindowController() {
		return this.dynamicWndController;
	}

	/**
	 * Returns an empty list before the first successful pass; otherwise builds one element per
	 * PAS, keyed by its code, with its value as a PAS_VALUE string property.
	 */
	public List<TopologyDumpElement> getLastAnalogicalDump() {
		if (lastPasCollect == null) {
			return Collections.emptyList();
		}

		List<TopologyDumpElement> dumpElements = new ArrayList<TopologyDumpElement>();
		for (PAS pas : lastPasCollect) {
			TopologyDumpElement dumpElement = new TopologyDumpElement(pas.getCode());
			dumpElement.addProperty(TopologyDumpElementPropertyNameEnum.PAS_VALUE.name(), Double.toString(pas.getValue()));
			dumpElements.add(dumpElement);
		}
		return dumpElements;
	}

}
