/*
 * Searches up to seven levels from a source equipment for a path that contains both given
 * equipments and can be serialized under the candidate states. Reaching the second equipment
 * either records a valid path and returns FINISH, or returns SKIP for that branch. Paths with more
 * than one bypass switch or more than one bypass breaker are dropped, ground switches are never
 * entered, and non operational equipment is avoided only when it is an open switch.
 */
package smart.smartswitch.action.switching.sequence.visitor;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.Path;
import smart.model.topology.Topology;
import smart.smartswitch.action.switching.sequence.util.SwitchingSequenceUtil;
import smart.smartswitch.util.topology.TopologyUtil;
import smart.smartswitch.util.topology.visitor.AbstractFinderVisitor;

/**
 * Finds a path that contains both equipments and can be serialized.
 * 
 */
public class PathToSerializeEquipmentsFinderVisitor extends AbstractFinderVisitor {

	private ConductingEquipment firstEquipment;
	private ConductingEquipment secondEquipment;

	public <T extends ConductingEquipment> PathToSerializeEquipmentsFinderVisitor(ConductingEquipment sourceEquipment,
			ConductingEquipment firstEquipment, ConductingEquipment secondEquipment, EquipmentCandidateStates states) {
		super(sourceEquipment, states);

		this.firstEquipment = firstEquipment;
		this.secondEquipment = secondEquipment;
	}

	public int getMaxDepth() {
		return 7;
	}

	@Override
	protected Topology.Visitor.Result doValidVisit(ConductingEquipment equipment, Path path) {
		if (equipment.equals(secondEquipment)) {
			if (isValid(path)) {
				addPathToResult(path);

				// FINISH is returned after the first valid path, unlike the SUCCESS used by the
				// other finder visitors.
				return Topology.Visitor.Result.FINISH;
			} else {
				// SKIP drops this branch instead of going on past the second equipment.
				return Topology.Visitor.Result.SKIP;
			}
		}

		return Topology.Visitor.Result.CONTINUE;
	}

	@Override
	protected boolean shouldSkipPath(Path path) {
		// Avoid paths through more than one bypass switch or bypass breaker
		if (TopologyUtil.filterBypassSwitches(path.getSwitches()).size() > 1) {
			return true;
		}

		if (TopologyUtil.filterBypassBreakers(path.getSwitches()).size() > 1) {
			return true;
		}

		return super.shouldSkipPath(path);
	}

	@Override
	protected boolean shouldSkipEquipment(ConductingEquipment equipment) {
		if (TopologyUtil.isGroundSwitch(equipment)) {
			return true;
		}

		// A closed non operational switch may still be crossed, which matches isValid checking
		// only opened switches.
		if (TopologyUtil.isNonOperational(equipment, states) && isOpenSwitch(equipment)) {
			return true;
		}

		return super.shouldSkipEquipment(equipment);
	}

	protected boolean isValid(Path path) {
		// Opened switches in the path must be operational
		if (TopologyUtil.hasNonOperationalEquipments(TopologyUtil.filterOpenedSwitches(path.getSwitches(), states),
				states)) {
			return false;
		}

		// firstEquipment is checked only here, so it may lie anywhere on the path as long as the
		// path holds it.
		return path.contains(firstEquipment) && path.contains(secondEquipment)
				&& SwitchingSequenceUtil.canSerializePath(path, states);
	}
}
