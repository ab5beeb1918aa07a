/*
 * De-energizes a list of equipments by opening, for each one, the breakers found from it in
 * distance order. Before its own breakers are opened, each non-operational breaker of that
 * equipment is queued as a liberate sub-sequence. That sub-sequence records the breakers its
 * isolation step opens. At the end, liberation-opened breakers that were not needed for
 * de-energization are passed to reestablishPower. The full set of de-energizing breakers is
 * computed before anything is opened, so it reflects the starting topology.
 */
package smart.smartswitch.action.switching.sequence.util;

import java.util.LinkedList;
import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.Breaker;
import smart.model.topology.ConductingEquipment;
import smart.smartswitch.action.switching.SwitchException;
import smart.smartswitch.action.switching.filter.SwitchFilter;
import smart.smartswitch.action.switching.interlocking.util.SorterUtil;
import smart.smartswitch.action.switching.sequence.AbstractEquipmentSS;
import smart.smartswitch.action.switching.sequence.LiberateBreakerSS;
import smart.smartswitch.util.topology.TopologyUtil;
import smart.smartswitch.util.topology.visitor.SearchCriteriaEnum;

public class DesenergizeEquipmentSS<T extends ConductingEquipment> extends
	AbstractEquipmentSS<T> {

    public DesenergizeEquipmentSS(EquipmentCandidateStates initialStates,
	    EquipmentCandidateStates states, List<T> equipments, SwitchFilter... filters) {
	super(initialStates, states, equipments, filters);
    }

    @Override
    public void doAction() throws SwitchException {
	// Collected up front for all equipments because the breaker search skips open switches;
	// searching after openings could return a different set.
	List<Breaker> breakersToDesenergize = getAllBreakersToOpen();

	List<Breaker> openedBreakersToLiberate = new LinkedList<Breaker>();
	for (ConductingEquipment equipment : getEquipments()) {
	    // Liberation is queued for an equipment before its own breakers are opened in the inner
	    // loop.
	    openedBreakersToLiberate.addAll(liberateNonOperationalBreakers(equipment));
	    for (Breaker breaker : findBreakersToDesenergizeEquipment(equipment)) {
		openIfPossible(breaker);
	    }
	}

	// removeAll drops every occurrence of each de-energizing breaker, so only breakers opened
	// purely for liberation get their power reestablished.
	openedBreakersToLiberate.removeAll(breakersToDesenergize);
	reestablishPower(openedBreakersToLiberate);
    }

    protected List<Breaker> getAllBreakersToOpen() {
	List<Breaker> breakersToOpen = new LinkedList<>();
	for (ConductingEquipment equipment : getEquipments()) {
	    breakersToOpen.addAll(findBreakersToDesenergizeEquipment(equipment));
	}
	return breakersToOpen;
    }

    protected List<Breaker> findBreakersToDesenergizeEquipment(ConductingEquipment equipment) {
	// A null equipment yields an empty list, which is still passed to the sorter.
	List<Breaker> breakers = equipment == null ? new LinkedList<Breaker>()
		: TopologyUtil.findBreakers(equipment, states,
			SearchCriteriaEnum.SKIP_ON_OPEN_SWITCHES);
	// Breakers are ordered for opening by distance from the equipment itself.
	return SorterUtil.getSwitchesToOpenSortedByDistance(breakers, equipment);
    }

    protected List<Breaker> liberateNonOperationalBreakers(ConductingEquipment equipment)
	    throws SwitchException {
	final List<Breaker> openedBreakersToLiberate = new LinkedList<>();
	List<Breaker> breakers = findBreakersToDesenergizeEquipment(equipment);
	for (Breaker breaker : breakers) {
	    if (isNonOperational(breaker)) {
		// The anonymous subclass captures the final list, so breakers opened during its isolation
		// are appended to the list this method returns.
		addSwitchingSequence(new LiberateBreakerSS(states, breaker, getAllFilters()) {

		    @Override
		    public void isolate() throws SwitchException {

			openedBreakersToLiberate
				.addAll(isolate(getBusbarClosestToEquipment(),
					isClose(getEquipment()), getEquipment()).getOpenedBreakers());

		    }
		});
	    }
	}
	return openedBreakersToLiberate;
    }

}
