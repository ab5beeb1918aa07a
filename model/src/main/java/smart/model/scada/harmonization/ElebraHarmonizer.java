/*
 * Wraps another Harmonizator and post-processes its results for breakers in substations listed in
 * the Elebra remote-substation property. For those breakers, events that EventManager classifies
 * as normalization events get their mnemonic forced to OPEN for bypass breakers and CLOSE for the
 * rest. Every other event passes through unchanged.
 */
package smart.model.scada.harmonization;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import smart.model.scada.Event;
import smart.model.scada.EventManager;
import smart.model.scada.Mnemonic;
import smart.model.topology.Breaker;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.util.SmartModelProperties;

public class ElebraHarmonizer implements Harmonizator {
	private Harmonizator harmonizator;
	/**
	 * The set is built once when the class loads, and the property is split on commas without
	 * trimming, so entries must match substation names exactly, spaces included.
	 */
	private static Set<String> elebraSubstations = createElebraSubstationsSet();

	public ElebraHarmonizer(Harmonizator harmonizator) {
		this.harmonizator = harmonizator;
	}

	private static Set<String> createElebraSubstationsSet() {
		HashSet<String> elebraSubstationsSet = new HashSet<String>();
		
		String[] substations = SmartModelProperties.getElebraRemoteSubstations().split(",");
		
		for (String substation : substations) {
			elebraSubstationsSet.add(substation);
		}
		return elebraSubstationsSet;
	}

	public List<Event> harmonize(Event notHarmonizedEvent) {
		List<Event> harmonizedEvents = harmonizator.harmonize(notHarmonizedEvent);
		// A null result from the wrapped harmonizer becomes an empty list, so callers of this
		// method get a list either way.
		if (harmonizedEvents == null || harmonizedEvents.isEmpty())
			return Collections.emptyList();
		for (Event event: harmonizedEvents)
			checkEvent(event);
		return harmonizedEvents;
	}

	private void checkEvent(Event event) {
		ConductingEquipment equipment = event.getEquipment();
		if (equipment.getEquipmentType() == EquipmentTypeEnum.BREAKER
				&& EventManager.isNormalizationEvent(event)
				&& isElebraRemote(equipment)) {
			if (isByPassBreaker((Breaker) equipment)) {
				event.setMnemonic(Mnemonic.OPEN);
			} else {
				event.setMnemonic(Mnemonic.CLOSE);
			}

		}
	}

	private boolean isByPassBreaker(Breaker breaker) {
		return breaker.isBypass();
	}

	private boolean isElebraRemote(ConductingEquipment equipment) {
		return elebraSubstations.contains(equipment.getSubstation().getName());
	}
}
