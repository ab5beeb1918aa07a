/*
 * Flags PDS events that contradict switch operations already reported by SDE or ALR. An SDE/ALR
 * open or close marks the equipment as unsynchronized. Later PDS events for it are either
 * accepted, which clears the mark and drops its queued PDS events, or queued as inconsistent,
 * subject to a per-equipment-and-mnemonic attempt limit. getInconsistencies reports the queue.
 * reset empties only the queue; the unsynchronized set and attempt counters persist across resets.
 */
package smart.model.filter.digital;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

import smart.model.filter.Inconsistency;
import smart.model.filter.InconsistencyDetector;
import smart.model.scada.Event;
import smart.model.scada.EventSourceEnum;
import smart.model.scada.Mnemonic;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.Switch;
import smart.util.CalendarManager;
import smart.util.SmartCalendar;

public class DigitalDetector implements InconsistencyDetector {

	/**
	 * Names of equipment waiting for a PDS event that agrees with its current switch state.
	 */
	private Set<String> equipmentsNotSynchronizedWithDigitals;
	/**
	 * PDS events that would change the switch state; cleared by reset or by synchronizeEquipment.
	 */
	private List<Event> unsynchronizedPdsEvents;

	/**
	 * Counts repeated PDS events within a sliding window of simulated time. Each increment
	 * refreshes the timestamp, so the window restarts on every attempt.
	 */
	private class DateAttempts {
		private SmartCalendar calendar;
		private Integer attempts;

		public DateAttempts() {
			calendar = CalendarManager.getInstance().getSimulatedTime();
			attempts = 1;
		}

		/**
		 * If more than the window has passed since the last attempt, the count restarts at 1;
		 * otherwise it grows.
		 */
		public void increment() {
			if (expired()) {
				attempts = 1;
			} else {
				attempts++;
			}
			calendar = CalendarManager.getInstance().getSimulatedTime();
		}

		/**
		 * The window is 10*60*1000 = 600000 in diff's units, which is ten minutes if diff counts
		 * milliseconds.
		 */
		public boolean expired() {
			return calendar != null
					&& CalendarManager.getInstance().getSimulatedTime()
							.diff(calendar) > (10 * 60 * 1000);

		}

		public int getNumberOfAttempts() {
			return attempts;
		}
	}

	/**
	 * Keyed by equipment name plus "_" plus mnemonic.
	 */
	private Map<String, DateAttempts> dateAttemptsMap = new HashMap<String, DateAttempts>();

	private Logger logger = Logger.getLogger(DigitalDetector.class);

	public DigitalDetector() {
		this.equipmentsNotSynchronizedWithDigitals = new HashSet<String>();
		this.unsynchronizedPdsEvents = new LinkedList<Event>();
	}

	@Override
	public Collection<Inconsistency> getInconsistencies() {
		if (!unsynchronizedPdsEvents.isEmpty()) {
			Inconsistency inconsistency = new Inconsistency(this,
					"Unsynchronized PDS.");
			inconsistency.addInvalidEvents(unsynchronizedPdsEvents);
			// TODO -> Pensar melhor sobre a adição desse evento, e se está
			// pedindo o abre/fecha correto
			for (Event evt : unsynchronizedPdsEvents) {
				// Asks for a digital check in the direction the PDS event reports; any non-open
				// mnemonic maps to CHECK_DIGITAL_CLOSE.
				inconsistency.addCustomEventLost(evt.getEquipment(),
						isOpen(evt) ? Mnemonic.CHECK_DIGITAL_OPEN
								: Mnemonic.CHECK_DIGITAL_CLOSE,
						evt.getScadaTime());
			}
			return Collections.singletonList(inconsistency);
		}

		return Collections.emptyList();
	}

	@Override
	public void reset() {
		this.unsynchronizedPdsEvents.clear();
	}

	@Override
	public void addEvent(Event event) {
		try {
			// Only open/close operations from SDE or ALR mark equipment. PDS events take the
			// second branch whatever their mnemonic.
			if (isAlrOrSde(event) && event.getMnemonic().isOpenCloseOperation()) {
				equipmentsNotSynchronizedWithDigitals.add(event
						.getEquipmentName());
			} else if (isPds(event)
					&& equipmentsNotSynchronizedWithDigitals.contains(event
							.getEquipmentName())) {

				// Casts the equipment to Switch; a non-switch throws ClassCastException, which is
				// logged below, and nothing is queued.
				if (willNotChangeEquipmentState(event)) {
					synchronizeEquipment(event.getEquipmentName());
				} else if (!hasMoreThenTenAttempts(event)) {
					unsynchronizedPdsEvents.add(event);
				}

			}
		} catch (ClassCastException cce) {
			logger.error("Equipment " + event.getEquipmentName()
					+ " is not a switch.");
		}
	}

	/**
	 * The first event for a key counts 1 and returns false. The eleventh one, each arriving inside
	 * the window of the previous one, counts 11 and returns true, and that event is not queued.
	 */
	private boolean hasMoreThenTenAttempts(Event event) {
		String key = event.getEquipmentName() + "_"
				+ event.getMnemonic().toString();

		DateAttempts dateAttempt = dateAttemptsMap.get(key);

		if (dateAttempt != null) {
			dateAttempt.increment();
		} else {
			dateAttempt = new DateAttempts();
			dateAttemptsMap.put(key, dateAttempt);
		}

		return dateAttempt.getNumberOfAttempts() > 10;
	}

	private boolean willNotChangeEquipmentState(Event event) {
		return isOpen(event) == ((Switch) event.getEquipment()).isOpen();
	}

	/**
	 * Removing through the iterator avoids ConcurrentModificationException while filtering the
	 * list in place.
	 */
	private void synchronizeEquipment(String equipmentName) {
		equipmentsNotSynchronizedWithDigitals.remove(equipmentName);
		Iterator<Event> itEvents = unsynchronizedPdsEvents.iterator();
		while (itEvents.hasNext()) {
			Event event = itEvents.next();
			if (event.getEquipmentName().equals(equipmentName)) {
				itEvents.remove();
			}
		}
	}

	@Override
	public Collection<ConductingEquipment> relatedEquipments() {
		return Collections.emptyList();
	}

	@Override
	public String toString() {
		return "Digital";
	}

	private boolean isPds(Event evento) {
		return evento.getSource() == EventSourceEnum.PDS;
	}

	/**
	 * Only OPEN and OPEN_FROMMANUALINPUT count as open; every other mnemonic is treated as close.
	 */
	private boolean isOpen(Event evento) {
		return evento.getMnemonic() == Mnemonic.OPEN
				|| evento.getMnemonic() == Mnemonic.OPEN_FROMMANUALINPUT;
	}

	private boolean isAlrOrSde(Event evento) {
		return evento.getSource() == EventSourceEnum.SDE
				|| evento.getSource() == EventSourceEnum.ALR;
	}

}
