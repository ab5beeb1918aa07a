/*
 * Base for sequences that return equipment to normal operation. Before generating steps it refuses
 * to go on if any equipment is blocked, throwing a SwitchException that names it. It then calls
 * unrelease on each equipment, the reverse of the release that AbstractLiberateEquipmentSS
 * performs after generation.
 */
package smart.smartswitch.action.switching.sequence;

import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.ConductingEquipment;
import smart.smartswitch.action.switching.SwitchException;
import smart.smartswitch.action.switching.filter.SwitchFilter;

public abstract class AbstractNormalizeEquipmentSS<T extends ConductingEquipment> extends AbstractEquipmentSS<T> {

    public AbstractNormalizeEquipmentSS(EquipmentCandidateStates states, T ce, SwitchFilter... filters) {
        super(states, ce, filters);
    }

    public AbstractNormalizeEquipmentSS(EquipmentCandidateStates initialStates, EquipmentCandidateStates states, T ce, SwitchFilter... filters) {
        super(initialStates, states, ce, filters);
    }

    public AbstractNormalizeEquipmentSS(EquipmentCandidateStates states, List<T> equipments, SwitchFilter... filters) {
        super(states, equipments, filters);
    }

    public AbstractNormalizeEquipmentSS(EquipmentCandidateStates initialStates, EquipmentCandidateStates states, List<T> equipments, SwitchFilter... filters) {
        super(initialStates, states, equipments, filters);
    }

    @Override
    protected void checkPreConditions() throws SwitchException {
        super.checkPreConditions();

        // Checked in list order; the first blocked equipment ends the check, so any later blocked
        // ones are not reported.
        for (ConductingEquipment ce : getEquipments()) {
            if (isBlocked(ce)) {
                throw new SwitchException("Equipamento " + ce + " não pode ser normalizado enquanto estiver impedido!");
            }
        }
    }

    @Override
    protected void beforeGenerate() throws SwitchException {
        for (ConductingEquipment ce : getEquipments()) {
            unrelease(ce);
        }
    }

}
