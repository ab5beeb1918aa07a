/*
 * Lifecycle and problem codes that a SmartAlarmsEvent carries.
 */
package smart.alarms.facade;

public enum SmartAlarmsEventEnum {
	STARTED, STOPPED, SMARTMODEL_PROBLEM, SMARTGATEWAY_PROBLEM, SMARTALARMS_PROBLEM, RUNNING;
}
