/*
 * Runs a background thread that sleeps, asks Sanity whether any SanityEnum has timed out, notifies
 * listeners when the resulting status requires it, and ends the whole JVM when the status requires
 * a restart. A single eagerly created instance is shared, and the volatile started flag both
 * guards against a second thread and stops the loop.
 */
package smart.alarms.watchdog;

import org.apache.log4j.Logger;

import smart.alarms.facade.SmartAlarmsEvent;
import smart.alarms.facade.SmartAlarmsListenerManager;
import smart.alarms.util.SmartAlarmsProperties;
import smart.util.Snooze;

public class Watchdog implements Runnable {

	private static Logger logger = Logger.getLogger(Watchdog.class);

	private int sleepTime;

	private volatile boolean started = false;

	/**
	 * Created when the class loads, so WATCHDOG_SLEEPTIME is read then; a missing or non-numeric
	 * value fails class initialization.
	 */
	private final static Watchdog instance = new Watchdog();



	private Watchdog() {
		this.sleepTime = SmartAlarmsProperties.getInstance().getIntProperty(SmartAlarmsProperties.WATCHDOG_SLEEPTIME);

	}

	public static Watchdog getInstance() {
		return instance;
	}

	public void start() {
		this.load();
	}

	public boolean started() {
		return this.started;
	}

	/**
	 * Only clears the flag; the loop still completes its current sleep and check before exiting.
	 */
	public void interrupt() {
		this.started = false;
	}

	/**
	 * A repeated start is ignored while started is true, so at most one loop thread runs per start
	 * cycle.
	 */
	private void load() {
		if (this.started == true) {
			return;
		}
		this.started = true;
		new Thread(this, "Smart Alarms - Watchdog Smart").start();
	}

	private void finish() {
		logger.warn("Finishing ...");
		// Terminates the entire process, not just this thread.
		System.exit(-1);
	}



	public WatchdogStatusEnum getStatus() {

		// Entries are checked in enum declaration order and the first timeout decides the status;
		// later timeouts are not logged.
		for (SanityEnum se : SanityEnum.values()) {
			if (Sanity.getInstancia().timeout(se)) {
				logger.warn(se.getMessage());
				return se.getWatchdogStatusEnum();
			}
		}

		return WatchdogStatusEnum.NORMAL;

	}

	@Override
	public void run() {
		while (this.started) {

			// Sleeps before the first check, so no status is evaluated during the first interval.
			Snooze.snoozeForNSeconds(this.getSleepTime());

			WatchdogStatusEnum status = this.getStatus();

			if (status.shouldNotifyListeners()) {
				try {
					logger.info("Watchdog notifying listeners! Status:" + status);
					SmartAlarmsListenerManager.getInstance().notifyAll(new SmartAlarmsEvent(status.getSmartAlarmsEventEnum()));
				} catch (Throwable t) {
					logger.warn("Cannot notify listeners!", t);
				}
			}

			if (status.shouldRestart()) {
				this.finish();
			}

		}

	}

	public int getSleepTime() {
		return this.sleepTime;
	}

	/**
	 * Takes effect on the next loop iteration, not the current sleep.
	 */
	public void setSleepTime(int sleepTime) {
		this.sleepTime = sleepTime;
	}

}
