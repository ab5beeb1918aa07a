/*
 * Maps each watchdog status to whether it ends the process, whether listeners hear of it, and
 * which SmartModelEventEnum they receive; only CONNECTION_ERROR notifies without a restart, and
 * NORMAL does neither.
 */
package smart.model.watchdog;

import smart.model.facade.SmartModelEventEnum;

public enum WatchdogStatusEnum {
	NORMAL(false, false, SmartModelEventEnum.RUNNING),
	TOPOLOGYHASCHANGED_WARNING(true, true, SmartModelEventEnum.RELOADING_TOPOLOGY),
	CONNECTION_ERROR(false, true, SmartModelEventEnum.SMARTGATEWAY_PROBLEM),
	TIMEOUT_LOGGER_ERROR(true, true, SmartModelEventEnum.SMARTMODEL_PROBLEM);

	private boolean restart;
	private boolean notifyListeners;
	private SmartModelEventEnum smartModelEventEnum = null;

	private WatchdogStatusEnum(boolean restart, boolean notifyListeners, SmartModelEventEnum smartModelEventEnum) {
		this.restart = restart;
		this.notifyListeners = notifyListeners;
		this.smartModelEventEnum = smartModelEventEnum;
	}

	public boolean shouldNotifyListeners() {
		return notifyListeners;
	}
	
	public boolean shouldRestart() {
		return restart;
	}

	public SmartModelEventEnum getSmartModelEventEnum() {
		return smartModelEventEnum;
	}
	
	/**
	 * Alters the shared constant, so the choice holds for every later Watchdog cycle.
	 */
	public void setShouldRestart(boolean restart) {
		this.restart = restart;
	}
}
