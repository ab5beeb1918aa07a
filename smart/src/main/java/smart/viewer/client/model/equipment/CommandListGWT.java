package smart.viewer.client.model.equipment;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * The commands that apply to a selection of equipment, in the server's order.
 */
public class CommandListGWT implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<EquipmentCommandGWT> equipmentCommands = new LinkedList<EquipmentCommandGWT>();

	public void addEquipmentCommandType(EquipmentCommandGWT command) {
		equipmentCommands.add(command);
	}

	public List<EquipmentCommandGWT> getEquipmentCommands() {
		return equipmentCommands;
	}
}
