/*
 * Checked exception carrying a message for a procedure that cannot be found.
 */
package smart.smartswitch.action;

import smart.smartswitch.SmartSwitchCoreException;

public class ProcedureNotFoundException extends SmartSwitchCoreException {

	private static final long serialVersionUID = -8152680201845455794L;

	public ProcedureNotFoundException(String msg) {
		super(msg);
	}

}
