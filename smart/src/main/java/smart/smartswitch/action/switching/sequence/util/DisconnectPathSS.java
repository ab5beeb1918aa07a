/*
 * Opens switches on a path one at a time until no closed switch still meets shouldOpenPathSwitch.
 * Each round recomputes the closed candidates, keeps those canOpenPathSwitch allows, and opens the
 * smallest one under the lazily created opening sorter. If no candidate can be opened, the
 * handleSwitchesToOpenPath hook is tried, and the sequence fails when the hook returns false.
 * Subclasses change the selection rule, the ordering and the fallback.
 */
package smart.smartswitch.action.switching.sequence.util;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.Path;
import smart.model.topology.Switch;
import smart.smartswitch.action.switching.SwitchException;
import smart.smartswitch.action.switching.filter.SwitchFilter;
import smart.smartswitch.action.switching.interlocking.util.SorterUtil;
import smart.smartswitch.action.switching.sequence.AbstractSS;

public class DisconnectPathSS extends AbstractSS {

    /**
     * May be null, in which case doAction does nothing.
     */
    protected Path path;
    /**
     * Built on first use by getOpeningSorter and cached, so createOpeningSorter runs at most once
     * per instance.
     */
    protected Comparator<Switch> openingSorter;

    public DisconnectPathSS(EquipmentCandidateStates states, Path path, SwitchFilter... filters) {
	super(states, filters);
	this.path = path;
    }

    @Override
    public void doAction() throws SwitchException {
	if (path != null) {
	    disconnectPath(path);
	}
    }

    protected Comparator<Switch> createOpeningSorter() {
	return SorterUtil.createOpenSwitchSorter();
    }

    protected void disconnectPath(Path path) throws SwitchException {
	// Candidates are recomputed on every round, so each opening can change what remains to be
	// opened.
	while (!isDisconnected(path)) {
	    List<Switch> openableSwitches = getOpenableSwitches(path);
	    if (openableSwitches.isEmpty()) {
		// With the default hook this throws as soon as no candidate can be opened; an override
		// must change the state and return true for the loop to continue.
		if (!handleSwitchesToOpenPath(path)) {
		    throw new SwitchException("Caminho " + path.getPathEquipments()
			    + " não pode ser desconectado!");
		}
	    } else {
		// Only one switch is opened per round, and then the disconnection check runs again.
		Switch switchToOpen = getNextSwitchToOpen(openableSwitches);
		openIfPossible(switchToOpen);
	    }
	}
    }

    protected boolean handleSwitchesToOpenPath(Path path) throws SwitchException {
	// The base sequence has no fallback for switches it cannot open.
	return false;
    }

    protected Switch getNextSwitchToOpen(List<Switch> switches) {
	Comparator<Switch> openingSorter = getOpeningSorter();
	// A null sorter falls back to the first switch in path order; otherwise Collections.min picks
	// the earliest switch in sorter order.
	if (openingSorter == null) {
	    return switches.get(0);
	}
	return Collections.min(switches, openingSorter);
    }

    /**
     * Verifica se caminho está desconectado, ou seja, verifica se nenhuma chave fechada do
     * caminho ainda deve ser aberta.
     */
    protected boolean isDisconnected(Path path) {
	for (Switch sw : path.getSwitches()) {
	    // A closed switch that does not qualify for opening does not block disconnection.
	    if (isClose(sw) && shouldOpenPathSwitch(sw)) {
		return false;
	    }
	}
	return true;
    }

    protected List<Switch> getOpenableSwitches(Path path) {
	List<Switch> switches = new LinkedList<>();
	for (Switch sw : getSwitchesToOpen(path)) {
	    // Switches that should be opened but cannot be are left out of the candidates, which can
	    // leave the list empty.
	    if (canOpenPathSwitch(sw)) {
		switches.add(sw);
	    }
	}
	return switches;
    }

    protected List<Switch> getSwitchesToOpen(Path path) {
	List<Switch> switches = new LinkedList<>();
	for (Switch sw : path.getSwitches()) {
	    if (isClose(sw) && shouldOpenPathSwitch(sw)) {
		switches.add(sw);
	    }
	}
	return switches;
    }

    /**
     * Um sequenciamento de desconexão de caminho normal permitirá que apenas uma chave seja
     * aberta, ou seja, caso a abertura não seja possivel, o sequenciamento falhará.
     */
    protected boolean canOpenPathSwitch(Switch sw) {
	return canOpen(sw);
    }

    protected boolean shouldOpenPathSwitch(Switch sw) {
	// The base rule qualifies every switch only while nothing has been opened. If each opening is
	// recorded in getOpenedSwitches, then after the first one every switch stops qualifying and
	// the path counts as disconnected. For example, with three closed switches, one is opened and
	// the loop ends.
	return getOpenedSwitches().isEmpty();
    }

    protected Comparator<Switch> getOpeningSorter() {
	// Lazy creation lets a subclass sorter use fields that are set after this constructor, such as
	// the path.
	if (openingSorter == null) {
	    openingSorter = createOpeningSorter();
	}
	return openingSorter;
    }

}
