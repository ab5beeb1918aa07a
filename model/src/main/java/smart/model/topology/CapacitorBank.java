/*
 * Capacitor bank whose energized status is always recomputed when statuses reload.
 */
package smart.model.topology;

public class CapacitorBank extends ConductingEquipmentImpl {

	@Override
	public EquipmentTypeEnum getEquipmentType(){
		return EquipmentTypeEnum.CAPACITORBANK;
	}
	
	@Override
	public boolean shouldReloadEnergizedStatus() {
		return true;
	}
	

}
