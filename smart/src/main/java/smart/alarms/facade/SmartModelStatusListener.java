/*
 * Relays model status events to the alarms side. A model problem or gateway problem event is
 * re-issued as the matching alarms event through the alarms listener manager's notifyAll. Every
 * other event code is ignored.
 */
package smart.alarms.facade;

import smart.model.facade.SmartModelEvent;
import smart.model.facade.SmartModelEventEnum;
import smart.model.facade.SmartModelListener;

public class SmartModelStatusListener implements SmartModelListener {

	@Override
	public void consumeSmartEvent(SmartModelEvent e) {
		// The cast assumes the event code is a SmartModelEventEnum. Any other type throws
		// ClassCastException, and a null code makes the switch throw NullPointerException.
		SmartModelEventEnum evtCode = (SmartModelEventEnum) e.getEvtCode();

		switch (evtCode) {
		case SMARTMODEL_PROBLEM:
			// Atualiza o status do SmartAlarms
			SmartAlarmsListenerManager.getInstance()
					.notifyAll(
							new SmartAlarmsEvent(
									SmartAlarmsEventEnum.SMARTMODEL_PROBLEM));
			break;
		case SMARTGATEWAY_PROBLEM:
			// Atualiza o status do SmartAlarms
			SmartAlarmsListenerManager.getInstance()
					.notifyAll(
							new SmartAlarmsEvent(
									SmartAlarmsEventEnum.SMARTGATEWAY_PROBLEM));
			break;
		default:
			break;
		}
	}

}
