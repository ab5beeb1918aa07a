/*
 * Maps each watchdog status to whether it calls for a restart, whether listeners are told, and
 * which event to report. As declared, every status notifies, and only the two error statuses
 * restart.
 */
package smart.alarms.watchdog;

import smart.alarms.facade.SmartAlarmsEventEnum;

public enum WatchdogStatusEnum {
	
	NORMAL(false, true, SmartAlarmsEventEnum.RUNNING),
	TIMEOUT_LOGGER_ERROR(true, true, SmartAlarmsEventEnum.SMARTALARMS_PROBLEM),
	/**
	 * Shares the error's event but, unlike TIMEOUT_LOGGER_ERROR, asks for no restart.
	 */
	TIMEOUT_LOGGER_WARNING(false, true, SmartAlarmsEventEnum.SMARTALARMS_PROBLEM),
	UNEXPECTED_PROBLEM_ERROR(true, true, SmartAlarmsEventEnum.SMARTALARMS_PROBLEM);
	
	private boolean restart;
	private boolean notifyListeners;
	private SmartAlarmsEventEnum smartAlarmsEventEnum = null;
	
	WatchdogStatusEnum(boolean restart, boolean notifyListeners, SmartAlarmsEventEnum smartAlarmsEventEnum){
		this.restart = restart;
		this.notifyListeners = notifyListeners;
		this.smartAlarmsEventEnum = smartAlarmsEventEnum;
	}

	public boolean shouldNotifyListeners(){
		return this.notifyListeners;
	}
	
	public boolean shouldRestart(){
		return restart;
	}
	
	public SmartAlarmsEventEnum getSmartAlarmsEventEnum(){
		return smartAlarmsEventEnum;
	}
	
	/**
	 * Changes the shared constant, so the new restart choice holds for every later check of this
	 * status.
	 */
	public void setShouldRestart( boolean restart ) {
	  this.restart = restart;
	}
}
