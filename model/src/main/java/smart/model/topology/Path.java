/*
 * Holds an ordered run of conducting equipment and answers questions about it. The run is built at
 * the tail with push and pop, or copied from a list or another path. isValid checks the mix of
 * breakers, bypass switches and ground switches against a limit taken from the first element's
 * base voltage. The isConnected overloads look for an open switch using a candidate-state map,
 * each switch's own state, or its state history at a given time. Static helpers pick one path from
 * a collection or merge breakers across paths. Queries rescan the list on every call and return
 * freshly built collections.
 */
package smart.model.topology;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.scada.Event;

public class Path implements Iterable<ConductingEquipment>{
	/**
	 * Elements stay in push order (or in the order of the list given), with the tail as the most
	 * recently pushed; the same element may appear more than once.
	 */
	private LinkedList<ConductingEquipment> path = new LinkedList<ConductingEquipment>();

	public Path() {
	}
	
	/**
	 * Goes through the list constructor, so the copy gets its own list and later push or pop on
	 * either path leaves the other alone; the equipment objects themselves are shared.
	 */
	public Path(Path path){
		this(path.path);
	}

	public Path(List<ConductingEquipment> equipments) {
		this.path = new LinkedList<ConductingEquipment>(equipments);
	}
	
	public void push(ConductingEquipment equip){
		path.add(equip);
	}
	
	/**
	 * Pairs with push as a stack on the tail; LinkedList.removeLast throws NoSuchElementException
	 * when the path is empty.
	 */
	public ConductingEquipment pop(){
		return path.removeLast();
	}

	public boolean isValid() {
		if (path.isEmpty())
			return false;
		
		int numBypassSwitches = 0;
		int numNonBypassBreakers = 0;
		int numBypassBreakers = 0;
		int numGroundSwitches = 0;
		
		// 500 kV paths may cross two breakers, the others only one
		int MAX_BREAKERS = path.getFirst().getBaseVoltage() == VoltageLevelEnum.KV_500 ? 2:1;
		
		for (ConductingEquipment equip : path) {
			if (equip instanceof Switch){
				Switch sw = (Switch) equip;
				// Breakers are recognised by equipment type and then split on switch type; for
				// other switches the ground check runs first, so a switch that is both ground and
				// bypass counts only as ground.
				if (sw.getEquipmentType() == EquipmentTypeEnum.BREAKER){
					if (sw.getType() == SwitchTypeEnum.BYPASS)
						numBypassBreakers++;
					else
						numNonBypassBreakers++;
				}
				else if (sw.isGround())
						numGroundSwitches++;
					else if (sw.isBypass())
						numBypassSwitches++;
				// Checked after each switch so the scan stops as soon as the breaker total or the
				// bypass-switch count passes its limit.
				if (numBypassBreakers + numNonBypassBreakers > MAX_BREAKERS || numBypassSwitches > 1)
					return false; 
			}
		}
		
		// Three accepted shapes: a non-bypass breaker with no bypass switch; a bypass breaker with
		// exactly one bypass switch; or one ground switch and no breakers. For example, a
		// non-bypass breaker plus one bypass switch fails all three, and a path of only plain
		// switches is invalid.
		return (numNonBypassBreakers > 0 && numBypassSwitches == 0) || (numBypassBreakers > 0 && numBypassSwitches == 1) || (numGroundSwitches == 1 && numNonBypassBreakers == 0 && numBypassBreakers == 0);
	}
	
	public int length(){
		return path.size();
	}
	
	/**
	 * toIndex is exclusive, and List.subList throws IndexOutOfBoundsException for bad bounds; the
	 * view is copied into the new path, so it does not track this one.
	 */
	public Path subpath(int fromIndex, int toIndex){
		return new Path(path.subList(fromIndex, toIndex));
	}
	
	public Path subpath(int fromIndex){
		return new Path(path.subList(fromIndex, path.size()));
	}

	public Path reverse() {
		// Reverses a copy, so this path keeps its order.
		List<ConductingEquipment> equipments = new LinkedList<>(path);
		Collections.reverse(equipments);
		return new Path(equipments);
	}
	
	public int indexOf(ConductingEquipment equipment){
		return path.indexOf(equipment);
	}
	
	@Override
	public String toString(){
		// Calls isConnected(), which reads each switch's own open state, so the printed flag
		// changes with live switch state.
		return path.toString() + " <" + isConnected() + ">";
	}

	public Collection<ConductingEquipment> getPathEquipments() {
		return new LinkedList<ConductingEquipment>(path);
	}

	public boolean isConnected(EquipmentCandidateStates states) {
		for (ConductingEquipment equip : path) {
			if (equip instanceof Switch) {
				Switch sw = (Switch) equip;
				// && binds tighter than ||: with a map, only the map decides; with null, only
				// sw.isOpen() decides. A path without switches, or an empty one, counts as
				// connected.
				if (states != null && states.isOpen(sw) || states == null && sw.isOpen()) {
					return false;
				}
			}
		}
		return true;
	}
	
	public boolean isConnected(long timetoCheck) {
		for (ConductingEquipment equip : path) {
			if (equip instanceof Switch) {
				Switch sw = (Switch) equip;
				// Uses the switch's recorded history at the given time rather than its current
				// state.
				if (sw.getStateHistory().isOpened(timetoCheck)) {
					return false;
				}
			}
		}
		return true;
	}
	
	public boolean isConnected() {
		return isConnected(null);
	}

	public boolean isBypass() {
		for (ConductingEquipment equip : path) {
			if (equip instanceof Switch)
				if (((Switch) equip).isBypass())
					return true;
		}
		return false;
	}

	public boolean isNormalEquipmentPath(ConductingEquipment equip) {
		for (ConductingEquipment pathEquip : path) {
			// True when any element of this path is one of equip's breakers; equip must not be
			// null.
			if (equip.getBreakers().contains(pathEquip))
				return true;
		}
		return false;
	}

	public static Path findBypassPath(Collection<Path> paths) {
		// Returns the first match in the collection's iteration order, or null when none holds a
		// bypass switch.
		for (Path path : paths) {
			if (path.isBypass())
				return path;
		}
		return null;
	}
	
	public static Path findEquipmentPath(List<Path> paths, ConductingEquipment equip) {
		for (Path path : paths) {
			if (path.isNormalEquipmentPath(equip))
				return path;
		}
		return null;
	}

	/**
	 * Gets the switches list.
	 * This switches list includes breaker switches.
	 *
	 * @return the switches
	 */
	public List<Switch> getSwitches(){
		List<Switch> switches = new LinkedList<Switch>();
		for (ConductingEquipment equip : path) {
			if (equip instanceof Switch){
				switches.add((Switch) equip);
			}
		}
		return switches;
	}
	
	public List<Switch> getBypassSwitches() {
		List<Switch> switches = new LinkedList<Switch>();
		for (Switch sw : getSwitches()){
			if (sw.isBypass()){
				switches.add(sw);
			}
		}
		return switches;
	}
	
	public List<Switch> getNormalSwitches() {
		List<Switch> switches = new LinkedList<Switch>();
		for (Switch sw : getSwitches()){
			if (sw.isNormal()){
				switches.add(sw);
			}
		}
		return switches;
	}
	
	public List<Switch> getCentralSwitches() {
		List<Switch> switches = new LinkedList<Switch>();
		for (Switch sw : getSwitches()){
			if (sw.isCentral()){
				switches.add(sw);
			}
		}
		return switches;
	}
	
	public List<Breaker> getBreakersByState(boolean desiredState, EquipmentCandidateStates states){
		List<Breaker> switches = new LinkedList<Breaker>();
		for (ConductingEquipment equip : path) {
			// Selects breakers by equipment type; desiredState true collects open breakers, false
			// collects closed ones. states is dereferenced for every breaker, so it must be
			// non-null when the path has one.
			if (equip.getEquipmentType() == EquipmentTypeEnum.BREAKER)
				if (desiredState == states.isOpen((Breaker) equip))
					switches.add((Breaker) equip);
		}
		return switches;
	}
	
	public List<Switch> getSwitchesByState(boolean desiredState, EquipmentCandidateStates states){
		List<Switch> switches = new LinkedList<Switch>();
		for (ConductingEquipment equip : path) {
			if (equip instanceof Switch){
				// Same as getBreakersByState but for every Switch instance, breakers included.
				if (desiredState == states.isOpen((Switch) equip))
					switches.add((Switch) equip);
			}
		}
		return switches;
	}

	@Override
	public Iterator<ConductingEquipment> iterator() {
		return path.iterator();
	}

	public ConductingEquipment getTerminal() {
		// Throws on an empty path; returns null when the last element is not a terminal.
		return path.getLast().isTerminal() ? path.getLast() : null;
	}
	
	public boolean contains(ConductingEquipment equipment){
		return path.contains(equipment);
	}
	
	public boolean containsAny(Collection<? extends ConductingEquipment> equipments){		
		for(ConductingEquipment equipment : equipments) {
			if(contains(equipment))
				return true;
		}
		
		return false;
	}
	
	public List<Breaker> getBreakers(){
		List<Breaker> result = new LinkedList<>();
		
		for(ConductingEquipment equip : path) {
			if(equip.getEquipmentType() == EquipmentTypeEnum.BREAKER)
				result.add(((Breaker)equip));
		}
		
		return result;
	}

	public List<SimpleSwitch> getSimpleSwitches() {
		List<SimpleSwitch> result = new LinkedList<>();
		
		for(ConductingEquipment equip : path) {
			if(equip.getEquipmentType() == EquipmentTypeEnum.SIMPLESWITCH)
				result.add(((SimpleSwitch)equip));
		}
		
		return result;
	}
	
	public static Collection<Breaker> getEssentialBreakers(Collection<Path> pathsToTerminals){		
		// A HashSet keeps a breaker shared by several paths only once, and its order is
		// unspecified.
		Collection<Breaker> result = new HashSet<>();
		
		for(Path path : pathsToTerminals) {
			result.addAll(path.getBreakers());
		}
		
		return result;
	}

	public ConductingEquipment getFirst() {
		return path.getFirst();
	}

	public ConductingEquipment getLast() {
		return path.getLast();
	}

	public Event getFirstEvent() {
		List<Event> events = new ArrayList<>();
		for (ConductingEquipment equip : path) {
			if (equip.getEquipmentType() == EquipmentTypeEnum.BREAKER)
				events.addAll(equip.getEvents());
		}
		// Only breaker events are gathered; they are ordered by Event's natural ordering and the
		// smallest is returned, or null when no breaker has events.
		Collections.sort(events);
		if (events.isEmpty())
			return null;
		return events.get(0);
	}

	public boolean containsAllEquipments(Collection<? extends ConductingEquipment> equipments) {
		return path.containsAll(equipments);
	}
	
	public boolean hasBreakers(){
		// Each has* check builds the full filtered list before testing for emptiness.
		return !getBreakers().isEmpty();
	}

	public boolean hasSimpleSwitches() {
		return !getSimpleSwitches().isEmpty();
	}
	
	public boolean hasBypassSwitches(){
		return !getBypassSwitches().isEmpty();
	}
	
	public boolean hasCentralSwitches(){
		return !getCentralSwitches().isEmpty();
	}
	
	public boolean hasNormalSwitches(){
		return !getNormalSwitches().isEmpty();
	}

	public boolean hasSwitches() {
		return !getSwitches().isEmpty();
	}

}
