/*
 * Gives the type field of an EquipmentCommandGWT, one constant per command kind the right-click
 * menu can offer.
 */
package smart.viewer.client.model.equipment;

/**
 * Client twin of smart.smartswitch.command.EquipmentCommandTypeEnum: same names.
 */
public enum EquipmentCommandTypeEnumGWT {

	OPEN,
	CLOSE,
	BLOCK,
	UNBLOCK,
	RELEASED,
	NOT_RELEASED,
	LIBERATE,
	LIBERATE_TERMINAL,
	LIBERATE_OTHER_TERMINAL,
	NORMALIZE,
	NORMALIZE_TERMINAL,
	NORMALIZE_OTHER_TERMINAL,
	ENERGIZE,
	ISOLATE,
	TRANSFER;

}
