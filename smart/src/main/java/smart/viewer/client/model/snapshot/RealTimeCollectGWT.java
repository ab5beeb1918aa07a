/*
 * Serializable holder for two maps that it stores and returns as given: string values keyed by
 * string, and, per string key, a boolean for each equipment property.
 */
package smart.viewer.client.model.snapshot;

import java.io.Serializable;
import java.util.Map;

import smart.viewer.client.model.equipment.EquipmentPropertyEnumGWT;

public class RealTimeCollectGWT implements Serializable {

	private static final long serialVersionUID = 1L;
	private Map<String, String> measurementsValues;
	/**
	 * The outer map is keyed by string, and each inner map holds one boolean per
	 * EquipmentPropertyEnumGWT constant it contains.
	 */
	private Map<String, Map<EquipmentPropertyEnumGWT, Boolean>> equipProperties;
	
	public Map<String, String> getMeasurementsValues() {
		return measurementsValues;
	}
	public void setMeasurementsValues(Map<String, String> measurementsValues) {
		this.measurementsValues = measurementsValues;
	}
	public Map<String, Map<EquipmentPropertyEnumGWT, Boolean>> getEquipProperties() {
		return equipProperties;
	}
	public void setEquipProperties(Map<String, Map<EquipmentPropertyEnumGWT, Boolean>> equipProperties) {
		this.equipProperties = equipProperties;
	}

}
