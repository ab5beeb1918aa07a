/*
 * Base for switching sequences that act on a list of equipment of one type, adding per-equipment
 * helpers on top of AbstractSS. It merges the valid filters of every equipment into one ordered
 * list without duplicates. Single-equipment subclasses get a getEquipment accessor that fails
 * unless the list holds exactly one item. The busbar closest to the equipment and the busbar it is
 * connected to are looked up lazily and cached in fields; the connected busbar is found against
 * initialStates, so it reflects the states before this sequence changed any.
 */
package smart.smartswitch.action.switching.sequence;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.BusbarSection;
import smart.model.topology.ConductingEquipment;
import smart.smartswitch.action.switching.filter.SwitchFilter;
import smart.smartswitch.action.switching.filter.SwitchFilterEnum;
import smart.smartswitch.command.EquipmentCommandTypeEnum;
import smart.smartswitch.util.topology.TopologyUtil;

public abstract class AbstractEquipmentSS<T extends ConductingEquipment> extends AbstractSS {

    private List<T> equipments;
    private BusbarSection connectedBusbar;
    private BusbarSection closestBusbar;

    /**
     * Wraps the one equipment in an immutable singleton list, so getEquipment works and the list
     * cannot be changed later.
     */
    public AbstractEquipmentSS(EquipmentCandidateStates states, T cb, SwitchFilter... filters) {
        this(states, Collections.singletonList(cb), filters);
    }

    public AbstractEquipmentSS(EquipmentCandidateStates initialStates, EquipmentCandidateStates states, T cb, SwitchFilter... filters) {
        this(initialStates, states, Collections.singletonList(cb), filters);
    }

    public AbstractEquipmentSS(EquipmentCandidateStates states, List<T> equipments, SwitchFilter... filters) {
        super(states, filters);

        this.equipments = equipments;
    }

    public AbstractEquipmentSS(EquipmentCandidateStates initialStates, EquipmentCandidateStates states, List<T> equipments, SwitchFilter... filters) {
        super(initialStates, states, filters);

        this.equipments = equipments;
    }

    /**
     * Collects filters from each equipment in list order. The LinkedHashSet drops repeats but
     * keeps first-seen order, so two equipments sharing a filter yield it once, at its first
     * position.
     */
    public List<SwitchFilterEnum> getValidFilterList(EquipmentCommandTypeEnum... commands) {
        Set<SwitchFilterEnum> filters = new LinkedHashSet<SwitchFilterEnum>();
        for (ConductingEquipment equipment : getEquipments()) {
            filters.addAll(getValidFilterList(equipment, commands));
        }

        return new LinkedList<SwitchFilterEnum>(filters);
    }

    /**
     * Same merge as above, but each equipment's list comes from getValidAcceptedFilterList, which
     * also takes the previously chosen filters.
     */
    public List<SwitchFilterEnum> getValidFilterList(List<SwitchFilter> previousFilters, EquipmentCommandTypeEnum... commands) {
        Set<SwitchFilterEnum> filters = new LinkedHashSet<SwitchFilterEnum>();
        for (ConductingEquipment equipment : getEquipments()) {
            filters.addAll(getValidAcceptedFilterList(equipment, previousFilters, commands));
        }

        return new LinkedList<SwitchFilterEnum>(filters);
    }

    /**
     * Throws IllegalStateException for an empty list or for one with two or more items.
     */
    public T getEquipment() {
        if (getEquipments().size() != 1) {
            throw new IllegalStateException("Lista de equipamentos deve ser unitária para que o método seja invocado!");
        }
        return getEquipments().iterator().next();
    }

    public List<T> getEquipments() {
        return equipments;
    }

    /**
     * Computed on the first call and reused afterwards; a null result is not cached, so the lookup
     * repeats on the next call.
     */
    public BusbarSection getBusbarClosestToEquipment() {
        if (closestBusbar == null) {
            closestBusbar = TopologyUtil.getClosestBusbar(getEquipment());
        }
        return closestBusbar;
    }

    public BusbarSection getBusbarConnectedToEquipment() {
        if (connectedBusbar == null) {
            // Uses initialStates rather than states, so later switching in this sequence does not
            // change the answer.
            connectedBusbar = TopologyUtil.getBusbarConnectedTo(getEquipment(), initialStates);
        }
        return connectedBusbar;
    }

}
