/*
 * Recloses a list of previously opened breakers, sorted into closing order by SorterUtil. Closing
 * happens only if all of them can be closed and the policy agrees. With reestablishAll false, the
 * policy closes them only when some transmission line is currently desenergized relative to the
 * initial states and would no longer be after the switches are set.
 */
package smart.smartswitch.action.switching.sequence.util;

import java.util.LinkedList;
import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.Breaker;
import smart.model.topology.Switch;
import smart.smartswitch.action.switching.SwitchException;
import smart.smartswitch.action.switching.interlocking.util.SorterUtil;
import smart.smartswitch.action.switching.sequence.AbstractEquipmentSS;

public class PowerReestablishSS extends AbstractEquipmentSS<Breaker> {

	protected boolean reestablishAll;

	public PowerReestablishSS(EquipmentCandidateStates initialStates, EquipmentCandidateStates states, List<Breaker> openedBreakers) {
		this(initialStates, states, openedBreakers, true);
	}

	public PowerReestablishSS(EquipmentCandidateStates initialStates, EquipmentCandidateStates states, List<Breaker> openedBreakers, boolean reestablishAll) {
		// A null list becomes an empty one, so doAction then works on an empty switch list.
		super(initialStates, states, (openedBreakers == null) ? new LinkedList<Breaker>() : openedBreakers);
		this.reestablishAll = reestablishAll;
	}

	@Override
	public void doAction() throws SwitchException {
		List<Switch> switches = new LinkedList<Switch>(SorterUtil.getSwitchesSortedToClose(
				getEquipments()));
		// canClose is checked on the whole list before the policy, and closeIfPossible receives
		// the same sorted list.
		if (canClose(switches) && shouldCloseSwitches(switches)) {
			closeIfPossible(switches);
		}
	}

	protected boolean shouldCloseSwitches(List<Switch> switches) {
		if (this.reestablishAll) {
			return true;
		} else {
			if (hasInterruptedPower(this.states)) {
				// The trial runs on a new states object built from this.states, with the breakers
				// set to false. If that trial still shows a desenergized line, closing would not
				// help and the method returns false.
				EquipmentCandidateStates newStates = new EquipmentCandidateStates(this.states);
				newStates.setSwitchesState(switches, false);
				return !hasInterruptedPower(newStates);
			} else {
				return false;
			}
		}
	}
	
	protected boolean hasInterruptedPower(EquipmentCandidateStates currentStates) {
		// Power counts as interrupted when SwitchingSequenceUtil finds any transmission line
		// desenergized when comparing initialStates with the given states.
		return !SwitchingSequenceUtil.getDesenergizedTransmissionLines(initialStates, currentStates).isEmpty();
	}


}
