/*
 * Normalizes transmission lines by opening the ground switches of all their terminal segments and
 * then energizing the lines together. The redundancy filter is added to the caller's filters.
 */
package smart.smartswitch.action.switching.sequence;

import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.TransmissionLine;
import smart.model.topology.TransmissionLineSegment;
import smart.smartswitch.action.switching.SwitchException;
import smart.smartswitch.action.switching.filter.SwitchFilter;
import smart.smartswitch.action.switching.filter.SwitchFilterEnum;
import smart.smartswitch.util.topology.TopologyUtil;

/**
 * Implementação parcial de {@link SwitchingSequence} responsável por gerar os passos necessários para normalizar uma ou
 * mais {@link TransmissionLine}.
 * 
 * @see AbstractSwitchingSequence
 */

public class NormalizeTransmissionLineSS extends AbstractNormalizeEquipmentSS<TransmissionLine> {

	public NormalizeTransmissionLineSS(EquipmentCandidateStates states, List<TransmissionLine> equipment,
	        SwitchFilter ... filters) {
		super(states.clone(), states, equipment, filters);
		// Added after super so it joins the filters passed to the constructor.
		addFilter(SwitchFilterEnum.PROVIDE_REDUNDANCY);
	}

	@Override
	public void doAction() throws SwitchException {
		unground();
		energize(getEquipments());
	}

	protected void unground() throws SwitchException {
		// Terminal segments are computed here from getEquipments(). A segment whose ground switch
		// cannot be opened produces a text instruction at its substation instead of stopping the
		// loop.
		for (TransmissionLineSegment segment : TopologyUtil.getTerminalsToFrom(getEquipments())) {
			try {
				unground(segment);
			} catch (SwitchException e) {
				textInstruction(segment.getSubstation(), "Abrir a chave-terra de " + segment + ".");
			}
		}
	}

}
