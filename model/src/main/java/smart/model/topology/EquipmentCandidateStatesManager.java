/*
 * Keeps a rolling history of at most 100 candidate-state snapshots, each paired with the calendar
 * it was taken at. createNewStates builds each snapshot from the latest one and applies the given
 * events to it. The very first snapshot is seeded instead from the topology's switch state dump.
 * getStatesBefore walks the calendars in insertion order and returns the snapshot just before the
 * first calendar that is not earlier than the one asked for.
 */
package smart.model.topology;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.scada.Event;
import smart.util.SmartCalendar;

public class EquipmentCandidateStatesManager {

	private final int LIST_SIZE = 100;
	/**
	 * Parallel to listStates: index i of each list belongs to the same snapshot, so every add and
	 * every removal touches both lists.
	 */
	protected List<SmartCalendar> listCals = new ArrayList<SmartCalendar>(LIST_SIZE);
	protected List<EquipmentCandidateStates> listStates = new ArrayList<EquipmentCandidateStates>(LIST_SIZE);
	
	private static final Logger LOGGER = Logger.getLogger(EquipmentCandidateStatesManager.class);

	public void createNewStates(SmartCalendar cal, List<Event> events) {
	    // Once the window is full, the oldest pair is evicted from both lists together, so the
	    // index pairing survives.
	    if (listCals.size() == LIST_SIZE) {
	        listCals.remove(0);
	        listStates.remove(0);
	    }
		// Built before the add, because getNewStates starts from the last element still in
		// listStates.
		EquipmentCandidateStates newStates = getNewStates();
		for(Event e : events)
		{
			newStates.processEvent(e);
		}
		listCals.add(cal);
		listStates.add(newStates);
	}
	
	private EquipmentCandidateStates getNewStates()
	{
		EquipmentCandidateStates newStates = null;
		if (listStates.size() > 0 )
		{
			EquipmentCandidateStates currentStates = listStates.get(listStates.size() -1);
			newStates = new EquipmentCandidateStates(currentStates);
		}
		else
		{
			newStates = new EquipmentCandidateStates();
			
			// Seeding applies to the first snapshot only; a name the topology cannot resolve is
			// logged and skipped, leaving that switch unset.
			Topology topology = TopologyManager.getInstance().getTopology();
			
			for(Map.Entry<String,Boolean> entry : topology.getSwitchStateDump().entrySet())
			{
				try {
					newStates.setSwitchState((Switch)topology.getEquipment(entry.getKey()), entry.getValue());
				} catch (ResourceNotFoundException e) {
					LOGGER.warn("I hope: this will never happen!!!");
				}
			}
		}
		
		return newStates;
	}
	
	public EquipmentCandidateStates getStatesBefore(SmartCalendar calToFind)
	{
		int posToFind = Integer.MIN_VALUE;
		// The loop stops at the first calendar that is not strictly earlier. Example: calendars
		// t1, t2, t3 with calToFind between t2 and t3 gives index 1; calToFind equal to t2 gives
		// index 0.
		for(int pos = 0; pos < this.listCals.size() && calToFind.compareTo(this.listCals.get(pos)) > 0; pos++)
		{
			posToFind = pos;
		}
		// An empty history, or a first calendar not earlier than calToFind, yields a fresh empty
		// states object that is not stored.
		if (posToFind == Integer.MIN_VALUE)
		{
			return new EquipmentCandidateStates();
		}
		return this.listStates.get(posToFind);
	}
}
