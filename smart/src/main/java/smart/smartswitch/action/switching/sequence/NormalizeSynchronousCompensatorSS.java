package smart.smartswitch.action.switching.sequence;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.SynchronousCompensator;
import smart.smartswitch.action.switching.SwitchException;
import smart.smartswitch.action.switching.filter.SwitchFilter;

/**
 * Implementação parcial de {@link SwitchingSequence} responsável por gerar os passos necessários para normalizar um
 * {@link SynchronousCompensator}.
 * 
 * @see AbstractSwitchingSequence
 */

public class NormalizeSynchronousCompensatorSS extends AbstractNormalizeEquipmentSS<SynchronousCompensator> {

	public NormalizeSynchronousCompensatorSS(EquipmentCandidateStates states, SynchronousCompensator equipment,
	        SwitchFilter ... filters) {
		super(states.clone(), states, equipment, filters);
	}

	@Override
	public void doAction() throws SwitchException {
		// No unground step is done for synchronous compensators. The sequence only energizes.
		energize(getEquipment());
	}

}
