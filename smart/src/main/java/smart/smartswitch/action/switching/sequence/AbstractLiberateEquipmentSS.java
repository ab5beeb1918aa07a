/*
 * Base for sequences that free equipment: once the switching steps have been generated,
 * afterGenerate calls release on each equipment in list order. The constructors only forward to
 * AbstractEquipmentSS, with or without a separate initialStates.
 */
package smart.smartswitch.action.switching.sequence;

import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.ConductingEquipment;
import smart.smartswitch.action.switching.SwitchException;
import smart.smartswitch.action.switching.filter.SwitchFilter;

public abstract class AbstractLiberateEquipmentSS<T extends ConductingEquipment> extends AbstractEquipmentSS<T> {

    public AbstractLiberateEquipmentSS(EquipmentCandidateStates states, T ce, SwitchFilter... filters) {
        super(states, ce, filters);
    }

    public AbstractLiberateEquipmentSS(EquipmentCandidateStates initialStates, EquipmentCandidateStates states, T ce, SwitchFilter... filters) {
        super(initialStates, states, ce, filters);
    }

    public AbstractLiberateEquipmentSS(EquipmentCandidateStates states, List<T> equipments, SwitchFilter... filters) {
        super(states, equipments, filters);
    }

    public AbstractLiberateEquipmentSS(EquipmentCandidateStates initialStates, EquipmentCandidateStates states, List<T> equipments, SwitchFilter... filters) {
        super(initialStates, states, equipments, filters);
    }

    @Override
    protected void afterGenerate() throws SwitchException {
        // Runs after generation, the mirror of AbstractNormalizeEquipmentSS, which calls unrelease
        // before generation.
        for (ConductingEquipment ce : getEquipments()) {
            release(ce);
        }

    }

}
