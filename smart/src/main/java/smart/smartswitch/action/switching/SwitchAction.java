/*
 * A switching action opens or closes a list of switches. It is persisted as an action with
 * discriminator "SC", but its switch list and operation are transient, so they are not stored.
 * doAction writes the operation's switch state for every switch into the candidate states, and
 * undoAction writes the opposite state. Equality, hashing and ordering are all built from strings:
 * toString for equals, the list's string for hashCode, and getText for compareTo.
 */
package smart.smartswitch.action.switching;

import java.util.LinkedList;
import java.util.List;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.Transient;

import smart.identifier.EquipmentTypeException;
import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.Equipment;
import smart.model.topology.Switch;
import smart.smartswitch.action.AbstractAction;
import smart.smartswitch.action.Action;
import smart.smartswitch.action.ActionOperation;
import smart.smartswitch.util.text.EquipmentNameUtil;

@Entity
@DiscriminatorValue("SC")
public class SwitchAction extends AbstractAction {

	private static final long serialVersionUID = -4106113359605913362L;

	/**
	 * Starts empty; the constructors and the add methods append to it, and duplicates are kept.
	 */
	@Transient private List<Switch> equips = new LinkedList<Switch>();

	@Transient private SwitchOperation operation;


	public SwitchAction() {
		super();
	}

	public SwitchAction(Switch equip, SwitchOperation operation) {
		super();
		this.setOperation(operation);
		this.addEquipment(equip);
	}

	public SwitchAction(List<Switch> equips, SwitchOperation operation) {
		super();
		this.setOperation(operation);
		this.addEquipments(equips);
	}

	public void addEquipment(Switch equip) {
		getEquipments().add(equip);
	}

	public void addEquipments(List<Switch> equips) {
		getEquipments().addAll(equips);
	}

	public boolean containsEquipment(Switch equipment) {
		return getEquipments().contains(equipment);
	}

	@Override
	public List<Switch> getEquipments() {
		return equips;
	}

	public void setOperation(SwitchOperation op) {
		operation = op;
	}

	public SwitchOperation getOperation() {
		return operation;
	}

	@Override
	public String getResponsible() {
		if (getEquipments().isEmpty()) {
			return null;
		} else {
			// The responsible party is the substation code of the first switch only.
			return getEquipments().get(0).getSubstation().getCode();
		}
	}

	@Override
	public String getText() {
		// The operation must be set. For example, OPEN on two switches gives the verb "Abrir", the
		// codes joined by ", " and a final period.
		return operation.getVerb() + " " + formatEquipmentsOperationalCodes() + ".";
	}

	@Override
	public ActionOperation getActionOperation() {
		return operation;
	}

	@Override
	public boolean isExportable() {
		return true;
	}

	@Override
	public void doAction(EquipmentCandidateStates states) {
		states.setSwitchesState(getEquipments(), getOperation().getSwitchState());
	}

	@Override
	public void undoAction(EquipmentCandidateStates states) {
		// Negates the operation's state, so undoing OPEN (true) writes false.
		states.setSwitchesState(getEquipments(), !getOperation().getSwitchState());
	}

	public List<String> getEquipmentNames() {
		List<String> equipmentNames = new LinkedList<String>();
		for (Switch equipment : getEquipments()) {
			equipmentNames.add(equipment.getName());
		}
		return equipmentNames;
	}

	@Override
	public String toString() {
		String equipmentText = "";
		// A single switch is printed on its own, while any other count, including zero, prints the
		// bracketed list.
		if (getEquipments().size() == 1) {
			equipmentText = getEquipments().get(0).toString();
		} else {
			equipmentText = getEquipments().toString();
		}

		return equipmentText + ":" + operation;
	}

	@Override
	public int hashCode() {
		int hash = 1; 
		if (equips != null) {
			hash = equips.toString().hashCode();
		}
		// The sign tells the operations apart: OPEN keeps the list hash, while any other
		// operation, including null, negates it.
		if (this.operation == SwitchOperation.OPEN)
			return hash;
		else
			return -1*hash;
	}

	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}

		if (!(o instanceof SwitchAction)) {
			return false;
		}

		SwitchAction scToCompare = (SwitchAction) o;

		// Two actions are equal when they print the same switches and operation, even if they are
		// different objects.
		return toString().equals(scToCompare.toString());
	}

	@Override
	public int compareTo(Action otherAction) {
		return this.getText().compareTo(otherAction.getText());
	}

	private String formatEquipmentsOperationalCodes() {
		String equipmentsText = "";
		String separator = "";
		for (Equipment equip : equips) {
			equipmentsText += separator;
			try {
				// Falls back to the switch name when no operational code can be derived for its
				// type.
				equipmentsText += EquipmentNameUtil.getOperationalCode(equip);
			} catch (EquipmentTypeException e) {
				equipmentsText += equip.getName();
			}
			separator = ", ";
		}
		return equipmentsText;
	}



}
