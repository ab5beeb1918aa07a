/*
 * Decides, for one transmission line segment, whether the line should count as connected or
 * disconnected, and proposes switch-state inconsistencies that would make the digital switch
 * states agree with that verdict. addEvent feeds each event into both a raw list and candidate
 * switch states. getInconsistencies then tries an ordered list of rules: reclosure, protection
 * trips and blocking relays, open requests, analog measurements and bypass checks. The first rule
 * that matches picks the connected or disconnected branch. Paths to the line's terminals are
 * computed once at construction and reused by every rule, while reset clears the per-cycle events
 * and states.
 */
package smart.model.filter.connectivity;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.filter.Inconsistency;
import smart.model.filter.InconsistencyComparator;
import smart.model.filter.InconsistencyDetector;
import smart.model.filter.SmartFilter;
import smart.model.filter.StateEstimator;
import smart.model.scada.Event;
import smart.model.scada.EventManager;
import smart.model.scada.Mnemonic;
import smart.model.topology.Breaker;
import smart.model.topology.BusbarSection;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.EnergizedStatusEnum;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.Path;
import smart.model.topology.PowerTransformer;
import smart.model.topology.Switch;
import smart.model.topology.TransmissionLineSegment;
import smart.model.topology.visitors.TopologyPath;
import smart.model.util.SmartModelProperties;
import smart.util.CalendarManager;
import smart.util.SmartCalendar;

/**
 * DETECCAO DE INCONSISTENCIAS EM CONEXÃO/DESCONEXÃO DOS TERMINAIS DAS LINHAS
 * 
 */
public class LineDetector implements InconsistencyDetector {
	/**
	 * Settings are read in seconds and scaled to milliseconds once at class load; a setting of 30
	 * keeps an open breaker event resendable for 30000 of simulated time after it is first seen.
	 */
	private static final int TIMEOUT_RESEND = SmartModelProperties
			.getTimeoutResend() * 1000;
	/**
	 * Minimum simulated interval between two consecutive resets, in the same scaled units, before
	 * the resend deadlines are forgotten.
	 */
	private static final int EVENTS_TO_RESEND_RESET_TIME = SmartModelProperties
			.getEventsToResendResetTime() * 1000;

	private TransmissionLineSegment lineSegment;
	private EquipmentCandidateStates switchStates = new EquipmentCandidateStates();
	/**
	 * One path per reachable terminal, computed from the topology in the constructor and never
	 * recomputed; every connectivity test in this class iterates it.
	 */
	public List<Path> pathsToTerminals;
	private InconsistencyComparator comparator = new InconsistencyComparator();
	private List<Event> events = new LinkedList<Event>();
	/**
	 * Set by each decision rule in getInconsistencies(boolean) before the proposal builders run,
	 * because they copy it into the text of every inconsistency they create.
	 */
	private String connectionStatusDescription;
	/**
	 * Breaker name to resend deadline; it survives reset until enough time passes between resets,
	 * so later open events of the same breaker do not renew its first deadline.
	 */
	private Map<String, SmartCalendar> eventsToResend = new HashMap<String, SmartCalendar>();
	private SmartCalendar lastResetTime = null;

	private static Logger logger = Logger.getLogger(LineDetector.class);

	public LineDetector(TransmissionLineSegment ladoLinha) {
		this.lineSegment = ladoLinha;
		this.pathsToTerminals = TopologyPath.getPathToTerminals(lineSegment);
	}

	/**
	 * Both the raw list and the candidate states are fed, because some rules read event mnemonics
	 * directly and others read only the derived switch states.
	 */
	public void addEvent(Event event) {
		events.add(event);
		switchStates.processEvent(event);
	}

	public Collection<Inconsistency> getInconsistencies() {
		boolean isConnected = false;
		// Digital verdict: the line counts as connected as soon as any single path to a terminal
		// is closed under the current candidate states.
		for (Path p : pathsToTerminals)
			if (p.isConnected(switchStates)) {
				isConnected = true;
				break;
			}

		return getInconsistencies(isConnected);
	}

	/**
	 * Rules run in a fixed order and the first match wins, so reclosure checks override trip
	 * events, and measured energization overrides the bypass heuristics; reordering them changes
	 * the branch a line falls into.
	 */
	private Collection<Inconsistency> getInconsistencies(boolean isConnected) {
		if (houveReligamentoComSucesso()) {
			connectionStatusDescription = "connected (reclosured with protection events)";
			return getInconsistenciasEquipConectado();
		}

		if (houveReligamentoSemSucesso()) {
			connectionStatusDescription = "disconnected (reclosured without success with protection events)";
			return getInconsistenciasEquipDesconectado();
		}

		if (desconectadoComEventosDeProtecao(lineSegment, events, isConnected)) {
			connectionStatusDescription = "disconnected (exists trip and open events)";
			return getInconsistenciasEquipDesconectado();
		}

		if (ladoLinhaDesenergizadoComQuedaComEventosDePedidoAbertura(lineSegment)) {
			connectionStatusDescription = "disconnected (PAS with fall and PCAB) Measurement:"
					+ lineSegment.getMeasurement();
			return getInconsistenciasEquipDesconectado();
		}

		// The only branch that resends events, reached when measurements show the line energized
		// and no earlier rule matched; a missing other segment contributes an empty string to the
		// description.
		if (lineSegment.getEnergizedStatusFromMeasurements() == EnergizedStatusEnum.ENERGIZED) {
			resendEventToSmartFilter();
			String myMeasurement = lineSegment.getMeasurement().toString(), otherMeasurement = lineSegment
					.getOtherSegment() != null ? lineSegment.getOtherSegment()
					.getMeasurement().toString() : "";
			connectionStatusDescription = "connected (decided by analogical measurements, myTerminal:"
					+ myMeasurement + ", otherTerminal:" + otherMeasurement
					+ ")";
			return getInconsistenciasEquipConectado();
		}

		boolean equipSendoBypassado = StateEstimator
				.aparentaEstahSendoBypassado(lineSegment, pathsToTerminals,
						switchStates);
		if (equipSendoBypassado) {
			connectionStatusDescription = "connected (appears to be in a bypass operation)";
			return getInconsistenciasEquipConectado();
		}

		boolean equipBypassado = StateEstimator.estahBypassado(lineSegment,
				pathsToTerminals, switchStates);
		if (equipBypassado) {
			connectionStatusDescription = "connected (appears to be bypassed)";
			return getInconsistenciasEquipConectado();
		}

		// Unlike the two bypass checks above, this one applies only when the digital states
		// already say disconnected.
		if (!isConnected
				&& StateEstimator.bypassSwitchShouldBeOpened(lineSegment,
						lineSegment.getBypassSwitch(), pathsToTerminals,
						switchStates)) {
			connectionStatusDescription = "disconnected (bypass switch should be opened)";
			return getInconsistenciasEquipDesconectado();
		}

		// In this fallback both outcomes report nothing; only the description text differs.
		if (isConnected)
			connectionStatusDescription = "connected (without analogical measurements, believe in digitals!)";
		else
			connectionStatusDescription = "disconnected (I don't have anything more to test) (getEnergizedStatus:"
					+ lineSegment.getEnergizedStatusFromMeasurements()
					+ ")(Measurement:"
					+ lineSegment.getMeasurement()
					+ ")";

		return Collections.emptyList();
	}

	/**
	 * Collects breaker open events whose deadline, set to now plus TIMEOUT_RESEND when that
	 * breaker's open is first seen, has not passed: first seen at 100000 with a 30000 timeout, it
	 * is resent through 130000 but not at 130001. Any breaker close event stops the scan and
	 * cancels the whole resend.
	 */
	private void resendEventToSmartFilter() {
		boolean hasAnyBreakerCloseEvents = false;
		Collection<Event> listOfEvents = new LinkedList<Event>();
		for (Event evt : events) {
			if (evt.getEquipment().getEquipmentType() != EquipmentTypeEnum.BREAKER)
				continue;
			if (evt.getMnemonic().equals(Mnemonic.OPEN)) {
				SmartCalendar time = eventsToResend.get(evt.getEquipmentName());
				if (time == null) {
					time = new SmartCalendar(CalendarManager.getInstance()
							.getSimulatedTime().getTime()
							+ TIMEOUT_RESEND);
					eventsToResend.put(evt.getEquipmentName(), time);
				}

				if (CalendarManager.getInstance().getSimulatedTime()
						.compareTo(time) <= 0)
					listOfEvents.add(evt);
			} else if (evt.getMnemonic().equals(Mnemonic.CLOSE)) {
				hasAnyBreakerCloseEvents = true;
				break;
			}
		}

		if (!hasAnyBreakerCloseEvents && !listOfEvents.isEmpty()) {
			logger.info("Resending events... (" + listOfEvents + ")");
			SmartFilter.getInstance().addEventsToResend(listOfEvents);
		}
	}

	private boolean ladoLinhaDesenergizadoComQuedaComEventosDePedidoAbertura(
			TransmissionLineSegment lineSegment) {
		// Breakers of this line that carry an open-request (PEDIDOCONTROLEABRIR) event in the
		// current events.
		List<Breaker> breakersWithPCAB = EventManager
				.getEquipmentsRelatedWith(lineSegment.getAllBreakers(),
						Mnemonic.PEDIDOCONTROLEABRIR, events);
		// The line must be measured not energized with a drop in either MW or Mvar, and the
		// protection test is then applied only to the open-requested breakers.
		boolean equipDesenergizadoComQueda = lineSegment
				.getEnergizedStatusFromMeasurements() == EnergizedStatusEnum.NOT_ENERGIZED
				&& (lineSegment.getMeasurement().mwDecreased() || lineSegment
						.getMeasurement().mvarDecreased());
		return equipDesenergizadoComQueda
				&& lineSegment.breakersAreProtecting(breakersWithPCAB,
						switchStates);
	}

	protected boolean desconectadoComEventosDeProtecao(
			TransmissionLineSegment lado, Collection<Event> eventos,
			boolean estah) {
		// Protection evidence counts only when the digital states say disconnected; a trip on the
		// line or a blocking relay is then enough.
		return !estah
				&& (EventManager.hasTrip(lado, eventos) || houveAtuacaoReleBloqueioNoEquipOuNaBarra(
						lado, eventos));
	}

	private boolean houveAtuacaoReleBloqueioNoEquipOuNaBarra(
			TransmissionLineSegment lado, Collection<Event> eventos) {
		// A blocking relay on the line itself or on any of its busbars decides at once; otherwise
		// the busbars' neighbours are counted.
		if (EventManager.hasReleBloq(lado, eventos))
			return true;

		// Equipment on several of the line's busbars is counted once per busbar. Integer
		// arithmetic gives the half threshold: 2 of 4 gives 20/4 = 5 and passes, 2 of 5 gives 4
		// and fails, and 3 of 5 gives 6 and passes. Because atrbCount > 0 is tested first, the
		// division never runs with zero.
		int atrbCount = 0, equipsCount = 0;
		for (BusbarSection bus : lado.getBusbars()) {
			if (EventManager.hasReleBloq(bus, eventos))
				return true;
			for (TransmissionLineSegment tls : bus
					.getTransmissionLineSegments()) {
				if (EventManager.hasReleBloq(tls, eventos)) {
					atrbCount++;
				}
				equipsCount++;
			}
			for (PowerTransformer pt : bus.getPowerTransformers()) {
				if (EventManager.hasReleBloq(pt, eventos)) {
					atrbCount++;
				}
				equipsCount++;
			}
		}

		// at least half of the equipment on the busbars had a blocking relay event
		return atrbCount > 0 && ((atrbCount * 10) / equipsCount) >= 5;
	}

	/**
	 * Builds connect and disconnect proposals under the current states and returns the best one
	 * when only one kind exists. When both exist, it tries every pair and returns the first whose
	 * combined changes leave no further proposal, or nothing if no pair settles the line.
	 */
	private Collection<Inconsistency> getInconsistenciasEquipConectado() {
		LinkedList<Inconsistency> inconsistenciesToConnect = new LinkedList<Inconsistency>();
		LinkedList<Inconsistency> inconsistenciesToDisconnect = new LinkedList<Inconsistency>();

		createInconsistenciesForConnectedEquipment(inconsistenciesToConnect,
				inconsistenciesToDisconnect, switchStates);

		// Sorting uses the comparator mode that the call just above set for the current states.
		Collections.sort(inconsistenciesToConnect, comparator);
		Collections.sort(inconsistenciesToDisconnect, comparator);

		if (inconsistenciesToConnect.isEmpty()
				&& inconsistenciesToDisconnect.isEmpty())
			return Collections.emptyList();
		else if (inconsistenciesToConnect.isEmpty())
			return Collections.singletonList(inconsistenciesToDisconnect
					.getFirst());
		else if (inconsistenciesToDisconnect.isEmpty())
			return Collections.singletonList(inconsistenciesToConnect
					.getFirst());
		else {
			for (Inconsistency incToCon : inconsistenciesToConnect) {
				for (Inconsistency incToDis : inconsistenciesToDisconnect) {
					EquipmentCandidateStates statesToDisCon = incToDis
							.createSwitchStates(switchStates);
					EquipmentCandidateStates statesToCon = incToCon
							.createSwitchStates(switchStates);

					List<Inconsistency> inconsistenciesToDisconnectPair = new LinkedList<Inconsistency>();
					List<Inconsistency> inconsistenciesToConnectPair = new LinkedList<Inconsistency>();

					// Both proposals are merged into one candidate state set so the pair is judged
					// together; the rerun resets the comparator mode, but the outer lists are
					// already sorted.
					statesToDisCon.merge(statesToCon);
					createInconsistenciesForConnectedEquipment(
							inconsistenciesToConnectPair,
							inconsistenciesToDisconnectPair, statesToDisCon);
					if (inconsistenciesToConnectPair.isEmpty()
							&& inconsistenciesToDisconnectPair.isEmpty()) {
						inconsistenciesToConnectPair.add(incToCon);
						inconsistenciesToConnectPair.add(incToDis);
						return inconsistenciesToConnectPair;
					}
				}
			}
			return Collections.emptyList();
		}
	}

	/**
	 * Classifies each path's terminal as connected or not under the given states and by its
	 * measured status; the sets drop terminals reached by several paths. Null terminals are
	 * skipped, connected UNKNOWN terminals join neither measured group, and disconnected
	 * NOT_ENERGIZED ones are ignored.
	 */
	private void createInconsistenciesForConnectedEquipment(
			List<Inconsistency> inconsistenciesToConnect,
			List<Inconsistency> inconsistenciesToDisconnect,
			EquipmentCandidateStates states) {
		Collection<ConductingEquipment> equipsConectadosEnergizados = new HashSet<ConductingEquipment>();
		Collection<ConductingEquipment> equipsConectadosNotEnergized = new HashSet<ConductingEquipment>();
		Collection<ConductingEquipment> equipsDesconectadosEnergized = new HashSet<ConductingEquipment>();
		Collection<ConductingEquipment> equipsDesconectadosUnknown = new HashSet<ConductingEquipment>();
		Collection<ConductingEquipment> equipsConectados = new HashSet<ConductingEquipment>();
		for (Path path : pathsToTerminals) {
			ConductingEquipment terminal = path.getTerminal();

			if (terminal == null)
				continue;

			logger.debug(lineSegment
					+ "  "
					+ terminal.getEnergizedStatusFromMeasurements()
					+ "  "
					+ path.isConnected(states) + " "
					+ path.toString());
			if (path.isConnected(states)) {
				if (terminal.getEnergizedStatusFromMeasurements() == EnergizedStatusEnum.ENERGIZED)
					equipsConectadosEnergizados.add(terminal);
				else if (terminal.getEnergizedStatusFromMeasurements() == EnergizedStatusEnum.NOT_ENERGIZED)
					equipsConectadosNotEnergized.add(terminal);
				equipsConectados.add(terminal);
			} else {
				if (terminal.getEnergizedStatusFromMeasurements() == EnergizedStatusEnum.ENERGIZED)
					equipsDesconectadosEnergized.add(terminal);
				else if (terminal.getEnergizedStatusFromMeasurements() == EnergizedStatusEnum.UNKNOWN)
					equipsDesconectadosUnknown.add(terminal);
			}
		}

		boolean equipSendoBypassado = StateEstimator
				.aparentaEstahSendoBypassado(lineSegment, pathsToTerminals,
						states);
		boolean equipBypassado = StateEstimator.estahBypassado(lineSegment,
				pathsToTerminals, states);
		// The comparator is shared, so this switches it to BYPASS when either bypass check holds
		// and to NORMAL otherwise, for the sorts that follow.
		comparator
				.setMode((!equipBypassado && !equipSendoBypassado) ? InconsistencyComparator.Mode.NORMAL
						: InconsistencyComparator.Mode.BYPASS);

		// An energized terminal reaches the line while the bypass switch should be open, so
		// opening that switch is proposed.
		if (equipsConectadosEnergizados.size() > 0
				&& StateEstimator.bypassSwitchShouldBeOpened(lineSegment,
						lineSegment.getBypassSwitch(), pathsToTerminals, states)) {
			Inconsistency inconsistency = new Inconsistency(this,
					"undoing the bypass");
			inconsistency.addInvalidSwitchState(
					lineSegment.getBypassSwitch(),
					true, states, Event.getLastEventTime(events));
			inconsistenciesToDisconnect.add(inconsistency);
		}
		// Nothing energized is connected, but an energized terminal could be reached, so closing
		// the paths to it is proposed.
		if (equipsConectadosEnergizados.size() == 0
				&& equipsDesconectadosEnergized.size() > 0)
			createInconsistenciesToConnect(inconsistenciesToConnect, states,
					EnergizedStatusEnum.ENERGIZED);

		// Paths to terminals of unknown status are proposed for closing only when no terminal is
		// energized anywhere and a bypass situation holds.
		if (equipsConectadosEnergizados.size() == 0
				&& equipsDesconectadosEnergized.size() == 0
				&& (equipSendoBypassado || equipBypassado)
				&& equipsDesconectadosUnknown.size() > 0)
			createInconsistenciesToConnect(inconsistenciesToConnect, states,
					EnergizedStatusEnum.UNKNOWN);

		// A line tied to both energized and de-energized terminals is contradictory, so opening
		// the paths to the de-energized ones is proposed.
		if (equipsConectadosEnergizados.size() > 0
				&& equipsConectadosNotEnergized.size() > 0) {
			createInconsistenciesToDisconnect(inconsistenciesToDisconnect,
					states);
		}
	}

	/**
	 * Gives one proposal per candidate switch on each connected path to a de-energized terminal,
	 * skipping any switch on every energized path because opening it would cut them all. The
	 * caller runs this only with an energized connected path under the same states, so the keep
	 * list is not empty.
	 */
	private void createInconsistenciesToDisconnect(
			Collection<Inconsistency> inconsistencies,
			EquipmentCandidateStates states) {
		Collection<Path> pathsToDisconnect = new LinkedList<Path>();
		Collection<Path> pathsToKeepConnected = new LinkedList<Path>();

		for (Path path : pathsToTerminals)
			if (path.isConnected(states) && path.getTerminal() != null) {
				if (path.getTerminal().getEnergizedStatusFromMeasurements() == EnergizedStatusEnum.NOT_ENERGIZED)
					pathsToDisconnect.add(path);
				if (path.getTerminal().getEnergizedStatusFromMeasurements() == EnergizedStatusEnum.ENERGIZED)
					pathsToKeepConnected.add(path);
			}

		for (Path path : pathsToDisconnect) {
			for (Switch sw : path.getSwitchesByState(false, states)) {
				if (!anOpenEventWillInterruptAllPaths(sw, pathsToKeepConnected)) {
					Inconsistency inconsistency = new Inconsistency(this,
							connectionStatusDescription
									+ ", disconnecting path: " + path);
					inconsistency.addInvalidSwitchState(sw, true, states,
							Event.getLastEventTime(events));
					inconsistencies.add(inconsistency);
				}
			}
		}
	}

	/**
	 * True only when sw lies on every listed path: with energized paths A and B, a switch only on
	 * A returns false and is proposed, while one on both returns true.
	 */
	private boolean anOpenEventWillInterruptAllPaths(Switch sw,
			Collection<Path> pathsToKeepConnected) {
		for (Path path : pathsToKeepConnected) {
			if (!path.contains(sw))
				return false;
		}

		return true;
	}

	/**
	 * Each disconnected path to a terminal of the requested status yields one proposal covering
	 * all switches that getSwitchesByState(true, …) selects, stamped with the first event time,
	 * while opening proposals use the last.
	 */
	private void createInconsistenciesToConnect(
			Collection<Inconsistency> inconsistencies,
			EquipmentCandidateStates states,
			EnergizedStatusEnum energizedStatusPathToConnect) {
		// Se tiver equipamento energizado e desconectado, é necessário
		// fechar o caminho que está entre o equipamento energizado e
		// a linha em questão
		for (Path path : pathsToTerminals)
			if (path.getTerminal() != null
					&& path.getTerminal().getEnergizedStatusFromMeasurements() == energizedStatusPathToConnect
					&& !path.isConnected(states)) {
				Inconsistency inconsistency = new Inconsistency(this,
						connectionStatusDescription
								+ ", connecting path: " + path);

				inconsistency.addInvalidSwitchState(
						path.getSwitchesByState(true, states), false, states,
						Event.getFirstEventTime(events));

				inconsistencies.add(inconsistency);
			}
	}

	/**
	 * With a measured drop and a trip, each breaker on a connected path without a breaker-failure
	 * event becomes its own isolation proposal; otherwise the open-requested breakers form one
	 * proposal. The bypass switch proposal is added independently, and only the best single
	 * proposal is returned.
	 */
	private Collection<Inconsistency> getInconsistenciasEquipDesconectado() {
		LinkedList<Inconsistency> inconsistencias = new LinkedList<Inconsistency>();

		if (ladoLinhaDesenergizadoComQuedaComEventosDeProtecao()) {
			for (Path path : pathsToTerminals) {
				if (path.isConnected(switchStates)) {
					Collection<Breaker> breakersToOpen = path
							.getBreakersByState(false, switchStates);
					for (Breaker breakerToOpen : breakersToOpen)
						if (!EventManager.hasBreakerFailure(breakerToOpen,
								events)) {
							Inconsistency inconsistency = new Inconsistency(
									this, connectionStatusDescription
											+ ", isolating " + lineSegment);
							inconsistency.addInvalidSwitchState(breakerToOpen,
									true, switchStates,
									Event.getLastEventTime(events));
							inconsistencias.add(inconsistency);
						}
				}
			}
		} else if (ladoLinhaDesenergizadoComQuedaComEventosDePedidoAbertura(lineSegment)) {
			List<Breaker> breakersWithPCAB = EventManager
					.getEquipmentsRelatedWith(lineSegment.getAllBreakers(),
							Mnemonic.PEDIDOCONTROLEABRIR, events);

			Inconsistency inconsistency = new Inconsistency(this,
					connectionStatusDescription + ", isolating " + lineSegment);
			inconsistency.addInvalidSwitchState(breakersWithPCAB, true,
					switchStates, Event.getLastEventTime(events));
			inconsistencias.add(inconsistency);

		}

		if (StateEstimator.bypassSwitchShouldBeOpened(lineSegment,
				lineSegment.getBypassSwitch(), pathsToTerminals, switchStates)) {
			Inconsistency inconsistency = new Inconsistency(this,
					"open bypass switch");
			inconsistency.addInvalidSwitchState(lineSegment.getBypassSwitch(),
					true, switchStates, Event.getLastEventTime(events));
			inconsistencias.add(inconsistency);
		}

		if (inconsistencias.isEmpty())
			return Collections.emptyList();
		else {
			// The comparator mode is not set here, so it keeps whatever the last classification
			// run left, or its initial value.
			Collections.sort(inconsistencias, comparator);
			return Collections.singleton(inconsistencias.getFirst());
		}
	}

	private boolean houveReligamentoComSucesso() {
		for (Path path : pathsToTerminals) {
			if (path.isConnected(switchStates)
					&& switchStates.successfulReclosured(path.getBreakers()))
				return true;
		}
		return false;
	}

	/**
	 * Without a trip on the line, a segment that appears to be mid-bypass is never taken as a
	 * failed reclosure.
	 */
	private boolean houveReligamentoSemSucesso() {
		if (!EventManager.hasTrip(lineSegment, events)
				&& StateEstimator.aparentaEstahSendoBypassado(lineSegment,
						pathsToTerminals, switchStates))
			return false;

		for (Path path : pathsToTerminals) {
			if (path.isConnected(switchStates)
					&& switchStates.unsuccessfulReclosured(path.getBreakers()))
				return true;
		}
		return false;
	}

	/**
	 * Uses the same measurement test as the open-request rule, but requires a trip event instead.
	 */
	private boolean ladoLinhaDesenergizadoComQuedaComEventosDeProtecao() {
		boolean equipDesenergizadoComQueda = lineSegment
				.getEnergizedStatusFromMeasurements() == EnergizedStatusEnum.NOT_ENERGIZED
				&& (lineSegment.getMeasurement().mwDecreased() || lineSegment
						.getMeasurement().mvarDecreased());
		boolean houveEventoDesarme = EventManager.hasTrip(lineSegment, events);
		return equipDesenergizadoComQueda && houveEventoDesarme;
	}

	public String toString() {
		return "Connectivity-" + lineSegment;
	}

	/**
	 * Events and states are cleared on every reset, but eventsToResend only when the gap since the
	 * previous reset reaches EVENTS_TO_RESEND_RESET_TIME: with 60000, a gap of 50000 keeps it and
	 * 70000 clears it. The first reset never clears it.
	 */
	public void reset() {
		events.clear();
		switchStates.reset();

		if (lastResetTime != null && CalendarManager.getInstance()
				.getSimulatedTime().diff(lastResetTime) >= EVENTS_TO_RESEND_RESET_TIME) {
			logger.debug("Resetting events to resend map!");
			eventsToResend.clear();
		}

		lastResetTime = CalendarManager.getInstance().getSimulatedTime();
	}

	/**
	 * Union of the equipment on all paths, with duplicates removed, so segments shared by several
	 * paths appear once.
	 */
	public Collection<ConductingEquipment> relatedEquipments() {
		Set<ConductingEquipment> equips = new HashSet<ConductingEquipment>();
		for (Path path : pathsToTerminals)
			for (ConductingEquipment conductingEquipment : path)
				equips.add(conductingEquipment);
		return equips;
	}
}
