/*
 * Closes a simple switch and then closes breakers one at a time, stopping at the first one after
 * which the switch has potential current flow. The breakers come from a caller-supplied list or,
 * if that is null, from an operational-breaker search around the switch. Both kinds of list are
 * ordered by SorterUtil relative to the switch before they are tried.
 */
package smart.smartswitch.action.switching.sequence.util;

import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.Breaker;
import smart.model.topology.SimpleSwitch;
import smart.smartswitch.action.switching.SwitchException;
import smart.smartswitch.action.switching.interlocking.util.SorterUtil;
import smart.smartswitch.action.switching.sequence.AbstractEquipmentSS;
import smart.smartswitch.util.topology.TopologyUtil;
import smart.smartswitch.util.topology.visitor.SearchCriteriaEnum;

public class MakeCurrentFlowSS extends AbstractEquipmentSS<SimpleSwitch> {

	protected List<Breaker> breakersToClose;

	public MakeCurrentFlowSS(EquipmentCandidateStates states, SimpleSwitch equipment) {
		this(states, equipment, null);
	}

	public MakeCurrentFlowSS(EquipmentCandidateStates states, SimpleSwitch equipment,
			List<Breaker> breakersToClose) {
		super(states, equipment);
		this.breakersToClose = breakersToClose;
	}

	@Override
	public void doAction() throws SwitchException {
		// The switch is force-closed before any breaker, so the flow check after each breaker sees
		// it closed.
		this.forceClose(getEquipment());

		for (Breaker breaker : getBreakersToClose()) {
			// Breakers that cannot be closed given the final state are skipped rather than ending
			// the loop.
			if (canBeClosedConsideringFinalState(breaker)) {
				closeIfPossible(breaker);
				// stop once current flow is established
				if (hasPotentialCurrentFlow(getEquipment())) {
					break;
				}
			}
		}
	}

	protected List<Breaker> getBreakersToClose() {
		// A non-null list is re-sorted on every call. A null list triggers a fresh search, so the
		// constructor with two arguments always searches.
		return breakersToClose != null ? sortBreakersToClose(breakersToClose) : findBreakersToMakeCurrentFlow();
	}

	protected List<Breaker> findBreakersToMakeCurrentFlow() {
		// SKIP_ON_BUSBAR is passed as the search criterion, so how the search treats busbars is
		// decided by TopologyUtil.
		return sortBreakersToClose(TopologyUtil.findOperationalBreakers(
				getEquipment(),
				this.states,
				SearchCriteriaEnum.SKIP_ON_BUSBAR));
	}

	protected List<Breaker> sortBreakersToClose(List<Breaker> breakers) {
		return SorterUtil.getSwitchesToCloseSortedByDistance(breakers, getEquipment());
	}

}
