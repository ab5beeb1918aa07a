package smart.smartswitch.action.switching.sequence;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.SynchronousCompensator;
import smart.smartswitch.action.switching.SwitchException;
import smart.smartswitch.action.switching.filter.SwitchFilter;

/**
 * Implementação parcial de {@link SwitchingSequence} responsável por gerar os passos necessários para a liberação de um
 * {@link SynchronousCompensator}.
 * 
 * @see AbstractSwitchingSequence
 */

public class LiberateSynchronousCompensatorSS extends AbstractLiberateEquipmentSS<SynchronousCompensator> {

	public LiberateSynchronousCompensatorSS(EquipmentCandidateStates states, SynchronousCompensator equipment,
	        SwitchFilter ... filters) {
		super(states.clone(), states, equipment, filters);
	}

	@Override
	public void doAction() throws SwitchException {
		// The energized flag for isolate is read after desenergize. Unlike the static compensator,
		// no grounding step follows.
		desenergize(getEquipment());
		isolate(isEnergized(getEquipment()), new ConductingEquipment[]{getEquipment()});
	}

}
