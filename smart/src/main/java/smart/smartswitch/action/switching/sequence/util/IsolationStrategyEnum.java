/*
 * Chooses which simple switches must be operated to isolate a piece of equipment, with one enum
 * constant per strategy. Every constant except CLOSEST_SWITCHES_CROSSING_BUSBAR_IF_NECESSARY
 * starts from the paths returned by SwitchingSequenceUtil.findPathsToIsolate and picks switches
 * along each path using the private helpers at the bottom. The choice reads the candidate states
 * but does not change them. getDefault maps an equipment type to its strategy.
 */
package smart.smartswitch.action.switching.sequence.util;

import java.util.LinkedList;
import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.Breaker;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.Path;
import smart.model.topology.SimpleSwitch;
import smart.model.topology.Topology;
import smart.smartswitch.action.switching.interlocking.util.CurrentFlowChecker;
import smart.smartswitch.util.topology.TopologyUtil;

public enum IsolationStrategyEnum implements IsolationStrategy {

	/**
	 * Ignores paths entirely: it takes the operational simple switches reached by a TopologyUtil
	 * search with a SUCCESS result, and keeps only those that CurrentFlowChecker reports as
	 * carrying no current.
	 */
	CLOSEST_SWITCHES_CROSSING_BUSBAR_IF_NECESSARY() {
		public List<SimpleSwitch> findSwitchesToIsolate(ConductingEquipment equipment,
				EquipmentCandidateStates states) {
			return IsolationStrategyEnum.findSwitchesWithoutFlowCrossingBusbar(equipment, states);
		}
	},
	/**
	 * For each path it takes the first switch that is operational or already open. Blocked
	 * switches are skipped, so a path whose switches are all blocked adds nothing.
	 */
	CLOSEST_SWITCHES() {
		public List<SimpleSwitch> findSwitchesToIsolate(ConductingEquipment equipment,
				EquipmentCandidateStates states) {
			List<SimpleSwitch> switches = new LinkedList<SimpleSwitch>();
			for (Path path : IsolationStrategyEnum.findPathsToIsolate(equipment, states)) {
				SimpleSwitch switchToIsolatePath = IsolationStrategyEnum.findFirstSwitch(path, states, true);
				if (switchToIsolatePath != null) {
					switches.add(switchToIsolatePath);
				}
			}
			return switches;
		}
	},
	ALL_CLOSEST_SWITCHES() {
		public List<SimpleSwitch> findSwitchesToIsolate(ConductingEquipment equipment,
				EquipmentCandidateStates states) {
			List<SimpleSwitch> switches = new LinkedList<SimpleSwitch>();
			for (Path path : IsolationStrategyEnum.findPathsToIsolate(equipment, states)) {
				SimpleSwitch switchToIsolatePath = IsolationStrategyEnum.findFirstSwitch(path, states, true);
				if (switchToIsolatePath != null) {
					switches.add(switchToIsolatePath);
				}
				// Besides the closest switch, it also adds the nearest usable switch before the
				// path's first breaker. If both lookups return the same switch, it appears twice
				// in the list.
				SimpleSwitch switchToIsolateBreaker = IsolationStrategyEnum.findFirstSwitchBeforeBreaker(path, states);
				if (switchToIsolateBreaker != null) {
					switches.add(switchToIsolateBreaker);
				}
			}
			return switches;
		}
	},
	/**
	 * Per path, the fallbacks are: the first switch after the first breaker, then the nearest
	 * switch before that breaker, then the first usable switch anywhere on the path. The first two
	 * lookups only succeed when the path has a breaker, and they stop at a blocked switch.
	 */
	FARTHER_SWITCHES() {
		public List<SimpleSwitch> findSwitchesToIsolate(ConductingEquipment equipment,
				EquipmentCandidateStates states) {
			List<SimpleSwitch> switches = new LinkedList<SimpleSwitch>();
			for (Path path : IsolationStrategyEnum.findPathsToIsolate(equipment, states)) {
				SimpleSwitch switchToIsolatePath = IsolationStrategyEnum.findFirstSwitchAfterBreaker(path, states);
				if (switchToIsolatePath == null) {
					switchToIsolatePath = IsolationStrategyEnum.findFirstSwitchBeforeBreaker(path, states);	
				}
				if (switchToIsolatePath == null) {
					switchToIsolatePath = IsolationStrategyEnum.findFirstSwitch(path, states, true);
				}
				if (switchToIsolatePath != null) {
					switches.add(switchToIsolatePath);
				}
			}
			return switches;
		}
	},
	/**
	 * Adds every simple switch on every path without checking states, so a switch shared by two
	 * paths is added twice.
	 */
	ALL_SWITCHES() {
		public List<SimpleSwitch> findSwitchesToIsolate(ConductingEquipment equipment,
				EquipmentCandidateStates states) {
			List<SimpleSwitch> switches = new LinkedList<SimpleSwitch>();
			for (Path path : IsolationStrategyEnum.findPathsToIsolate(equipment, states)) {
				switches.addAll(path.getSimpleSwitches());
			}
			return switches;
		}
	};
	
	
	
	/**
	 * Types not listed here, and any type that compares unequal to these constants, throw
	 * IllegalArgumentException. Callers must therefore pass one of the nine handled types.
	 */
	public static <T extends ConductingEquipment> IsolationStrategyEnum getDefault(T equipment) {
		if (equipment.getEquipmentType() == EquipmentTypeEnum.BREAKER) {
			return CLOSEST_SWITCHES;
		} else if (equipment.getEquipmentType() == EquipmentTypeEnum.BUSBARSECTION) {
			return CLOSEST_SWITCHES;
		} else if (equipment.getEquipmentType() == EquipmentTypeEnum.CAPACITORBANK) {
			return ALL_SWITCHES;
		} else if (equipment.getEquipmentType() == EquipmentTypeEnum.REACTOR) {
			return CLOSEST_SWITCHES;
		} else if (equipment.getEquipmentType() == EquipmentTypeEnum.SIMPLESWITCH) {
			return CLOSEST_SWITCHES_CROSSING_BUSBAR_IF_NECESSARY;
		} else if (equipment.getEquipmentType() == EquipmentTypeEnum.STATICCOMPENSATOR) {
			return CLOSEST_SWITCHES_CROSSING_BUSBAR_IF_NECESSARY;
		} else if (equipment.getEquipmentType() == EquipmentTypeEnum.SYNCHRONOUSCOMPENSATOR) {
			return CLOSEST_SWITCHES;
		} else if (equipment.getEquipmentType() == EquipmentTypeEnum.TRANSFORMERWINDING) {
			return FARTHER_SWITCHES;
		} else if (equipment.getEquipmentType() == EquipmentTypeEnum.TRANSMISSIONLINESEGMENT) {
			return ALL_CLOSEST_SWITCHES;
		} else {
			throw new IllegalArgumentException("Unknown isolation strategy for equipment: " + equipment + ".");
		}
	}
	private static List<SimpleSwitch> findSwitchesWithoutFlowCrossingBusbar(ConductingEquipment equipment, EquipmentCandidateStates states) {
		List<SimpleSwitch> switches = new LinkedList<SimpleSwitch>();
		for (SimpleSwitch sw : TopologyUtil.findOperationalSimpleSwitches(equipment, states, Topology.Visitor.Result.SUCCESS)) {
			if (!CurrentFlowChecker.get(sw, states).hasCurrentFlow()) {
				switches.add(sw);
			}
		}
		return switches;
	}
	/**
	 * Walks the path in order and returns the first switch that is either operational or open in
	 * states. With skipBlockedSwitches true, non-qualifying switches are passed over. With false,
	 * the first one ends the search with null, so only a contiguous prefix is considered.
	 */
	private static SimpleSwitch findFirstSwitch(Path path, EquipmentCandidateStates states, boolean skipBlockedSwitches) {
		for (SimpleSwitch sw : path.getSimpleSwitches()) {
			if (TopologyUtil.isOperational(sw, states) || states.isOpen(sw)) {
				return sw;
			} else if (!skipBlockedSwitches) {
				break;
			}
		}
		return null;
	}
	/**
	 * Reversing the path makes the search start from its far end. On a prefix that ends at a
	 * breaker, this yields the switch nearest that breaker.
	 */
	private static SimpleSwitch findLastSwitch(Path path, EquipmentCandidateStates states, boolean skipBlockedSwitches) {
		return findFirstSwitch(path.reverse(), states, skipBlockedSwitches);
	}
	private static SimpleSwitch findFirstSwitchAfterBreaker(Path path, EquipmentCandidateStates states) {
		if (path.hasBreakers()) {
			Breaker breaker = path.getBreakers().get(0);
			// Only the first breaker on the path is used. The subpath starts at its index, and the
			// strict mode (false) returns null as soon as a blocked switch is met.
			Path pathAfterBreaker = path.subpath(path.indexOf(breaker));
			return findFirstSwitch(pathAfterBreaker, states, false);
		} else {
			return null; // no breakers on this path
		}
	}
	private static SimpleSwitch findFirstSwitchBeforeBreaker(Path path, EquipmentCandidateStates states) {
		if (path.hasBreakers()) {
			Breaker breaker = path.getBreakers().get(0);
			// The prefix ends at the first breaker, and findLastSwitch scans it backwards from
			// there.
			Path pathBeforeBreaker = path.subpath(0, path.indexOf(breaker));
			return findLastSwitch(pathBeforeBreaker, states, false);
		} else {
			return null; // no breakers on this path
		}
	}
	private static List<Path> findPathsToIsolate(ConductingEquipment equipment, EquipmentCandidateStates states) {
		return SwitchingSequenceUtil.findPathsToIsolate(equipment, states);
	}

}
