package smart.smartswitch.action.switching.sequence;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.BusbarSection;
import smart.smartswitch.action.switching.SwitchException;
import smart.smartswitch.action.switching.filter.SwitchFilter;

/**
 * Implementação parcial de {@link SwitchingSequence} responsável por gerar os passos necessários para a normalização de
 * uma {@link BusbarSection}.
 * 
 * @see AbstractSwitchingSequence
 */

public class NormalizeBusbarSS extends AbstractNormalizeEquipmentSS<BusbarSection> {

	public NormalizeBusbarSS(EquipmentCandidateStates states, BusbarSection equipment, SwitchFilter ... filters) {
		super(states.clone(), states, equipment, filters);
	}

	@Override
	public void doAction() throws SwitchException {
		// The ground is removed before energizing. If ungrounding fails, a manual instruction is
		// issued and energizing still runs.
		unground();
		energize(getEquipment());
	}

	protected void unground() {
		try {
			unground(getEquipment());
		} catch (SwitchException e) {
			textInstruction(getEquipment().getSubstation(),
			        "Abrir a chave-terra de " + getEquipment() + ", se existir.");
		}
	}

}
