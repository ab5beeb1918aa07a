/*
 * Named, persisted procedure holding an ordered list of actions that is kept only in memory.
 * Actions are appended or inserted by position; positional operations first validate the index and
 * throw ActionNotFoundException when it is out of range. Iteration, export filtering and toString
 * all read that same list.
 */
package smart.smartswitch.action;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import smart.smartswitch.action.util.ActionUtil;
import smart.smartswitch.util.persistence.Identifiable;

@Entity
@Table(name = "TB_PROCEDIMENTO")
public class Procedure implements Iterable<Action>, Identifiable<Long> {

	private static final long serialVersionUID = 2381668071325063388L;

	@Id
	@GeneratedValue
	@Column(name = "ID")
	private Long id;

	@Column(name = "NAME")
	private String name;

	/**
	 * Transient: only id and name are stored, so a reloaded procedure has no actions until
	 * setActions is called.
	 */
	@Transient
	private List<Action> actions;

	/**
	 * Leaves actions null; setActions must run before any add, remove or iteration.
	 */
	public Procedure() {

	}

	public Procedure(String name) {
		this.name = name;
		this.actions = new LinkedList<Action>();
	}

	public List<Action> getActions() {
		return actions;
	}

	public void setActions(List<Action> actions) {
		this.actions = actions;
	}

	public void addAction(Action action) {
		this.actions.add(action);
	}

	/**
	 * Valid positions run from 0 to size minus 1, so appending by index is refused: with 3 actions
	 * pos 3 throws, while pos 2 puts the new action before the current last one.
	 */
	public void addAction(int pos, Action action) throws ActionNotFoundException {
		checkIfActionExists(pos);
		this.actions.add(pos, action);
	}

	public void addActions(List<? extends Action> actionList) {
		this.actions.addAll(actionList);
	}

	public void addActions(int pos, List<? extends Action> actionList)
			throws ActionNotFoundException {
		checkIfActionExists(pos);
		this.actions.addAll(pos, actionList);
	}

	private void checkIfActionExists(int actionPos) throws ActionNotFoundException {
		if (actionPos < 0 || actionPos >= this.actions.size())
			throw new ActionNotFoundException("Action at position '" + actionPos
					+ "' does not exist!");
	}

	public List<Action> getExportableActions() {
		return ActionUtil.filterExportableActions(this.actions);
	}

	@Override
	public Iterator<Action> iterator() {
		return getActions().iterator();
	}

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Lists only exportable actions; a procedure P with one action by R, text T and status OK
	 * prints {P;|R-T (OK)|}.
	 */
	@Override
	public String toString() {
		String buffer = new String();
		buffer += "{" + name + ";";
		for (Action action : getExportableActions()) {
			buffer += "|" + action.getResponsible() + "-" + action.getText()
					+ " (" + action.getAuditStatus() + ")" + "|";
		}
		buffer += "}";
		return buffer;
	}

	public void removeAction(int actionPos) throws ActionNotFoundException {
		checkIfActionExists(actionPos);
		actions.remove(actionPos);
	}

	/**
	 * Removes every action equal to one in the argument using equals, so AbstractAction instances
	 * match by responsible and text.
	 */
	public void removeActions(List<? extends Action> actions)
			throws ActionNotFoundException {
		this.actions.removeAll(actions);
	}

}
