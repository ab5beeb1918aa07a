/*
 * Adds one procedure to a script looked up by id on redo and removes the script's last procedure
 * on undo, so undo relies on that procedure still being last.
 */
package smart.smartswitch.command;

import java.util.Collections;
import java.util.List;

import smart.model.topology.Equipment;
import smart.smartswitch.SmartSwitchCoreException;
import smart.smartswitch.action.Procedure;
import smart.smartswitch.action.Script;
import smart.smartswitch.action.ScriptManager;

public class AddProcedureCommand implements UndoRedoCommand{

    private Procedure procedure;
    private long scriptId;

    public AddProcedureCommand(long scriptId, Procedure procedure) {
        this.scriptId = scriptId;
        this.procedure = procedure;
    }

    @Override
    public void undo() throws SmartSwitchCoreException {
        Script script = ScriptManager.getInstance().getScript(scriptId);
        // Removes by position, not identity: in a script with three procedures, index 2 goes,
        // whatever it holds.
        script.removeProcedure(script.getProcedures().size() - 1);
    }

    @Override
    public void redo() throws SmartSwitchCoreException {
        Script script = ScriptManager.getInstance().getScript(scriptId);
        script.addProcedure(procedure);
    }

    @Override
    public String getDescriptionUndoRedo() {
        return "procedimento " + procedure.getName();
    }

    @Override
    public List<Equipment> getRelatedEquipments(){
        // No equipment is reported for a procedure change.
        return Collections.emptyList();
    }

}
