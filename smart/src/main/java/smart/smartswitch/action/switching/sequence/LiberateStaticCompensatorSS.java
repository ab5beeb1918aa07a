/*
 * Frees a static compensator by de-energizing it, then isolating it, then grounding it, in that
 * order. A failed grounding does not abort the sequence: ground() turns the SwitchException into a
 * written instruction for the compensator's substation.
 */
package smart.smartswitch.action.switching.sequence;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.StaticCompensator;
import smart.smartswitch.action.switching.SwitchException;
import smart.smartswitch.action.switching.filter.SwitchFilter;

/**
 * Implementação parcial de {@link SwitchingSequence} responsável por gerar os passos necessários para a liberação de um
 * {@link StaticCompensator}.
 * 
 * @see AbstractSwitchingSequence
 */

public class LiberateStaticCompensatorSS extends AbstractLiberateEquipmentSS<StaticCompensator> {

	public LiberateStaticCompensatorSS(EquipmentCandidateStates states, StaticCompensator equipment, SwitchFilter ... filters) {
		super(states.clone(), states, equipment, filters);
	}

	@Override
	public void doAction() throws SwitchException {
		desenergize(getEquipment());
		// isEnergized is read after desenergize has run, so isolate receives the state left by
		// that step.
		isolate(isEnergized(getEquipment()), new ConductingEquipment[]{getEquipment()});
		ground();
	}

	/**
	 * Catching here keeps doAction free of grounding failures; the operator is told to close the
	 * ground switch if one exists.
	 */
	protected void ground() {
		try {
			ground(getEquipment());
		} catch (SwitchException e) {
			textInstruction(getEquipment().getSubstation(),
			        "Fechar a chave-terra de " + getEquipment() + ", se existir.");
		}
	}

}
