/*
 * Searches a topology outward from a source equipment for paths that reach a target, given either
 * as one equipment or as an equipment type, and that contain every equipment in an optional
 * required set. For each visited equipment, doValidVisit accepts the path when the target is
 * reached and the path is valid, then stops that branch. Paths no better than the best one already
 * found are pruned before the inherited skip rules run.
 */
package smart.smartswitch.action.switching.sequence.visitor;

import java.util.Collection;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.Path;
import smart.model.topology.Topology;
import smart.smartswitch.util.topology.visitor.AbstractFinderVisitor;
import smart.smartswitch.util.topology.visitor.PathRestriction;

public class PathToConnectEquipmentsFinderVisitor extends AbstractFinderVisitor {

	/**
	 * Equipments every accepted path must contain; null or empty imposes no requirement.
	 */
	private Collection<? extends ConductingEquipment> equipmentsToFind;
	/**
	 * Each constructor sets only one of targetEquipment and targetEquipmentType, leaving the other
	 * null.
	 */
	private ConductingEquipment targetEquipment;
	private EquipmentTypeEnum targetEquipmentType;

	public PathToConnectEquipmentsFinderVisitor(ConductingEquipment sourceEquipment, ConductingEquipment targetEquipment,
			EquipmentCandidateStates states, Collection<? extends ConductingEquipment> equipmentsToSkip,
			Collection<? extends ConductingEquipment> equipmentsToFind, PathRestriction ... restrictions) {
		super(sourceEquipment, states, equipmentsToSkip, restrictions);
		this.targetEquipment = targetEquipment;
		this.equipmentsToFind = equipmentsToFind;
	}

	public PathToConnectEquipmentsFinderVisitor(ConductingEquipment sourceEquipment, EquipmentTypeEnum targetEquipmentType,
			EquipmentCandidateStates states, Collection<? extends ConductingEquipment> equipmentsToSkip,
			Collection<? extends ConductingEquipment> equipmentsToFind, PathRestriction ... restrictions) {
		super(sourceEquipment, states, equipmentsToSkip, restrictions);
		this.targetEquipmentType = targetEquipmentType;
		this.equipmentsToFind = equipmentsToFind;
	}

	public int getMaxDepth() {
		// Fixed depth limit of 9, whatever the constructor arguments.
		return 9;
	}

	@Override
	protected Topology.Visitor.Result doValidVisit(ConductingEquipment equipment, Path path) {
		if (isTargetEquipment(equipment)) {
			if (isValid(path)) {
				addPathToResult(path);
				return Topology.Visitor.Result.SUCCESS;
			} else {
				// The target was reached but the path fails validation, so this branch is
				// abandoned instead of explored further.
				return Topology.Visitor.Result.SKIP;
			}
		}
		return Topology.Visitor.Result.CONTINUE;
	}

	
	// The target is reached when the equipment is, or is connected to, the target equipment, or matches the target type
	protected boolean isTargetEquipment(ConductingEquipment equipment) {
		// A specific equipment takes precedence over a type; with neither set, no equipment is
		// ever a target.
		if (targetEquipment != null) {
			return equipment.isConnectedTo(targetEquipment) 
					|| equipment.equals(targetEquipment);
		} else if (targetEquipmentType != null) {
			return equipment.getEquipmentType().equals(targetEquipmentType);
		}
		return false;
	}
	
	@Override
	protected boolean shouldSkipPath(Path path) {
		// Equal paths are pruned too, so ties with the best path are not collected.
		if (isWorseOrEqualsToBestPath(path))
			return true;
		
		return super.shouldSkipPath(path);
	}
	
	protected boolean isValid(Path path) {
		if (!matchRestrictions(path))
			return false;
			
		if (equipmentsToFind != null) {
			for (ConductingEquipment equipment : equipmentsToFind) {
				if (!path.contains(equipment))
					return false;
			}
		}
		return true;
	}



}
