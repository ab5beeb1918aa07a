package smart.identifier;

import java.util.List;
import java.util.Set;

/**
 * Reads equipment codes: their type, their parts (operational code, substation, bay, sequence,
 * voltage level) and the codes found in free text.
 */
public interface EquipmentTypeIdentifier {

	EquipmentType identifyEquipmentType(String equipmentCode) throws EquipmentTypeException;

	/**
	 * An empty or null list of types accepts any type.
	 */
	boolean isValidEquipment(String equipmentCode, EquipmentType... validTypes);

	String getOperationalCode(String equipmentCode) throws EquipmentTypeException;

	String getEquipmentTypeAndSequence(String equipmentCode) throws EquipmentTypeException;

	String getEquipmentSequence(String equipmentCode) throws EquipmentTypeException;

	String getSubstationCode(String text) throws EquipmentTypeException;

	Set<String> getSubstationCodes(String text) throws EquipmentTypeException;

	String getBay(String equipmentCode) throws EquipmentTypeException;

	String getFullEquipmentName(String equipmentCode, String substationCode) throws EquipmentTypeException;

	List<String> findEquipmentNames(String text, EquipmentType... validTypes);

	String findEquipmentName(String text, EquipmentType... validTypes);

	VoltageLevel getVoltageLevel(String equipmentCode);
}
