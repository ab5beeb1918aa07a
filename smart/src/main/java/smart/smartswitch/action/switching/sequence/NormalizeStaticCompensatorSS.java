/*
 * Normalizes a static compensator by opening its ground switch and then energizing it.
 */
package smart.smartswitch.action.switching.sequence;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.StaticCompensator;
import smart.smartswitch.action.switching.SwitchException;
import smart.smartswitch.action.switching.filter.SwitchFilter;

/**
 * Implementação parcial de {@link SwitchingSequence} responsável por gerar os passos necessários para normalizar um
 * {@link StaticCompensator}.
 * 
 * @see AbstractSwitchingSequence
 */

public class NormalizeStaticCompensatorSS extends AbstractNormalizeEquipmentSS<StaticCompensator> {

	public NormalizeStaticCompensatorSS(EquipmentCandidateStates states, StaticCompensator equipment,
	        SwitchFilter ... filters) {
		super(states.clone(), states, equipment, filters);
	}

	@Override
	public void doAction() throws SwitchException {
		unground();
		energize(getEquipment());
	}

	/**
	 * A failed ungrounding becomes a text instruction at the compensator's substation to open the
	 * ground switch if one exists, so energize still runs.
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
