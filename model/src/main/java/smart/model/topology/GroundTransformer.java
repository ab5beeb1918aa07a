/*
 * Ground transformer equipment: reports GROUNDTRANSFORMER and, unlike Generator, never asks for
 * its energized status to be reloaded.
 */
package smart.model.topology;

public class GroundTransformer extends ConductingEquipmentImpl {

	@Override
	public EquipmentTypeEnum getEquipmentType() {
		return EquipmentTypeEnum.GROUNDTRANSFORMER;
	}

	@Override
	public boolean shouldReloadEnergizedStatus() {
		return false;
	}

}
