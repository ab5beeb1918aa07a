/*
 * Grounds one equipment by finding its ground switches in the current states and trying to close
 * each of them.
 */
package smart.smartswitch.action.switching.sequence.util;

import java.util.LinkedList;
import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.SimpleSwitch;
import smart.smartswitch.action.switching.SwitchException;
import smart.smartswitch.action.switching.filter.SwitchFilter;
import smart.smartswitch.action.switching.sequence.AbstractEquipmentSS;
import smart.smartswitch.util.topology.TopologyUtil;

public class GroundEquipmentSS<T extends ConductingEquipment> extends AbstractEquipmentSS<T> {
	public GroundEquipmentSS(EquipmentCandidateStates states, T equipment,
			SwitchFilter... filters) {

		super(states, equipment, filters);
	}

	@Override
	public void doAction() throws SwitchException {
		List<SimpleSwitch> groundSwitches = findGroundSwitches();

		// A null equipment also yields an empty list, so it fails with this same exception rather
		// than doing nothing.
		if (groundSwitches.isEmpty()) {
			throw new SwitchException("Equipamento não pode ser aterrado pois não há chave-terra cadastrada!");
		} else {
			for (SimpleSwitch groundSwitch : groundSwitches) {
				// Each switch is tried on its own through closeIfPossible.
				closeIfPossible(groundSwitch);
			}
		}
	}

	protected List<SimpleSwitch> findGroundSwitches() {
		return getEquipment() == null ? 
				new LinkedList<SimpleSwitch>() : 
					TopologyUtil.findGroundSwitches(getEquipment(), states);
	}
}
