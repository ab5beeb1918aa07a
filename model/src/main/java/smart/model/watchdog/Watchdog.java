/*
 * Runs one background monitor that periodically asks Sanity whether any SanityEnum condition has
 * timed out and whether a topology change marker file exists. Each cycle waits, computes one
 * WatchdogStatusEnum, and notifies SmartModelListenerManager listeners when that status asks for
 * it. It ends the JVM when the status asks for a restart. start spawns the thread; interrupt stops
 * it after the current cycle.
 */
package smart.model.watchdog;

import java.io.File;

import org.apache.log4j.Logger;

import smart.model.facade.SmartModelEvent;
import smart.model.facade.SmartModelListenerManager;
import smart.model.util.SmartModelProperties;
import smart.util.Snooze;

public class Watchdog implements Runnable {

	private static Logger logger = Logger.getLogger(Watchdog.class);
	private int sleepTime;
	private int timeWithoutLogForTopologyReloading;
	private volatile boolean started = false;

	private static final Watchdog instance = new Watchdog();

	private Watchdog() {
		sleepTime = SmartModelProperties.getWatchdogSleepTime();
		timeWithoutLogForTopologyReloading = SmartModelProperties.getTimeWithoutLogForReloadingTopology();
	}

	public static Watchdog getInstance() {
		return instance;
	}

	public void start() {
		load();
	}

	public boolean started() {
		return started;
	}

	/**
	 * Este método desliga o Watchdog e finaliza a Thread principal após a execução de um ciclo completo
	 */
	public void interrupt() {
		started = false;
	}

	private void load() {
		if (started)
			return;

		started = true;
		new Thread(this, "Smart Model - Watchdog Smart").start();
	}

	private void finish() {
		logger.warn("Finishing ...");
		// Exits the whole process with status -1, so nothing after this call in run executes.
		System.exit(-1);
	}

	public WatchdogStatusEnum getStatus() {
		// Only the first timed-out condition in declaration order is reported; its message is
		// logged and the topology check is skipped.
		for (SanityEnum se : SanityEnum.values()) {
			if (Sanity.getInstance().timeout(se)) {
				logger.warn(se.getMessage());
				return se.getWatchdogStatusEnum();
			}
		}

		if (shouldReloadTopology()) {
			// The marker file is deleted before returning, and the returned status ends the
			// process, so each marker file triggers one reload.
			removeTopologyFileForReloading();
			return WatchdogStatusEnum.TOPOLOGYHASCHANGED_WARNING;
		}

		return WatchdogStatusEnum.NORMAL;
	}

	private boolean shouldReloadTopology() {
		int time = getTimeWithoutLoggingForTopologyReloading();
		// A reload needs all three: the marker file exists, and both ALR_LOGGED and SDE_LOGGED
		// were marked at least the configured time ago; a property absent from Sanity counts as
		// not timed out.
		if (topologyHasChanged() && Sanity.getInstance().timeout(SanityEnum.ALR_LOGGED, time) && Sanity.getInstance().timeout(SanityEnum.SDE_LOGGED, time))
			return true;
		return false;
	}

	private boolean topologyHasChanged() {
		return new File(SmartModelProperties.getTopologyChangeFilename()).exists();
	}
	
	private void removeTopologyFileForReloading(){
		new File(SmartModelProperties.getTopologyChangeFilename()).delete();
	}

	@Override
	public void run() {
		while (started) {
			Snooze.snoozeForNSeconds(getSleepTime());
			WatchdogStatusEnum status = getStatus();
			if (status.shouldNotifyListeners()) {
				logger.info("Watchdog notifying listeners! Status:" + status);
				SmartModelListenerManager.getInstance().notifyAll(new SmartModelEvent(status.getSmartModelEventEnum()));
			}
			
			
			if (status.shouldRestart()) {
				finish();
			}
		}
	}
	
	public int getTimeWithoutLoggingForTopologyReloading(){
		return this.timeWithoutLogForTopologyReloading;
	}

	public int getSleepTime() {
		return sleepTime;
	}

	public void setSleepTime(int sleepTime) {
		this.sleepTime = sleepTime;
	}
	
	public void setTimeWithoutLogForTopologyReloading(int timeWithoutLogForTopologyReloading) {
		this.timeWithoutLogForTopologyReloading = timeWithoutLogForTopologyReloading;
	}
}
