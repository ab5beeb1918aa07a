/*
 * Searches up to five levels from a source equipment for paths that reach a regulation equipment.
 * Reaching any regulation equipment ends that branch, and the path is recorded only if its
 * switches are all operational and its breakers can be closed. Ground switches, bypass switches
 * and breakers, busbar sections and equipment connected to one, and non operational or pre
 * released equipment are never entered.
 */
package smart.smartswitch.action.switching.sequence.visitor;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.Path;
import smart.model.topology.Topology;
import smart.smartswitch.util.topology.TopologyUtil;
import smart.smartswitch.util.topology.visitor.AbstractFinderVisitor;

/**
 * Finds path to a regulation equipment with some restrictions.
 * 
 */
public class PathToRegulationFinderVisitor extends AbstractFinderVisitor {	

	public PathToRegulationFinderVisitor(ConductingEquipment sourceEquipment, EquipmentCandidateStates states) {
		super(sourceEquipment, states);
	}

	public int getMaxDepth() {
		return 5;
	}

	@Override
	protected Topology.Visitor.Result doValidVisit(ConductingEquipment equipment, Path path) {
		if (equipment.isRegulationEquipment()) {
			if (isValid(path)) {
				addPathToResult(path);
			}

			// SUCCESS is returned even when the path is rejected, so a regulation equipment ends
			// its branch whether or not a result was added.
			return Topology.Visitor.Result.SUCCESS;
		}

		return Topology.Visitor.Result.CONTINUE;
	}

	@Override
	protected boolean shouldSkipEquipment(ConductingEquipment equipment) {
		if (TopologyUtil.isGroundSwitch(equipment)) {
			return true;
		}

		// Do not end at another busbarsection
		if (equipment.getEquipmentType() == EquipmentTypeEnum.BUSBARSECTION || equipment.isConnectedTo(EquipmentTypeEnum.BUSBARSECTION)) {
			return true;
		}

		if (TopologyUtil.isBypassBreaker(equipment)) {
			return true;
		}

		if (TopologyUtil.isBypassSwitch(equipment)) {
			return true;
		}
		
		if (TopologyUtil.isNonOperational(equipment, states)) {
			return true;
		}

		if (TopologyUtil.isPreReleased(equipment, states)) {
			return true;
		}

		// Reached only when none of the local rules apply, so the base rules are added on top of
		// these.
		return super.shouldSkipEquipment(equipment);
	}

	protected boolean isValid(Path path) {
		// Non operational equipments can't be in the path
		if (TopologyUtil.hasNonOperationalEquipments(path.getSwitches(), states)) {
			return false;
		}

		return canClosePathBreakers(path);
	}
}
