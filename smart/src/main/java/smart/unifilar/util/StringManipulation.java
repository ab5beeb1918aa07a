/*
 * Static helpers that derive an equipment name, a substation code and a voltage level from
 * equipment text through one shared identifier instance, returning null when
 * EquipmentTypeException is thrown or nothing is found, plus a numeric check.
 */
package smart.unifilar.util;

import smart.identifier.CHESFEquipmentIdentifier;
import smart.identifier.EquipmentType;
import smart.identifier.EquipmentTypeException;
import smart.identifier.VoltageLevel;

public class StringManipulation {

	private static CHESFEquipmentIdentifier identifier = new CHESFEquipmentIdentifier();

	/**
	 * Joins the operational code and the substation code with "-", and returns null when no
	 * substation can be derived.
	 */
	public static String getEquipmentName(String code){
		try{
			String substation = getSubstation(code);
			if (substation == null){
				return null;
			}
			return identifier.getOperationalCode(code) + "-" + substation;

		}catch (EquipmentTypeException e){
			return null;
		}
	}

	public static String getSubstation(String name) {
		try{
			return identifier.getSubstationCode(identifier.findEquipmentName(name, new EquipmentType[0]));
		}catch (EquipmentTypeException e){
			return null;
		}
	}

	/**
	 * Returns the enum constant's name, or null when no voltage level is recognised.
	 */
	public static String getVoltageLevel(String name){
		VoltageLevel voltageLevel = identifier.getVoltageLevel(name);
		if(voltageLevel == null){
			return null;
		}
		return voltageLevel.name();
	}

	/**
	 * Accepts anything Double.parseDouble accepts, such as "1e3", "NaN" or " 2 " with surrounding
	 * spaces; null and unparsable text both give false because every exception is caught.
	 */
	public static boolean isNumeric(String str) {
		try {
			Double.parseDouble(str);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

}
