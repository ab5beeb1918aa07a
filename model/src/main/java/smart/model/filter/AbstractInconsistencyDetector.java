/*
 * Composes child detectors and routes each event only to the children registered for its
 * equipment. It remembers which children received events since the last reset. The first
 * getInconsistencies call queries every child and later calls query only those active children.
 * reset clears only the active children.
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
import smart.model.topology.ConductingEquipment;

public abstract class AbstractInconsistencyDetector implements InconsistencyDetector {

	private List<InconsistencyDetector> inconsistencyDetectors = new LinkedList<InconsistencyDetector>();
	/**
	 * Maps each equipment to the children whose relatedEquipments include it, so one child can be
	 * listed under several equipments.
	 */
	private Map<ConductingEquipment, List<InconsistencyDetector>> detectorsMap = new HashMap<ConductingEquipment, List<InconsistencyDetector>>();
	private Set<InconsistencyDetector> activeDetectors = new HashSet<InconsistencyDetector>();
	/**
	 * Stays true until the first getInconsistencies call, so children that never received an event
	 * are still queried once.
	 */
	private boolean firstAnalysis = true;

	protected final void addInconsistencyDetector(InconsistencyDetector element) {
		inconsistencyDetectors.add(element);
		for (ConductingEquipment equip : element.relatedEquipments()) {
			List<InconsistencyDetector> list = detectorsMap.get(equip);
			if (list == null) {
				list = new LinkedList<>();
				detectorsMap.put(equip, list);
			}
			list.add(element);
		}
	}

	@Override
	public void addEvent(Event event) {
		List<InconsistencyDetector> list = detectorsMap.get(event.getEquipment());
		if (list != null) {
			// Events whose equipment has no registered child are dropped without effect.
			activeDetectors.addAll(list);
			for (InconsistencyDetector elem : list) {
				elem.addEvent(event);
			}
		}
	}

	@Override
	public final Collection<Inconsistency> getInconsistencies() {
		List<Inconsistency> listaDeInconsistencias = new LinkedList<Inconsistency>();
		Collection<InconsistencyDetector> detectors = activeDetectors;
		if (firstAnalysis) {
			detectors = inconsistencyDetectors;
			firstAnalysis = false;
		}
		
		for (InconsistencyDetector detector : detectors) {
			listaDeInconsistencias.addAll(detector.getInconsistencies());
		}
		return listaDeInconsistencias;
	}

	@Override
	public final void reset() {
		// Only children that received events are reset, including after the first full query.
		for (InconsistencyDetector elem : activeDetectors) {
			elem.reset();
		}
		activeDetectors.clear();
	}

	@Override
	public Collection<ConductingEquipment> relatedEquipments() {
		// A composite reports no equipment of its own, so registering one inside another routes no
		// events to it unless a subclass overrides this.
		return Collections.emptyList();
	}
}
