/*
 * Splits its equipment list into runs and hands each run to doGroupAction, which subclasses
 * supply. An equipment joins the current run only when its type matches the run's first member and
 * that type is transformer winding, power transformer, transmission line segment or transmission
 * line. Every other type always forms runs of one. checkPreConditions rejects an empty list, which
 * the first iterator.next() call in doAction depends on.
 */
package smart.smartswitch.action.switching.sequence;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.EquipmentTypeEnum;
import smart.smartswitch.action.switching.SwitchException;
import smart.smartswitch.action.switching.filter.SwitchFilter;

public abstract class AbstractMultipleEquipmentSS<T extends ConductingEquipment> extends AbstractEquipmentSS<T> {

    public AbstractMultipleEquipmentSS(EquipmentCandidateStates states, List<T> equipments, SwitchFilter... filters) {
        super(states, equipments, filters);
    }

    public AbstractMultipleEquipmentSS(EquipmentCandidateStates initialStates, EquipmentCandidateStates states, List<T> equipments, SwitchFilter... filters) {
        super(initialStates, states, equipments, filters);
    }

    @Override
    protected void checkPreConditions() throws SwitchException {
        super.checkPreConditions();

        if (getEquipments().isEmpty()) {
            throw new SwitchException("Pelo menos um equipamento deve ser manobrado!");
        }
    }

    @Override
    public void doAction() throws SwitchException {
        // Example: for [line A, line B, breaker C, breaker D, line E] the runs are [A, B], [C],
        // [D], [E]. Breakers are never grouped, and E is not adjacent to the other lines.
        List<T> currentGroup = new LinkedList<T>();

        Iterator<T> iterator = getEquipments().iterator();
        currentGroup.add(iterator.next());
        while (iterator.hasNext()) {
            T equipment = iterator.next();
            if (!canGroup(equipment, currentGroup)) {
                doGroupAction(currentGroup);

                // The same list object is cleared and refilled for the next run, rather than
                // replaced.
                currentGroup.clear();
            }

            currentGroup.add(equipment);
        }

        // Sends the last run, which the loop itself never sends.
        doGroupAction(currentGroup);
    }

    protected boolean canGroup(T equipment, List<T> currentGroup) {
        EquipmentTypeEnum groupType = currentGroup.get(0).getEquipmentType();
        return (equipment.getEquipmentType() == groupType) && canGroup(groupType);
    }

    protected boolean canGroup(EquipmentTypeEnum groupType) {
        return groupType == EquipmentTypeEnum.TRANSFORMERWINDING || groupType == EquipmentTypeEnum.POWERTRANSFORMER || groupType == EquipmentTypeEnum.TRANSMISSIONLINESEGMENT || groupType == EquipmentTypeEnum.TRANSMISSIONLINE;
    }

    protected abstract void doGroupAction(List<T> currentGroup) throws SwitchException;

}
