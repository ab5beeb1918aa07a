/*
 * Checks one transmission line's protection behaviour over the events of a batch. addEvent stores
 * each event, feeds the candidate states and sets per-side flags for breaker OPEN and
 * PEDIDOCONTROLEABRIR. getInconsistencies combines those flags with path connectivity, reclosure
 * and trip presence for each end. It reports a missing trip when both ends were reclosed or
 * isolated but only one tripped. It reports spurious trips when an isolated end had an open
 * request. Paths and breaker sets are computed once in the constructor and survive reset.
 */
package smart.model.filter.lostprotection;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.filter.Inconsistency;
import smart.model.filter.InconsistencyDetector;
import smart.model.scada.Event;
import smart.model.scada.EventManager;
import smart.model.scada.Mnemonic;
import smart.model.topology.Breaker;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.Equipment;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.Path;
import smart.model.topology.TransmissionLine;
import smart.model.topology.visitors.TopologyPath;
import smart.model.util.SmartNoiseReporter;

/**
 * This class checks the protection events of a transmission line: a protection
 * event missing on one side while both sides were reclosed or isolated, and
 * protection events reported although an open request was issued on an
 * isolated side.
 */
public class LostProtectionDetector implements InconsistencyDetector {
	public static Logger logger = Logger
			.getLogger(LostProtectionDetector.class);

	private TransmissionLine line = null;
	private EquipmentCandidateStates states = new EquipmentCandidateStates();
	private List<Event> events = new LinkedList<Event>();

	/**
	 * Set when a breaker of the From (De) or To (Para) end opens.
	 */
	private boolean algumDisjuntorAbriuLadoDe = false;
	private boolean algumDisjuntorAbriuLadoPara = false;
	/**
	 * Set when a breaker of that end receives PEDIDOCONTROLEABRIR.
	 */
	private boolean algumDisjuntorComPCABLadoDe = false;
	private boolean algumDisjuntorComPCABLadoPara = false;

	// Cached list of paths and breakers.
	private List<Path> pathsTo;
	private List<Path> pathsFrom;
	private Set<Breaker> breakersTo;
	private Set<Breaker> breakersFrom;

	/**
	 * Reused across calls, so the returned collection is cleared and refilled by the next
	 * getInconsistencies.
	 */
	private List<Inconsistency> inconsistencies = new LinkedList<Inconsistency>();

	/**
	 * A null end gets an empty path list and an empty breaker set. isDisconnected then returns
	 * true for that end, but it can never count as isolated, because no breaker there can set the
	 * open flag.
	 */
	public LostProtectionDetector(TransmissionLine line) {
		this.line = line;

		pathsTo = line.getTo() == null ? Collections.<Path> emptyList()
				: TopologyPath.getPathToTerminals(line.getTo());
		pathsFrom = line.getFrom() == null ? Collections.<Path> emptyList()
				: TopologyPath.getPathToTerminals(line.getFrom());
		breakersTo = line.getTo() == null ? Collections
				.<Breaker> emptySet() : new HashSet<Breaker>(line.getTo()
				.getAllBreakers());
		breakersFrom = line.getFrom() == null ? Collections
				.<Breaker> emptySet() : new HashSet<Breaker>(line.getFrom()
				.getAllBreakers());
	}

	@Override
	public Collection<Inconsistency> getInconsistencies() {
		inconsistencies.clear();

		// An end is isolated only if none of its paths to terminals is connected in the current
		// states and at least one of its breakers opened.
		boolean ladoDeFoiIsolado = isDisconnected(pathsFrom)
				&& algumDisjuntorAbriuLadoDe;
		boolean ladoParaFoiIsolado = isDisconnected(pathsTo)
				&& algumDisjuntorAbriuLadoPara;

		// apesar de religado, foi isolado e abriu o disjuntor
		// caso não tenha atuado depois, algum evento sumiu
		boolean ladoDeReligou = states.reclosured(breakersFrom);
		boolean ladoParaReligou = states.reclosured(breakersTo);

		boolean ladoDeReligouOuIsolado = ladoDeFoiIsolado || ladoDeReligou;
		boolean ladoParaReligouOuIsolado = ladoParaFoiIsolado
				|| ladoParaReligou;

		boolean ladoDeAtuouProtecao = EventManager.hasTrip(line.getFrom(),
				events);
		boolean ladoParaAtuouProtecao = EventManager.hasTrip(line.getTo(),
				events);

		// Example: From tripped, To did not, and both ends were isolated. A lost ATUAPROTECAO is
		// added for the To end, timed at the last event of the batch.
		if (ladoDeReligouOuIsolado && ladoParaReligouOuIsolado
				&& ladoDeAtuouProtecao && !ladoParaAtuouProtecao) {
			Inconsistency inconsistency = new Inconsistency(this,
					"Ausencia do evento de protecao lado PARA!");
			inconsistency.addCustomEventLost(line.getTo(), Mnemonic.ATUAPROTECAO,
					Event.getLastEventTime(events));
			inconsistencies.add(inconsistency);

			SmartNoiseReporter.INSTANCE.reportLostTripEvent(
					"Ausencia do evento de protecao lado PARA!", line, events);
		}

		if (ladoDeReligouOuIsolado && ladoParaReligouOuIsolado
				&& !ladoDeAtuouProtecao && ladoParaAtuouProtecao) {
			Inconsistency inconsistency = new Inconsistency(this,
					"Ausencia do evento de protecao lado DE!");
			inconsistency.addCustomEventLost(line.getFrom(), Mnemonic.ATUAPROTECAO,
					Event.getLastEventTime(events));
			inconsistencies.add(inconsistency);

			SmartNoiseReporter.INSTANCE.reportLostTripEvent(
					"Ausencia do evento de protecao lado DE!", line, events);
		}

		// Eventos de protecao que podem ter atuado indevidamente.
		List<Event> tripEvents = getTripEvents();

		// Houve pedido de abertura em um lado que foi isolado
		boolean houvePedidoAbertura = ladoDeFoiIsolado
				&& algumDisjuntorComPCABLadoDe || ladoParaFoiIsolado
				&& algumDisjuntorComPCABLadoPara;

		// Java binds && before ||, so the open request counts only on an end that was itself
		// isolated. Every trip event on either end is then marked invalid.
		if (houvePedidoAbertura && !tripEvents.isEmpty()) {
			Inconsistency inconsistency = new Inconsistency(this,
					"Evento de protecao incorretos (houve PCAB)!");
			inconsistency.addInvalidEvents(tripEvents);
			inconsistencies.add(inconsistency);

			SmartNoiseReporter.INSTANCE.reportSpuriousTripEvent(
					"Evento de protecao incorretos (houve PCAB)!", line,
					events);
		}

		return inconsistencies;
	}

	/**
	 * Collects trip events from both ends in arrival order.
	 */
	private List<Event> getTripEvents() {
		List<Event> tripEvents = new LinkedList<Event>();
		for (Event event : events) {
			if (event.getMnemonic().isTrip()) {
				tripEvents.add(event);
			}
		}
		return tripEvents;
	}

	/**
	 * Returns true for an empty list, since no path can prove connectivity.
	 */
	private boolean isDisconnected(List<Path> paths) {
		for (Path path : paths) {
			if (path.isConnected(states)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void reset() {
		// Flags and events are cleared, but the cached paths and breaker sets are kept.
		events.clear();
		states.reset();

		algumDisjuntorAbriuLadoDe = false;
		algumDisjuntorAbriuLadoPara = false;

		algumDisjuntorComPCABLadoDe = false;
		algumDisjuntorComPCABLadoPara = false;
	}

	@Override
	public void addEvent(Event event) {
		this.events.add(event);
		// The state is updated before the flags, so getInconsistencies sees states that include
		// every added event.
		states.processEvent(event);

		Equipment equip = event.getEquipment();

		// Only breakers affect the flags. A breaker found in both sets counts for the From end
		// only, because of the else-if.
		if (equip.getEquipmentType() == EquipmentTypeEnum.BREAKER) {
			if (Mnemonic.OPEN.equals(event.getMnemonic())) {
				if (breakersFrom.contains(equip)) {
					algumDisjuntorAbriuLadoDe = true;
				} else if (breakersTo.contains(equip)) {
					algumDisjuntorAbriuLadoPara = true;
				}
			}

			if (Mnemonic.PEDIDOCONTROLEABRIR.equals(event.getMnemonic())) {
				if (breakersFrom.contains(equip)) {
					algumDisjuntorComPCABLadoDe = true;
				} else if (breakersTo.contains(equip)) {
					algumDisjuntorComPCABLadoPara = true;
				}
			}
		}
	}

	@Override
	public Collection<ConductingEquipment> relatedEquipments() {
		// Lists both ends as the line returns them, followed by all of the line's breakers.
		Collection<ConductingEquipment> collection = new LinkedList<ConductingEquipment>();
		collection.add(line.getFrom());
		collection.add(line.getTo());
		collection.addAll(line.getAllBreakers());
		return collection;
	}

	@Override
	public String toString() {
		return "Protection-" + line;
	}

}
