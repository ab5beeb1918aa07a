/*
 * Thrown by UndoRedoManager when the undo or redo stack for a states id is empty.
 */
package smart.smartswitch.command;

import smart.smartswitch.SmartSwitchCoreException;

public class NoMoreCommandToUndoRedoException extends SmartSwitchCoreException{

	private static final long serialVersionUID = -1280231206356663857L;
	
	public NoMoreCommandToUndoRedoException(String msg) {
		super(msg);
	}
}
