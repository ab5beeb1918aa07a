/*
 * Searches the topology from a source equipment, through the traversal in AbstractFinderVisitor,
 * for paths that pass through every required equipment and end at an equipment of an accepted
 * energizer type. The equipment hook prunes ground switches, bypass switches and breakers, and
 * equipment that is non operational or pre released under the shared candidate states. The path
 * hook drops any path no better than the best found so far before the base rules run. Each visited
 * path is checked by isValid, and a valid one is recorded. When the base ranking calls two paths
 * equal, the one with fewer opened switches is preferred.
 */
package smart.smartswitch.action.switching.sequence.visitor;

import java.util.Collection;
import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.Path;
import smart.model.topology.Switch;
import smart.model.topology.Topology;
import smart.smartswitch.util.topology.TopologyUtil;
import smart.smartswitch.util.topology.visitor.AbstractFinderVisitor;
import smart.smartswitch.util.topology.visitor.PathRestriction;

/**
 * Finds paths that contain every equipment of "equipmentsToFind" and end at an
 * equipment whose type is one of "energizerEquipmentTypes".
 * 
 */
public class PathToEnergizeEquipmentFinderVisitor extends AbstractFinderVisitor {

	private Collection<EquipmentTypeEnum> energizerEquipmentTypes;
	private Collection<? extends ConductingEquipment> equipmentsToFind;

	public PathToEnergizeEquipmentFinderVisitor(ConductingEquipment sourceEquipment, EquipmentCandidateStates states,
			Collection<? extends ConductingEquipment> equipmentsToFind,
			Collection<EquipmentTypeEnum> energizerEquipmentTypes, PathRestriction... restrictions) {
		super(sourceEquipment, states, restrictions);
		this.equipmentsToFind = equipmentsToFind;
		this.energizerEquipmentTypes = energizerEquipmentTypes;
	}

	/**
	 * Depth limit reported to the traversal; it is deeper than the regulation search (5) and the
	 * serialization search (7).
	 */
	public int getMaxDepth() {
		return 9;
	}

	@Override
	protected Topology.Visitor.Result doValidVisit(ConductingEquipment equipment, Path path) {
		if (isValid(path)) {
			addPathToResult(path);
			// SUCCESS marks a recorded path, while CONTINUE lets an invalid path be extended
			// further in search of a valid one.
			return Topology.Visitor.Result.SUCCESS;
		}

		return Topology.Visitor.Result.CONTINUE;
	}

	@Override
	protected boolean shouldSkipPath(Path path) {
		// Checked before the base rules, so paths that cannot beat the current best are dropped
		// without further checks.
		if (isWorseOrEqualsToBestPath(path)) {
			return true;
		}

		return super.shouldSkipPath(path);
	}

	@Override
	protected boolean shouldSkipEquipment(ConductingEquipment equipment) {
		if (TopologyUtil.isGroundSwitch(equipment)) {
			return true;
		}

		if (TopologyUtil.isNonOperational(equipment, states)) {
			return true;
		}

		if (TopologyUtil.isPreReleased(equipment, states)) {
			return true;
		}

		if (TopologyUtil.isBypassBreaker(equipment)) {
			return true;
		}

		if (TopologyUtil.isBypassSwitch(equipment)) {
			return true;
		}

		return false;
	}

	protected boolean isValid(Path path) {
		// Non operational equipments can't be in the path
		if (TopologyUtil.hasNonOperationalEquipments(path.getSwitches(), states)) {
			return false;
		}

		// A null collection means no equipment is required, and an empty one likewise lets every
		// path pass this step.
		if (equipmentsToFind != null) {
			for (ConductingEquipment equipment : equipmentsToFind) {
				if (!path.contains(equipment)) {
					return false;
				}
			}
		}

		if (!matchRestrictions(path)) {
			return false;
		}

		// Only the last equipment decides the energizer match, so a path that merely passes an
		// energizer does not count.
		return canClosePathBreakers(path) && energizerEquipmentTypes.contains(path.getLast().getEquipmentType());
	}

	@Override
	protected int comparePaths(Path path1, Path path2) {
		int comparison = super.comparePaths(path1, path2);

		// Favor those paths with more closed switches
		if (comparison == 0) {
			List<Switch> openedSwitchesP1 = TopologyUtil.filterOpenedSwitches(path1.getSwitches(), states);
			List<Switch> openedSwitchesP2 = TopologyUtil.filterOpenedSwitches(path2.getSwitches(), states);

			// A negative result favours path1, e.g. 1 opened switch against 3 gives -2.
			comparison = openedSwitchesP1.size() - openedSwitchesP2.size();
		}

		return comparison;
	}
}
