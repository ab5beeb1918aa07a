/*
 * Contract for choosing the simple switches that isolate one equipment, given the candidate
 * states.
 */
package smart.smartswitch.action.switching.sequence.util;

import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.SimpleSwitch;

public interface IsolationStrategy {
	List<SimpleSwitch> findSwitchesToIsolate(ConductingEquipment equipment,
			EquipmentCandidateStates states);
}
