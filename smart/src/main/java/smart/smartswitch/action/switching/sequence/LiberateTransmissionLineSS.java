/*
 * Frees one or more transmission lines by working on their terminal segments. doAction
 * de-energizes, isolates, grounds and then completes the bays of those segments, in that order.
 * The segment list is computed once when the object is built and is shared by every step and by
 * checkPostConditions, which fails if any segment is still energized.
 */
package smart.smartswitch.action.switching.sequence;

import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.TransmissionLine;
import smart.model.topology.TransmissionLineSegment;
import smart.smartswitch.action.switching.SwitchException;
import smart.smartswitch.action.switching.filter.SwitchFilter;
import smart.smartswitch.util.topology.TopologyUtil;

/**
 * Implementação parcial de {@link SwitchingSequence} responsável por gerar os passos necessários para a liberação de uma
 * {@link TransmissionLine}.
 * 
 * @see AbstractSwitchingSequence
 */

public class LiberateTransmissionLineSS extends AbstractLiberateEquipmentSS<TransmissionLine> {

	/**
	 * Field initializers run after the super constructor returns, so getEquipments() can already
	 * be read here.
	 */
	private List<TransmissionLineSegment> segments = TopologyUtil.getTerminalsToFrom(getEquipments());

	public LiberateTransmissionLineSS(EquipmentCandidateStates states, List<TransmissionLine> equipments, SwitchFilter ... filters) {
		super(states.clone(), states, equipments, filters);
	}

	@Override
	public void doAction() throws SwitchException {
		desenergize(segments);
		isolate(segments);
		ground();
		complementBay(segments);
	}

	/**
	 * A segment that cannot be grounded yields a text instruction for its substation instead of an
	 * exception, so the loop goes on with the remaining segments.
	 */
	protected void ground() throws SwitchException {
		for (TransmissionLineSegment segment : segments) {
			try {
				ground(segment);
			} catch (SwitchException e) {
				textInstruction(segment.getSubstation(),
				        "Fechar a chave-terra de " + segment + ".");
			}
		}
	}

	@Override
	protected void checkPostConditions() throws SwitchException {
		// The first segment still energized ends the check with an exception naming it.
		for (TransmissionLineSegment segment : segments) {
			if (isEnergized(segment)) {
				throw new SwitchException("Manobra de liberação não foi realizada pois " + segment
						+ " não pode ser desenergizado!");
			}
		}
	}

}
