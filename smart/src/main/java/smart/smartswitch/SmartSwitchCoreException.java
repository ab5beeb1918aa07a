/*
 * Checked base exception for the smart switch core; the wrapping constructors reuse the cause's
 * message as their own, and the others take an explicit message.
 */
package smart.smartswitch;

/**
 * SmartSwitch core exception.
 * 
 */
public class SmartSwitchCoreException extends Exception {

	private static final long serialVersionUID = 7932470577186866992L;

	public SmartSwitchCoreException(Exception e) {
		super(e.getMessage(), e);
	}

	public SmartSwitchCoreException(Error e) {
		super(e.getMessage(), e);
	}

	public SmartSwitchCoreException(String string) {
		super(string);
	}

	public SmartSwitchCoreException(String string, Exception e) {
		super(string, e);
	}

}
