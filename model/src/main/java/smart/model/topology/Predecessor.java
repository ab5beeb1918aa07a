package smart.model.topology;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Predecessores de uma busca em largura: for each equipment reached, the equipment it was reached
 * from. The start equipment has no predecessor.
 */
public class Predecessor {

	private Map<ConductingEquipment, ConductingEquipment> predecessors = new HashMap<ConductingEquipment, ConductingEquipment>();

	/**
	 * A later call for the same equipment replaces its predecessor.
	 */
	public void put(ConductingEquipment equipment, ConductingEquipment predecessor) {
		predecessors.put(equipment, predecessor);
	}

	public ConductingEquipment get(ConductingEquipment equipment) {
		return predecessors.get(equipment);
	}

	/**
	 * @return the chain from the start equipment to the given one, both included
	 */
	public List<ConductingEquipment> getPredecessorsList(ConductingEquipment equipment) {
		LinkedList<ConductingEquipment> list = new LinkedList<ConductingEquipment>();
		ConductingEquipment current = equipment;
		while (current != null && !list.contains(current)) {
			list.addFirst(current);
			current = predecessors.get(current);
		}
		return list;
	}
}
