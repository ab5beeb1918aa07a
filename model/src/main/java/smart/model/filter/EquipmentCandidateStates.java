/*
 * Holds one layer of hypothetical switch positions, per-equipment boolean properties, switch event
 * histories and derived energized states, stacked over an optional child layer. Switch-state and
 * property lookups fall back to the child when this layer has no entry. Each new or changed switch
 * state marks that switch, and the next updateEnergizedStates call (isEnergized also makes it)
 * recomputes energization through the topology singleton. The first call does a full rebuild, and
 * later calls only look around marked switches. clone, copy and merge let callers branch and
 * recombine alternative hypotheses.
 */
package smart.model.filter;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import smart.model.scada.Event;
import smart.model.scada.Mnemonic;
import smart.model.topology.Breaker;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.EnergizedStatusEnum;
import smart.model.topology.Equipment;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.SimpleTopology;
import smart.model.topology.Switch;
import smart.model.topology.SwitchStateHistory;

/**
 * A ideia desta classe é manter o estado dos breakers como em uma tabela, de
 * tal forma que se possa facilmente manter consisentes o estado dos breakers
 * entre diversos caminhos possíveis da lógica do filtro.
 */
public class EquipmentCandidateStates implements Cloneable {

    /**
     * Lower layer consulted for switch states and properties missing here; histories and energized
     * states are never read through it.
     */
    private EquipmentCandidateStates child;
    /**
     * Keyed by property name, then equipment.
     */
    private Map<String, Map<Equipment, Boolean>> propertiesStates = new HashMap<String, Map<Equipment, Boolean>>();
    /**
     * A value of true means open; an entry here overrides the child and the switch's own state.
     */
    private Map<Switch, Boolean> switchStates = new HashMap<Switch, Boolean>();
    /**
     * Cache filled by updateEnergizedStates; while empty, the next refresh rebuilds it from the
     * root equipments.
     */
    private Map<ConductingEquipment, EnergizedStatusEnum> energizedStates = new HashMap<ConductingEquipment, EnergizedStatusEnum>();
    private Map<Switch, SwitchStateHistory> stateHistory = new HashMap<Switch, SwitchStateHistory>();
    /**
     * Switches whose candidate state was newly set or changed since the last refresh; only edges
     * containing them are rechecked on an incremental refresh.
     */
    private Set<Switch> cacheSwitchsToUpdateEnergizeStates = new HashSet<Switch>();

    /**
     * No energized states are computed here; they are built lazily on the first refresh.
     */
    public EquipmentCandidateStates() {
	this(false);
    }

    public EquipmentCandidateStates(boolean updateEnergizedStates) {
	if (updateEnergizedStates)
	    updateEnergizedStates();
    }

    /**
     * Starts from the child's energized cache and pending switches so this layer can refresh
     * incrementally. Its switch states and properties start empty and are read through the child.
     */
    public EquipmentCandidateStates(EquipmentCandidateStates child) {
	this(false);
	this.child = child;
	this.energizedStates = new HashMap<ConductingEquipment, EnergizedStatusEnum>(child.energizedStates);
	this.cacheSwitchsToUpdateEnergizeStates = new HashSet<Switch>(child.cacheSwitchsToUpdateEnergizeStates);
    }

    public void updateEnergizedStates() {
	// Empty means first use or after reset, so the cache is rebuilt from the roots; otherwise only
	// equipment around pending switches is rechecked. Clearing the pending set after either path
	// stops the same switches being rechecked again.
	if (this.energizedStates.isEmpty())
	    loadEnergizedStates();
	else
	    reloadEnergizedStatesInCache();
	clearSwitchesToUpdateCache();
    }

    public boolean isOpen(Switch sw) {
	if (switchStates.containsKey(sw))
	    return switchStates.get(sw);
	if (child != null)
	    return child.isOpen(sw);
	// With no entry in any layer, the switch's actual state answers.
	return sw.isOpen();
    }

    public boolean isClose(Switch sw) {
	return !isOpen(sw);
    }

    public boolean containsPropertyState(String property, Equipment equipment) {
	if (!containsPropertyStates(property))
	    return false;
	return propertiesStates.get(property).containsKey(equipment);
    }

    public boolean containsPropertyStates(String property) {
	return propertiesStates.containsKey(property);
    }

    /**
     * Entries of this layer override the child's. The bottom layer returns its own map, not a
     * copy; upper layers merge into a copy of the child's map.
     */
    public Map<Equipment, Boolean> getPropertyStates(String property) {
	if (this.child == null) {
	    if (containsPropertyStates(property))
		return propertiesStates.get(property);
	    else
		throw new EquipmentCandidateStatesException("Property '" + property + "' not found!");
	}
	// Recurses to the bottom layer first, so a property missing there throws even if an upper
	// layer has it.
	Map<Equipment, Boolean> properties = new HashMap<Equipment, Boolean>(this.child.getPropertyStates(property));
	if (containsPropertyStates(property))
	    properties.putAll(propertiesStates.get(property));
	return properties;
    }

    public boolean getPropertyState(String property, Equipment equip) {
	// Checks this layer, then each child in turn; the exception is raised only when the bottom
	// layer also lacks the entry.
	if (containsPropertyState(property, equip))
	    return this.propertiesStates.get(property).get(equip);
	if (this.child != null)
	    return this.child.getPropertyState(property, equip);
	throw new EquipmentCandidateStatesException("Property '" + property + "' not found for " + equip + "!");
    }

    public boolean isEnergized(ConductingEquipment equip) {
	// Refreshes first so pending switch changes are reflected before the lookup.
	updateEnergizedStates();
	return isEquipmentEnergized(equip);
    }

    /**
     * Unlike isOpen, this returns false when no layer has an entry, so it reports only predicted
     * openings, not the present state.
     */
    public boolean willOpen(Switch sw) {
	if (this.switchStates.containsKey(sw))
	    return switchStates.get(sw);
	if (this.child != null)
	    return this.child.willOpen(sw);
	return false;
    }

    /**
     * Likewise false without an entry in any layer, even for a switch that is closed now.
     */
    public boolean willBeClosed(Switch sw) {
	if (this.switchStates.containsKey(sw))
	    return !switchStates.get(sw);
	if (this.child != null)
	    return this.child.willBeClosed(sw);
	return false;
    }

    /**
     * True as soon as any breaker is predicted to open; an empty list gives false.
     */
    public boolean willBeOpen(List<Breaker> breakers) {
	for (Switch sw : breakers)
	    if (willOpen(sw))
		return true;
	return false;
    }

    /**
     * True if the switch is closed now or closed in the candidate view. Example: actually open
     * with a candidate entry of closed gives true; actually open with no entry gives false.
     */
    public boolean hasClosed(Switch sw) {
	return !sw.isOpen() || !this.isOpen(sw);
    }

    /**
     * Events for non-switch equipment are ignored. The history records every switch event, but the
     * candidate state changes only for open and close mnemonics. Like setSwitchState, this marks
     * the switch for an energized-state refresh.
     */
    public void processEvent(Event event) {
	Equipment equip = event.getEquipment();
	if (!(equip instanceof Switch))
	    return;

	Switch sw = (Switch) equip;
	// Histories are created lazily, so only switches seen in events here have one; the breaker
	// lists below scan only these.
	SwitchStateHistory switchHistory = this.stateHistory.get(sw);
	if (switchHistory == null) {
	    switchHistory = new SwitchStateHistory(sw);
	    this.stateHistory.put(sw, switchHistory);
	}
	switchHistory.processEvent(event);
	Mnemonic mnemonic = event.getMnemonic();
	if (Mnemonic.OPEN.equals(mnemonic) || Mnemonic.OPEN_FROMMANUALINPUT.equals(mnemonic)) {
	    setSwitchState(sw, true);
	} else {
	    if (Mnemonic.CLOSE.equals(mnemonic) || Mnemonic.CLOSE_FROMMANUALINPUT.equals(mnemonic)) {
		setSwitchState(sw, false);
	    }
	}
    }

    /**
     * Clears this layer only; the child stays, and the emptied energized cache forces a full
     * rebuild on the next refresh.
     */
    public void reset() {
	this.stateHistory.clear();
	switchStates.clear();
	propertiesStates.clear();
	energizedStates.clear();
	clearSwitchesToUpdateCache();
    }

    public List<Breaker> getBreakersThatWillOpen() {
	List<Breaker> result = new LinkedList<Breaker>();
	// Only switches with a history in this layer are considered, so a breaker predicted to open
	// solely in the child is not listed.
	for (Map.Entry<Switch, SwitchStateHistory> e : stateHistory.entrySet()) {
	    Switch sw = e.getKey();
	    if (sw.getEquipmentType() == EquipmentTypeEnum.BREAKER) {
		if (willOpen(sw)) {
		    result.add((Breaker) sw);
		}
	    }
	}
	return result;
    }

    public List<Breaker> getFailuredBreakers() {
	List<Breaker> result = new LinkedList<Breaker>();
	for (Map.Entry<Switch, SwitchStateHistory> e : stateHistory.entrySet()) {
	    if (e.getValue().hasFailed()) {
		result.add((Breaker) e.getKey());
	    }
	}
	return result;
    }

    public boolean hasOpened(Switch sw) {
	SwitchStateHistory state = stateHistory.get(sw);
	// Falls back to the switch's own history when this layer has seen no event for it.
	return state == null ? sw.getStateHistory().hasOpened() : stateHistory.get(sw).hasOpened();
    }

    public boolean containsSwitchState(Collection<? extends Equipment> equipments) {
	for (Equipment equipment : equipments)
	    if (containsSwitchState(equipment))
		return true;
	return false;
    }

    public boolean containsSwitchState(Equipment equipment) {
	// Checks this layer only, not the child.
	return switchStates.containsKey(equipment);
    }

    /**
     * Reads the candidate view, so a switch with no entry uses its actual state; an empty list
     * gives false.
     */
    public boolean isOpened(List<? extends Switch> swiches) {
	for (Switch sw : swiches)
	    if (isOpen(sw))
		return true;
	return false;
    }

    public boolean hasRecentlyBeenClosed(List<Breaker> breakers, long classicTimeDelta) {
	for (Breaker breaker : breakers)
	    if (hasRecentlyBeenClosed(breaker, classicTimeDelta))
		return true;
	return false;
    }

    public boolean hasRecentlyBeenClosed(Switch sw, long classicTimeDelta) {
	// Requires the switch closed in the candidate view, and either a predicted closing in some
	// layer or its own history updated within classicTimeDelta.
	return isClose(sw) && (willBeClosed(sw) || sw.getStateHistory().hasRecentlyBeenUpdated(classicTimeDelta));
    }

    public void setSwitchState(Switch sw, boolean state) {
	Boolean previousState = this.switchStates.get(sw);
	this.switchStates.put(sw, state);
	// Marks the switch only when the value is new or differs. Example: storing open over open adds
	// no mark, while open over closed does.
	if (previousState == null || (previousState.booleanValue() != state))
	    cacheSwitchsToUpdateEnergizeStates.add(sw);
    }

    public void setSwitchesState(List<Switch> sws, boolean state) {
	for (Switch sw : sws)
	    setSwitchState(sw, state);
    }

    public Map<Switch, Boolean> getSwitchStates() {
	// Read-only live view of this layer's entries; child entries are not included.
	return Collections.unmodifiableMap(switchStates);
    }

    public void setPropertyState(String property, Equipment equip, Boolean state) {
	Map<Equipment, Boolean> map = propertiesStates.get(property);
	if (map == null) {
	    map = new HashMap<Equipment, Boolean>();
	    propertiesStates.put(property, map);
	}
	map.put(equip, state);
    }

    @Override
    public String toString() {
	if (child != null)
	    return switchStates.toString() + " SOBRE " + child.toString();
	else
	    return switchStates.toString();
    }

    public boolean reclosured(Collection<Breaker> breakers) {
	for (Breaker b : breakers)
	    if (reclosured(b))
		return true;
	return false;
    }

    public boolean reclosured(Breaker breaker) {
	// True for either outcome recorded in the history.
	return successfulReclosured(breaker) || unsuccessfulReclosured(breaker);
    }

    public boolean successfulReclosured(Switch sw) {
	if (!stateHistory.containsKey(sw)) {
	    return sw.getStateHistory().successfulReclosured();
	}
	return stateHistory.get(sw).successfulReclosured();
    }

    public boolean successfulReclosured(Collection<? extends Switch> switches) {
	for (Switch s : switches)
	    if (successfulReclosured(s))
		return true;
	return false;
    }

    public boolean unsuccessfulReclosured(Switch sw) {
	if (!stateHistory.containsKey(sw)) {
	    return sw.getStateHistory().unsuccessfulReclosured();
	}
	return stateHistory.get(sw).unsuccessfulReclosured();
    }

    public boolean unsuccessfulReclosured(Collection<? extends Switch> switches) {
	for (Switch s : switches)
	    if (unsuccessfulReclosured(s))
		return true;
	return false;
    }

    public boolean hasFailed(Breaker b) {
	// Recomputes the whole failed list on each call.
	return getFailuredBreakers().contains(b);
    }

    /**
     * When both layers share the same child, states is placed directly under this layer and loses
     * its child, so the shared layer drops out. Example: A over C merged with B over C gives A
     * over B. Otherwise states is attached below the deepest layer of this chain, where it fills
     * only gaps.
     */
    public void merge(EquipmentCandidateStates states) {
	if (this.child != null && states.child == this.child) {
	    this.child = states;
	    states.child = null;
	} else {
	    EquipmentCandidateStates grandSon = this;
	    while (grandSon.child != null)
		grandSon = grandSon.child;
	    grandSon.child = states;
	}
    }

    /**
     * Replaces this layer's maps with per-entry copies of states and clones its child chain. If
     * states has no child, this layer keeps its current child. The energized refresh at the end is
     * incremental whenever the copied cache is not empty.
     */
    public void copy(EquipmentCandidateStates states) {
	if (states == null)
	    return;
	if (states.child != null)
	    this.child = states.child.clone();
	this.propertiesStates = new HashMap<String, Map<Equipment, Boolean>>();

	for (Map.Entry<String, Map<Equipment, Boolean>> entry : states.propertiesStates.entrySet()) {
	    Map<Equipment, Boolean> map = new HashMap<Equipment, Boolean>();
	    this.propertiesStates.put(entry.getKey(), map);
	    for (Map.Entry<Equipment, Boolean> internalEntry : entry.getValue().entrySet()) {
		map.put(internalEntry.getKey(), internalEntry.getValue());
	    }
	}
	this.energizedStates = new HashMap<ConductingEquipment, EnergizedStatusEnum>(states.energizedStates);
	this.switchStates = new HashMap<Switch, Boolean>(states.switchStates);
	this.stateHistory = new HashMap<Switch, SwitchStateHistory>();
	for (Map.Entry<Switch, SwitchStateHistory> entry : states.stateHistory.entrySet()) {
	    stateHistory.put(entry.getKey(), entry.getValue().clone());
	}
	this.cacheSwitchsToUpdateEnergizeStates = new HashSet<Switch>(states.cacheSwitchsToUpdateEnergizeStates);
	this.updateEnergizedStates();
    }

    @Override
    public EquipmentCandidateStates clone() {
	// The clone starts empty and gets fresh maps and cloned histories, so later changes to either
	// object do not affect the other's maps.
	EquipmentCandidateStates clonedStates = new EquipmentCandidateStates(false);
	clonedStates.copy(this);
	return clonedStates;
    }

    private boolean isEquipmentEnergized(ConductingEquipment equipment) {
	// Cached equipment answers directly. Otherwise the equipment counts as energized if it lies on
	// an edge whose source is cached as energized and no open switch comes before it in that
	// edge's path. Example: for a path S1, X with S1 open, the walk stops before reaching X.
	if (energizedStates.containsKey(equipment)) {
	    return energizedStates.get(equipment) == EnergizedStatusEnum.ENERGIZED;
	} else {
	    for (SimpleTopology.Edge edge : SimpleTopology.getInstance().findEdgesContaining(equipment)) {
		if (energizedStates.get(edge.getSource().getEquipment()) == EnergizedStatusEnum.ENERGIZED) {
		    for (ConductingEquipment pathEquipment : edge.getPath()) {
			if (pathEquipment == equipment) {
			    return true;
			} else if (pathEquipment instanceof Switch && isOpen((Switch) pathEquipment)) {
			    break;
			}
		    }
		}
	    }
	}
	return false;
    }

    private void clearSwitchesToUpdateCache() {
	cacheSwitchsToUpdateEnergizeStates.clear();
    }

    private void reloadEnergizedStatesInCache() {
	Set<ConductingEquipment> equipmentsToReload = new HashSet<ConductingEquipment>();
	// Both endpoints of every edge containing a changed switch are rechecked, so the change
	// reaches equipment on either side.
	for (Switch changedSwitch : cacheSwitchsToUpdateEnergizeStates) {
	    for (SimpleTopology.Edge edge : SimpleTopology.getInstance().findEdgesContaining(changedSwitch)) {
		equipmentsToReload.add(edge.getSource().getEquipment());
		equipmentsToReload.add(edge.getTarget().getEquipment());
	    }
	}
	for (ConductingEquipment equipment : equipmentsToReload) {
	    reloadEnergizedStates(equipment);
	}
    }

    private void loadEnergizedStates() {
	for (ConductingEquipment equipment : SimpleTopology.getInstance().getNodeRootEquipments()) {
	    loadEnergizedStates(equipment);
	}
    }

    private void loadEnergizedStates(ConductingEquipment equipment) {
	EnergizedStatusEnum previousState = energizedStates.get(equipment);
	EnergizedStatusEnum newState = findEnergizedStates(equipment);
	energizedStates.put(equipment, newState);
	// Recursion stops where the cached state was already present and unchanged, which bounds the
	// walk; new or changed entries spread to reachable neighbors.
	if (previousState == null || newState != previousState) {
	    for (ConductingEquipment neighbor : SimpleTopology.getInstance().findReachableNeighbors(equipment, this)) {
		loadEnergizedStates(neighbor);
	    }
	}
    }

    private void reloadEnergizedStates(ConductingEquipment equipment) {
	EnergizedStatusEnum previousState = energizedStates.get(equipment);
	EnergizedStatusEnum newState = findReloadedEnergizedStates(equipment);
	energizedStates.put(equipment, newState);
	if (previousState == null || newState != previousState) {
	    for (ConductingEquipment neighbor : SimpleTopology.getInstance().findReachableNeighbors(equipment, this)) {
		reloadEnergizedStates(neighbor);
	    }
	}
    }

    private EnergizedStatusEnum findEnergizedStates(ConductingEquipment equipment) {
	// A root is always energized; any other equipment is energized if some reachable neighbor is,
	// using cached values where present.
	if (SimpleTopology.isNodeRootEquipment(equipment)) {
	    return EnergizedStatusEnum.ENERGIZED;
	}
	for (ConductingEquipment neighbor : SimpleTopology.getInstance().findReachableNeighbors(equipment, this)) {
	    if (isEquipmentEnergized(neighbor)) {
		return EnergizedStatusEnum.ENERGIZED;
	    }
	}
	return EnergizedStatusEnum.NOT_ENERGIZED;
    }

    private EnergizedStatusEnum findReloadedEnergizedStates(ConductingEquipment equipment) {
	// Unlike the initial load, this does not rely on neighbors' cached states, which may be stale
	// after a switch change.
	if (SimpleTopology.getInstance().hasConnectionWithRoot(equipment, this)) {
	    return EnergizedStatusEnum.ENERGIZED;
	}
	return EnergizedStatusEnum.NOT_ENERGIZED;
    }
}
