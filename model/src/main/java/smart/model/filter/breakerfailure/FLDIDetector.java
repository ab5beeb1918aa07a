/*
 * Detects breakers that seem to have failed to trip or open during a busbar disturbance, and
 * reports each one as a lost event. addEvent sorts incoming events into two groups: breaker
 * events, which feed the shared EquipmentCandidateStates, and busbar BLOQUEIO events.
 * getInconsistencies then searches the topology from every busbar next to a breaker that will
 * open, using BreakerCatcherVisitor to sort nearby breakers by candidate state. One silent breaker
 * on a de-energized busbar yields a BREAKER_FAILURE lost event. A busbar where most closed
 * breakers open or fail yields an OPEN lost event for each qualifying silent breaker. reset clears
 * all collected events and states.
 */
package smart.model.filter.breakerfailure;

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
import smart.model.scada.EventSourceEnum;
import smart.model.scada.Mnemonic;
import smart.model.topology.Breaker;
import smart.model.topology.BusbarSection;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.EnergizedStatusEnum;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.Topology;
import smart.model.topology.TopologyManager;
import smart.model.topology.visitors.BreakerCatcherVisitor;
import smart.util.CalendarManager;

public class FLDIDetector implements InconsistencyDetector {
	/**
	 * Candidate states built from the accepted breaker events; every BreakerCatcherVisitor created
	 * in this class reads it, so all events must be added before getInconsistencies runs.
	 */
	private EquipmentCandidateStates switchStates = new EquipmentCandidateStates();
	private List<Event> breakerEvents = new LinkedList<>();
	private List<Event> busbarBloqEvents = new LinkedList<>();
	private Set<Breaker> equipmentsWithEvents = new HashSet<>();
	/**
	 * Shared by all instances and fetched from TopologyManager when the class loads, so the
	 * topology must be available before this class is first used.
	 */
	private static Topology topology = TopologyManager.getInstance().getTopology();
	/**
	 * Reused output list, cleared at the start of each getInconsistencies call, so a collection
	 * already returned changes on the next call.
	 */
	private List<Inconsistency> inconsistencies = new LinkedList<Inconsistency>();
	private static Logger logger = Logger.getLogger(FLDIDetector.class);
	
	
	public FLDIDetector() {}

	/**
	 * Breaker events whose source is PDS are ignored entirely; a busbar event is kept only when
	 * its mnemonic has the BLOQUEIO trip class, and it later counts as a block relay operation on
	 * that busbar.
	 */
	public void addEvent(Event event) {
		if (event.getEquipment().getEquipmentType() == EquipmentTypeEnum.BREAKER
				&& !event.getSource().equals(EventSourceEnum.PDS)) {
			switchStates.processEvent(event);
			breakerEvents.add(event);
			equipmentsWithEvents.add((Breaker) event.getEquipment());
		}
		if (event.getEquipment().getEquipmentType() == EquipmentTypeEnum.BUSBARSECTION
				&& event.getMnemonic().hasTripClass(
						Mnemonic.TripClass.getTripClass(Mnemonic.TripClass.TripClassEnum.BLOQUEIO.name()))) {
			busbarBloqEvents.add(event);
		}
	}

	public Collection<Inconsistency> getInconsistencies() {
		inconsistencies.clear();
		// Pegando o conjunto de barras que devem ser checadas
		Set<BusbarSection> busbarToCheck = new HashSet<>();
		for (Breaker breaker : switchStates.getBreakersThatWillOpen()) {
			for (BusbarSection busbarSection : breaker.getBusbars()) {
				if (!busbarToCheck.contains(busbarSection)) {
					busbarToCheck.add(busbarSection);
				}
			}
		}
		// Each candidate busbar gets a fresh visitor and its own breadth-first search, so the
		// breaker sets collected belong to that busbar's search only.
		for (BusbarSection busbar : busbarToCheck) {
			BreakerCatcherVisitor catcher = new BreakerCatcherVisitor(switchStates);
			topology.bfs(busbar, catcher);
			List<Breaker> breakersThatShouldHaveOpened = getBreakerThatShouldHaveOpened(catcher);

			// Se:
			// 1- somente um disjuntor que deveria abrir não abriu.
			// 2- este disjuntor não deu evento de abertura por falha.
			// 3- Não tem nenhum outro disjuntor em abertura ou falha na mesma barra.
			// 4- Todos os disjuntores fechados na barra abriram na mesma janela.

			if (onlyOneBreakerDidntOpenDidntFailAndBreakerShouldHaveFailed(breakersThatShouldHaveOpened)
					&& (allBreakersOpenedInTheSameWindow(catcher.getWillOpenBreakers()) || atuouReleBloqNaBarra(busbar))
					&& busbar.getEnergizedStatusFromMeasurements() == EnergizedStatusEnum.NOT_ENERGIZED) {
				// Reached when exactly one protecting breaker stayed silent, the busbar is not
				// energized by measurements, and either every will-open breaker is open or has
				// sent events, or a BLOQUEIO relay acted on this busbar.
				logger.info("FLDI will be generated (cond1): ShouldHaveOpened:" + breakersThatShouldHaveOpened
						+ " WillOpen" + catcher.getWillOpenBreakers() + " Closed:" + catcher.getClosedBreakers());
				createInconsistenciesForLostEvents(breakersThatShouldHaveOpened,
						Mnemonic.BREAKER_FAILURE);
			}
			// Se mais de 50% dos disjuntores da barra vão abrir
			// ou falhar:...
			else if ((double) catcher.getWillOpenOrFailedBreakers().size() / catcher.getClosedBreakers().size() > 0.5
					&& (atuouReleBloqNaBarra(busbar)
							|| busbar.getEnergizedStatusFromMeasurements() == EnergizedStatusEnum.NOT_ENERGIZED)) {

				// Para cada disjuntor que devia ter aberto:
				for (Breaker breakerThatShouldHaveOpened : breakersThatShouldHaveOpened) {
					// 1- não deu evento de abertura ou falha.
					// 2 - Qualquer linha conectada a ele ou um transformador protegido por ele atuou
					// na mesma janela.
					if (breakerDidntOpenDidntFailAndShouldOpen(breakerThatShouldHaveOpened)) {
						// Reached when will-open-or-failed breakers exceed half the closed
						// breakers, e.g. 3 of 5 gives 0.6; the division is in double, so 0 of 0
						// gives NaN (false) and n of 0 gives Infinity (true).
						logger.info("OPEN will be generated (cond2): ShouldHaveOpened:" + breakersThatShouldHaveOpened
								+ " WillOpen" + catcher.getWillOpenBreakers() + " Closed:" + catcher.getClosedBreakers());
						createInconsistenciesForLostEvents(
								Collections.<Breaker>singletonList(breakerThatShouldHaveOpened),
								Mnemonic.OPEN);
					}
				}
			}
		}
		return inconsistencies;
	}

	/**
	 * True when any recorded BLOQUEIO event belongs to this busbar, compared with equals.
	 */
	private boolean atuouReleBloqNaBarra(BusbarSection busbar) {
		for (Event e : busbarBloqEvents) {
			if (e.getEquipment().equals(busbar)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Needs exactly one candidate, so two candidates return false at once. Any breaker-failure
	 * event on that breaker also gives false. Otherwise it holds only when a search from the
	 * breaker finds no will-be-closed, non-failed breaker that protects a line or transformer.
	 */
	private boolean onlyOneBreakerDidntOpenDidntFailAndBreakerShouldHaveFailed(
			List<Breaker> breakerThatShouldHaveOpened) {
		if (breakerThatShouldHaveOpened.size() != 1) {
			return false;
		}
		for (Event e : breakerEvents) {
			if (e.getEquipment().equals(breakerThatShouldHaveOpened.get(0))) {
				if (e.getMnemonic().isBreakerFailure()) {
					return false;
				}
			}
		}
		BreakerCatcherVisitor breakerCatcher = new BreakerCatcherVisitor(switchStates);
		topology.bfs(breakerThatShouldHaveOpened.get(0), breakerCatcher);
		return getBreakersAreProtectingTLOrPT(breakerCatcher.getWillBeClosedAndDidntFailBreakers()).isEmpty();
	}

	/**
	 * Same event check as above, but the topology test is inverted: it holds only when at least
	 * one neighbouring breaker that protects a line or transformer will stay closed without
	 * failing.
	 */
	private boolean breakerDidntOpenDidntFailAndShouldOpen(Breaker breakerThatShouldHaveOpened) {
		for (Event e : breakerEvents) {
			if (e.getEquipment().equals(breakerThatShouldHaveOpened)) {
				if (e.getMnemonic().isBreakerFailure()) {
					return false;
				}
			}
		}

		BreakerCatcherVisitor breakerCatcher = new BreakerCatcherVisitor(switchStates);
		topology.bfs(breakerThatShouldHaveOpened, breakerCatcher);
		return !getBreakersAreProtectingTLOrPT(breakerCatcher.getWillBeClosedAndDidntFailBreakers()).isEmpty();
	}

	/**
	 * Closed breakers that protect a line or transformer, minus those that will open. With fewer
	 * than three protecting breakers the busbar is skipped, e.g. two closed breakers where one
	 * opens yield an empty list rather than the other breaker.
	 */
	private List<Breaker> getBreakerThatShouldHaveOpened(BreakerCatcherVisitor catcher) {
		List<Breaker> breakersThatShouldOpen = getBreakersAreProtectingTLOrPT(catcher.getClosedBreakers());
		// Não pegaremos loops do tipo: 1 disjuntor abriu na barra e o outro deveria
		// abrir também:
		if (breakersThatShouldOpen.size() < 3) {
			return Collections.emptyList();
		}
		for (Breaker breakerThatWillOpen : catcher.getWillOpenBreakers()) {
			breakersThatShouldOpen.remove(breakerThatWillOpen);
		}
		return breakersThatShouldOpen;
	}

	/**
	 * Every breaker given must already be open or have sent an event. One closed breaker with no
	 * event makes this false, and an empty set makes it true.
	 */
	private boolean allBreakersOpenedInTheSameWindow(Set<Breaker> breakers) {
		for (Breaker breaker : breakers) {
			// Nem abertos, nem envolvidos na tragédia
			if (!breaker.isOpen() && !equipmentsWithEvents.contains(breaker)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Keeps the iteration order of the given set; a breaker stays only if it can protect any power
	 * transformer or transmission line.
	 */
	private List<Breaker> getBreakersAreProtectingTLOrPT(Set<Breaker> breakers) {
		List<Breaker> breakersThatShouldOpen = new LinkedList<>();

		for (Breaker breaker : breakers) {

			if ((breaker.canProtectAnyPowerTransformer() || breaker.canProtectAnyTransmissionLine())) {
				breakersThatShouldOpen.add(breaker);
			}
		}
		return breakersThatShouldOpen;
	}

	/**
	 * Builds one Inconsistency per breaker, each holding a single lost event stamped with the
	 * simulated time from CalendarManager.
	 */
	private void createInconsistenciesForLostEvents(List<Breaker> breakers, Mnemonic mnemonic) {
		for (Breaker b : breakers) {
			Inconsistency inconsistency = new Inconsistency(this);
			inconsistency.addCustomEventLost(b, mnemonic, CalendarManager.getInstance().getSimulatedTime());
			inconsistencies.add(inconsistency);
		}
	}

	/**
	 * The inconsistencies list is not cleared here; it is cleared on the next getInconsistencies
	 * call.
	 */
	public void reset() {
		switchStates.reset();
		breakerEvents.clear();
		busbarBloqEvents.clear();
		equipmentsWithEvents.clear();
	}

	@Override
	public Collection<ConductingEquipment> relatedEquipments() {
		return Collections.emptyList();
	}
	
	@Override
	public String toString() {
		return "FLDI";
	}
}
