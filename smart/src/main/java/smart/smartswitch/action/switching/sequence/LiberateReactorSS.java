/*
 * Frees a reactor. It de-energizes the reactor and keeps the breakers this opened, then isolates
 * each breaker associated with the reactor, then isolates the reactor itself from the closest
 * busbar. It then restores power through the opened breakers, with false as the second argument,
 * and finally complements the bay.
 */
package smart.smartswitch.action.switching.sequence;

import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.Breaker;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.Reactor;
import smart.smartswitch.action.switching.SwitchException;
import smart.smartswitch.action.switching.filter.SwitchFilter;
import smart.smartswitch.util.topology.TopologyUtil;
import smart.smartswitch.util.topology.visitor.SearchCriteriaEnum;

public class LiberateReactorSS extends AbstractLiberateEquipmentSS<Reactor> {

    public LiberateReactorSS(EquipmentCandidateStates states, Reactor reactor, SwitchFilter... filters) {
        super(states.clone(), states, reactor, filters);
    }

    @Override
    public void doAction() throws SwitchException {
        List<Breaker> openedBreakersToHandleSwitches = desenergize(getEquipment()).getOpenedBreakers();

        isolateAssociatedBreakers();

        // isEnergized is read after desenergize and the breaker isolation have run.
        isolate(getBusbarClosestToEquipment(), isEnergized(getEquipment()), new ConductingEquipment[]{getEquipment()});

        reestablishPower(openedBreakersToHandleSwitches, false);

        complementBay(getEquipment());
    }

    protected void isolateAssociatedBreakers() throws SwitchException {
        // Breakers are searched from the reactor under the current states with the criteria
        // SKIP_ON_OPEN_SIMPLE_SWITCHES and SKIP_ON_CONSECUTIVE_SIMPLE_SWITCHES. Each breaker found
        // is isolated from its own closest busbar, with false as the second isolate argument.
        List<Breaker> associatedBreakers = TopologyUtil.findBreakers(getEquipment(), states, SearchCriteriaEnum.SKIP_ON_OPEN_SIMPLE_SWITCHES, SearchCriteriaEnum.SKIP_ON_CONSECUTIVE_SIMPLE_SWITCHES);
        for (Breaker breaker : associatedBreakers) {
            isolate(TopologyUtil.getClosestBusbar(breaker), false, new ConductingEquipment[]{breaker});
        }
    }

}
