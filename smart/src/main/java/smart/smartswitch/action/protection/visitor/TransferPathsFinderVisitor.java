/*
 * Walks the topology from a source equipment and keeps, for each terminal equipment it reaches,
 * the path if that path crosses exactly one protective device. Ground switches are reported as
 * skipped, as is every breaker that is neither a bypass breaker nor the given main breaker. Any
 * other equipment is left to the base class's skip rule. A kept path is added to the shared
 * result, and the visit returns SUCCESS for it.
 */
package smart.smartswitch.action.protection.visitor;

import smart.model.topology.Breaker;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.Path;
import smart.model.topology.Switch;
import smart.model.topology.Topology;
import smart.smartswitch.util.topology.TopologyUtil;
import smart.smartswitch.util.topology.visitor.AbstractFinderVisitor;

public class TransferPathsFinderVisitor extends AbstractFinderVisitor {

	/**
	 * The only non-bypass breaker that the search may pass through.
	 */
	private Breaker mainBreaker;
	
	public TransferPathsFinderVisitor(ConductingEquipment sourceEquipment, Breaker mainBreaker) {
		super(sourceEquipment);
		this.mainBreaker = mainBreaker;
	}

	@Override
	protected Topology.Visitor.Result doValidVisit(ConductingEquipment equipment, Path path) {
		Topology.Visitor.Result result = Topology.Visitor.Result.CONTINUE;
		// Non-terminal equipment always returns CONTINUE, as does a terminal whose path is
		// rejected.
		if (equipment.isTerminal()) {
			if (isValidPath(path)) {
				addPathToResult(path);
				result = Topology.Visitor.Result.SUCCESS;
			}
		} 
		return result;
	}
	
	@Override
	protected boolean shouldSkipEquipment(ConductingEquipment equipment) {
		if (TopologyUtil.isGroundSwitch(equipment)) return true;
		if (TopologyUtil.isBreaker(equipment)) {
			Breaker breaker = (Breaker) equipment;
			if (!breaker.isBypass()) {
				if (!mainBreaker.equals(breaker)) {
					return true;
				}
			}			
		}
		return super.shouldSkipEquipment(equipment);
	}

	/**
	 * A path is valid when it crosses exactly one breaker or fuse switch,
	 * and crosses a bypass switch only together with a bypass breaker.
	 */
	private boolean isValidPath(Path path) {
		int numBypassSwitches = 0;
		int numFuseSwitches = 0;
		int numBypassBreakers = 0;
		int numMainBreakers = 0;
		
		for (Switch sw : path.getSwitches()) {
			if (TopologyUtil.isBypassBreaker(sw)) {
				numBypassBreakers++;
			} else if (TopologyUtil.isNormalBreaker(sw)) {
				numMainBreakers++;
			} else if (TopologyUtil.isFuseSwitch(sw)) {
				numFuseSwitches++;
			} else if (TopologyUtil.isBypassSwitch(sw)) {
				numBypassSwitches++;
			}
		}
		// Each switch is counted once, by the first matching test, so a bypass breaker is never
		// also counted as a normal breaker. Example: bypass breaker plus bypass switch gives a
		// total of 1 and passes; main breaker plus bypass switch also totals 1, but it is
		// rejected.
		if ((numMainBreakers + numBypassBreakers + numFuseSwitches) == 1) {
			if ((numMainBreakers == 1) && (numBypassSwitches == 0)) return true;
			if ((numBypassBreakers == 1) && (numBypassSwitches == 1)) return true;
			if ((numFuseSwitches == 1) && (numBypassSwitches == 0)) return true;
		}
		return false;
	}
}
