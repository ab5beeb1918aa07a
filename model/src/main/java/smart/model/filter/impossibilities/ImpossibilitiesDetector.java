package smart.model.filter.impossibilities;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.filter.Inconsistency;
import smart.model.filter.InconsistencyDetector;
import smart.model.scada.Event;
import smart.model.scada.EventSourceEnum;
import smart.model.scada.Mnemonic;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.Equipment;
import smart.model.topology.Switch;
import smart.model.util.SmartNoiseReporter;

/**
 * Flags SDE or ALR switch events that would leave the state unchanged, and reports open/close
 * actions sharing a timestamp as noise.
 */
public class ImpossibilitiesDetector implements InconsistencyDetector {

	// a anterior é do SDE e a posterior é do ALR
	private List<Event> eventsSDE;
	private List<Event> eventsALR;

	private List<Event> eventsToRemove = new LinkedList<Event>();

	public ImpossibilitiesDetector() {
		this.eventsSDE = new LinkedList<Event>();
		this.eventsALR = new LinkedList<Event>();
	}

	@Override
	public Collection<Inconsistency> getInconsistencies() {

		// SDE and ALR are scanned separately, each with fresh candidate states, so events from one
		// source never affect the other.
		identifyBadEvents(eventsSDE);
		identifyBadEvents(eventsALR);

		Collection<Inconsistency> inconsistencias;
		// eventsToRemove is cleared only by reset, so each call rescans both lists and appends
		// their redundant events again.
		if (!eventsToRemove.isEmpty()) {
			Inconsistency inconsistence = new Inconsistency(this,
					"Event does not change the equipment state.");
			inconsistence.addInvalidEvents(eventsToRemove);
			inconsistencias = Collections.singleton(inconsistence);
		} else {
			inconsistencias = Collections.emptyList();
		}
		return inconsistencias;
	}

	@Override
	public void reset() {
		this.eventsSDE.clear();
		this.eventsALR.clear();
		this.eventsToRemove.clear();
	}

	@Override
	public void addEvent(Event evento) {
		if (evento.getSource() == EventSourceEnum.SDE) {
			this.eventsSDE.add(evento);
		} else if (evento.getSource() == EventSourceEnum.ALR) {
			this.eventsALR.add(evento);
		}

	}

	private void identifyBadEvents(List<Event> events) {
		if (events.isEmpty()) {
			return;
		}

		EquipmentCandidateStates states = new EquipmentCandidateStates();
		OpenCloseChecker checker = new OpenCloseChecker();

		for (Event ev : events) {
			Equipment equip = ev.getEquipment();

			// Events for equipment other than switches are ignored here.
			if (equip instanceof Switch) {
				Switch s = (Switch) equip;

				// try to get the current equipment state from the
				// states map first.
				// If the state of the equipment is not in the states map, we
				// will assume it to be the
				// state specified at the topology.
				boolean isOpen = states.isOpen(s);
				// Only plain OPEN and CLOSE are compared. A redundant event is neither applied to
				// the states nor given to the checker, so later events are judged against the
				// state before it.
				if ((isOpen && Mnemonic.OPEN.equals(ev.getMnemonic()))
						|| (!isOpen && Mnemonic.CLOSE.equals(ev.getMnemonic()))) {

					// a.	Abre o que já está aberto (1,0 para 1,0 ou 0,1 para 0,1)
					// b.	Fecha o que já está fechado (1,0 para 0,1 ou 0,1 para 1,0)
					eventsToRemove.add(ev);
					continue;
				}

				states.processEvent(ev);
				checker.addEvent(ev);
			}
		}

		// Verifica se houve mais que 1 atuação no mesmo segundo
		// Abre/Fecha, Fecha/Abre
		List<Event> eventsAtSameSecond = checker.getEventsAtSameSecond();
		// Simultaneous actions are only reported as noise and never become inconsistencies.
		if (!eventsAtSameSecond.isEmpty()) {
			SmartNoiseReporter.INSTANCE
					.reportDjAbreFechaMesmoSegundo(eventsAtSameSecond);
		}
	}

	@Override
	public Collection<ConductingEquipment> relatedEquipments() {
		return Collections.emptyList();
	}

	@Override
	public String toString() {
		return "Impossibilities";
	}

}
