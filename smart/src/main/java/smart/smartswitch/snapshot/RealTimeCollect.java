/*
 * Serializable result of RealTimeCollectManager.getCollect, holding boolean properties per
 * equipment and measurement strings per name.
 */
package smart.smartswitch.snapshot;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import smart.smartswitch.property.EquipmentPropertyEnum;

public class RealTimeCollect implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Filled from EquipmentPropertyManager.getEquipmentProperties; the setters replace the map
	 * reference instead of copying entries.
	 */
	private Map<String, Map<EquipmentPropertyEnum, Boolean>> equipProperties = new HashMap<String, Map<EquipmentPropertyEnum,Boolean>>();
	/**
	 * Keyed by requested measurement name; names without an element or a PAS_VALUE are simply
	 * absent.
	 */
	private Map<String, String> measurementsValues = new HashMap<String, String>();

	public Map<String, String> getMeasurementsValues() {
		return measurementsValues;
	}

	public void setMeasurementsValues(Map<String, String> measurementsValues) {
		this.measurementsValues = measurementsValues;
	}

	public Map<String, Map<EquipmentPropertyEnum, Boolean>> getEquipProperties() {
		return equipProperties;
	}

	public void setEquipProperties(
			Map<String, Map<EquipmentPropertyEnum, Boolean>> equipProperties) {
		this.equipProperties = equipProperties;
	}

}
