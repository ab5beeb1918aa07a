package smart.model.filter.impossibilities;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import smart.model.scada.Event;
import smart.model.scada.Mnemonic;

/**
 * This class is used to check the open/close sequence for lots of events
 * relative to the same equipment. For one equipment, there may be two or more
 * atuations at the same second.
 */
public class OpenCloseChecker {
	private Map<String, List<Event>> map;

	public OpenCloseChecker() {
		this.map = new HashMap<String, List<Event>>();
	}

	/**
	 * Adds an event to be considered inside the group of same second events.
	 * 
	 * @param evt
	 *            event to be considered.
	 */
	public void addEvent(Event evt) {
		// Only plain OPEN and CLOSE are grouped; other mnemonics, including manual-input variants,
		// are ignored.
		if (!(evt.getMnemonic().equals(Mnemonic.OPEN) || evt.getMnemonic()
				.equals(Mnemonic.CLOSE))) {
			return;
		}

		String key = getKey(evt);
		List<Event> list = map.get(key);
		if (list == null) {
			list = new LinkedList<Event>();
			map.put(key, list);
		}
		list.add(evt);
	}

	private String getKey(Event evt) {
		// Events group only when both the precise-calendar text and the equipment name match
		// exactly. The grouping is therefore as fine as that text.
		return evt.getPreciseCalendar() + "-" + evt.getEquipmentName();
	}

	/**
	 * Returns the events that must not have occurred at the same second. These
	 * events can be either open-close, or close-open.
	 * 
	 * @return events that must not have occurred at the same second. These
	 *         events can be either open-close, or close-open.
	 */
	public List<Event> getEventsAtSameSecond() {
		List<Event> events = new LinkedList<Event>();
		for (List<Event> list : map.values()) {
			// Any group of two or more is returned whole, even OPEN followed by OPEN. The order
			// across groups follows HashMap iteration.
			if (list.size() >= 2) {
				events.addAll(list);
			}
		}
		return events;
	}
}
