/*
 * Reactor equipment of type REACTOR; it always asks for its energized status to be recalculated.
 */
package smart.model.topology;

/**
 * Reator, equipamento de regulacao.
 */
public class Reactor extends ConductingEquipmentImpl {

	@Override
	public EquipmentTypeEnum getEquipmentType() {
		return EquipmentTypeEnum.REACTOR;
	}

	@Override
	public boolean shouldReloadEnergizedStatus() {
		return true;
	}
}
