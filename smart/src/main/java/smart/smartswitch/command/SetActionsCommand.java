/*
 * Reversible replacement of a procedure's action list, tied to a candidate-states id. Copies of
 * both lists are taken at construction, so later edits to the caller's lists do not alter what is
 * restored. Undo and redo each put one list on the procedure, then bring the states into line with
 * it: they undo the other list's effects and apply this list's.
 */
package smart.smartswitch.command;

import java.util.LinkedList;
import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.Equipment;
import smart.smartswitch.SmartSwitchCoreException;
import smart.smartswitch.action.Action;
import smart.smartswitch.action.ScriptManager;
import smart.smartswitch.action.util.ActionUtil;
import smart.smartswitch.snapshot.EquipmentCandidateStatesManager;

public class SetActionsCommand implements UndoRedoCommand {
	private long scriptId;
	private int procedurePos;
	private String statesId;
	private List<Action> actions;
	private List<Action> oldActions;

	public SetActionsCommand(String statesId, long scriptId, int procedurePos, final List<? extends Action> oldActions, final List<? extends Action> actions) {
		this.scriptId = scriptId;
		this.procedurePos = procedurePos;
		this.oldActions = new LinkedList<Action>(oldActions);
		this.actions = new LinkedList<Action>(actions);
		this.statesId = statesId;
	}

	/**
	 * The new actions are undone before the old ones are reapplied, so the states return to what
	 * they were before the replacement and not to a mix of both.
	 */
	@Override
	public void undo() throws SmartSwitchCoreException {
		ScriptManager.getInstance().getProcedure(scriptId, procedurePos).setActions(oldActions);
		EquipmentCandidateStates states = EquipmentCandidateStatesManager.getInstance().getStates(statesId);
		ActionUtil.undoActions(states, actions);
		ActionUtil.doActions(states, oldActions);
	}

	@Override
	public void redo() throws SmartSwitchCoreException {
		ScriptManager.getInstance().getProcedure(scriptId, procedurePos).setActions(actions);
		EquipmentCandidateStates states = EquipmentCandidateStatesManager.getInstance().getStates(statesId);
		ActionUtil.undoActions(states, oldActions);
		ActionUtil.doActions(states, actions);
	}

	@Override
	public String getDescriptionUndoRedo() {
		// Uses the last previous action's text, or the last new action's text when there were none.
		List<Action> source = oldActions.isEmpty() ? actions : oldActions;
		if (source.isEmpty()) {
			return "";
		}
		return source.get(source.size()-1).getText();
	}

	/**
	 * Reports the equipment of the new actions only, not of the ones replaced.
	 */
	@Override
	public List<Equipment> getRelatedEquipments() {
		return ActionUtil.getActionEquipments(actions);
	}
}
