/*
 * Result of auditing an action, held in non-persisted AbstractAction fields.
 */
package smart.smartswitch.action;

public enum AuditStatus {
	OK, UNAUDITABLE, CAN_NOT_OPEN, CAN_NOT_CLOSE
}
