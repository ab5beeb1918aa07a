/*
 * Serializable procedure holding a name, a display name and an ordered list of ActionGWT entries.
 * getExportableActions builds a new list holding only the actions flagged exportable, keeping
 * their order.
 */
package smart.viewer.client.model.command;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class ProcedureGWT implements Serializable {

	private static final long serialVersionUID = 8518308225900668905L;

	private String name;
	private String nameFormatted;
	private List<ActionGWT> actions;

	public ProcedureGWT() {
		this.actions = new LinkedList<ActionGWT>();
	}

	/**
	 * Replaces the list reference; addAction then adds to the caller's list, and a null list makes
	 * addAction throw.
	 */
	public void setActions(List<ActionGWT> actions) {
		this.actions = actions;
	}

	public List<ActionGWT> getActions() {
		return actions;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setNameFormatted(String name) {
		nameFormatted = name;
	}

	public String getNameFormatted() {
		return nameFormatted;
	}

	public void addAction(ActionGWT action) {
		this.getActions().add(action);

	}

	public List<ActionGWT> getExportableActions() {
		List<ActionGWT> exportableActions = new LinkedList<ActionGWT>();
		// A null action list yields an empty result rather than an exception.
		if (this.getActions() != null) {
			for (ActionGWT action : this.getActions()) {
				if (action.isExportable()) {
					exportableActions.add(action);
				}
			}
		}
		return exportableActions;
	}
}
