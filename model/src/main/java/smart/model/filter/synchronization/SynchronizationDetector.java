package smart.model.filter.synchronization;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import smart.model.filter.Inconsistency;
import smart.model.filter.InconsistencyDetector;
import smart.model.scada.Event;
import smart.model.scada.EventSourceEnum;
import smart.model.scada.Mnemonic;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.Equipment;
import smart.util.CalendarManager;
import smart.util.SmartCalendar;

/**
 * Detector de problemas de sincronismo de dados entre o ALR e o SDE. Para cada equipamento
 * é escolhida uma das fontes e os eventos de abertura e fechamento da outra fonte são ignorados.
 */
public class SynchronizationDetector implements InconsistencyDetector {

	private Map<Equipment, List<Event>> eventMap = new HashMap<Equipment, List<Event>>();
	private Map<Equipment, SmartCalendar> lastAnalysis = new HashMap<Equipment, SmartCalendar>();
	private Map<Equipment, EventSourceEnum> lastEventType = new HashMap<Equipment, EventSourceEnum>();
	private final int TEMPO_PARA_EXPIRAR_TIPOEVENTO = 5 * 60 * 1000; // 5 minutos

	/**
	 * Adiciona somente eventos de open e close.
	 */
	@Override
	public void addEvent(Event event) {
		if (!(event.getMnemonic().equals(Mnemonic.OPEN) || event.getMnemonic().equals(Mnemonic.CLOSE))) {
			return;
		}
		List<Event> eventList = eventMap.get(event.getEquipment());
		if (eventList == null) {
			eventList = new LinkedList<Event>();
			eventMap.put(event.getEquipment(), eventList);
		}
		eventList.add(event);
	}

	@Override
	public Collection<Inconsistency> getInconsistencies() {
		Inconsistency inconsistence;

		Collection<Inconsistency> inconsistencias = new LinkedList<Inconsistency>();
		for (Map.Entry<Equipment, List<Event>> entry : eventMap.entrySet()) {
			Equipment equip = entry.getKey();
			List<Event> events = entry.getValue();
			SmartCalendar lastTime = lastAnalysis.get(equip);
			EventSourceEnum eventSource = lastEventType.get(equip);
			// SDE e ALR
			String eventosSDE = getStateChangeSequence(events, EventSourceEnum.SDE);
			String eventosALR = getStateChangeSequence(events, EventSourceEnum.ALR);

			// se nunca foi analisado ou se o tempo para expirar o ultimo tipo de evento usado passou
			if (eventSource == null || ultimaAnaliseExpirou(lastTime)) {
				// somente após a expiração ou na primeira vez a fonte é escolhida, com preferência para o ALR

				if (eventosALR.length() != 0) {
					// se tiver eventos do ALR
					eventSource = EventSourceEnum.ALR;
				}
				else if (eventosSDE.length() != 0) {
					// se tiver eventos do SDE e não tiver eventos do ALR
					eventSource = EventSourceEnum.SDE;
				}
			}

			// salva inconsistencia de sobreposicao dados do outro SDE ou ALR (depende de eventSource)
			if (eventSource == EventSourceEnum.ALR) {
				inconsistence = createInconsistencyToRemoveEvents(events, EventSourceEnum.SDE);
				if (!inconsistence.isEmpty()) {
					inconsistencias.add(inconsistence);
				}
			}
			else if (eventSource == EventSourceEnum.SDE) {
				inconsistence = createInconsistencyToRemoveEvents(events, EventSourceEnum.ALR);
				if (!inconsistence.isEmpty()) {
					inconsistencias.add(inconsistence);
				}
			}

			updateEventsRTUTime(events, eventSource, eventosSDE, eventosALR);

			// atualiza apos o termino de sua utilizacao
			lastEventType.put(equip, eventSource);
			lastAnalysis.put(equip, CalendarManager.getInstance().getSimulatedTime());
		}
		return inconsistencias;
	}

	private boolean ultimaAnaliseExpirou(SmartCalendar lastTime) {
		return lastTime == null
				|| lastTime.diff(CalendarManager.getInstance().getSimulatedTime()) > TEMPO_PARA_EXPIRAR_TIPOEVENTO;
	}

	@Override
	public void reset() {
		eventMap.clear();
	}

	private String getStateChangeSequence(List<Event> events, EventSourceEnum origemEvento) {
		String s = "";
		Iterator<Event> itEventos = events.iterator();
		Event e;
		while (itEventos.hasNext()) {
			e = itEventos.next();
			if (e.getSource() != origemEvento) {
				continue;
			}
			if (Mnemonic.OPEN.equals(e.getMnemonic())) {
				s += "A";
			}
			else if (Mnemonic.CLOSE.equals(e.getMnemonic())) {
				s += "F";
			}
		}
		return s;
	}

	private Inconsistency createInconsistencyToRemoveEvents(List<Event> events,
	        EventSourceEnum eventSource) {

		Inconsistency inconsistence = new Inconsistency(this, "Ignoring events from "
		        + eventSource + " in favor of "
		        + (eventSource == EventSourceEnum.SDE ? EventSourceEnum.ALR : EventSourceEnum.SDE));
		// coloca SOMENTE os eventos da origem informada como inconsistentes
		for (Event e : events) {
			if (e.getSource() == eventSource) {
				inconsistence.addInvalidEvent(e);
			}
		}

		return inconsistence;
	}


	@Override
	public Collection<ConductingEquipment> relatedEquipments() {
		return Collections.emptyList();
	}


	@Override
	public String toString() {
		return "Synchronization";
	}

	/************************************ RTU TIME ************************************/

	/**
	 * Método para atualizar o remote time
	 * @param eventType fonte que sera usada para atualizar o remote time
	 */
	protected void updateEventsRTUTime(List<Event> events,
            EventSourceEnum eventType,
            String sdeStateChangeSequence,
            String alrStateChangeSequence) {

		// se o tipo de evento ALR for escolhido, atualiza o remote time
		if (eventType == EventSourceEnum.ALR) {
			updateALREventsRemoteTime(events, sdeStateChangeSequence, alrStateChangeSequence);
		}

	}

	/**
	 * Atualiza o remote time dos eventos do ALR com o scada time dos eventos correspondentes
	 * do SDE, quando as sequências de mudança de estado das duas fontes coincidem.
	 */
	public void updateALREventsRemoteTime(List<Event> events){
		updateALREventsRemoteTime(events, getStateChangeSequence(events, EventSourceEnum.ALR),
		        getStateChangeSequence(events, EventSourceEnum.SDE));
	}

	/**
	 * Atualiza o remote time dos eventos do ALR com o scada time dos eventos correspondentes
	 * do SDE, quando as sequências de mudança de estado das duas fontes coincidem.
	 */
	protected void updateALREventsRemoteTime(List<Event> events,
			String sdeStateChangeSequence,
			String alrStateChangeSequence) {


		List<Event> alrEvents = getFilteredEventsBySource(events, EventSourceEnum.ALR);

		if (sdeStateChangeSequence.equals(alrStateChangeSequence)) {
			List<Event> sdeEvents = getFilteredEventsBySource(events, EventSourceEnum.SDE);

			// a equivalencia entre os eventos é pela posicao na lista
			Iterator<Event> it = sdeEvents.iterator();
			for (Event alrEvent : alrEvents) {
				// usa o tempo do SDE. Coloca clone para o scada time nao ser setado indevidamente.
				alrEvent.setRemoteTime(it.next().getScadaTime().clone());
			}
		}
	}

	/**
	 * Atualiza os remote times para os eventos baseado no horario exato do scada
	 */
	protected void updateEventsRemoteTimeWithScadaTime(List<Event> events) {
		for (Event event : events) {
			event.setRemoteTime(event.getScadaTime().clone());
		}
	}

	/**
	 * Constroi uma lista filtrada dos eventos da origem informada
	 */
	protected List<Event> getFilteredEventsBySource(List<Event> events, EventSourceEnum source) {

		List<Event> filteredEvents = new LinkedList<Event>();
		for (Event event : events) {
			if (event.getSource() == source) {
				filteredEvents.add(event);
			}
		}

		return filteredEvents;
	}

}
