/*
 * Normalizes one or more power transformers by opening the ground switch of every winding and then
 * energizing all the transformers together. The redundancy filter is added in the constructor on
 * top of the caller's filters.
 */
package smart.smartswitch.action.switching.sequence;

import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.PowerTransformer;
import smart.model.topology.TransformerWinding;
import smart.smartswitch.action.switching.SwitchException;
import smart.smartswitch.action.switching.filter.SwitchFilter;
import smart.smartswitch.action.switching.filter.SwitchFilterEnum;
import smart.smartswitch.util.topology.TopologyUtil;

/**
 * Implementação parcial de {@link SwitchingSequence} responsável por gerar os passos necessários para normalizar um ou
 * mais {@link PowerTransformer}.
 * 
 * @see AbstractSwitchingSequence
 */

public class NormalizePowerTransformerSS extends AbstractNormalizeEquipmentSS<PowerTransformer> {

	public NormalizePowerTransformerSS(EquipmentCandidateStates states, List<PowerTransformer> equipments,
	        SwitchFilter ... filters) {
		super(states.clone(), states, equipments, filters);
		// Added after super so it is registered in addition to the filters passed in.
		addFilter(SwitchFilterEnum.PROVIDE_REDUNDANCY);
	}

	@Override
	public void doAction() throws SwitchException {
		unground();
		energize(getEquipments());
	}

	protected void unground() throws SwitchException {
		// Windings are visited from highest to lowest voltage, which sets the order of the
		// ungrounding steps.
		for (TransformerWinding transformerWinding : TopologyUtil.getWindingsDescendingVoltage(getEquipments())) {
			try {
				unground(transformerWinding);
			} catch (SwitchException e) {
				// A winding that cannot be ungrounded gets a text instruction naming its
				// transformer, and the loop continues with the next winding.
				textInstruction(transformerWinding.getSubstation(),
				    "Abrir a chave-terra de " + transformerWinding.getPowerTransformerName() + ", se existir.");
			}
		}
	}

}
