package smart.viewer.client.model.equipment;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import smart.viewer.client.model.command.SwitchFilterGWT;

/**
 * One command the right-click menu offers for the selected equipment: its text, type, the
 * equipment it acts on and the filters it may take.
 */
public class EquipmentCommandGWT implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<String> equipmentNames = new LinkedList<String>();
	private List<SwitchFilterGWT> filters = new LinkedList<SwitchFilterGWT>();
	private String text;
	private EquipmentCommandTypeEnumGWT type;

	public List<String> getEquipmentNames() {
		return equipmentNames;
	}

	public void setEquipmentName(List<String> equipmentNames) {
		this.equipmentNames = equipmentNames;
	}

	public List<SwitchFilterGWT> getFilters() {
		return filters;
	}

	public void setFilters(List<SwitchFilterGWT> filters) {
		this.filters = filters;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public EquipmentCommandTypeEnumGWT getType() {
		return type;
	}

	public void setType(EquipmentCommandTypeEnumGWT type) {
		this.type = type;
	}
}
