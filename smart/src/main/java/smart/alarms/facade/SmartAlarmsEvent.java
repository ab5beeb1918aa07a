/*
 * Status event carrying one SmartAlarmsEventEnum code for delivery to SmartAlarmsListener
 * instances.
 */
package smart.alarms.facade;

import smart.util.SmartStatusEvent;

public class SmartAlarmsEvent extends SmartStatusEvent<SmartAlarmsEventEnum> {

	private static final long serialVersionUID = 1L;

	public SmartAlarmsEvent(SmartAlarmsEventEnum evtCode) {
		super(evtCode);
	}
}
