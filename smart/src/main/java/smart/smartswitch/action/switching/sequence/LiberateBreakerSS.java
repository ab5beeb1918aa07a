/*
 * Frees one breaker. It first bypasses the protected area found around the breaker, then tries to
 * open the breaker, then isolates it from the closest busbar. Finally it passes the breakers that
 * isolation opened to reestablishPower. The constructor passes a clone of states as initialStates,
 * keeping a snapshot of the states at construction.
 */
package smart.smartswitch.action.switching.sequence;

import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.Breaker;
import smart.model.topology.ConductingEquipment;
import smart.smartswitch.action.switching.SwitchException;
import smart.smartswitch.action.switching.filter.SwitchFilter;
import smart.smartswitch.action.switching.sequence.util.SwitchingSequenceUtil;
import smart.smartswitch.action.switching.sequence.visitor.AreaFinderResult;

public class LiberateBreakerSS extends AbstractLiberateEquipmentSS<Breaker> {

    public LiberateBreakerSS(EquipmentCandidateStates states, Breaker cb, SwitchFilter... filters) {
        super(states.clone(), states, cb, filters);
    }

    @Override
    public void doAction() throws SwitchException {
        bypassProtectedArea();

        openIfPossible(getEquipment());

        isolate();
    }

    protected void bypassProtectedArea() throws SwitchException {
        AreaFinderResult protectedArea = SwitchingSequenceUtil.findAreaToIsolateEquipment(getEquipment(), states);
        bypassProtectedArea(protectedArea);
    }

    protected void isolate() throws SwitchException {
        // isClose is read after openIfPossible, so it gives the breaker's state after the open
        // attempt.
        List<Breaker> openedBreakersToHandleSwitches = isolate(getBusbarClosestToEquipment(), isClose(getEquipment()), new ConductingEquipment[]{getEquipment()}).getOpenedBreakers();
        reestablishPower(openedBreakersToHandleSwitches);
    }

}
