/*
 * Connects the path of a protected area through the protection-transfer steps of its parent. Any
 * failure during the action is rethrown as one fixed area-connection message. After the transfer,
 * switches closed during serialization are reopened in distance order, except those allowed to
 * stay closed in the final state. When a bypass path is set, path switches are closed according to
 * their normal state.
 */
package smart.smartswitch.action.switching.sequence.util;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.Path;
import smart.model.topology.Switch;
import smart.smartswitch.action.switching.SwitchException;
import smart.smartswitch.action.switching.filter.SwitchFilter;
import smart.smartswitch.action.switching.interlocking.util.SorterUtil;
import smart.smartswitch.action.switching.sequence.visitor.AreaFinderResult;

public class ConnectProtectedAreaSS extends ConnectPathWithProtectionTransferSS {

    /**
     * PRECONDITION: bypassPath is the bypass path used by protectedArea
     */
    public ConnectProtectedAreaSS(EquipmentCandidateStates states,
	    AreaFinderResult protectedArea, Path bypassPath, SwitchFilter... filters) {
	// The area supplies both the path to close and, through the parent, the protected source
	// equipment.
	super(states, protectedArea.getPath(), bypassPath, protectedArea, filters);
    }

    @Override
    public void doAction() throws SwitchException {
	try {
	    super.doAction();
	} catch (SwitchException e) {
	    // The new exception carries only this fixed message, so callers cannot tell which step
	    // failed.
	    throw new SwitchException("Área do equipamento não pode ser conectada!");
	}
    }

    @Override
    protected void undoSerializationIfNecessary(
	    Collection<Switch> serializationClosedSwitches) {
	// The copy gives the sorter its own list, independent of the collection passed in.
	List<Switch> switchesToOpen = new LinkedList<Switch>(serializationClosedSwitches);
	for (Switch sw : SorterUtil
		.getSwitchesToOpenSortedByDistance(switchesToOpen, getSortReference())) {
	    // Switches that may remain closed in the final state are left as they are, and only the
	    // others are candidates for opening.
	    if (!canBeClosedConsideringFinalState(sw)) {
		openIfPossible(sw);
	    }
	}
    }

    @Override
    protected boolean shouldClosePathSwitch(Switch sw) {
	// With a bypass path, closing follows the normal state rather than final-state permissibility.
	if (bypassPath != null) {
	    // During protection transfer, protected area argument is the bypass area
	    return isNormallyClosedConsideringFinalState(sw);
	}
	// Without a bypass path, a switch closes only if the final state allows it.
	return canBeClosedConsideringFinalState(sw);
    }

}
