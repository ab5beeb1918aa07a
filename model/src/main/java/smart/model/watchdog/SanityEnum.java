/*
 * Lists the conditions the watchdog checks, each with the status it raises, a time limit and a log
 * message. Declaration order matters, since Watchdog.getStatus returns the status of the first
 * timed-out constant in values() order.
 */
package smart.model.watchdog;

public enum SanityEnum {
	/**
	 * Limits are in milliseconds: 1000*60*6 is 360000, six minutes.
	 */
	PDS_REQUESTED(WatchdogStatusEnum.TIMEOUT_LOGGER_ERROR, 1000*60*6, "Too much time without request (PDS)!"), // 6 minutos
	PAS_REQUESTED(WatchdogStatusEnum.TIMEOUT_LOGGER_ERROR, 1000*60*6, "Too much time without request (PAS)!"), // 6 minutos
	SDE_REQUESTED(WatchdogStatusEnum.TIMEOUT_LOGGER_ERROR, 1000*60*6, "Too much time without request (SDE)!"), // 6 minutos
	ALR_REQUESTED(WatchdogStatusEnum.TIMEOUT_LOGGER_ERROR, 1000*60*6, "Too much time without request (ALR)!"), // 6 minutos
	
	/**
	 * A zero limit keeps these out of the initial Sanity map, so they count only once an error is
	 * marked; after that any difference of 0 or more is a timeout.
	 */
	PDS_EXCEPTION(WatchdogStatusEnum.CONNECTION_ERROR, 0, "Error detected in collect (PDS)!"),
	PAS_EXCEPTION(WatchdogStatusEnum.CONNECTION_ERROR, 0, "Error detected in collect (PAS)!"),
	SDE_EXCEPTION(WatchdogStatusEnum.CONNECTION_ERROR, 0, "Error detected in collect (SDE)!"),
	ALR_EXCEPTION(WatchdogStatusEnum.CONNECTION_ERROR, 0, "Error detected in collect (ALR)!"),
	
	PDS_LOGGED(WatchdogStatusEnum.TIMEOUT_LOGGER_ERROR, 1000*60*12, "Too much time without logging (PDS)!"), // 12 minutos
	PAS_LOGGED(WatchdogStatusEnum.TIMEOUT_LOGGER_ERROR, 1000*60*12, "Too much time without logging (PAS)!"), // 12 minutos
	/**
	 * 1000*60*60*12 is 43200000, still inside the int range the constructor takes.
	 */
	SDE_LOGGED(WatchdogStatusEnum.TIMEOUT_LOGGER_ERROR, 1000*60*60*12, "Too much time without logging (SDE)!"), // 12 horas
	ALR_LOGGED(WatchdogStatusEnum.TIMEOUT_LOGGER_ERROR, 1000*60*60*12, "Too much time without logging (ALR)!"); // 12 horas
	
	private WatchdogStatusEnum watchdogStatusEnum;
	private long time;
	private String message;

	private SanityEnum(WatchdogStatusEnum watchdogStatusEnum, int time, String message) {
		this.watchdogStatusEnum = watchdogStatusEnum;
		this.time = time;
		this.message = message;
	}

	public WatchdogStatusEnum getWatchdogStatusEnum() {
		return watchdogStatusEnum;
	}
	
	public long getTime() {
		return time;
	}

	/**
	 * Changes the limit on the single shared constant, so every later timeout(se) check uses it.
	 */
	public void setTime(long time) {
		this.time = time;
	}

	public String getMessage() {
		return message;
	}
}
