/*
 * Signals that protection transfer actions cannot be inserted; the manager's non-throwing entry
 * point catches it and keeps the original actions.
 */
package smart.smartswitch.action.protection;

import smart.smartswitch.SmartSwitchCoreException;

public class ProtectionTransferException extends SmartSwitchCoreException {
	
	private static final long serialVersionUID = -5955638004030482519L;

	public ProtectionTransferException(String message) {
		super(message);
	}
	
	public ProtectionTransferException(Exception e) {
		super(e);
	}

}
