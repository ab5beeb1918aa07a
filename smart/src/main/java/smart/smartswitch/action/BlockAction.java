/*
 * Action that marks its equipment as blocked in candidate states and reverses that on undo; it has
 * no responsible and is not exportable.
 */
package smart.smartswitch.action;

import java.util.Collections;
import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.Equipment;
import smart.smartswitch.util.topology.TopologyUtil;

public class BlockAction extends AbstractAction {

	private static final long serialVersionUID = 2086515576394349681L;

	/**
	 * Shared by all instances; it always reports type BLOCK.
	 */
	private static ActionOperation ACTION_OPERATION =
			new ActionOperation() {
				@Override
				public Type getType() {
					return Type.BLOCK;
				}
			};

	private List<? extends Equipment> equips;

	public BlockAction(List<? extends Equipment> equips) {
		this.equips = equips;
	}

	/**
	 * Wraps one equipment in an immutable single-element list.
	 */
	public BlockAction(Equipment equip) {
		this(Collections.singletonList(equip));
	}

	@Override
	public ActionOperation getActionOperation() {
		return ACTION_OPERATION;
	}

	@Override
	public List<? extends Equipment> getEquipments() {
		return this.equips;
	}

	/**
	 * Orders by text, so block actions sort by the equipment list's string form after the common
	 * prefix.
	 */
	@Override
	public int compareTo(Action otherAction) {
		return this.getText().compareTo(otherAction.getText());
	}

	@Override
	public String toString() {
		return this.getText();
	}

	@Override
	public String getResponsible() {
		// With a null responsible, AbstractAction.equals compares block actions by text alone.
		return null;
	}

	@Override
	public String getText() {
		return "Impedir: " + this.equips.toString();
	}

	@Override
	public boolean isExportable() {
		return false;
	}

	@Override
	public void doAction(EquipmentCandidateStates states) {
		TopologyUtil.setBlocked(getEquipments(), states, true);
	}

	@Override
	public void undoAction(EquipmentCandidateStates states) {
		TopologyUtil.setBlocked(getEquipments(), states, false);
	}

}
