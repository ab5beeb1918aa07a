/*
 * Disconnect switch of type SIMPLESWITCH; it never asks for its energized status to be
 * recalculated.
 */
package smart.model.topology;

/**
 * Chave seccionadora.
 */
public class SimpleSwitch extends AbstractSwitch {

	@Override
	public EquipmentTypeEnum getEquipmentType() {
		return EquipmentTypeEnum.SIMPLESWITCH;
	}

	@Override
	public boolean shouldReloadEnergizedStatus() {
		return false;
	}
}
