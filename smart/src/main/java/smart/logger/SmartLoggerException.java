/*
 * Checked exception that the logger facade throws, either wrapping a lower-level failure or
 * carrying a message.
 */
package smart.logger;

public class SmartLoggerException extends Exception {

	private static final long serialVersionUID = 1L;
	
	public SmartLoggerException(Exception e) {
		super(e);
	}
	
	public SmartLoggerException(String msg) {
		super(msg);
	}
	
	public SmartLoggerException(String msg, Exception e) {
		super(msg, e);
	}
}
