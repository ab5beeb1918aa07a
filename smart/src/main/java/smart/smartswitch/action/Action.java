/*
 * Contract for one step of a switching procedure: who performs it, its text, operation type and
 * equipment, an audit result, and how to apply or revert it on candidate equipment states.
 */
package smart.smartswitch.action;

import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.Equipment;
import smart.smartswitch.util.persistence.Identifiable;

public interface Action extends Comparable<Action>, Identifiable<Long> {

	String getResponsible();

	String getText();

	ActionOperation getActionOperation();

	List<? extends Equipment> getEquipments();

	AuditStatus getAuditStatus();

	void setAuditStatus(AuditStatus status);

	String getAuditExplanation();

	void setAuditExplanation(String message);

	boolean isExportable();

	void doAction(EquipmentCandidateStates states);

	void undoAction(EquipmentCandidateStates states);

}
