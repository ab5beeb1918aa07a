/*
 * Marks trip events as spurious when they belong to equipment protected by a breaker that received
 * an open-control request (PEDIDOCONTROLEABRIR). addEvent fills two lists: breakers linked to such
 * a request, and every trip event. getInconsistencies joins them by equipment name each time it
 * runs, so a trip is matched whether it came before or after the request. reset clears both lists.
 */
package smart.model.filter.spuriousprotection;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

import smart.model.filter.Inconsistency;
import smart.model.filter.InconsistencyDetector;
import smart.model.scada.Event;
import smart.model.scada.Mnemonic;
import smart.model.topology.Breaker;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.EquipmentTypeEnum;

/**
 * Detector de desligamentos espurios de disjuntores. 
 * <br>
 * Os eventos de trip dos equipamentos protegidos por disjuntores que receberam
 * um pedido de abertura são considerados espúrios.
 */
public class SpuriousProtectionDetector implements InconsistencyDetector {

	private static final Logger LOGGER = Logger.getLogger(SpuriousProtectionDetector.class);

	/**
	 * Breakers with an open-control request. They come either from the request event itself or
	 * from a tripped equipment's breakers.
	 */
	private List<Breaker> breakers = new LinkedList<Breaker>();
	private List<Event> tripEvents = new LinkedList<Event>();
	
	@Override
	public Collection<Inconsistency> getInconsistencies() {
		if (!breakers.isEmpty()) {
			List<Event> spuriousEvent = new LinkedList<Event>();

			for (Breaker breaker : breakers) {

				for (ConductingEquipment protectedEquip : breaker
						.getPossibleProtectedEquipments()) {
					spuriousEvent.addAll(getTripEventsFrom(protectedEquip));
				}
			}
			// At most one inconsistency is returned, and it carries every matched trip. An empty
			// list means nothing spurious was found.
			if (!spuriousEvent.isEmpty()) {
				Inconsistency inconsistency = new Inconsistency(this, "Spurious events.");
				inconsistency.addInvalidEvents(spuriousEvent);

				return Collections.singletonList(inconsistency);
			}
		}
		return Collections.emptyList();
	}

	private Collection<Event> getTripEventsFrom(ConductingEquipment protectedEquip) {
		List<Event> relatedEvents = new LinkedList<Event>();
		for (Event event : tripEvents) {
			// A trip matches only when its equipment name equals the protected equipment's name
			// exactly.
			if (event.getEquipmentName().equals(protectedEquip.getName())) {
				relatedEvents.add(event);
			}
		}
		return relatedEvents;
	}

	@Override
	public void reset() {
		breakers.clear();
		tripEvents.clear();
	}

	@Override
	public void addEvent(Event event) {
		// The request check comes before the trip check, so an open-control request on a breaker
		// is never stored as a trip.
		if (event.getEquipment().getEquipmentType() == EquipmentTypeEnum.BREAKER
				&& event.getMnemonic().equals(Mnemonic.PEDIDOCONTROLEABRIR)) {
			breakers.add(event.getEquipment());
		} else if (event.getMnemonic().isTrip()) { // é um trip

			// Picks up breakers whose own event history already holds an open-control request,
			// even if that request was never passed to this detector. The contains check keeps
			// this path from adding a breaker twice.
			for (Breaker equipBreaker : event.getEquipment().getAllBreakers()) { // procurando disjuntores que tiveram um PCAB associados
				if (containsPCABEvent(equipBreaker.getEvents()) && !breakers.contains(equipBreaker)) {
					breakers.add(equipBreaker);
				}
			}
			// Every trip is kept, matched or not, because the link to breakers is only resolved in
			// getInconsistencies.
			tripEvents.add(event);
		}

	}

	private boolean containsPCABEvent(Collection<Event> events) {
		for (Event evt : events) {
			if (evt.getMnemonic().equals(Mnemonic.PEDIDOCONTROLEABRIR)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String toString() {
		return "SpuriousProtection";
	}
	
	@Override
	public Collection<ConductingEquipment> relatedEquipments() {
		return Collections.emptyList();
	}
}
