/*
 * Defines the watchdog's sanity checks, each tying a watchdog status to a time limit in
 * milliseconds and a message. The constructor takes the time as an int and widens it to long.
 */
package smart.alarms.watchdog;

/**
 * 
 * The time needs to be in milliseconds.
 * 
 */
public enum SanityEnum {

	/**
	 * 5 * 60 * 1000 = 300000 ms, five minutes, against 30000 ms for the warning below.
	 */
	STATE_PACKET_PROCESSED_ERROR(WatchdogStatusEnum.TIMEOUT_LOGGER_ERROR, 5 * 60 * 1000, "Too much time without process state packet!"),
	STATE_PACKET_PROCESSED_WARNING(WatchdogStatusEnum.TIMEOUT_LOGGER_WARNING, 30 * 1000, "Not receiving state packets!"),

	UNEXPECTED_ERROR(WatchdogStatusEnum.UNEXPECTED_PROBLEM_ERROR, 0, "Unexpected error! Restart now!");

	private WatchdogStatusEnum watchdogStatusEnum;

	private long time; // em milisegundos
	private String message;

	SanityEnum(WatchdogStatusEnum watchdogStatusEnum, int time, String message) {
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
	 * Enum constants are single shared instances, so a time set here is seen by every user of that
	 * constant.
	 */
	public void setTime(long time) {
		this.time = time;
	}

	public String getMessage() {
		return message;
	}
}
