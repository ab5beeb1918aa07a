/*
 * Conducting equipment of the static-compensator type that holds an optional power transformer,
 * null until set, and always asks for its energised status to be reloaded.
 */
package smart.model.topology;

public class StaticCompensator extends ConductingEquipmentImpl {

	private PowerTransformer transformer = null;

	@Override
	public EquipmentTypeEnum getEquipmentType() {
		return EquipmentTypeEnum.STATICCOMPENSATOR;
	}

	public boolean shouldReloadEnergizedStatus() {
		return true;
	}

	public PowerTransformer getPowerTransformer() {
		return transformer;
	}

	public void setPowerTransformer(PowerTransformer pt) {
		this.transformer = pt;
	}
}
