/*
 * Keeps a rolling history of at most 100 candidate switch-state snapshots, each paired with a
 * time. createNewStates copies the newest snapshot, or seeds the first one from the topology's
 * switch state dump. It then applies the given events to the copy and appends it, dropping the
 * oldest pair when the history is full. getStatesBefore returns the snapshot of the last entry
 * strictly earlier than a given time. It relies on entries being appended in ascending time order.
 */
package smart.model.topology;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.scada.Event;
import smart.util.SmartCalendar;

public class EquipmentCandidateStatesHistory {

	private final int LIST_SIZE = 100;
	protected List<SmartCalendar> listCals = new ArrayList<SmartCalendar>(LIST_SIZE);
	protected List<EquipmentCandidateStates> listStates = new ArrayList<EquipmentCandidateStates>(LIST_SIZE);

    private static final Logger LOGGER = Logger.getLogger(EquipmentCandidateStatesHistory.class);

    public void createNewStates(SmartCalendar cal, List<Event> events) {

        // Both lists drop their first entry together, so index i in one still matches index i in
        // the other.
        if(listCals.size() == LIST_SIZE) {
            listCals.remove(0);
            listStates.remove(0);
        }

        EquipmentCandidateStates newStates = getNewStates();

        for (Event e : events) {
            newStates.processEvent(e);
        }


        listCals.add(cal);
        listStates.add(newStates);
    }

    private EquipmentCandidateStates getNewStates() {
        EquipmentCandidateStates newStates = null;
        if(listStates.size()>0) {
            EquipmentCandidateStates currentStates = listStates.get(listStates.size()-1);                           //Estados Atuais
            newStates = new EquipmentCandidateStates(currentStates); //Copia. O processEvent faz a atualizacao
        } else {
            newStates = new EquipmentCandidateStates();
            Topology topology = TopologyManager.getInstance().getTopology();
            for (Map.Entry<String, Boolean> entry : topology.getSwitchStateDump().entrySet()) {
                try {
                    // A dumped switch name that cannot be found is only logged, and that switch
                    // stays unset.
                    newStates.setSwitchState((Switch) topology.getEquipment(entry.getKey()), entry.getValue());
                } catch (ResourceNotFoundException e) {
                    LOGGER.warn("I hope: this will never happen!!!");
                }
            }
        }
        return newStates;
    }

    public EquipmentCandidateStates getStatesBefore(SmartCalendar calToFind) {
        int posToFind = Integer.MIN_VALUE;
        // The scan stops at the first time not earlier than the query. Example: with times 10, 20
        // and 30, a query of 25 returns the snapshot at 20.
        for (int pos = 0; pos < listCals.size(); pos++) {
            if(calToFind.compareTo(listCals.get(pos))>0){
                posToFind = pos;
            }else{
                break;
            }
        }
        // A query at or before the first time gets a new, empty snapshot that is not seeded from
        // the switch dump.
        if(posToFind == Integer.MIN_VALUE) {
            return new EquipmentCandidateStates();
        }else {
            // Returns the stored object itself, so a caller that changes it also changes the
            // history.
            return listStates.get(posToFind);
        }
    }

}
