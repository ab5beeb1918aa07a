/*
 * Abstract topology visitor that records paths from a source equipment to equipments a subclass
 * marks as targets. At each visited equipment, doValidVisit records the path when the equipment is
 * a target and the path passes isValid. isValid requires the path to contain every equipment in
 * equipmentsToFind and to match the restrictions. The branch then stops at subclass-defined
 * terminal equipment and continues otherwise.
 */
package smart.smartswitch.action.switching.sequence.visitor;

import java.util.Collection;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.Path;
import smart.model.topology.Topology;
import smart.smartswitch.util.topology.visitor.AbstractFinderVisitor;
import smart.smartswitch.util.topology.visitor.PathRestriction;

/**
 * Visitante que encontra os caminhos entre o equipamento origem e o(s) equipamento(s) a
 * encontrar ({@link #equipmentsToFind}).
 * 
 */
public abstract class PathBetweenEquipmentsFinderVisitor extends AbstractFinderVisitor {

	/**
	 * Lista de equipamentos que os caminhos gerados pelo visitante deverão passar
	 */
	private Collection<? extends ConductingEquipment> equipmentsToFind;

	public PathBetweenEquipmentsFinderVisitor(ConductingEquipment sourceEquipment, EquipmentCandidateStates states,
			Collection<? extends ConductingEquipment> equipmentsToSkip,
			Collection<? extends ConductingEquipment> equipmentsToFind, PathRestriction... restrictions) {
		super(sourceEquipment, states, equipmentsToSkip, restrictions);
		this.equipmentsToFind = equipmentsToFind;
	}

	public int getMaxDepth() {
		return 9;
	}

	@Override
	protected boolean shouldSkipEquipment(ConductingEquipment equipment) {
		return false;
	}

	@Override
	protected Topology.Visitor.Result doValidVisit(ConductingEquipment equipment, Path path) {
		// Recording comes before the terminal check, so a target that is also terminal still has
		// its path kept.
		if (isEquipmentToConnect(equipment) && isValid(path)) {
			addPathToResult(path);
		}

		if (isTerminalEquipment(equipment)) {
			return Topology.Visitor.Result.SUCCESS;
		}

		return Topology.Visitor.Result.CONTINUE;
	}

	protected abstract boolean isTerminalEquipment(ConductingEquipment equipment);

	protected abstract boolean isEquipmentToConnect(ConductingEquipment equipment);

	protected boolean isValid(Path path) {
		// A null list adds no requirement, leaving only the restrictions to decide.
		if (equipmentsToFind != null) {
			for (ConductingEquipment equipmentToFind : equipmentsToFind) {
				if (!path.contains(equipmentToFind)) {
					return false;
				}
			}
		}

		return matchRestrictions(path);
	}

}
