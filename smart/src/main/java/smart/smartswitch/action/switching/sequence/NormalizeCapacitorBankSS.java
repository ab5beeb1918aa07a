/*
 * Normalizes a capacitor bank by opening its ground switch and then energizing it.
 */
package smart.smartswitch.action.switching.sequence;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.CapacitorBank;
import smart.smartswitch.action.switching.SwitchException;
import smart.smartswitch.action.switching.filter.SwitchFilter;

/**
 * Implementação parcial de {@link SwitchingSequence} responsável por gerar os passos necessários para normalizar um
 * {@link CapacitorBank}.
 * 
 * @see AbstractSwitchingSequence
 */

public class NormalizeCapacitorBankSS extends AbstractNormalizeEquipmentSS<CapacitorBank> {

	public NormalizeCapacitorBankSS(EquipmentCandidateStates states, CapacitorBank equipment, SwitchFilter ... filters) {
		super(states.clone(), states, equipment, filters);
	}

	@Override
	public void doAction() throws SwitchException {
		unground();
		energize(getEquipment());
	}

	/**
	 * Failure to unground is not fatal: the SwitchException becomes a text instruction at the
	 * bank's substation to open the ground switch if one exists, and energize still runs.
	 */
	protected void unground() {
		try {
			unground(getEquipment());
		} catch (SwitchException e) {
			textInstruction(getEquipment().getSubstation(),
			        "Abrir a chave-terra de " + getEquipment() + ", se existir.");
		}
	}

}
