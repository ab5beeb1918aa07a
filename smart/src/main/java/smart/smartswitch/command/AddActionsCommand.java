/*
 * Records a batch of actions applied to one equipment-state set; redo applies them and undo
 * reverts them, each looking up the states by id. When a script id and procedure position are
 * given, redo also appends the actions to that procedure and undo pops the same number from its
 * end, so undo relies on no later appends to that procedure.
 */
package smart.smartswitch.command;

import java.util.LinkedList;
import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.Equipment;
import smart.smartswitch.SmartSwitchCoreException;
import smart.smartswitch.action.Action;
import smart.smartswitch.action.Procedure;
import smart.smartswitch.action.Script;
import smart.smartswitch.action.ScriptManager;
import smart.smartswitch.action.util.ActionUtil;
import smart.smartswitch.snapshot.EquipmentCandidateStatesManager;

/**
 * A command to make the actions be executed.
 */
public class AddActionsCommand implements UndoRedoCommand {

    private static final int INDEX_REDO = 0;
    /**
     * No script was given; scriptId is a long but starts at this widened value, so the checks in
     * undo and redo match only after the two-argument constructor.
     */
    private static final int NOT_DEFINED = Integer.MAX_VALUE;

    private String  statesId;
    private List<? extends Action>  actions;

    private String  description;

    // Script
    private long scriptId       = NOT_DEFINED;
    private int procedurePos    = NOT_DEFINED;

    public AddActionsCommand(String statesId, List<? extends Action> actions){
        // The list is copied, so later changes to the caller's list do not change what undo and
        // redo replay.
        this.actions        = new LinkedList<Action>(actions);
        this.statesId       = statesId;
        this.description    = "";
    }

    public AddActionsCommand(String statesId, long scriptId, int procedurePos, List<? extends Action> actions){
        this.scriptId       = scriptId;
        this.procedurePos   = procedurePos;
        this.actions        = new LinkedList<Action>(actions);
        this.statesId       = statesId;
        this.description    = "";
    }

    @Override
    public void undo() throws SmartSwitchCoreException {
        EquipmentCandidateStates states = EquipmentCandidateStatesManager.getInstance().getStates(statesId);
        if (scriptId != NOT_DEFINED) {
            Script script       = ScriptManager.getInstance().getScript(scriptId);
            Procedure procedure = script.getProcedure(procedurePos);

             description = "";
             // With actions [a, b] and procedure [x, a, b], b then a are removed, leaving [x], and
             // the description becomes b's text followed by a's, with no separator.
             for(int i = 0; i < actions.size(); i++) {
                 // The text of each removed action is appended; the description is cleared at the
                 // start of every undo.
                 description += procedure.getActions().get(procedure.getActions().size() - 1).getText();
                 procedure.getActions().remove(procedure.getActions().size() - 1);
             }
        }
        // Runs after the script edit; undoActions reverses the list, so b is undone before a.
        ActionUtil.undoActions(states, actions);
    }

    @Override
    public void redo() throws SmartSwitchCoreException {
        EquipmentCandidateStates states = EquipmentCandidateStatesManager.getInstance().getStates(statesId);
        if (scriptId != NOT_DEFINED) {
            Script script       = ScriptManager.getInstance().getScript(scriptId);
            Procedure procedure = script.getProcedure(procedurePos);
            // A script-bound command needs a non-empty list, since get(0) throws otherwise; only
            // the first action's text becomes the description.
            description = actions.get(INDEX_REDO).getText();
            procedure.getActions().addAll(actions);
        }
        ActionUtil.doActions(states, actions);
    }

    @Override
    public String getDescriptionUndoRedo() {
        return "ação " + description;
    }

    @Override
    public List<Equipment> getRelatedEquipments(){return ActionUtil.getActionEquipments(actions);}
}
