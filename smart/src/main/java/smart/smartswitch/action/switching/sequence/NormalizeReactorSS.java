package smart.smartswitch.action.switching.sequence;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.Reactor;
import smart.smartswitch.action.switching.SwitchException;
import smart.smartswitch.action.switching.filter.SwitchFilter;
import smart.smartswitch.action.switching.filter.SwitchFilterEnum;

/**
 * Implementação parcial de {@link SwitchingSequence} responsável por gerar os passos necessários para normalizar um
 * {@link Reactor}.
 * 
 * @see AbstractSwitchingSequence
 */

public class NormalizeReactorSS extends AbstractNormalizeEquipmentSS<Reactor> {

	public NormalizeReactorSS(EquipmentCandidateStates states, Reactor reactor, SwitchFilter ... filters) {
		super(states.clone(), states, reactor, filters);
		// The PROVIDE_REDUNDANCY filter is added on top of the caller's filters. Reactors have no
		// unground step.
		addFilter(SwitchFilterEnum.PROVIDE_REDUNDANCY);
	}

	@Override
	public void doAction() throws SwitchException {
		energize(getEquipment());
	}

}
