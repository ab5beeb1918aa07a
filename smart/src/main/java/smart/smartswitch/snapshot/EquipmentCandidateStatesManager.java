/*
 * Keeps one shared registry, reached through getInstance, that maps random UUID strings to
 * EquipmentCandidateStates. toStates turns a Snapshot into states by walking every property of
 * every element and copying OPEN (for switches only), BLOCKED, RELEASED and SUPERVISED as
 * booleans. createStates stores that result under a fresh id, and cloneStates copies an existing
 * entry under a new id. The map is wrapped by Collections.synchronizedMap, so each get and put is
 * synchronized on its own, but createStates and cloneStates are not atomic as a whole.
 */
package smart.smartswitch.snapshot;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.Switch;
import smart.smartswitch.property.EquipmentPropertyEnum;
import smart.smartswitch.util.topology.TopologyException;
import smart.smartswitch.util.topology.TopologyUtil;

public class EquipmentCandidateStatesManager {
	
	private static final EquipmentCandidateStatesManager INSTANCE = new EquipmentCandidateStatesManager();
	
	/**
	 * The map is private and nothing here removes from it, so every created or cloned id stays for
	 * the life of the instance.
	 */
	private Map<String, EquipmentCandidateStates> map = Collections.synchronizedMap(new HashMap<String, EquipmentCandidateStates>());
	
	private EquipmentCandidateStatesManager() {
	}
	
	public static EquipmentCandidateStatesManager getInstance() {
		return INSTANCE;
	}
	
	/**
	 * Callers get an exception rather than null for an unknown id, so any id they pass must come
	 * from createStates, cloneStates or putStates.
	 */
	public EquipmentCandidateStates getStates(String id) throws SnapshotException {
		EquipmentCandidateStates states = map.get(id);
		if (states == null) {
			throw new SnapshotException("States not found!");
		}
		return states;
	}
	
	public void putStates(String id, EquipmentCandidateStates states) {
		map.put(id, states);
	}
	
	public String createStates(Snapshot snapshot) throws SnapshotException, TopologyException {
		String id = getNewId();
		putStates(id,toStates(snapshot));
		return id;
	}

	/**
	 * Builds states without storing them; RealTimeCollectManager uses this directly for its cached
	 * collections.
	 */
	public EquipmentCandidateStates toStates(Snapshot snapshot) throws SnapshotException,TopologyException {
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		for (SnapshotElement snapElem : snapshot.getSnapshotElements()) {
			for(SnapshotProperty snapProp : snapElem.getProperties()) {
				// The equipment is looked up, or created in the topology if absent, once per
				// property, even when the check below then skips that property.
				ConductingEquipment equip = TopologyUtil.getEquipmentCreateIfDoesntExist(snapElem.getEquipName());
				EquipmentPropertyEnum name = snapProp.getName();
				String value = snapProp.getValue();
				if( (name == null) || (value == null) ) {
					continue;
				}
				// Boolean.valueOf gives true only for "true" in any case, so "TRUE" gives true and
				// "1" or "yes" give false. OPEN on equipment that is not a Switch, and any
				// property name not tested here, leaves no trace in the states.
				if ( name.equals(EquipmentPropertyEnum.OPEN) && (equip instanceof Switch ) ) {
					states.setSwitchState((Switch) equip, Boolean.valueOf(value));
				}
				if ( name.equals(EquipmentPropertyEnum.BLOCKED) ) {
					states.setPropertyState(EquipmentPropertyEnum.BLOCKED.name(), equip, Boolean.valueOf(value));
				}
				if ( name.equals(EquipmentPropertyEnum.RELEASED) ) {
					states.setPropertyState(EquipmentPropertyEnum.RELEASED.name(), equip, Boolean.valueOf(value));
				}
				if ( name.equals(EquipmentPropertyEnum.SUPERVISED) ) {
					states.setPropertyState(EquipmentPropertyEnum.SUPERVISED.name(), equip, Boolean.valueOf(value));
				}
			}
		}
		return states;
	}
	
	private String getNewId() {
		return UUID.randomUUID().toString();
	}

	/**
	 * The entry under the original id is left in place, and the copy is stored under its own new
	 * UUID.
	 */
	public String cloneStates(String id) throws SnapshotException {
		EquipmentCandidateStates states = getStates(id);
		EquipmentCandidateStates clonedStates = states.clone();
		String clonedId = getNewId();
		putStates(clonedId, clonedStates);
		return clonedId;
	}

}
