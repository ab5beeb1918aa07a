package smart.smartswitch.action.switching.sequence;

import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.TransmissionLineSegment;
import smart.smartswitch.action.switching.SwitchException;
import smart.smartswitch.action.switching.filter.SwitchFilter;
import smart.smartswitch.action.switching.filter.SwitchFilterEnum;

/**
 * Implementação parcial de {@link SwitchingSequence} responsável por gerar os passos necessários para a normalização de
 * uma {@link TransmissionLineSegment}.
 * 
 * @see AbstractSwitchingSequence
 */

public class NormalizeTransmissionLineSegmentSS extends AbstractNormalizeEquipmentSS<TransmissionLineSegment> {

	public NormalizeTransmissionLineSegmentSS(EquipmentCandidateStates states, List<TransmissionLineSegment> equipments,
	        SwitchFilter ... filters) {
		super(states.clone(), states, equipments, filters);
		// The PROVIDE_REDUNDANCY filter is added. Unlike whole lines, segments go straight to
		// energizing with no unground step.
		addFilter(SwitchFilterEnum.PROVIDE_REDUNDANCY);
	}

	@Override
	public void doAction() throws SwitchException {
		energize(getEquipments());
	}

}
