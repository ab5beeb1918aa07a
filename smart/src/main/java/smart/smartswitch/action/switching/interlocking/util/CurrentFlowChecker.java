/*
 * Decides whether operating a switch would make or break a current path, using a Thevenin-style
 * copy of the switch's own substation built on construction. Each equipment of the substation is
 * wrapped in a DecoratedConductingEquipment and keyed by name. Grounds and energized power sources
 * also get a terminal on one shared master node, so sources and grounds become adjacent. Original
 * terminals are then rebuilt onto fresh nodes matched by original node name. Queries walk either
 * this copy or the original topology breadth-first between the switch's two terminals, with a
 * CurrentFlowCheckerVisitor judging each equipment reached.
 */
package smart.smartswitch.action.switching.interlocking.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.ConnectivityNode;
import smart.model.topology.ConnectivityNodeImpl;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.Predecessor;
import smart.model.topology.SimpleTopology;
import smart.model.topology.Substation;
import smart.model.topology.Switch;
import smart.model.topology.Terminal;
import smart.model.topology.TerminalImpl;
import smart.model.topology.Topology;
import smart.model.topology.TransmissionLineSegment;
import smart.smartswitch.action.switching.interlocking.util.visitor.CurrentFlowCheckerVisitor;
import smart.smartswitch.util.topology.TopologyUtil;

public class CurrentFlowChecker {
	
	protected Map<String, DecoratedConductingEquipment> theveninEquipments = new HashMap<String, DecoratedConductingEquipment>();
	protected EquipmentCandidateStates states;
	protected Switch equipment;
	/**
	 * Only the switch's own substation is ever put in this set, so the copy and the walk over it
	 * stay inside that substation.
	 */
	protected Set<Substation> validSubstations;
	
	private CurrentFlowChecker(Switch equipment, EquipmentCandidateStates states) {
		this.equipment = equipment;
		this.states = states;
		
		this.validSubstations = selectValidSubstations(equipment);
		
		createTheveninTopology();
	}
	
	public static CurrentFlowChecker get(Switch sw, EquipmentCandidateStates states) { 
		return new CurrentFlowChecker(sw, states);
	}
	
	public DecoratedConductingEquipment getTheveninEquipment(ConductingEquipment equipment) {
		return this.theveninEquipments.get(equipment.getName());
	}
	
	public Collection<DecoratedConductingEquipment> getTheveninEquipments() {
		return this.theveninEquipments.values();
	}
	
	public boolean hasCurrentFlow() {
		// True only when the switch is energized and a walk of the Thevenin copy, kept inside
		// validSubstations, reaches the second terminal from the first. The master node lets that
		// walk pass between any ground and any energized source.
		return states.isEnergized(equipment) && hasConnectionBetweenTerminalsInTheveninTopology();
	}
	
	public boolean hasDeviationPathForCurrentFlow() {
		return hasConnectionBetweenTerminalsInOriginalTopology(); 
	}
	
	public boolean canHandleWithoutChangeCurrentFlow() {
		// Operating the switch is allowed when no current flows, or when a parallel path in the
		// original topology already joins its terminals. For example, flow plus a deviation path
		// gives true, while flow with no deviation path gives false.
		return !hasCurrentFlow() || hasDeviationPathForCurrentFlow();
	}
	
	protected boolean hasConnectionBetweenTerminalsInTheveninTopology() { 
		DecoratedConductingEquipment theveninEquipment = getTheveninEquipment(equipment);
		return hasConnectionBetweenTerminals(theveninEquipment, new CurrentFlowCheckerVisitor(theveninEquipment, states) {
			@Override
			public boolean shouldSkip(Predecessor predecessors, ConductingEquipment pathEquipment) {
				return !CurrentFlowChecker.this.validSubstations.contains(pathEquipment.getSubstation());
			}
		});
	}
	
	protected boolean hasConnectionBetweenTerminalsInOriginalTopology() {
		return hasConnectionBetweenTerminals(equipment, new CurrentFlowCheckerVisitor(equipment, states) {
			@Override
			public boolean shouldSkip(Predecessor predecessors, ConductingEquipment pathEquipment) {
				// Equipment at another voltage level or in another substation is skipped, so a
				// parallel path must stay inside the switch's substation and voltage level.
				return !TopologyUtil.hasSameVoltageLevel(pathEquipment, CurrentFlowChecker.this.equipment) || 
						!TopologyUtil.hasSameSubstation(pathEquipment, CurrentFlowChecker.this.equipment);
			}
		});
	}

	protected void createTheveninTopology() {
		createTheveninEquipments();
		reconnectNodes();
	}
	
	protected void createTheveninEquipments() {
		ConnectivityNode masterConnectivityNode = new ConnectivityNodeImpl();
		// A single master node is shared by every ground and power source across all valid
		// substations.
		masterConnectivityNode.setName("cnmaster");
		
		for (Substation substation : validSubstations) {
			createTheveninEquipments(masterConnectivityNode, substation);
		}
	}

	protected void createTheveninEquipments(
			ConnectivityNode masterConnectivityNode, Substation substation) {
		for (ConductingEquipment substationEquipment : substation.getEquipments()) {
			createTheveninEquipment(masterConnectivityNode, substationEquipment);
		}
	}

	protected void createTheveninEquipment(
			ConnectivityNode masterConnectivityNode,
			ConductingEquipment equipment) {
		DecoratedConductingEquipment decoratedEquipment = new DecoratedConductingEquipment(equipment);
		theveninEquipments.put(decoratedEquipment.getName(), decoratedEquipment);
		
		// Ground and power source equipments are tied together through the master node
		if (shouldConnectToMasterNode(decoratedEquipment.getConductingEquipment())) {
			Terminal newTerminal = new TerminalImpl();
			newTerminal.setConductingEquipment(decoratedEquipment);
			newTerminal.setConnectivityNode(masterConnectivityNode);
			// The name uses the map size at that moment, so the third copy stored gets the name
			// cnmaster3.
			newTerminal.setName(masterConnectivityNode.getName() + theveninEquipments.size());
			masterConnectivityNode.addTerminal(newTerminal);
			decoratedEquipment.addTerminal(newTerminal);
		}
	}

	protected boolean shouldConnectToMasterNode(
			ConductingEquipment equipment) {
		return isGroundEquipment(equipment) || isPowerSourceEquipment(equipment);
	}

	protected boolean isGroundEquipment(ConductingEquipment equipment) {
		// Any single-terminal equipment counts as ground unless it is a busbar section, so a
		// one-terminal busbar is not tied to the master node by this test.
		return TopologyUtil.isGroundSwitch(equipment) || 
				(equipment.getEquipmentType() != EquipmentTypeEnum.BUSBARSECTION &&
				equipment.getTerminals().size() == 1);
	}

	/**
	 * Generators and transformer windings count when energized, and line segments count when
	 * energized and not generator links. Busbar sections count when energized and high voltage;
	 * every other case falls through to the proxy test.
	 */
	protected boolean isPowerSourceEquipment(ConductingEquipment equipment) {
		if (equipment.getEquipmentType() == EquipmentTypeEnum.GENERATOR) {
			return states.isEnergized(equipment);
		} else if (equipment.getEquipmentType() == EquipmentTypeEnum.TRANSFORMERWINDING) {
			return states.isEnergized(equipment);
		} else if (equipment.getEquipmentType() == EquipmentTypeEnum.TRANSMISSIONLINESEGMENT) {
			if (!TopologyUtil.isGeneratorLink(equipment)) {
				return states.isEnergized(equipment);
			}
		} else if (equipment.getEquipmentType() == EquipmentTypeEnum.BUSBARSECTION) {
			if (TopologyUtil.isHighVoltageEquipment(equipment)) {
				return states.isEnergized(equipment);
			}
		}
		return isProxyPowerSource(equipment);
	}

	protected boolean isProxyPowerSource(ConductingEquipment equipment) {
		if (TopologyUtil.isGeneratorLink(equipment)) {
			TransmissionLineSegment segment = (TransmissionLineSegment)equipment;
			TransmissionLineSegment otherSegment = segment.getOtherSegment();
			// A generator link with no paired segment counts as a source. Otherwise the paired
			// segment must reach energized equipment in its own substation.
			return otherSegment == null || hasConnectionWithPowerSource(otherSegment);
		}
		return false;
	}
	
	protected boolean hasConnectionWithPowerSource(ConductingEquipment equipment) {
		// Reachability comes from the SimpleTopology singleton under the same candidate states,
		// not from the Thevenin copy being built.
		Set<ConductingEquipment> reachableNeighbors = SimpleTopology.getInstance().findReachableNeighbors(equipment, states);
		for (ConductingEquipment reachableNeighbor : reachableNeighbors) {
			if (reachableNeighbor.getSubstation().equals(equipment.getSubstation())) {
				if (states.isEnergized(reachableNeighbor)) {
					return true;
				}
			}
		}
		return false;
	}

	protected void reconnectNodes() {
		// Original node names are the join key: terminals whose original nodes share a name end on
		// one new node. Master-node terminals added earlier stay on each copy, so a ground or
		// source copy has one more terminal than its original.
		Map<String, ConnectivityNode> connectivityNodes = new HashMap<String, ConnectivityNode>();
		
		for (DecoratedConductingEquipment decoratedEquipment : getTheveninEquipments()) {
			for (Terminal terminal : decoratedEquipment.getConductingEquipment().getTerminals()) {
				Terminal newTerminal = new TerminalImpl();
				newTerminal.setConductingEquipment(decoratedEquipment);
				newTerminal.setName(terminal.getName());
				
				ConnectivityNode newConnectivityNode = null;
				if (connectivityNodes.containsKey(terminal.getConnectivityNode().getName())) {
					newConnectivityNode = connectivityNodes.get(terminal.getConnectivityNode().getName());
				} else {
					newConnectivityNode = new ConnectivityNodeImpl();
					newConnectivityNode.setName(terminal.getConnectivityNode().getName());
					connectivityNodes.put(newConnectivityNode.getName(), newConnectivityNode);
				}
				
				newTerminal.setConnectivityNode(newConnectivityNode);
				newConnectivityNode.addTerminal(newTerminal);
				decoratedEquipment.addTerminal(newTerminal);
			}
		}
	}
	
	protected boolean existsPathToConnect(ConductingEquipment sourceEquipment, Terminal startTerminal, Terminal endTerminal, Topology.Visitor visitor) {
		Queue<ConductingEquipment> toBeVisited = new LinkedList<ConductingEquipment>();
		Set<ConductingEquipment> visited = new HashSet<ConductingEquipment>();
		
		ConnectivityNode sourceNode = startTerminal.getConnectivityNode();
		// The walk is seeded with every equipment on the start terminal's node, including the
		// source switch itself.
		for (Terminal terminal : sourceNode.getTerminals()) {
			toBeVisited.add(terminal.getConductingEquipment());
		}
		
		Predecessor predecessors = new Predecessor();
		
		while (!toBeVisited.isEmpty()) {
			ConductingEquipment currentEquipment = toBeVisited.remove();
			visited.add(currentEquipment);
			Topology.Visitor.Result result = visitor.visit(currentEquipment, null, predecessors);
			
			// Only a CONTINUE result lets the walk spread through this equipment's nodes; any
			// other result ends that branch while other queued equipment is still visited.
			if (result == Topology.Visitor.Result.CONTINUE) {
				for (Terminal currentTerminal : currentEquipment.getTerminals()) {
					ConnectivityNode currentNode = currentTerminal.getConnectivityNode();
					for (Terminal nextTerminal : currentNode.getTerminals()) {
						// Success means reaching the exact end terminal object on a neighbouring
						// node, not just its equipment.
						if (nextTerminal == endTerminal) {
							return true;
						}
						ConductingEquipment equipmentToBeVisited = nextTerminal.getConductingEquipment();
						if (!visited.contains(equipmentToBeVisited)) {
							// Predecessor records which equipment each neighbour was reached from
							// and is passed to the visitor on later visits.
							predecessors.put(equipmentToBeVisited, currentEquipment);
							toBeVisited.add(equipmentToBeVisited);
						}
					}
				}
			}
		}
		
		return false;
	}
	
	protected boolean hasConnectionBetweenTerminals(ConductingEquipment sourceEquipment, CurrentFlowCheckerVisitor visitor) {
		List<Terminal> terminals = new ArrayList<Terminal>(sourceEquipment.getTerminals());
		// The switch copy must have exactly two terminals; a copy that also received a master-node
		// terminal has three and throws.
		if (terminals.size() != 2) {
			throw new IllegalArgumentException("Switch must have two terminals!");
		}
		return existsPathToConnect(sourceEquipment, terminals.get(0), terminals.get(1), visitor);
	}
	
	protected static Set<Substation> selectValidSubstations(Switch equipment) {
		Set<Substation> substations = new HashSet<Substation>();
		substations.add(equipment.getSubstation());
		return substations;
	}
}
