/*
 * Contract for reversible edits kept by UndoRedoManager: undo reverts the edit, redo applies it
 * again. Each command also gives a label and the equipment it affects.
 */
package smart.smartswitch.command;

import java.util.List;

import smart.model.topology.Equipment;
import smart.smartswitch.SmartSwitchCoreException;

public interface UndoRedoCommand {
	public void undo() throws SmartSwitchCoreException;

	public void redo() throws SmartSwitchCoreException;

	public String getDescriptionUndoRedo();

	public List<Equipment> getRelatedEquipments();
}
