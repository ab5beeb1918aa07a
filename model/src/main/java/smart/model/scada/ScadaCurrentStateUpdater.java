/*
 * Records, on each Switch, whether its latest open or close event from each source opened it, and
 * that event's SCADA time. Events are applied in list order, so a later event for the same switch
 * and source overwrites an earlier one. Non-switch equipment, other mnemonics and sources other
 * than PDS, ALR and SDE are ignored.
 */
package smart.model.scada;

import java.util.List;

import smart.model.topology.Equipment;
import smart.model.topology.Switch;

public class ScadaCurrentStateUpdater {
	public void update(List<Event> events) {
		for(Event event: events) {
			update(event);
		}
	}
	
	public void update(Event event) {
		if(event == null || !event.getMnemonic().isOpenCloseOperation()) {
			return;		
		}
		
		Equipment equip = event.getEquipment();
		
		if(equip == null || !(equip instanceof Switch)) {
			return;
		}
		
		Switch sw = (Switch) equip;
		
		if(event.getSource() == EventSourceEnum.PDS) {
			sw.setOpenInLastedPdsEvent(event.getMnemonic().isOpenOperation());
			sw.setTimeLastedPdsEvent(event.getScadaTime().getTime());
		}	
		
		if(event.getSource() == EventSourceEnum.ALR) {
			sw.setOpenInLastedAlrEvent(event.getMnemonic().isOpenOperation());
			sw.setTimeLastedAlrEvent(event.getScadaTime().getTime());
		}
		
		if(event.getSource() == EventSourceEnum.SDE) {
			sw.setOpenInLastedSdeEvent(event.getMnemonic().isOpenOperation());
			sw.setTimeLastedSdeEvent(event.getScadaTime().getTime());
		}
		
		
	}
}
