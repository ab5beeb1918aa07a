/*
 * Bundles the equipment identifiers and events gathered for one analysis step, stamped with the
 * simulated time read when the packet is built. The set to analyse is the union of three of the
 * four given collections: current-window events, state changes and intra-window state changes.
 * equipsWithEvents is stored and returned but never joins that union. Iteration walks the union,
 * and isValid reports whether it holds anything.
 */
package smart.model.topology;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import smart.model.scada.Event;
import smart.util.CalendarManager;
import smart.util.SmartCalendar;

/**
 * Holds information that describes a packet of equipments to be analysed.
 */
public class StatePacket implements Serializable, Iterable<String> {

	/**
	 * Built as a HashSet, so an identifier found in several source collections appears once; for
	 * example, "A" in both the current-window and state-changed lists counts as one entry.
	 */
	private Set<String> equipsToBeAnalysed;
	private Collection<String> equipsWithEvents = null;
	private Collection<String> equipsWithEventsAtCurrentWindow = null;
	private Collection<String> equipsThatStateHaveChanged = null;
	private Collection<String> equipsThatStateHaveChangedIntraWindow = null;
	private List<Event> events;
	private SmartCalendar calendar;
	/**
	 * Created during class initialisation, so its calendar is the simulated time at that moment,
	 * not at each call to emptyStatePacket(); its empty union makes isValid false.
	 */
	private static StatePacket emptyStatePacket = new StatePacket(Collections.<String>emptyList(), Collections.<String>emptyList(), 
			Collections.<String>emptyList(), Collections.<String>emptyList(), Collections.<Event>emptyList());

	public StatePacket(Collection<String> equipsWithEvents,
			Collection<String> equipsWithEventsAtCurrentWindow,
			Collection<String> equipsThatStateHaveChanged,
			Collection<String> equipsThatStateHaveChangedIntraWindow, List<Event> events) {
		super();
		this.equipsWithEvents = equipsWithEvents;
		this.equipsWithEventsAtCurrentWindow = equipsWithEventsAtCurrentWindow;
		this.equipsThatStateHaveChanged = equipsThatStateHaveChanged;
		this.equipsThatStateHaveChangedIntraWindow = equipsThatStateHaveChangedIntraWindow;
		this.events = events;
		// init reads the fields assigned above, so it must run last.
		init();
	}

	private void init() {
		calendar = CalendarManager.getInstance().getSimulatedTime();
		equipsToBeAnalysed = new HashSet<String>();
		// A null collection among these three makes addAll throw, so callers must pass empty
		// collections instead.
		equipsToBeAnalysed.addAll(equipsWithEventsAtCurrentWindow);
		equipsToBeAnalysed.addAll(equipsThatStateHaveChanged);
		equipsToBeAnalysed.addAll(equipsThatStateHaveChangedIntraWindow);
	}

	public Collection<String> getEquipsToBeAnalysed() {
		return equipsToBeAnalysed;
	}

	public Collection<String> getEquipsWithEvents() {
		return equipsWithEvents;
	}

	/**
	 * A packet whose only data is equipsWithEvents is invalid, because that collection is left out
	 * of the union.
	 */
	public boolean isValid() {
		return !equipsToBeAnalysed.isEmpty();
	}

	@Override
	public String toString() {
		return "Calendar:" + calendar + "\n" + "   EquipmentsWithEvents: " + equipsWithEvents + "\n"
				+ "   EquipmentsToBeAnalysed: " + equipsToBeAnalysed + "\n" + "\t   EquipmentsWithEventsAtCurrentWindow: "
				+ equipsWithEventsAtCurrentWindow + "\n" + "\t   EquipmentsThatStateHaveChanged: "
				+ equipsThatStateHaveChanged + "\n" + "\t   EquipmentsThatStateHaveChangedIntraWindow: "
				+ equipsThatStateHaveChangedIntraWindow + "\n" + "   Events: " + eventsToString();
	}

	private String eventsToString() {
		String buffer = "";
		for (Event ev : events)
			buffer += "\n" + "\t" + ev;
		return buffer;
	}

	public Collection<Event> getEvents() {
		return events;
	}

	public SmartCalendar getCalendar() {
		return calendar;
	}
	
	public Iterator<String> iterator(){
		// Order follows the HashSet, not the order of the input collections.
		return equipsToBeAnalysed.iterator();
		
	}
	
	public static StatePacket emptyStatePacket(){
		return emptyStatePacket;	
	}
}
