/*
 * Snapshot-layer exception, built from a message or by wrapping another exception, passed up to
 * SmartSwitchCoreException.
 */
package smart.smartswitch.snapshot;

import smart.smartswitch.SmartSwitchCoreException;

public class SnapshotException extends SmartSwitchCoreException {

	private static final long serialVersionUID = -9131188384252142871L;

	public SnapshotException(String message) {
		super(message);
	}

	public SnapshotException(Exception exception) {
		super(exception);
	}

}
