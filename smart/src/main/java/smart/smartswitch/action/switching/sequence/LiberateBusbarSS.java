/*
 * Frees a busbar section: loads are transferred away from it, then it is de-energized, isolated
 * with the busbar itself as the reference, and grounded. A failed transfer is ignored and the
 * sequence goes on. A failed grounding becomes a text instruction to close the earthing switch, if
 * one exists.
 */
package smart.smartswitch.action.switching.sequence;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.BusbarSection;
import smart.model.topology.ConductingEquipment;
import smart.smartswitch.action.switching.SwitchException;
import smart.smartswitch.action.switching.filter.SwitchFilter;

public class LiberateBusbarSS extends AbstractLiberateEquipmentSS<BusbarSection> {

    public LiberateBusbarSS(EquipmentCandidateStates states, BusbarSection equipment, SwitchFilter... filters) {
        super(states.clone(), states, equipment, filters);
    }

    @Override
    public void doAction() throws SwitchException {
        transferFrom();

        desenergize(getEquipment());

        // isEnergized is evaluated after desenergize has run.
        isolate(getEquipment(), isEnergized(getEquipment()), new ConductingEquipment[]{getEquipment()});

        ground();
    }

    protected void transferFrom() {
        try {
            transferFrom(getEquipment());
        } catch (SwitchException ex) {
        }
    }

    protected void ground() {
        try {
            ground(getEquipment());
        } catch (SwitchException e) {
            textInstruction(getEquipment().getSubstation(), "Fechar a chave-terra de " + getEquipment() + ", se existir.");
        }
    }

}
