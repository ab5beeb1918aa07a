/*
 * Closes the switches along a path that links two busbar sections. The path is either given
 * directly or found at construction time, excluding the superclass's bypass breaker if one is set.
 * When no path is available, doAction does nothing.
 */
package smart.smartswitch.action.switching.sequence.util;

import java.util.Collections;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.BusbarSection;
import smart.model.topology.Path;
import smart.smartswitch.action.switching.SwitchException;
import smart.smartswitch.action.switching.filter.SwitchFilter;
import smart.smartswitch.action.switching.sequence.AbstractSS;

public class LinkBusbarsSS extends AbstractSS {

	private Path pathToLinkBusbars;

	public LinkBusbarsSS(EquipmentCandidateStates states, BusbarSection firstBusbar, BusbarSection secondBusbar,
			SwitchFilter... filters) {
		super(states, filters);
		// When getBypassBreakerForTransfer returns a breaker, it is passed as a one-element set;
		// otherwise null is passed. The search therefore depends on superclass state that exists
		// at the moment super() returns.
		this.pathToLinkBusbars = SwitchingSequenceUtil.findPathToLinkBusbars(firstBusbar, secondBusbar, states, null,
				(this.getBypassBreakerForTransfer() == null) ? null : Collections
						.singleton(this.getBypassBreakerForTransfer()));
	}

	public LinkBusbarsSS(EquipmentCandidateStates states, Path pathToLinkBusbars,
			SwitchFilter... filters) {
		super(states, filters);
		this.pathToLinkBusbars = pathToLinkBusbars;
	}

	@Override
	public void doAction() throws SwitchException {
		if (pathToLinkBusbars != null) {
			try {
				connect(pathToLinkBusbars);
			} catch (SwitchException e) {
				// Any SwitchException from connect is replaced with a fixed message, so the
				// original exception is not attached as the cause.
				throw new SwitchException("Barras não podem ser conectadas!");
			}
		}
	}


}
