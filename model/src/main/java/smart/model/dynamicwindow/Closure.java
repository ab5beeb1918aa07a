/*
 * Holds a group of events together with the union of substations touched by their equipment.
 * Balaio uses mayContains and isRelatedWith to route and merge events, and isValid to decide when
 * the group is released. The time bounds come from the event timestamps and fall back to the
 * simulated time when the closure is empty.
 */
package smart.model.dynamicwindow;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import smart.model.scada.Event;
import smart.model.topology.Equipment;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.Substation;
import smart.model.topology.TransmissionLine;
import smart.model.topology.TransmissionLineSegment;
import smart.model.util.SmartModelProperties;
import smart.util.CalendarManager;
import smart.util.SmartCalendar;

public class Closure implements Iterable<Event>{
	
	private List<Event> events = null;
	private Collection<Substation> relatedSubstations = new HashSet<Substation>();
	private static Logger logger = Logger.getLogger(Closure.class);
	/**
	 * Both property values are multiplied by 1000 before being compared with SmartCalendar.diff
	 * results, so a property value of 5 becomes 5000.
	 */
	public static final int TEMPO_CLOSURE_EXPIRA = SmartModelProperties.getTempoClosureExpira() * 1000;
	public static final int TEMPO_AFINIDADE = SmartModelProperties.getTempoAfinidade() * 1000;

	public Closure() {
		events = new ArrayList<Event>();
	}
	
	
	/**
	 * An empty closure accepts any event, which is how a fresh closure takes its first event.
	 * Otherwise at least one of the event's substations must already be related to this closure.
	 */
	public boolean mayContains(Event event) {
		if (events.isEmpty())
			return true;
		for (Substation s : getSubstations(event.getEquipment())) {
			if (relatedSubstations.contains(s)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Any of three conditions releases the closure: the span from oldest to newest event exceeds
	 * TEMPO_CLOSURE_EXPIRA; the simulated time has passed the newest event by at least
	 * TEMPO_AFINIDADE (with 5000, a newest event at t is released at t+5000); or one
	 * equipment-mnemonic pair repeats enough times.
	 */
	public boolean isValid() {
		if (events.isEmpty())
			return false;
		
		SmartCalendar timeOldestEvent = getTimeOldestEvent();
		SmartCalendar timeNewEvent = getTimeNewEvent();
		
		if (timeNewEvent.diff(timeOldestEvent) > TEMPO_CLOSURE_EXPIRA)
			return true;
		
		if ( getActualTime().diff(timeNewEvent) >= TEMPO_AFINIDADE )
			return true;
		
		if (existsMorethan50EqualsEvents())
			return true;
		
		return false;
	}
	
	/**
	 * Events are counted per equipment name and mnemonic key. The first occurrence sets the count
	 * to 1, and the method returns true as soon as any key reaches 50.
	 */
	private boolean existsMorethan50EqualsEvents() {
		Map<String, Integer> counterMap = new HashMap<String, Integer>();
		Iterator<Event> itEvents = events.iterator();
		while (itEvents.hasNext()) {
			Event event = itEvents.next();
			String key = event.getEquipmentName() + "-" + event.getMnemonic();
			Integer counter = counterMap.get(key);
			if (counter == null)
				counter = 1;
			else if (++counter >= 50)
					return true;
			counterMap.put(key, counter);
		}
		return false;
	}

	private SmartCalendar getActualTime() {
		return CalendarManager.getInstance().getSimulatedTime();
	}

	public void addEvent(Event event) {
		events.add(event);
		relatedSubstations.addAll(getSubstations(event.getEquipment()));		
	}
	
	
	/**
	 * A transmission line gives all of its substations. A segment gives its own substation plus
	 * the substation of its other segment when one exists. Any other equipment gives only its own
	 * substation.
	 */
	private Collection<Substation> getSubstations(Equipment equip) {
		if (equip.getEquipmentType() == EquipmentTypeEnum.TRANSMISSIONLINE)
			return ((TransmissionLine)equip).getSubstations();
		else if (equip.getEquipmentType() == EquipmentTypeEnum.TRANSMISSIONLINESEGMENT)
		{
			Collection<Substation> subs = new LinkedList<Substation>(); 
			TransmissionLineSegment tls = (TransmissionLineSegment)equip;
			subs.add(tls.getSubstation());
			if (tls.getOtherSegment() != null)
				subs.add(tls.getOtherSegment().getSubstation());
			return subs;
		} else
			return Collections.singletonList(equip.getSubstation());
	}

	/**
	 * Returns the live list, so callers that add to it change this closure's contents.
	 */
	public List<Event> events() {
		return events;
	}

	public int size() {
		return events.size();
	}

	public boolean contains(Event evento) {
		return events.contains(evento);
	}

	/**
	 * Scans for the latest timestamp; an empty closure falls back to the simulated time instead of
	 * null.
	 */
	public SmartCalendar getTimeNewEvent() {
		SmartCalendar timeNewEvent = null;
		Iterator<Event> itEvents = events.iterator();
		while (itEvents.hasNext()) {
			Event event = itEvents.next();
			if (timeNewEvent == null || timeNewEvent.compareTo(event.getSmartTime()) < 0)
				timeNewEvent = event.getSmartTime();
		}
		if (timeNewEvent == null)
			return CalendarManager.getInstance().getSimulatedTime();
		return timeNewEvent;
	}

	public SmartCalendar getTimeOldestEvent() {
		SmartCalendar timeOldestEvent = null;
		Iterator<Event> itEvents = events.iterator();
		while (itEvents.hasNext()) {
			Event event = itEvents.next();
			if (timeOldestEvent == null || timeOldestEvent.compareTo(event.getSmartTime()) > 0) {
				timeOldestEvent = event.getSmartTime();
			}
		}
		if (timeOldestEvent == null)
			return CalendarManager.getInstance().getSimulatedTime();
		return timeOldestEvent;
	}

	@Override
	public String toString() {
		StringBuffer string = new StringBuffer();
		Iterator<Event> itEvents = events.iterator();
		while (itEvents.hasNext()) {
			Event event = itEvents.next();
			string.append("["+event.getEquipmentName()+","+ event.getMnemonic() + "]"); 
		}
		return "[ " + this.getTimeOldestEvent() + " - " + this.getTimeNewEvent() +" ] = { " + string.toString() + " }";
	}
	
	public Collection<Substation> getRelatedSubstations() {
		return relatedSubstations;
	}

	/**
	 * The other closure is left unchanged; Balaio removes it from its list after the merge.
	 */
	public void uneWith(Closure closure) {
		relatedSubstations.addAll(closure.getRelatedSubstations());
		events.addAll(closure.events());
	}

	/**
	 * True if any event of the other closure fits this one. If this closure is empty, any
	 * non-empty closure counts as related.
	 */
	public boolean isRelatedWith(Closure closure) {
		for (Event ev : closure) {
			if (this.mayContains(ev))
				return true;
		}
		return false;
	}

	@Override
	public Iterator<Event> iterator() {
		return events.iterator();
	}	
}
