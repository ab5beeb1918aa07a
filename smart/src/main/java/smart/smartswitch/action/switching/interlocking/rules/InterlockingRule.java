package smart.smartswitch.action.switching.interlocking.rules;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.Switch;
import smart.smartswitch.action.switching.SwitchOperation;
import smart.smartswitch.action.switching.interlocking.InterlockingException;

/**
 * Interface de regras genéricas de intertravamento para manobra em equipamentos de seccionamento, em alto-nível.
 */
public interface InterlockingRule {
	/**
	 * Returns normally when the operation is allowed, and throws InterlockingException carrying
	 * the reason otherwise.
	 */
	public void check(Switch sw, SwitchOperation operation, EquipmentCandidateStates states) throws InterlockingException;
}
