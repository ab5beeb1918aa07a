/*
 * Returns a breaker to normal by finding the area that must be energized around it and a path
 * bypassing that area. It then reconnects the area and afterwards disconnects the bypass path,
 * passing the same path to both steps.
 */
package smart.smartswitch.action.switching.sequence;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.Breaker;
import smart.model.topology.Path;
import smart.smartswitch.action.switching.SwitchException;
import smart.smartswitch.action.switching.filter.SwitchFilter;
import smart.smartswitch.action.switching.sequence.util.SwitchingSequenceUtil;
import smart.smartswitch.action.switching.sequence.visitor.AreaFinderResult;

/**
 * Implementação parcial de {@link SwitchingSequence} responsável por gerar os passos necessários para a normalização de
 * uma {@link Breaker}.
 * 
 * @see AbstractSwitchingSequence
 */

public class NormalizeBreakerSS extends AbstractNormalizeEquipmentSS<Breaker> {

	public NormalizeBreakerSS(EquipmentCandidateStates states, Breaker equipment, SwitchFilter ... filters) {
		super(states.clone(), states, equipment, filters);
	}

	@Override
	public void doAction() throws SwitchException {
		// Searched on the current states, so the area reflects the switching already recorded in
		// this sequence.
		AreaFinderResult protectedArea = SwitchingSequenceUtil.findAreaToEnergizeEquipment(getEquipment(),
		        states);
		Path bypassPath = SwitchingSequenceUtil.findPathBypassing(protectedArea);
		connectProtectedArea(protectedArea, bypassPath);
		// Runs only after connectProtectedArea, so the bypass is taken out once the area is
		// connected again.
		disconnectBypassPath(bypassPath);
	}

}
