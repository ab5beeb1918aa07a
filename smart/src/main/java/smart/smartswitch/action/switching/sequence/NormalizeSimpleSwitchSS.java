/*
 * Normalizes a simple switch that is not a ground switch, so that current flows through it again,
 * and then disconnects the bypass path found around its protected area. makeCurrentFlow escalates
 * one step at a time and checks after each whether current already flows. It first connects the
 * protected area, then unisolates the switch towards its nearest busbar, then closes it if the
 * final state allows. Breakers opened along the way are collected, and power is restored through
 * them at the end.
 */
package smart.smartswitch.action.switching.sequence;

import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.Breaker;
import smart.model.topology.Path;
import smart.model.topology.SimpleSwitch;
import smart.smartswitch.action.switching.SwitchException;
import smart.smartswitch.action.switching.filter.SwitchFilter;
import smart.smartswitch.action.switching.sequence.util.SwitchingSequenceUtil;
import smart.smartswitch.action.switching.sequence.visitor.AreaFinderResult;

/**
 * Implementação parcial de {@link SwitchingSequence} responsável por gerar os passos necessários para a normalização de
 * uma {@link SimpleSwitch}.
 * 
 * @see AbstractSwitchingSequence
 */

public class NormalizeSimpleSwitchSS extends AbstractNormalizeEquipmentSS<SimpleSwitch> {

	public NormalizeSimpleSwitchSS(EquipmentCandidateStates states, SimpleSwitch equipment, SwitchFilter ... filters) {
		super(states.clone(), states, equipment, filters);
	}

	@Override
	public void doAction() throws SwitchException {
		AreaFinderResult protectedArea = SwitchingSequenceUtil.findAreaToEnergizeEquipment(getEquipment(),
		        states);
		Path bypassPath = SwitchingSequenceUtil.findPathBypassing(protectedArea);
		// Receives the bypass path so connectProtectedArea can use it; doAction disconnects the
		// same path afterwards.
		makeCurrentFlow(protectedArea, bypassPath);
		disconnectBypassPath(bypassPath);
	}

	protected void makeCurrentFlow(AreaFinderResult areaToEnergize, Path pathToDesenergize) throws SwitchException {
		// If current already flows nothing is done here, not even a power restoration.
		if (!hasCurrentFlow(getEquipment())) {
			List<Breaker> openedBreakersToHandleSwitch = connectProtectedArea(
			        areaToEnergize, pathToDesenergize).getOpenedBreakers();
			// Checked again because connecting the protected area may already have made current
			// flow, in which case unisolating and closing are skipped.
			if (!hasCurrentFlow(getEquipment())) {
				openedBreakersToHandleSwitch.addAll(unisolate(getEquipment(), getBusbarClosestToEquipment(), true)
				        .getOpenedBreakers());
				// Closing is skipped when the switch cannot be closed in the final state; the
				// breakers collected so far are still restored.
				if (canBeClosedConsideringFinalState(getEquipment())) {
					openedBreakersToHandleSwitch.addAll(makeCurrentFlow(getEquipment()).getOpenedBreakers());
				}
			}
			reestablishPower(openedBreakersToHandleSwitch);
		}
	}

	@Override
	protected void checkPreConditions() throws SwitchException {
		// The inherited checks run first, then ground switches are rejected.
		super.checkPreConditions();
		if (getEquipment().isGround()) {
			throw new SwitchException("Normalização de chave-terra: Operação indisponível!");
		}
	}

}
