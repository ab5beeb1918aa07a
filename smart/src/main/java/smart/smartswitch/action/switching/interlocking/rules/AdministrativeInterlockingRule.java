/*
 * Administrative interlocking checks for high-voltage disconnect switches. Each constant's check
 * throws InterlockingException to veto an operation and returns quietly to allow it. Both rules
 * apply only to non-ground SIMPLESWITCH switches on high-voltage equipment. Both veto when
 * CurrentFlowChecker reports current through the switch under the given candidate states, one rule
 * on closing and the other on opening.
 */
package smart.smartswitch.action.switching.interlocking.rules;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.Switch;
import smart.smartswitch.action.switching.SwitchOperation;
import smart.smartswitch.action.switching.interlocking.InterlockingException;
import smart.smartswitch.action.switching.interlocking.util.CurrentFlowChecker;
import smart.smartswitch.util.topology.TopologyUtil;

public enum AdministrativeInterlockingRule implements InterlockingRule {
	
	SIMPLE_SWITCH_CANNOT_BE_CLOSED_WITH_CURRENT_ON_HIGH_VOLTAGE {
		@Override
		public void check(Switch sw, SwitchOperation operation, EquipmentCandidateStates states) throws InterlockingException {
			if (TopologyUtil.isHighVoltageEquipment(sw) && !sw.isGround()) {
				if (sw.getEquipmentType() == EquipmentTypeEnum.SIMPLESWITCH) {
					if (operation == SwitchOperation.CLOSE) {
						// Unlike the electric rules, a parallel path in the substation does not
						// excuse the operation here; any flow reported by hasCurrentFlow blocks
						// it.
						if (CurrentFlowChecker.get(sw, states).hasCurrentFlow()) {
							throw new InterlockingException("Chave de seccionamento '" + sw + "' não pode ser fechada pois " +
									"causaria fluxo de corrente através dela!");
						}
					}
				}
			}
		}
	},
	
	SIMPLE_SWITCH_CANNOT_BE_OPENED_WITH_CURRENT_ON_HIGH_VOLTAGE {
		@Override
		public void check(Switch sw, SwitchOperation operation, EquipmentCandidateStates states) throws InterlockingException {
			if (TopologyUtil.isHighVoltageEquipment(sw) && !sw.isGround()) {
				if (sw.getEquipmentType() == EquipmentTypeEnum.SIMPLESWITCH) {
					if (operation == SwitchOperation.OPEN) {
						if (CurrentFlowChecker.get(sw, states).hasCurrentFlow()) {
							throw new InterlockingException("Chave de seccionamento '" + sw + "' não pode ser aberta pois " +
									"cortaria o fluxo de corrente passando por ela!");
						}
					}
				}
			}
		}
	};
}
