/*
 * Turns each window of events into a StatePacket naming equipment that has stored events,
 * equipment whose energized state changed since the previous call, and equipment that changed
 * state recently behind a breaker that fired in the window. The constructor fixes two equipment
 * lists from the topology. The first holds non-switch, non-breaker equipment, whose isEnergized
 * values are remembered in a parallel boolean array. The second holds non-switch equipment, with
 * windings replaced by their power transformer, and is checked for stored events. Each analyze
 * call overwrites the remembered states, so changes are measured against the previous call.
 */
package smart.model.topology;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

import smart.model.scada.Event;

public class StateChangeMonitor {
	/**
	 * states[i] is the last seen isEnergized value of the i-th element of equipmentsForStates; the
	 * array and the list must keep the same size and order.
	 */
	private boolean[] states;

	/**
	 * True until the first analyze call, which only records a baseline and reports no changes.
	 */
	private boolean firstTime;
	
	private Collection<ConductingEquipment> equipmentsForStates;
	
	private Collection<ConductingEquipment> equipmentsForEvents;
	
	private static Logger logger = Logger.getLogger(StateChangeMonitor.class);
	
	public StateChangeMonitor(Topology topology) {
		this.equipmentsForStates = createEquipmentsForStates(topology);
		this.equipmentsForEvents = createEquipmentsForEvents(topology);
		
		this.states = new boolean[equipmentsForStates.size()];
		this.firstTime = true;
	}
	
	/**
	 * getEquipsThatStateHaveChanged must run exactly once per call, because it updates states and
	 * clears firstTime.
	 */
	public StatePacket analyze(List<Event> events) {
		Collection<String> equipsWithEvents = getEquipsWithEvents();
		Collection<String> equipsWithEventsAtCurrentWindow = getEquipsWithEventsAtCurrentWindow(events);
		Collection<String> equipsThatStateHaveChanged = getEquipsThatStateHaveChanged();
		Collection<String> equipsThatStateHaveChangedIntraWindow = getEquipsThatStateHaveChangedIntraWindow(events);		
		
		return new StatePacket(equipsWithEvents, equipsWithEventsAtCurrentWindow, equipsThatStateHaveChanged, equipsThatStateHaveChangedIntraWindow, events);		
	}

	private Collection<String> getEquipsWithEventsAtCurrentWindow(List<Event> events) {
		Set<String> equips = new HashSet<String>();
		
		for (Event event : events) {
			Equipment equip = event.getEquipment();
			
			if (equip != null && equip.getEquipmentType() != EquipmentTypeEnum.SIMPLESWITCH) {
				equips.addAll(getEquipId(equip));
			}
		}
		
		return equips;
	}

	/**
	 * For example, an equipment energized on one call and de-energized on the next is reported on
	 * the second call. On the very first call nothing is reported, although states is still
	 * filled.
	 */
	private Collection<String> getEquipsThatStateHaveChanged() {
		Set<String> equips = new HashSet<String>();
		int i = 0;
		
		for (ConductingEquipment equip : equipmentsForStates) {

			boolean newState = equip.isEnergized();
						
			if (newState != states[i] && !firstTime) {
				logger.debug("Changed from " + states[i] + " to " + newState + ": " + equip.getName() + " Mvar history:" + equip.getMeasurement().getMvarHistory() + " Mw history:" + equip.getMeasurement().getMwHistory());
				
				equips.addAll(getEquipId(equip));	
			}
			
			states[i] = newState;
			i++;
		}		
		
		firstTime = false;
		return equips;
	}
	
	/**
	 * Collects the breakers from this window's events and reports every possibly protected
	 * equipment whose state changed recently; events for other types are ignored.
	 */
	private Collection<String> getEquipsThatStateHaveChangedIntraWindow(List<Event> events) {
		Set<Breaker> breakersToCheck = new HashSet<Breaker>();
		
		for (Event event : events) {
			Equipment equip = event.getEquipment();
			
			if (equip != null && equip.getEquipmentType() == EquipmentTypeEnum.BREAKER) {
				breakersToCheck.add((Breaker) equip);	
			}	
		}
		
		Set<String> equipsThatStateHaveChanged = new HashSet<String>();
		
		for (Breaker b : breakersToCheck) {
			for (ConductingEquipment protectedEquip : b.getPossibleProtectedEquipments()) {
				if (protectedEquip.stateHasChangedRecently()) {
					equipsThatStateHaveChanged.addAll(getEquipId(protectedEquip));
				}	
			}	
		}
		
		return equipsThatStateHaveChanged;
	}

	/**
	 * Reports each equipment by its plain name, unlike the other collections, which go through
	 * getEquipId.
	 */
	private Collection<String> getEquipsWithEvents() {
		Set<String> result = new HashSet<String>();
		
		for (ConductingEquipment equip : equipmentsForEvents) {
			if (!equip.getEvents().isEmpty()) {
				result.add(equip.getName());				
			}	
		}
		
		return result;
	}

	/**
	 * Line segments are reported by their transmission line name, windings by both the power
	 * transformer name and their own name, and everything else by name; a winding therefore gives
	 * two ids.
	 */
	private Collection<String> getEquipId(Equipment equip) {	
		List<String> equips = new LinkedList<String>();
		
		if (equip.getEquipmentType() == EquipmentTypeEnum.TRANSMISSIONLINESEGMENT) {
			equips.add(((TransmissionLineSegment) equip).getTransmissionLineName());  
		} else if (equip.getEquipmentType() == EquipmentTypeEnum.TRANSFORMERWINDING){
			equips.add(((TransformerWinding) equip).getPowerTransformerName());
			equips.add(equip.getName());
		} else {
			equips.add(equip.getName());
		}
		
		return equips;
	}
	
	private List<ConductingEquipment> createEquipmentsForStates(Topology topology) {
		List<ConductingEquipment> filteredEquipments = new LinkedList<ConductingEquipment>();		
		
		for (ConductingEquipment equip : topology.getConductingEquipments()) {
			if (equip.getEquipmentType() != EquipmentTypeEnum.BREAKER && equip.getEquipmentType() != EquipmentTypeEnum.SIMPLESWITCH) {
				filteredEquipments.add(equip);	
			}	
		}	
		return filteredEquipments;
	}
	
	/**
	 * Windings are replaced by their power transformer, looked up by name. The set drops repeats
	 * when several windings resolve to the same transformer, and a failed lookup is logged and
	 * skipped.
	 */
	private List<ConductingEquipment> createEquipmentsForEvents(Topology topology) {
		Set<ConductingEquipment> filteredEquipments = new HashSet<ConductingEquipment>();		
		
		for (ConductingEquipment equip : topology.getConductingEquipments()) {
			if (equip.getEquipmentType() != EquipmentTypeEnum.SIMPLESWITCH) {
				
				if (equip.getEquipmentType() == EquipmentTypeEnum.TRANSFORMERWINDING) {
					String powerTransformerName = ((TransformerWinding) equip).getPowerTransformerName();
					
					try {
						filteredEquipments.add(topology.getEquipment(powerTransformerName));	
					} catch (ResourceNotFoundException e) {
						logger.warn("Should not happen!!!", e);
					}
					
				} else {
					filteredEquipments.add(equip);					
				}
			}	
		}	
		
		return new LinkedList<ConductingEquipment>(filteredEquipments);
	}	
}
