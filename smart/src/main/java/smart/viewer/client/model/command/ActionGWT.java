/*
 * Serializable model of one action inside a procedure: the equipment it touches, audit status and
 * explanation, an operation, the action text and its responsible label. The responsible value is
 * never stored as given; setResponsible prefixes it with the procedure and action positions, so
 * those positions must be set first, as the full constructor does. ProcedureGWT groups these
 * actions and filters them by the exportable flag.
 */
package smart.viewer.client.model.command;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class ActionGWT implements Serializable {

	private static final long serialVersionUID = 3132770591667672389L;

	/**
	 * Public string codes defined here; nothing in this class reads them.
	 */
	public static final String CAN_NOT_OPEN = "CAN_NOT_OPEN";
	public static final String CAN_NOT_CLOSE = "CAN_NOT_CLOSE";

	private List<String> equips;
	private String auditStatus;
	private String auditExplanation;
	private ActionOperationGWT operation;
	private String responsible;
	private String action;
	private int positionAction;
	private int positionProcedure;
	private boolean exportable;
	private String procedure;

	public ActionGWT() {
		equips = new LinkedList<String>();
	}

	/**
	 * Positions are assigned before setResponsible, so with positionProcedure 2, positionAction 3
	 * and responsible "op" the stored value is "2.3-op".
	 */
	public ActionGWT(int positionProcedure, int positionAction, String responsible, String action, List<String> equipments, String statusAudit,
			String auditExplanation, ActionOperationGWT actionOperation, String procedure, boolean exportable) {
		equips = new LinkedList<String>();

		this.positionProcedure = positionProcedure;
		this.positionAction = positionAction;
		this.exportable = exportable;

		setEquipments(equipments);
		setAuditStatus(statusAudit);
		setAuditExplanation(auditExplanation);
		setAction(action);
		setResponsible(responsible);
		setActionOperation(actionOperation);
		setProcedure(procedure);

	}

	/**
	 * Positions stay 0 here, so the responsible label becomes "0.0-" followed by the procedure
	 * text.
	 */
	public ActionGWT(String procedure) {
		equips = new LinkedList<String>();
		this.procedure = procedure;
		setResponsible(procedure);
	}

	public List<String> getEquipments() {
		return equips;
	}

	public void setProcedure(String procedure) {
		this.procedure = procedure;
	}

	public String getProcedure() {
		return procedure;
	}

	public void setAction(String action) {
		this.action = action;
	}

	/**
	 * Stores the formatted value, so passing back what getResponsible returned adds a second
	 * position prefix.
	 */
	public void setResponsible(String responsible) {
		this.responsible = formattedResponsible(responsible);
	}

	public String getAction() {
		return action;
	}

	public String getResponsible() {
		return responsible;
	}

	/**
	 * Replaces the list reference instead of copying into it; with a null argument a later
	 * addEquipment throws NullPointerException.
	 */
	public void setEquipments(List<String> equipment) {
		this.equips = equipment;
	}

	public void setAuditStatus(String statusAudit) {
		this.auditStatus = statusAudit;
	}

	public String getAuditStatus() {
		return auditStatus;
	}

	public void setAuditExplanation(String auditExplanation) {
		this.auditExplanation = auditExplanation;
	}

	public String getAuditExplanation() {
		return auditExplanation;
	}

	public ActionOperationGWT getActionOperation() {
		return operation;
	}

	public void setActionOperation(ActionOperationGWT actionOperation) {
		this.operation = actionOperation;
	}

	/**
	 * Reads the current positions, which only the full constructor sets.
	 */
	private String formattedResponsible(String responsible) {
		return positionProcedure + "." + positionAction + "-" + responsible;
	}

	public int getPositionProcedure() {
		return positionProcedure;
	}

	public int getPositionAction() {
		return positionAction;
	}

	public boolean isExportable() {
		return exportable;
	}

	public void addEquipment(String equipment) {
		this.getEquipments().add(equipment);
	}

}
