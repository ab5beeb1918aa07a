/*
 * Keeps separate undo and redo stacks for each candidate-states id, created the first time an id
 * is used. Each record method clears that id's redo stack and pushes a new command onto its undo
 * stack. It calls neither undo nor redo while doing so. undo and redo pop a command from one
 * stack, run it, and push it onto the other.
 */
package smart.smartswitch.command;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import smart.smartswitch.SmartSwitchCoreException;
import smart.smartswitch.action.Action;
import smart.smartswitch.action.Procedure;
import smart.smartswitch.util.topology.TopologyException;

public class UndoRedoManager {

	private Map<String, Stack<UndoRedoCommand>> undoMap = new HashMap<String, Stack<UndoRedoCommand>>();
	private Map<String, Stack<UndoRedoCommand>> redoMap = new HashMap<String, Stack<UndoRedoCommand>>();

	/**
	 * The command is popped before command.undo runs, so if undo throws, the command is on neither
	 * stack.
	 */
	public UndoRedoCommand undo(String statesId) throws SmartSwitchCoreException {
		if (getUndoStack(statesId).size() == 0) {
			throw new NoMoreCommandToUndoRedoException("Nenhum comando a ser desfeito!");
		}

		UndoRedoCommand command = getUndoStack(statesId).pop();
		command.undo();
		getRedoStack(statesId).push(command);
		return command;
	}

	public UndoRedoCommand redo(String statesId) throws SmartSwitchCoreException {
		if (getRedoStack(statesId).size() == 0) {
			throw new NoMoreCommandToUndoRedoException("Nenhum comando a ser refeito!");
		}

		UndoRedoCommand command = getRedoStack(statesId).pop();
		command.redo();
		getUndoStack(statesId).push(command);
		return command;
	}

	public void setActions(String statesId, long scriptId, int procedurePos, final List<? extends Action> oldActions, final List<? extends Action> actions) {
		// Redo history is cleared because those commands were undone from a state that this new
		// edit has just replaced.
		getRedoStack(statesId).clear();
		getUndoStack(statesId).push(new SetActionsCommand(statesId, scriptId, procedurePos, oldActions, actions));
	}

	public void addActions(String statesId, long scriptId, int procedurePos, final List<? extends Action> actions) {
		getRedoStack(statesId).clear();
		getUndoStack(statesId).push(new AddActionsCommand(statesId, scriptId, procedurePos, actions));
	}

	/**
	 * Wraps the single action in a one-element list and records it like a batch.
	 */
	public void addAction(String statesId, long scriptId, int procedurePos, final Action action) {
		addActions(statesId, scriptId, procedurePos, Collections.singletonList(action));
	}

	/**
	 * Variant with no script or procedure position; constructing the command may throw
	 * TopologyException.
	 */
	public void addActions(String statesId, final List<? extends Action> actions) throws TopologyException {
		getRedoStack(statesId).clear();
		getUndoStack(statesId).push(new AddActionsCommand(statesId, actions));
	}

	public void addAction(String statesId, final Action action) throws TopologyException {
		addActions(statesId, Collections.singletonList(action));
	}

	public void addProcedure(String statesId, long scriptId, Procedure procedure) {
		getRedoStack(statesId).clear();
		getUndoStack(statesId).push(new AddProcedureCommand(scriptId, procedure));
	}

	public void renameProcedure(String statesId, long scriptId, int procedurePos, String oldName, String newName) {
		getRedoStack(statesId).clear();
		getUndoStack(statesId).push(new RenameProcedureCommand(scriptId, procedurePos, oldName, newName));
	}

	/**
	 * Never returns null. Stacks are created lazily and remembered, and a null statesId is
	 * accepted as a HashMap key.
	 */
	private Stack<UndoRedoCommand> getUndoStack(String statesId) {
		Stack<UndoRedoCommand> stack = undoMap.get(statesId);
		if (stack == null) {
			stack = new Stack<UndoRedoCommand>();
			undoMap.put(statesId, stack);
		}

		return stack;
	}

	private Stack<UndoRedoCommand> getRedoStack(String statesId) {
		Stack<UndoRedoCommand> stack = redoMap.get(statesId);
		if (stack == null) {
			stack = new Stack<UndoRedoCommand>();
			redoMap.put(statesId, stack);
		}

		return stack;
	}
}
