/*
 * Frees transmission line segments by de-energizing them all and then isolating each one
 * separately. The breakers opened while isolating each segment are gathered across all segments.
 * Power is then restored through them in one call at the end.
 */
package smart.smartswitch.action.switching.sequence;

import java.util.LinkedList;
import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.Breaker;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.TransmissionLineSegment;
import smart.smartswitch.action.switching.SwitchException;
import smart.smartswitch.action.switching.filter.SwitchFilter;

/**
 * Implementação parcial de {@link SwitchingSequence} responsável por gerar os passos necessários para a liberação de uma
 * {@link TransmissionLineSegment}.
 * 
 * @see AbstractSwitchingSequence
 */

public class LiberateTransmissionLineSegmentSS extends AbstractLiberateEquipmentSS<TransmissionLineSegment> {

	public LiberateTransmissionLineSegmentSS(EquipmentCandidateStates states, List<TransmissionLineSegment> equipments, SwitchFilter ... filters) {
		super(states.clone(), states, equipments, filters);
	}

	@Override
	public void doAction() throws SwitchException {
		desenergize(getEquipments());
		isolate();
	}

	protected void isolate() throws SwitchException {
		List<Breaker> openedBreakersToHandleSwitches = new LinkedList<>();
		for (TransmissionLineSegment segment : getEquipments()) {
			// isEnergized is read per segment just before its own isolation, so it reflects the
			// isolation of the earlier segments.
			openedBreakersToHandleSwitches.addAll(isolate(isEnergized(segment), new ConductingEquipment[]{segment})
			        .getOpenedBreakers());
		}
		// Restoring only after the loop keeps those breakers open until every segment has been
		// isolated.
		reestablishPower(openedBreakersToHandleSwitches);
	}

}
