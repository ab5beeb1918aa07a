/*
 * Closes a list of switches by passing all of them, together with the generateMultipleActions
 * flag, to close in a single call. The single-switch constructor and the two-argument list
 * constructor default the flag to true.
 */
package smart.smartswitch.action.switching.sequence;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.Switch;
import smart.smartswitch.action.switching.filter.SwitchFilter;

public class CloseEquipmentsSS extends AbstractEquipmentSS<Switch> {

    protected boolean generateMultipleActions;

    public CloseEquipmentsSS(EquipmentCandidateStates states, Switch cb, SwitchFilter... filters) {
        this(states, Arrays.asList(cb), filters);
    }

    public CloseEquipmentsSS(EquipmentCandidateStates states, List<? extends Switch> switchesToClose, SwitchFilter... filters) {
        this(states, switchesToClose, true, filters);
    }

    public CloseEquipmentsSS(EquipmentCandidateStates states, List<? extends Switch> switchesToClose,
                             boolean generateMultipleActions, SwitchFilter... filters) {
        // Copies the caller's list into a new LinkedList, so later changes to that list do not
        // alter this sequence. The raw type lets a list of a Switch subtype be stored as
        // List<Switch>.
        super(states, new LinkedList(switchesToClose), filters);

        this.generateMultipleActions = generateMultipleActions;
    }

    @Override
    public void doAction() {
        close(getEquipments(), generateMultipleActions);
    }

}
