/*
 * Builds the steps that free a simple switch that is not a ground switch. doAction first
 * interrupts any current through the switch and keeps the breakers that this opened. It then tries
 * to open the switch and, only if that succeeds, restores power through those breakers. Finally it
 * isolates the switch from its nearest busbar. checkPreConditions rejects ground switches.
 */
package smart.smartswitch.action.switching.sequence;

import java.util.Collections;
import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.Breaker;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.Path;
import smart.model.topology.SimpleSwitch;
import smart.smartswitch.action.switching.SwitchException;
import smart.smartswitch.action.switching.filter.SwitchFilter;
import smart.smartswitch.action.switching.sequence.util.SwitchingSequenceUtil;
import smart.smartswitch.action.switching.sequence.visitor.AreaFinderResult;

/**
 * Implementação parcial de {@link SwitchingSequence} responsável por gerar os passos necessários para a liberação de
 * uma {@link SimpleSwitch}.
 * 
 * @see AbstractSwitchingSequence
 */

public class LiberateSimpleSwitchSS extends AbstractLiberateEquipmentSS<SimpleSwitch> {

	public LiberateSimpleSwitchSS(EquipmentCandidateStates states, SimpleSwitch sw, SwitchFilter[] filters) {
		super(states.clone(), states, sw, filters);
	}

	@Override
	public void doAction() throws SwitchException {
		List<Breaker> openedBreakersToHandleSwitch = breakCurrentFlow();
		// Power is restored only when the switch was actually opened; otherwise the breakers
		// opened by breakCurrentFlow are left as they are.
		if (openIfPossible(getEquipment())) {
			reestablishPower(openedBreakersToHandleSwitch, false);
		}
		isolate(getBusbarClosestToEquipment(), false, new ConductingEquipment[]{getEquipment()});
	}

	protected List<Breaker> breakCurrentFlow() throws SwitchException {
		if (hasCurrentFlow(getEquipment())) {
			// Only computed when current flows, since the protected area is needed just to choose
			// how to break that flow.
			AreaFinderResult protectedArea = SwitchingSequenceUtil.findAreaToIsolateEquipment(getEquipment(), states);
			Path bypassPath = bypassProtectedArea(protectedArea);
			// When bypassProtectedArea returns null the flow is broken without restricting it to
			// the area's breakers; otherwise the protected area's breakers are passed along.
			if (bypassPath == null) {
				return breakCurrentFlow(getEquipment()).getOpenedBreakers();
			} else {
				return breakCurrentFlow(getEquipment(), protectedArea.getBreakers()).getOpenedBreakers();
			}
		}
		// No current means nothing was opened, so doAction gets an immutable empty list and has no
		// breakers to restore.
		return Collections.emptyList();
	}

	@Override
	protected void checkPreConditions() throws SwitchException {
		if (getEquipment().isGround()) {
			throw new SwitchException("Liberação de chave-terra: Operação indisponível!");
		}
	}

}
