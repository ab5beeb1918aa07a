/*
 * Searches the topology outward from a source equipment for a path that can serve as a bypass,
 * within the depth and skip rules of AbstractFinderVisitor. Equipment and partial paths are pruned
 * by the skip checks. A reached path is kept only if isValid accepts it, and comparePaths orders
 * competing paths by their first busbar.
 */
package smart.smartswitch.action.switching.sequence.visitor;

import java.util.Collection;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.BusbarSection;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.Path;
import smart.model.topology.Topology;
import smart.smartswitch.action.switching.sequence.util.SwitchingSequenceUtil;
import smart.smartswitch.util.topology.TopologyUtil;
import smart.smartswitch.util.topology.visitor.AbstractFinderVisitor;
import smart.smartswitch.util.topology.visitor.PathRestriction;

public class PathToBypassFinderVisitor extends AbstractFinderVisitor {
    
	/**
	 * Equipment that every accepted path must contain; null imposes no such requirement in
	 * isValid.
	 */
	private Collection<? extends ConductingEquipment> equipmentsToFind;

	public PathToBypassFinderVisitor(ConductingEquipment sourceEquipment, EquipmentCandidateStates states, Collection<? extends ConductingEquipment> equipmentsToSkip, Collection<? extends ConductingEquipment> equipmentsToFind, PathRestriction... restrictions) {
		super(sourceEquipment, states, equipmentsToSkip, restrictions);
		this.equipmentsToFind = equipmentsToFind;
	}

	public int getMaxDepth() {
		return 7;
	}
	
	@Override
	protected Topology.Visitor.Result doValidVisit(ConductingEquipment equipment, Path path) {
		if (isValid(path)) {
			addPathToResult(path);
			return Topology.Visitor.Result.SUCCESS;
		}
		return Topology.Visitor.Result.CONTINUE;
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

        return super.shouldSkipEquipment(equipment);
    }
    
	@Override
    protected boolean shouldSkipEquipmentFromOtherArrangement(ConductingEquipment equipment) {
		/* Pode passar por outros arranjos: a restricao e omitida. */
		return false;
	}

	@Override
    protected boolean shouldSkipPath(Path path) {
		// A path no better than the best found so far is dropped at once, before its switches are
		// counted.
		if (isWorseOrEqualsToBestPath(path)) {
			return true;
		}

        // A path with two or more bypass switches, or two or more bypass breakers, is discarded;
        // one of each is allowed.
        if (TopologyUtil.filterBypassSwitches(path.getSwitches()).size() > 1) {
            // Bypassing existente. Descartar o path mesmo assim.
            return true;
        }
        if (TopologyUtil.filterBypassBreakers(path.getSwitches()).size() > 1) {
            // Bypassing existente. Descartar o path mesmo assim.
            return true;
        }
        
		return super.shouldSkipPath(path);
	}

    @Override
    protected int comparePaths(Path path1, Path path2) {
        BusbarSection busbar1 = SwitchingSequenceUtil.getFirstBusbarFromPath(path1);
        BusbarSection busbar2 = SwitchingSequenceUtil.getFirstBusbarFromPath(path2);
        // Paths with an unknown first busbar, or with the same one, fall back to the base
        // comparison. Otherwise the result is the difference of associated-equipment counts:
        // counts of 3 and 5 give -2, so path1 compares lower.
        if (busbar1 == null || busbar2 == null || busbar1.equals(busbar2)) {
            return super.comparePaths(path1, path2);
        } else {
            // Barramentos diferentes: compara pela quantidade de equipamentos associados a cada barramento.
            return busbar1.getAssociatedEquipments(states).size() - busbar2.getAssociatedEquipments(states).size();
        }
    }

	/**
	 * Checks stop at the first failure. They run in this order: non-operational switches,
	 * containment of every equipment to find, the restrictions, and last whether the path's
	 * breakers can be closed.
	 */
	protected boolean isValid(Path path) {
		if (TopologyUtil.hasNonOperationalEquipments(path.getSwitches(), states)) {
        	return false;
        }
        
        if (equipmentsToFind!=null) {
	        for (ConductingEquipment equipment : equipmentsToFind) {
	        	if (!path.contains(equipment)) {
	        		return false;
	        	}
	        }
        }
        
		if (!matchRestrictions(path)) {
			return false;
		}
		
		return canClosePathBreakers(path);
	}
}
