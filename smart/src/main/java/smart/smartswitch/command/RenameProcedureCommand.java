/*
 * Reversible renaming of a procedure. It stores the script id, the procedure position and both
 * names. On undo or redo it looks the script up again through the ScriptManager singleton and sets
 * the name at that position to the old or the new value.
 */
package smart.smartswitch.command;

import java.util.Collections;
import java.util.List;

import smart.model.topology.Equipment;
import smart.smartswitch.SmartSwitchCoreException;
import smart.smartswitch.action.Script;
import smart.smartswitch.action.ScriptManager;

public class RenameProcedureCommand implements UndoRedoCommand {

	private long scriptId;
	private int procedurePos;
	private String newName;
	private String oldName;

	public RenameProcedureCommand(long scriptId, int procedurePos, String oldName, String newName) {
		this.scriptId = scriptId;
		this.procedurePos = procedurePos;
		this.oldName = oldName;
		this.newName = newName;
	}

	/**
	 * Assumes the script id and position still point to the renamed procedure; inserting or
	 * removing procedures at lower positions would shift the target.
	 */
	@Override
	public void undo() throws SmartSwitchCoreException {
		Script script = ScriptManager.getInstance().getScript(scriptId);
		script.getProcedure(procedurePos).setName(oldName);
	}

	@Override
	public void redo() throws SmartSwitchCoreException {
		Script script = ScriptManager.getInstance().getScript(scriptId);
		script.getProcedure(procedurePos).setName(newName);
	}

	@Override
	public String getDescriptionUndoRedo() {
		return "renomear procedimento";
	}

	/**
	 * A rename affects no equipment.
	 */
	@Override
	public List<Equipment> getRelatedEquipments() {
		return Collections.emptyList();
	}
}
