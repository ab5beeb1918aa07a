/*
 * Flags breaker events that form a reclosure, or a completed control open, without a protection
 * trip. Each instance watches one breaker and stores every event from addEvent in arrival order.
 * getInconsistencies checks two cases in turn. A PEDIDOCONTROLEABRIR request whose last breaker
 * event is OPEN marks the remaining breaker events invalid. Otherwise an open followed by a close,
 * with no trip and at 500, 230 or 138 kV, marks all breaker events invalid.
 */
package smart.model.filter.breakerreclosure;

import java.util.Collection;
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
import smart.model.topology.TransformerWinding;
import smart.model.topology.TransmissionLineSegment;
import smart.model.topology.VoltageLevelEnum;

/**
 * Filtro para sinalizar se o disjuntor efetuou uma religação apenas tendo
 * evento de abertura e fechamento no disjuntor e já acabou o processamento.
 */
public class BreakerReclosureDetector implements InconsistencyDetector {

	private Breaker breaker;
	private static Logger logger = Logger.getLogger(BreakerReclosureDetector.class);
	/**
	 * Holds every event passed in, of any equipment type; later checks rely on arrival order to
	 * find the last breaker event and the final open/close pair.
	 */
	private List<Event> events = new LinkedList<Event>();
	/**
	 * Null until the first relatedEquipments call, which builds and caches it.
	 */
	private List<ConductingEquipment> relatedEquipments;
	
	public BreakerReclosureDetector(Breaker breaker) {
		this.breaker = breaker;
	}

	public void addEvent(Event event) {
		events.add(event);
	}

	public Collection<Inconsistency> getInconsistencies() {
		Collection<Inconsistency> inconsistencies = new LinkedList<Inconsistency>();

		// The control-open case takes priority: when it matches, the reclosure case is not
		// checked.
		if (hasEventWithMnemonic(events, Mnemonic.PEDIDOCONTROLEABRIR)
				&& lastBreakerEventHasTheMnemonic(events, Mnemonic.OPEN)) {
			inconsistencies.add(createInconsistency(Mnemonic.PEDIDOCONTROLEABRIR, Mnemonic.OPEN));
		} else if (breakerReclosure() && !hasTripEvents(events) && appliesAtThisVoltageLevel()) {
			Inconsistency anInconsistency = new Inconsistency(this);

			for (Event event : events) {
				if (event.getEquipment().getEquipmentType() == EquipmentTypeEnum.BREAKER) {
					anInconsistency.addInvalidEvent(event);
				}
			}

			inconsistencies.add(anInconsistency);
		}

		if (!inconsistencies.isEmpty()) {
			logger.info("Detected:" + inconsistencies);
		}

		return inconsistencies;
	}

	private Inconsistency createInconsistency(Mnemonic controlMnemonic, Mnemonic openCloseMnemonic) {
		Inconsistency anInconsistency = new Inconsistency(this);

		// The last breaker event (the OPEN just matched) and all PEDIDOCONTROLEABRIR events stay
		// out of the invalid list. E.g. breaker events OPEN, CLOSE, PEDIDOCONTROLEABRIR, OPEN
		// leave the first OPEN and the CLOSE as invalid.
		Event lastEvent = getBreakerEventHasTheMnemonic(events, openCloseMnemonic);
		for (Event event : events) {
			if (event.getEquipment().getEquipmentType() == EquipmentTypeEnum.BREAKER
					&& !event.getMnemonic().equals(controlMnemonic) && event != lastEvent) {
				anInconsistency.addInvalidEvent(event);
			}
		}

		return anInconsistency;
	}

	private boolean appliesAtThisVoltageLevel() {
		return breaker.getBaseVoltage() == VoltageLevelEnum.KV_500
				|| breaker.getBaseVoltage() == VoltageLevelEnum.KV_230
				|| breaker.getBaseVoltage() == VoltageLevelEnum.KV_138;
	}

	private boolean hasTripEvents(Collection<Event> events) {
		for (Event event : events) {
			if (event.getMnemonic().isTrip()) {
				return true;
			}
		}
		return false;
	}

	private boolean hasEventWithMnemonic(Collection<Event> events, Mnemonic mnemonic) {
		for (Event event : events) {
			if (event.getMnemonic().equals(mnemonic)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * No breaker event gives false; otherwise the mnemonic of the last breaker event is compared
	 * here.
	 */
	private boolean lastBreakerEventHasTheMnemonic(List<Event> events, Mnemonic mnemonic) {
		Event event = getBreakerEventHasTheMnemonic(events, mnemonic);
		return event != null && event.getMnemonic() != null && event.getMnemonic().equals(mnemonic);
	}

	/**
	 * Returns the last event whose equipment is a breaker, whatever its mnemonic, or null when
	 * there is none; the mnemonic argument is not consulted.
	 */
	private Event getBreakerEventHasTheMnemonic(List<Event> events, Mnemonic mnemonic) {
		Event lastEvent = null;
		for (Event event : events) {
			if (event.getEquipment().getEquipmentType() == EquipmentTypeEnum.BREAKER) {
				lastEvent = event;
			}
		}
		return lastEvent;
	}

	/**
	 * Maps OPEN to A and CLOSE to F, skipping other mnemonics, then checks the tail. OPEN, CLOSE,
	 * then a trip gives "AF", which is true; OPEN, CLOSE, OPEN gives "AFA", which is false.
	 */
	private boolean breakerReclosure() {
		String buffer = "";
		for (Event event : events) {
			if (event.getMnemonic().equals(Mnemonic.OPEN)) {
				buffer += "A";
			} else if (event.getMnemonic().equals(Mnemonic.CLOSE)) {
				buffer += "F";
			}
		}
		return buffer.endsWith("AF");
	}

	@Override
	public String toString() {
		return "FilterReclosure-" + breaker;
	}

	@Override
	public void reset() {
		this.events.clear();
	}

	@Override
	public Collection<ConductingEquipment> relatedEquipments() {
		// Built once: each protected line segment plus its other segment, and the power
		// transformer of each protected winding. The breaker itself is added last, only when it
		// can protect a transmission line.
		if (relatedEquipments == null) {
			relatedEquipments = new LinkedList<>();
			for (ConductingEquipment equip : breaker.getPossibleProtectedEquipments()) {
				if (equip.getEquipmentType() == EquipmentTypeEnum.TRANSMISSIONLINESEGMENT) {
					TransmissionLineSegment tls = (TransmissionLineSegment) equip;
					relatedEquipments.add(tls);
					if (tls.getOtherSegment() != null) {
						relatedEquipments.add(tls.getOtherSegment());
					}
				} else if (equip.getEquipmentType() == EquipmentTypeEnum.TRANSFORMERWINDING) {
					TransformerWinding tw = (TransformerWinding) equip;
					relatedEquipments.add(tw.getPowerTransformer());
				}
			}
			if (breaker.canProtectAnyTransmissionLine()) {
				relatedEquipments.add(breaker);
			}
		}
		return relatedEquipments;
	}
}
