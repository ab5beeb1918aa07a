/*
 * Serializable pair of a filter kind and a list of equipment names, built up through setters.
 */
package smart.viewer.client.model.command;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * A filter of a liberate or normalize sequence: its type and the equipment it names.
 */
public class SwitchFilterGWT implements Serializable {

	private static final long serialVersionUID = 4616734416405623306L;

	/**
	 * Starts as an empty list, so a new filter has no equipment; the setter replaces the list with
	 * whatever it is given.
	 */
	private List<String> equipmentNames = new LinkedList<String>();
	/**
	 * Null until set.
	 */
	private SwitchFilterEnumGWT switchFilterEnumGWT;

	public List<String> getEquipmentNames() {
		return equipmentNames;
	}

	public void setEquipmentNames(List<String> equipmentNames) {
		this.equipmentNames = equipmentNames;
	}

	public SwitchFilterEnumGWT getSwitchFilterEnumGWT() {
		return switchFilterEnumGWT;
	}

	public void setSwitchFilterEnumGWT(SwitchFilterEnumGWT switchFilterEnumGWT) {
		this.switchFilterEnumGWT = switchFilterEnumGWT;
	}
}
