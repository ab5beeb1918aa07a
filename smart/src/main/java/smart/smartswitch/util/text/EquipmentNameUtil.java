/*
 * Provides static helpers built on one shared CHESFEquipmentIdentifier. They split equipment names
 * into operational code, substation code and type-plus-sequence, find names in free text and
 * complete them with a substation, and classify equipment types. They also derive a default state
 * from the operational code. Each overload taking an Equipment delegates with equipment.getName().
 * getOpenState first identifies the type, then applies the breaker rule or the simple-switch rule.
 */
package smart.smartswitch.util.text;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

import smart.identifier.CHESFEquipmentIdentifier;
import smart.identifier.EquipmentType;
import smart.identifier.EquipmentTypeException;
import smart.identifier.EquipmentTypeIdentifier;
import smart.model.topology.Breaker;
import smart.model.topology.Equipment;
import smart.model.topology.SimpleSwitch;

public class EquipmentNameUtil
{
	
	private static final Logger LOGGER =
		Logger.getLogger(EquipmentNameUtil.class);
	
	/**
	 * Single identifier used by every helper in this class.
	 */
	private static EquipmentTypeIdentifier identifier = new CHESFEquipmentIdentifier();
	
	/**
	 * Returns true exactly when the operational code contains "D", for example "14D1" gives true
	 * and "14V2" gives false. The log-and-return-false path after the catch is reached only when
	 * the name cannot be parsed.
	 */
	public static boolean getDefaultBreakerStateByName(String equipmentName)
	{
		try {
			String operationalCode = getOperationalCode(equipmentName);
			if (!operationalCode.contains("D")) return false;
			return true;
		} catch (EquipmentTypeException e) {
			LOGGER.warn("Unknown breaker type: "+equipmentName, e);
		}
		LOGGER.warn("Unknown state for: "+equipmentName);
		return false;
	}
	
	public static boolean getDefaultBreakerStateByName(Breaker breaker)
	{
		return getDefaultBreakerStateByName(breaker.getName());
	}
	
	public static boolean getDefaultSimpleSwitchStateByName(String equipmentName)
	{
		try {
			String operationalCode = getOperationalCode(equipmentName);
			// Rules are tested in order and the first match wins, so "-7" beats "D", and a bus
			// marker beats the suffix rules: "34B1-2" contains "B1" and gives false before "-2" is
			// tested. "34Y1-6" matches none of "-1" to "-5" and gives true at "-6". A code
			// matching no rule falls out of the chain to the warning and false.
			if (operationalCode.contains("-7")) return true;
			else if (operationalCode.contains("D")) return false;
			else if ((operationalCode.contains("BA") || operationalCode.contains("BP") || operationalCode.contains("B1") || operationalCode.contains("B2"))) return false;
			else if (operationalCode.contains("-1")) return false;
			else if (operationalCode.contains("-2")) return true;
			else if (operationalCode.contains("-3")) return true;
			else if (operationalCode.contains("-4")) return false;
			else if (operationalCode.contains("-5")) return false;
			else if (operationalCode.contains("-6")) return true;
			else if (operationalCode.contains("-8")) return false;
			else if (operationalCode.contains("-9")) return false;
		} catch (EquipmentTypeException e) {
			LOGGER.warn("Unknown simpleswitch type: "+equipmentName, e);
		}
		LOGGER.warn("Unknown state for: "+equipmentName);
		return false;
	}
	
	public static boolean getDefaultSimpleSwitchStateByName(SimpleSwitch simpleSwitch)
	{
		return getDefaultSimpleSwitchStateByName(simpleSwitch.getName());
	}
	
	public static String getOperationalCode(String equipmentName) throws EquipmentTypeException
	{
		return identifier.getOperationalCode(equipmentName);
	}
	
	/**
	 * Generic overloads accept any Equipment subtype and parse its name.
	 */
	public static <T extends Equipment> String getOperationalCode(T equipment) throws EquipmentTypeException
	{
		return getOperationalCode(equipment.getName());
	}
	
	public static String getSubstationCode(String equipmentName) throws EquipmentTypeException
	{
		return identifier.getSubstationCode(equipmentName);
	}
	
	public static <T extends Equipment> String getSubstationCode(T equipment) throws EquipmentTypeException
	{
		return getSubstationCode(equipment.getName());
	}
	
	public static String getEquipmentTypeAndSequence(String equipmentName) throws EquipmentTypeException
	{
		return identifier.getEquipmentTypeAndSequence(equipmentName);
	}
	
	public static <T extends Equipment> String getEquipmentTypeAndSequence(T equipment) throws EquipmentTypeException
	{
		return getEquipmentTypeAndSequence(equipment.getName());
	}
	
	/**
	 * Finds names of the given types in the free text, in the order the identifier returns them,
	 * and completes each one with substationCode through the identifier.
	 */
	public static List<String> identifyFullEquipmentsNames(String substationCode, String equipmentsTextArea, EquipmentType... validTypes) throws EquipmentTypeException
	{
		List<String> fullNames = new LinkedList<String>();
		for (String equipmentName : identifier.findEquipmentNames(equipmentsTextArea, validTypes))
		{
			String fullEquipmentName = identifier.getFullEquipmentName(equipmentName, substationCode);
			fullNames.add(fullEquipmentName);
		}
		
		return fullNames;
	}
	
	public static boolean isSwitch(String equipmentCode)
	{
		try {
			EquipmentType type = identifier.identifyEquipmentType(equipmentCode);
			// Breakers, reclosers, switches and fuse switches count as switching equipment. A name
			// that cannot be identified gives false instead of an exception.
			return type == EquipmentType.CHAVE ||
				type == EquipmentType.CHAVE_FUSIVEL ||
				type == EquipmentType.DISJUNTOR ||
				type == EquipmentType.RELIGADOR;
		} catch (EquipmentTypeException e) {
			return false;
		}
	}
	
	/**
	 * Returns the code from the first text area that yields exactly one substation code. Null
	 * areas, areas with zero or several codes, and areas that fail to parse are skipped; null is
	 * returned when none qualifies.
	 */
	public static String identifySubstationCode(String... substationTextAreas)
	{
		for(String substationTextArea : substationTextAreas)
		{
			if(substationTextArea != null)
			{
				try
				{
					Set<String> substations = identifier.getSubstationCodes(substationTextArea);
					if (substations.size() == 1)
						return substations.iterator().next();
				}
				catch (EquipmentTypeException e)
				{
					// nothing to do..
				}
			}
		}
		return null;
	}
	
	public static boolean getOpenState(String equipName)
	{
		EquipmentType type;
		try {
			type = identifier.identifyEquipmentType(equipName);
		} catch (EquipmentTypeException e) {
			// An unidentifiable name is turned into an unchecked IllegalArgumentException, so
			// callers must pass a name of a type accepted below.
			throw new IllegalArgumentException("Should never be here!");
		}
		
		// Breakers and reclosers use the breaker rule; switches and fuse switches use the
		// simple-switch rule; any other type throws.
		if (type == EquipmentType.DISJUNTOR || type == EquipmentType.RELIGADOR) {
			return getDefaultBreakerStateByName(equipName);
		} else if (type == EquipmentType.CHAVE || type == EquipmentType.CHAVE_FUSIVEL) {
			return getDefaultSimpleSwitchStateByName(equipName);
		} else {
			throw new IllegalArgumentException("Should never be here!");
		}
	}
	
	public static EquipmentType getEquipmentType(String equipName)
	{
		// Null or empty names return null without calling the identifier; names that cannot be
		// identified also return null.
		if(equipName == null || equipName.equals("")) return null;
		try {
			return identifier.identifyEquipmentType(equipName);
		} catch (EquipmentTypeException e) {
			return null;
		}
	}
	
}
