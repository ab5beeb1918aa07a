/*
 * Thrown when an action position lies outside a procedure's action list.
 */
package smart.smartswitch.action;

import smart.smartswitch.SmartSwitchCoreException;

public class ActionNotFoundException extends SmartSwitchCoreException {

	private static final long serialVersionUID = -1280231206356663857L;

	public ActionNotFoundException(String msg) {
		super(msg);
	}

}
