/*
 * Opens breakers near a simple switch, one at a time, until the switch no longer has potential
 * current flow. The breakers come from the given list, sorted by distance from the switch. If no
 * list is given, two searches are run: first one that stops at busbars, then one that goes past
 * them. Each result is sorted by distance, and they are merged in that order with duplicates
 * dropped.
 */
package smart.smartswitch.action.switching.sequence.util;

import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.Breaker;
import smart.model.topology.SimpleSwitch;
import smart.smartswitch.action.switching.SwitchException;
import smart.smartswitch.action.switching.interlocking.util.SorterUtil;
import smart.smartswitch.action.switching.sequence.AbstractEquipmentSS;
import smart.smartswitch.util.topology.TopologyUtil;
import smart.smartswitch.util.topology.visitor.SearchCriteriaEnum;

public class BreakCurrentFlowSS extends AbstractEquipmentSS<SimpleSwitch> {

    protected List<Breaker> breakersToOpen;
    
    public BreakCurrentFlowSS(EquipmentCandidateStates states, SimpleSwitch equipment) {
        // A null list makes getBreakersToOpen search the topology instead.
        this(states, equipment, null);
    }
    
    public BreakCurrentFlowSS(EquipmentCandidateStates states, SimpleSwitch equipment, List<Breaker> breakersToOpen) {
        super(states, equipment);
        this.breakersToOpen = breakersToOpen;
    }
    
    @Override
    public void doAction() throws SwitchException {
        for (Breaker breaker : getBreakersToOpen()) {
            openIfPossible(breaker);
            // Checking after each opening stops the loop at the first breaker that ends the flow.
            // The remaining breakers stay untouched.
            if (!hasPotentialCurrentFlow(getEquipment()))
                break;
        }
    }
    
    protected List<Breaker> getBreakersToOpen() {
        return breakersToOpen != null ? sortBreakersToOpen(breakersToOpen) : findBreakersToBreakCurrentFlow();
    }
    
    protected List<Breaker> findBreakersToBreakCurrentFlow() {
        // LinkedHashSet keeps the near-busbar breakers first and drops any breaker that the second
        // search finds again.
        Set<Breaker> breakers = new LinkedHashSet<>();
        breakers.addAll(sortBreakersToOpen(
            TopologyUtil.findOperationalBreakers(getEquipment(), states, 
            SearchCriteriaEnum.SKIP_ON_OPEN_SWITCHES, SearchCriteriaEnum.SKIP_ON_BUSBAR)));
        breakers.addAll(sortBreakersToOpen(
            TopologyUtil.findOperationalBreakers(getEquipment(), states, 
            SearchCriteriaEnum.SKIP_ON_OPEN_SWITCHES)));
        return new LinkedList<>(breakers);
    }
    
    protected List<Breaker> sortBreakersToOpen(List<Breaker> breakers) {
        return SorterUtil.getSwitchesToOpenSortedByDistance(breakers, getEquipment());
    }
    
}
