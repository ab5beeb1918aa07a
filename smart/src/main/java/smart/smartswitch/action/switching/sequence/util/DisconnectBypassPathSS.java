/*
 * Disconnects a bypass path by opening every closed, operational switch that cannot stay closed in
 * the final state. Opening order is relative to the first busbar on the path.
 */
package smart.smartswitch.action.switching.sequence.util;

import java.util.Comparator;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.BusbarSection;
import smart.model.topology.Path;
import smart.model.topology.Switch;
import smart.smartswitch.action.switching.filter.SwitchFilter;
import smart.smartswitch.action.switching.interlocking.util.SorterUtil;

public class DisconnectBypassPathSS extends DisconnectPathSS {

    public DisconnectBypassPathSS(EquipmentCandidateStates states, Path path,
	    SwitchFilter... filters) {
	super(states, path, filters);
    }

    @Override
    protected Comparator<Switch> createOpeningSorter() {
	// The first busbar on the path is treated as the transfer busbar, and switches are sorted for
	// opening relative to it.
	BusbarSection transferBusbar = SwitchingSequenceUtil.getFirstBusbarFromPath(path);
	return SorterUtil.createOpenSwitchSorter(transferBusbar);
    }

    @Override
    protected boolean shouldOpenPathSwitch(Switch sw) {
	// Unlike the parent rule, this one does not stop after the first opening, so the disconnect
	// loop keeps going until no closed switch on the path meets the condition.
	return isOperational(sw) && !canBeClosedConsideringFinalState(sw);
    }

}
