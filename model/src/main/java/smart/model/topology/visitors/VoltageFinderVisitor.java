package smart.model.topology.visitors;

import smart.model.topology.BusbarSection;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.Path;
import smart.model.topology.Predecessor;
import smart.model.topology.Switch;

/**
 * Procura, pelas chaves fechadas, a tensao medida (nao estimada) de outra barra. The search ends
 * at the first such busbar.
 */
public class VoltageFinderVisitor extends AbstractVisitor {

	private double voltage = Double.NaN;

	@Override
	protected Result doVisit(ConductingEquipment equipment, Path path, Predecessor predecessor) {
		if (equipment instanceof Switch && ((Switch) equipment).isOpen()) {
			return Result.SKIP;
		}
		if (equipment instanceof BusbarSection) {
			double measured = equipment.getMeasurement().getVoltage();
			if (!Double.isNaN(measured) && !equipment.getMeasurement().wasEstimatedVoltage()) {
				voltage = measured;
				return Result.FINISH;
			}
		}
		return Result.CONTINUE;
	}

	/**
	 * @return the voltage found, or NaN
	 */
	public double getVoltage() {
		return voltage;
	}
}
