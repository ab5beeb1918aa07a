/*
 * Opens each switch in a given list as one switching sequence. The constructors copy the switches
 * into a new LinkedList for the base class. doAction then passes those stored equipments and the
 * multiple-actions flag to the inherited open.
 */
package smart.smartswitch.action.switching.sequence;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.Switch;
import smart.smartswitch.action.switching.filter.SwitchFilter;

/*
* Abre todos os equipamentos da lista de equipamentos a serem abertos.
*/
public class OpenEquipmentsSS extends AbstractEquipmentSS<Switch> {

    /**
     * Passed unchanged to open on every doAction. The list constructors set it to true unless a
     * value is given.
     */
    protected boolean generateMultipleActions;

    public OpenEquipmentsSS(EquipmentCandidateStates states, Switch sw, SwitchFilter ... filters) {
        this(states, Arrays.asList(sw), filters);
    }

    public OpenEquipmentsSS(EquipmentCandidateStates states, List<? extends Switch> switchesToOpen, SwitchFilter ... filters) {
        this(states, switchesToOpen, true, filters);
    }
    
    public OpenEquipmentsSS(EquipmentCandidateStates states, List<? extends Switch> switchesToOpen, 
            boolean generateMultipleActions, SwitchFilter ... filters) {
        super(states, new LinkedList<Switch>(switchesToOpen), filters);
        this.generateMultipleActions = generateMultipleActions;
    }

    @Override
    public void doAction() {
        open(getEquipments(), generateMultipleActions);
    }

}
