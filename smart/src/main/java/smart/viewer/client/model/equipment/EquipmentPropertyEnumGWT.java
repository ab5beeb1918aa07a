package smart.viewer.client.model.equipment;

/**
 * Client twin of smart.smartswitch.property.EquipmentPropertyEnum: same names.
 */
public enum EquipmentPropertyEnumGWT {

	BLOCKED,

	PRE_RELEASED,

	RELEASED,

	OPEN,

	SUPERVISED,

	IS_IN_THE_TOPOLOGY,

	PAS_VALUE;

}
