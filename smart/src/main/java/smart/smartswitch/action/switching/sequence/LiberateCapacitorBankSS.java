/*
 * Frees a capacitor bank by de-energizing it, isolating it from the busbar it was connected to in
 * the initial states, and grounding it. If grounding throws SwitchException, a text instruction to
 * close the earthing switch, if present, is added instead.
 */
package smart.smartswitch.action.switching.sequence;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.CapacitorBank;
import smart.model.topology.ConductingEquipment;
import smart.smartswitch.action.switching.SwitchException;
import smart.smartswitch.action.switching.filter.SwitchFilter;

public class LiberateCapacitorBankSS extends AbstractLiberateEquipmentSS<CapacitorBank> {

    public LiberateCapacitorBankSS(EquipmentCandidateStates states, CapacitorBank equipment, SwitchFilter... filters) {
        super(states.clone(), states, equipment, filters);
    }

    @Override
    public void doAction() throws SwitchException {
        desenergize(getEquipment());

        // getBusbarConnectedToEquipment reads the cloned initialStates, so it finds the busbar
        // from before de-energizing changed the states.
        isolate(getBusbarConnectedToEquipment(), isEnergized(getEquipment()), new ConductingEquipment[]{getEquipment()});

        ground();
    }

    protected void ground() {
        try {
            ground(getEquipment());
        } catch (SwitchException e) {
            textInstruction(getEquipment().getSubstation(), "Fechar a chave-terra de " + getEquipment() + ", se existir.");
        }
    }

}
