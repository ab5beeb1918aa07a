/*
 * Turns alarm-system lifecycle events into low-priority SMART diagnostics and hands them to the
 * DiagnosticNotifier. A running flag makes STARTED and RUNNING produce a single start diagnostic
 * until a stop or problem event clears it.
 */
package smart.alarms.diagnostic;

import org.apache.log4j.Logger;

import smart.alarms.facade.SmartAlarmsEvent;
import smart.alarms.facade.SmartAlarmsEventEnum;
import smart.alarms.facade.SmartAlarmsListener;

public class SmartAlarmsStatusListener implements SmartAlarmsListener {

	private static Logger logger = Logger.getLogger(SmartAlarmsStatusListener.class);
	/**
	 * True between a reported start and the next stop or problem event, so repeated STARTED or
	 * RUNNING events send no further start diagnostic.
	 */
	private boolean running = false;
	
	@Override
	public void consumeSmartEvent(SmartAlarmsEvent e) {
		SmartAlarmsEventEnum evtCode = (SmartAlarmsEventEnum) e.getEvtCode();
		// Event codes without a case here are ignored and leave the running flag unchanged.
		switch(evtCode){
			case STARTED:
				if(!running){
					running = true;
					sendDiagnostic(e, "SMART INICIOU", DiagnosticTypeEnum.SMART_START);
				}
				break;
			case STOPPED:
				sendDiagnostic(e, "SMART FINALIZOU", DiagnosticTypeEnum.SMART_STOP);
				running = false;
				break;
			case SMARTMODEL_PROBLEM:
				sendDiagnostic(e, "SMART COM PROBLEMAS", DiagnosticTypeEnum.SMART_WARN);
				running = false;
				break;
			case SMARTGATEWAY_PROBLEM:
				sendDiagnostic(e, "SAGE COM PROBLEMAS", DiagnosticTypeEnum.SMART_WARN);
				running = false;
				break;
			case SMARTALARMS_PROBLEM:
				sendDiagnostic(e, "SMART COM PROBLEMAS", DiagnosticTypeEnum.SMART_WARN);
				running = false;
				break;
			case RUNNING:
				if(!running){
					running = true;
					sendDiagnostic(e, "SMART INICIOU", DiagnosticTypeEnum.SMART_START);
				}
		}
	}

	/**
	 * Uses the event's calendar for all three time arguments. A DiagnosticCannotBeCreatedException
	 * is only logged, so that event yields no diagnostic.
	 */
	private void sendDiagnostic(SmartAlarmsEvent e, String description, DiagnosticTypeEnum type){
		try{
			Diagnostic d = new Diagnostic(
							e.getSmartCalendar(), e.getSmartCalendar(), e.getSmartCalendar(), 
							"SMART", "SMART", new String[] {"SMART"}, 
							true, DiagnosticPriorityEnum.LOW, type, description, 
							Double.NaN, null, null, null);
			DiagnosticNotifier.getInstance().putDiagnostic(d);
		}catch(DiagnosticCannotBeCreatedException e1){
			logger.warn("Should not be here!", e1);
		}
	}
}
