/*
 * Unchecked exception that wraps a cause or carries a message.
 */
package smart.alarms.exception;

public class SmartAlarmsException extends RuntimeException {
	public SmartAlarmsException(Exception e) {
		super(e);
	}

	public SmartAlarmsException(String msg) {
		super(msg);
	}
}
