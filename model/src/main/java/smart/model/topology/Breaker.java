/*
 * Circuit breaker that holds a list of equipment it may protect. It answers protection, bypass,
 * grounding and isolation questions by walking topology paths from that equipment to its
 * terminals. Several checks accept candidate states, so the same question can be asked about
 * current switch positions or about a hypothetical set. Bypass capacity is judged per voltage
 * level, by counting bypassed equipment against the substation's bypass breakers at the same base
 * voltage.
 */
package smart.model.topology;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.filter.StateEstimator;
import smart.model.topology.visitors.GroundSwitchFinderVisitor;
import smart.model.topology.visitors.TopologyPath;

public class Breaker extends AbstractSwitch implements ProtectedSwitch {

	private List<ConductingEquipment> protectedEquipments = new LinkedList<ConductingEquipment>();

	@Override
	public EquipmentTypeEnum getEquipmentType() {
		return EquipmentTypeEnum.BREAKER;
	}

	/**
	 * Returns true when getSwitches is empty, since no switch can then fail the check.
	 */
	public boolean allSwitchesAreSupervised() {
		for (Switch sw : this.getSwitches()) {
			if (!sw.isSupervised()) {
				return false;
			}
		}

		return true;
	}

	public void addPossibleProtectedEquipment(ConductingEquipment equip) {
		protectedEquipments.add(equip);
	}

	public List<ConductingEquipment> getPossibleProtectedEquipments() {
		return protectedEquipments;
	}

	@Override
	public boolean couldBeProtectingAnyEquipment() {
		// We calculate the current switch states and check if the equipment protected by this
		// breaker is open or not.
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		states.setSwitchState(this, false); // breaker should not be open when calculating state.
		// An equipment qualifies when one of its terminal paths passes through this breaker and is
		// connected under these states. The first match returns true.
		for (ConductingEquipment equip : getPossibleProtectedEquipments()) {
			for (Path path : equip.getPathsToTerminals()) {
				if (path.isConnected(states) && path.contains(this)) {
					return true;
				}
			}
		}

		return false;
	}

	@Override
	public List<ConductingEquipment> getProtectedEquipments() {
		List<ConductingEquipment> protectedEquipments = new ArrayList<ConductingEquipment>();
		for (ConductingEquipment possibleProtectedEquip : getPossibleProtectedEquipments()) {
			for (Path path : possibleProtectedEquip.getPathsToTerminals()) {
				// Uses current positions. An equipment is added once for each qualifying path, so
				// it can appear more than once.
				if (path.isConnected() && path.contains(this)) {
					// O caminho está conectado e contém o breaker, ou seja, ele está protegendo o equipamento
					protectedEquipments.add(possibleProtectedEquip);
				}
			}
		}
		return protectedEquipments;
	}

	/**
	 * Quick business rule check
	 */
	public boolean canProtectAnyTransmissionLine() {
		// Checks only the equipment types in the possible list, not connectivity.
		for (ConductingEquipment equip : getPossibleProtectedEquipments()) {
			if (equip.getEquipmentType() == EquipmentTypeEnum.TRANSMISSIONLINESEGMENT) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Quick business rule check
	 */
	public boolean canProtectAnyPowerTransformer() {
		for (ConductingEquipment equip : getPossibleProtectedEquipments()) {
			if (equip.getEquipmentType() == EquipmentTypeEnum.POWERTRANSFORMER) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean shouldReloadEnergizedStatus() {
		return false;
	}

	public boolean isGrounded() {
		GroundSwitchFinderVisitor visitor = new GroundSwitchFinderVisitor();
		// Runs a breadth-first search over the whole topology, starting at this breaker. The
		// visitor reports whether it reached a closed ground switch.
		TopologyManager.getInstance().getTopology().bfs(this, visitor);
		return visitor.hasFoundClosedGroundSwitch();
	}

	public boolean isGrounded(EquipmentCandidateStates switchCandidates) {
		GroundSwitchFinderVisitor visitor = new GroundSwitchFinderVisitor(switchCandidates);
		TopologyManager.getInstance().getTopology().bfs(this, visitor);
		return visitor.hasFoundClosedGroundSwitch();
	}

	public boolean isBypassed() {
		// A closed breaker is never bypassed. Otherwise, a terminal path of a possible protected
		// equipment must contain one of that equipment's bypass breakers. That path must also be
		// connected, either under empty candidate states or now with the bypass breaker not set to
		// open.
		if (!this.isOpen()) {
			return false;
		}

		EquipmentCandidateStates states = new EquipmentCandidateStates();
                List<Path> paths;
		for (ConductingEquipment equip : this.getPossibleProtectedEquipments()) {
			paths = TopologyPath.getPathToTerminals(equip);
			for (Path path : paths) {
				for (Breaker bypassBreaker : equip.getBypassBreakers()) {
					if (path.contains(bypassBreaker)) {
						if (path.isConnected(states) || (path.isConnected() && !states.willOpen(bypassBreaker))) {
							return true;
						}
					}
				}
			}
		}

		return false;
	}

	public boolean isBypassed(EquipmentCandidateStates states) {
		// Same test as isBypassed(), except that this breaker's position comes from the given
		// states rather than its current one.
		if (states.isClose(this)) {
			return false;
		}

		for (ConductingEquipment equip : this.getPossibleProtectedEquipments()) {
			List<Path> paths = TopologyPath.getPathToTerminals(equip);
			for (Path path : paths) {
				for (Breaker bypassBreaker : equip.getBypassBreakers()) {
					if (path.contains(bypassBreaker)) {
						if (path.isConnected(states) || (path.isConnected() && !states.willOpen(bypassBreaker))) {
							return true;
						}
					}
				}
			}
		}

		return false;
	}

	public boolean canBypass(EquipmentCandidateStates states) {
		if (isBypassed(states)) {
			return false;
		}

		int numEquipsBypassados = 0;
		VoltageLevel vl = getVoltageLevel();
		for (ConductingEquipment currentEquipment : vl.getContainedResources()) {
			List<Path> pathsToTerminals = TopologyPath.getPathToTerminals(currentEquipment);
			if (StateEstimator.estahBypassado(currentEquipment, pathsToTerminals, states)) {
				numEquipsBypassados++;
			}
		}

		// There is room while the bypassed count is below the number of bypass breakers. With two
		// bypass breakers and one equipment bypassed, 1 < 2 gives true; a second bypassed
		// equipment makes it false.
		return numEquipsBypassados < getNumberOfByPassBreakers();
	}

	public boolean canBypass() {
		return canBypass(new EquipmentCandidateStates());
	}

	/**
	 * Método que retorna a quantidade de disjuntores de bypass da subestação a
	 * que este disjuntor pertence, no mesmo nível de tensão deste disjuntor.
	 *
	 * @return Quantidade de disjuntores de bypass
	 */
	private int getNumberOfByPassBreakers() {
		int count = 0;
		// Para cada disjuntor, verifica se este disjuntor é de by-pass na sua classe Breaker
		for (Breaker breaker : getSubstation().getAllBreakers()) {
			// Compares base voltage enums by identity. Fuses count too, because isBypass is also
			// true for them.
			if (breaker.getVoltageLevel().getBaseVoltage() == getVoltageLevel().getBaseVoltage()) {
				if (breaker.isBypass()) {
					count++;
				}
			}
		}

		return count;
	}

	/**
	 * @return the currentBreaker
	 */
	public Breaker getCurrentBreaker() {
		List<ConductingEquipment> protectedEquips = getPossibleProtectedEquipments();
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		List<Path> paths;
		for (ConductingEquipment equip : protectedEquips) {
			paths = TopologyPath.getPathToTerminals(equip);
			if (StateEstimator.estahBypassado(equip, paths, states)) {
				// Returns the first bypass breaker of the first possible protected equipment that
				// the estimator finds bypassed under empty states, or null when there is none.
				return equip.getBypassBreakers().get(0);
			}
		}
		return null;
	}

	public boolean isIsolated() {
		return this.isIsolated(null);
	}

	public boolean isIsolated(EquipmentCandidateStates states) {
		for (Switch sw : this.getSwitches()) {
			// With null states each switch's current position is used; otherwise the candidate
			// states decide. A single closed switch makes the breaker not isolated, and an empty
			// switch list counts as isolated.
			if ((states == null && !sw.isOpen()) || (states != null && !states.isOpen(sw))) {
				return false;
			}
		}
		return true;
	}
}
