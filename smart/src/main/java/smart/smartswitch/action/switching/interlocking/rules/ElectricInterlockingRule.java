/*
 * Electric interlocking checks that run against one switch, a requested operation and a set of
 * candidate equipment states. Each check throws InterlockingException with a message to veto the
 * operation and otherwise returns. The rules cover switches flagged non-operational, closings that
 * would newly energize non-operational equipment, simple switches that would make or break
 * current, ground switches tied to energized equipment, and grounded breakers. Current checks use
 * a CurrentFlowChecker built afresh for each call from the switch and the states.
 */
package smart.smartswitch.action.switching.interlocking.rules;

import java.util.HashSet;
import java.util.Set;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.Breaker;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.Equipment;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.Switch;
import smart.model.topology.Terminal;
import smart.smartswitch.action.switching.SwitchOperation;
import smart.smartswitch.action.switching.interlocking.InterlockingException;
import smart.smartswitch.action.switching.interlocking.util.CurrentFlowChecker;
import smart.smartswitch.util.topology.TopologyUtil;

public enum ElectricInterlockingRule implements InterlockingRule {
	
	NON_OPERATIONAL_SWITCH_CANNOT_BE_HANDLED {
		@Override
		public void check(Switch sw, SwitchOperation operation, EquipmentCandidateStates states) throws InterlockingException {
			// This applies to every switch type and to both operations, so a switch flagged
			// non-operational cannot be moved at all.
			if (TopologyUtil.isNonOperational(sw, states)) {
				throw new InterlockingException("Equipamento de seccionamento '" + sw + "' não pode ser manipulado " +
						"enquanto estiver impedido ou liberado!");
			}
		}
	},
	
	NON_OPERATIONAL_EQUIPMENT_CANNOT_BE_ENERGIZED {
		@Override
		public void check(Switch sw, SwitchOperation operation, EquipmentCandidateStates states) throws InterlockingException {
			if (!sw.isGround()) {
				if (operation == SwitchOperation.CLOSE) {
					Set<ConductingEquipment> equipmentsToCheck = getNonOperationalEquipmentsToCheck(states);
					if (!equipmentsToCheck.isEmpty()) {
						// Closing is simulated on a separate state object built from states with
						// the switch set to false. The checks then read states as the situation
						// before the operation and finalStates as the situation after.
						EquipmentCandidateStates finalStates = new EquipmentCandidateStates(states);
						finalStates.setSwitchState(sw, false);
						
						for (ConductingEquipment equipment : equipmentsToCheck) {
							// Only a change from de-energized to energized vetoes the closing;
							// non-operational equipment that was already energized beforehand does
							// not.
							if (!states.isEnergized(equipment) && finalStates.isEnergized(equipment)) {
								throw new InterlockingException("Equipamento de seccionamento '" + sw + "' não pode ser fechado " +
										"pois energizaria o equipamento " + equipment + "!");
							}
						}
					}
				}
			}
		}
	},
	
	SIMPLE_SWITCH_CANNOT_MAKE_CURRENT_FLOW {
		@Override
		public void check(Switch sw, SwitchOperation operation, EquipmentCandidateStates states) throws InterlockingException {
			if (!sw.isGround()) {
				if (sw.getEquipmentType() == EquipmentTypeEnum.SIMPLESWITCH) {
					if (operation == SwitchOperation.CLOSE) {
						// Unlike the administrative rule, this applies at any voltage. It allows
						// the closing when current would flow but the switch's terminals are
						// already linked by a parallel path in the same substation and voltage
						// level.
						if (!CurrentFlowChecker.get(sw, states).canHandleWithoutChangeCurrentFlow()) {
							throw new InterlockingException("Chave de seccionamento '" + sw + "' não pode ser fechada pois " +
									"causaria fluxo de corrente através dela!");
						}
					}
				} 
			} 
		}
	},
	
	SIMPLE_SWITCH_CANNOT_BREAK_CURRENT_FLOW {
		@Override
		public void check(Switch sw, SwitchOperation operation, EquipmentCandidateStates states) throws InterlockingException {
			if (!sw.isGround()) {
				if (sw.getEquipmentType() == EquipmentTypeEnum.SIMPLESWITCH) {
					if (operation == SwitchOperation.OPEN) {
						if (!CurrentFlowChecker.get(sw, states).canHandleWithoutChangeCurrentFlow()) {
							throw new InterlockingException("Chave de seccionamento '" + sw + "' não pode ser aberta pois " +
									"cortaria o fluxo de corrente passando por ela!");
						}
					}
				}
			}
		}
	},
	
	GROUND_SWITCH_CANNOT_CONNECT_TO_ENERGIZED_EQUIPMENT {
		@Override
		public void check(Switch sw, SwitchOperation operation, EquipmentCandidateStates states) throws InterlockingException {
			if (sw.isGround() && sw.getEquipmentType() == EquipmentTypeEnum.SIMPLESWITCH) {
				if (operation == SwitchOperation.CLOSE) {
					for (Terminal terminal : sw.getTerminals()) {
						for (ConductingEquipment equipment : terminal.getEquipmentsFrom()) {
							// An open neighbouring switch isolates what lies beyond it, so it is
							// skipped rather than checked for energization.
							if (equipment instanceof Switch) {
								if (states.isOpen((Switch)equipment)) {
									continue;
								}
							}
						
							if (states.isEnergized(equipment)) {
								throw new InterlockingException("Chave-terra " + sw + " não pode ser fechada pois " +
										"está conectada a um equipamento energizado!");
							}
						}
					}
				}
			}
		}
	},
	
	BREAKER_CANNOT_BE_CLOSED_WHEN_GROUNDED {
		@Override
		public void check(Switch sw, SwitchOperation operation, EquipmentCandidateStates states) throws InterlockingException {
			if (sw.getEquipmentType() == EquipmentTypeEnum.BREAKER) {
				if (operation == SwitchOperation.CLOSE) {
					// The cast relies on every equipment of type BREAKER being a Breaker instance.
					Breaker breaker = (Breaker)sw;
					if (breaker.isGrounded(states)) {
						throw new InterlockingException("Disjuntor " + breaker + " não pode ser fechado pois está aterrado!");
					}
				}
			}
		}
	};

	/**
	 * Collects non-operational equipment other than switches, which have their own rule above.
	 * Each entry returned by TopologyUtil must be a ConductingEquipment or the cast throws
	 * ClassCastException.
	 */
	private static Set<ConductingEquipment> getNonOperationalEquipmentsToCheck(
			EquipmentCandidateStates states) {
		Set<ConductingEquipment> equipmentsToCheck = new HashSet<ConductingEquipment>();
		for (Equipment nonOperationalEquipment : TopologyUtil.getNonOperationalEquipments(states)) {
			ConductingEquipment equipment = (ConductingEquipment)nonOperationalEquipment;
			if (!TopologyUtil.isSwitch(equipment)) {
				equipmentsToCheck.add(equipment);
			}
		}
		return equipmentsToCheck;
	}
}
