/*
 * Ungrounds an equipment by trying to open each ground switch the topology lists for it under the
 * candidate states. doAction throws a SwitchException when none is found. That includes a null
 * equipment, because findGroundSwitches then returns an empty list.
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

/**
 * Desaterra equipamento via a(s) chave(s) a terra associada(s).
 * 
 */
public class UngroundEquipmentSS<T extends ConductingEquipment> extends AbstractEquipmentSS<T> {

	public UngroundEquipmentSS(EquipmentCandidateStates states, T equipment, SwitchFilter... filters) {
		super(states, equipment, filters);
	}

	@Override
	public void doAction() throws SwitchException {
		List<SimpleSwitch> groundSwitches = findGroundSwitches();

		if (groundSwitches.isEmpty()) {
			throw new SwitchException("Equipamento não pode ser desaterrado pois não há chave-terra cadastrada!");
		}
		else {
			for (SimpleSwitch groundSwitch : groundSwitches) {
				// Switches are tried in the order the topology lookup returns them.
				openIfPossible(groundSwitch);
			}
		}
	}

	protected List<SimpleSwitch> findGroundSwitches() {
		return getEquipment() == null ? new LinkedList<SimpleSwitch>() : TopologyUtil.findGroundSwitches(getEquipment(),
				states);
	}

}
