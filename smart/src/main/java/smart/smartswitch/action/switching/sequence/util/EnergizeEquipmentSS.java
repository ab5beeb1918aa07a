/*
 * Energizes a list of conducting equipments in four steps: it asks an EnergizationStrategy for the
 * paths that feed each equipment, closes simple switches along those paths, closes breakers, and
 * then normalizes breakers, each step adding child switching sequences. The paths are computed
 * once per doAction and kept in a map keyed by equipment name, which every later step reads back
 * through getPathsToEnergize. Paths that contain regulation equipment are only acted on when that
 * equipment is returning to regulation. findPathsToEnergize fails early if a regulation equipment
 * due to return lies on no path. Breakers opened while closing switches are handed to
 * reestablishPower once all switches are handled.
 */
package smart.smartswitch.action.switching.sequence.util;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.Breaker;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.Path;
import smart.model.topology.Switch;
import smart.smartswitch.action.switching.SwitchException;
import smart.smartswitch.action.switching.filter.SwitchFilter;
import smart.smartswitch.action.switching.filter.SwitchFilterEnum;
import smart.smartswitch.action.switching.sequence.AbstractEquipmentSS;
import smart.smartswitch.action.switching.sequence.NormalizeBreakerSS;
import smart.smartswitch.util.topology.TopologyUtil;

public class EnergizeEquipmentSS<T extends ConductingEquipment> extends
		AbstractEquipmentSS<T> {
	/**
	 * Keyed by equipment name, so two equipments with the same name share one entry, and the later
	 * put in findPathsToEnergize replaces the earlier list.
	 */
	private Map<String, List<Path>> pathsToEnergize = new HashMap<String, List<Path>>();
	private EnergizationStrategy energizationStrategy;
	/**
	 * Optional order for the breaker and normalization steps; null means the order of
	 * getEquipments is used.
	 */
	private List<T> energizationOrder;

	public EnergizeEquipmentSS(EquipmentCandidateStates initialStates,
			EquipmentCandidateStates states,
			List<T> equipments, EnergizationStrategy energizationStrategy,
			SwitchFilter... filters) {

		this(initialStates, states, equipments, null, energizationStrategy, filters);
	}
	
	public EnergizeEquipmentSS(EquipmentCandidateStates initialStates,
			EquipmentCandidateStates states,
			List<T> equipments, List<T> energizationOrder, EnergizationStrategy energizationStrategy,
			SwitchFilter... filters) {

		super(initialStates, states, equipments, filters);
		
		this.energizationOrder = energizationOrder;
		this.energizationStrategy = energizationStrategy;
	}

	/**
	 * Order matters: the paths must exist before any closing step reads them, simple switches are
	 * closed for every equipment before any breaker is closed, and normalization runs last.
	 */
	@Override
	public void doAction() throws SwitchException {
		findPathsToEnergize();
		
		closePathSwitches();
		closePathBreakers();		
		normalizePathBreakers();
	}

	public List<T> getEquipmentsInOrderToEnergize() {
		return energizationOrder == null ? getEquipments() : energizationOrder;
	}

	protected void closePathSwitches() throws SwitchException {
		// Gathers the breakers that every switch-closing sequence reports as opened, so
		// reestablishPower is called once, after all equipments, rather than once per path.
		List<Breaker> openedBreakersToHandleSwitches = new LinkedList<Breaker>();

		// This step walks getEquipments, while the breaker and normalization steps follow
		// getEquipmentsInOrderToEnergize.
		for (ConductingEquipment equipment : getEquipments()) {
			for (Path pathToEnergize : getPathsToEnergize(equipment)) {
				if (canClosePathSwitches(equipment, pathToEnergize))  {
					openedBreakersToHandleSwitches.addAll(
						closePathSwitches(pathToEnergize, equipment).getOpenedBreakers());
				}
			}
		}

		reestablishPower(openedBreakersToHandleSwitches);
	}

	protected void closePathBreakers()
			throws SwitchException {

		for (ConductingEquipment equipment : getEquipmentsInOrderToEnergize()) {
			for (Path pathToEnergize : getPathsToEnergize(equipment)) {
				if (canClosePathBreakers(equipment, pathToEnergize)) {
					closePathBreakers(pathToEnergize, equipment);
				}
			}
		}
	}

	protected void normalizePathBreakers() throws SwitchException {
		for (ConductingEquipment equipment : getEquipmentsInOrderToEnergize()) {
			for (Path pathToEnergize : getPathsToEnergize(equipment)) {
				// Uses the same gate as the breaker step, so a path whose breakers were not closed
				// is not normalized either.
				if (canClosePathBreakers(equipment, pathToEnergize)) {
					normalizePathBreakers(pathToEnergize, equipment);
				}
			}
		}
	}
	
	protected ConnectPathWithProtectionSS closePathSwitches(Path path, ConductingEquipment equipment)
			throws SwitchException {

		// The anonymous subclass limits the connection to SIMPLESWITCH-type switches that the
		// strategy also accepts; breakers on the path are left to closePathBreakers.
		return addSwitchingSequence(new ConnectPathWithProtectionSS(
				states, path, equipment) {

			@Override
			protected boolean shouldClosePathSwitch(Switch sw) {
				return sw.getEquipmentType() == EquipmentTypeEnum.SIMPLESWITCH &&
						energizationStrategy.shouldCloseSwitch(EnergizeEquipmentSS.this, sw);
			}
		});
	}

	protected ConnectPathWithProtectionSS closePathBreakers(Path path, ConductingEquipment equipment)
			throws SwitchException {

		// Same as the switch variant, but it accepts only BREAKER-type switches.
		return addSwitchingSequence(new ConnectPathWithProtectionSS(
				states, path, equipment) {

					@Override
					protected boolean shouldClosePathSwitch(Switch sw) {
						return sw.getEquipmentType() == EquipmentTypeEnum.BREAKER &&
								energizationStrategy.shouldCloseSwitch(EnergizeEquipmentSS.this, sw);
					}
				});
	}
	
	protected void normalizePathBreakers(Path path, ConductingEquipment equipment) throws SwitchException {
		for (Breaker breaker : path.getBreakers()) {
			// Both the final-state check and the strategy must agree before a breaker is
			// normalized; a failure on one breaker does not stop the rest of the path.
			if (canBeClosedConsideringFinalState(breaker) &&
					energizationStrategy.shouldCloseSwitch(this, breaker)) {
				try {
					addSwitchingSequence(new NormalizeBreakerSS(states, breaker));
				} catch (SwitchException e) {
					// breakers that cannot be normalized are skipped
				}
			}
		}
	}
	
	/**
	 * With no regulation equipment on the path the breakers may always be closed; otherwise they
	 * are closed only when that equipment is due to go back to regulation.
	 */
	protected boolean canClosePathBreakers(ConductingEquipment equipment, Path path) {
		ConductingEquipment regulationEquipment = TopologyUtil.filterRegulationEquipment(path.getPathEquipments());
		return regulationEquipment == null ? true : shouldBackToRegulation(equipment, regulationEquipment);
	}

	/**
	 * Looser than canClosePathBreakers: a path through regulation equipment still gets its
	 * switches closed when hasOpened reports its breakers, even if regulation is not being
	 * restored.
	 */
	protected boolean canClosePathSwitches(ConductingEquipment equipment, Path path) {
		ConductingEquipment regulationEquipment = TopologyUtil.filterRegulationEquipment(path.getPathEquipments());
		return regulationEquipment == null ? true : 
			hasOpened(path.getBreakers()) || shouldBackToRegulation(equipment, regulationEquipment);
	}

	/**
	 * True only when returning to regulation is enabled and the regulation equipment is either the
	 * energized equipment itself (same reference) or listed among those to return.
	 */
	protected boolean shouldBackToRegulation(ConductingEquipment equipment, 
			ConductingEquipment regulationEquipment) {

		if (shouldBackToRegulation()) {
			return equipment == regulationEquipment || 
				getRegulationEquipmentsToReturn().contains(regulationEquipment);
		} else {
			return false;
		}
	}

	/**
	 * Never returns null: an equipment with no entry gets an empty list stored under its name, so
	 * the loops simply skip it.
	 */
	protected List<Path> getPathsToEnergize(ConductingEquipment equipment) {
		List<Path> paths = pathsToEnergize.get(equipment.getName());
		if (paths == null) {
			paths = new LinkedList<Path>();
			pathsToEnergize.put(equipment.getName(), paths);
		}
		
		return paths;
	}

	/**
	 * Scans the paths of all equipments, not just one, so a regulation equipment counts as
	 * reachable if any energized equipment's path contains it.
	 */
	protected boolean hasPathToEnergize(ConductingEquipment equipment) {
		for (List<Path> paths : pathsToEnergize.values()) {
			for (Path path : paths) {
				if (path.contains(equipment)) {
					return true;
				}
			}
		}
		
		return false;
	}

	protected void findPathsToEnergize() throws SwitchException {
		// Replaces any paths left from an earlier call.
		for (ConductingEquipment equipment : getEquipments()) {
			pathsToEnergize.put(equipment.getName(), energizationStrategy.findPathsToEnergize(this, equipment, states));
		}

		// This check runs before any switching, so a regulation equipment that no path reaches
		// aborts doAction with a SwitchException before anything is closed.
		for (ConductingEquipment regulationEquipment : getRegulationEquipmentsToReturn()) {
			if (!hasPathToEnergize(regulationEquipment)) {
				throw new SwitchException("Equipamento " + regulationEquipment + " não pode ser reconectado à rede!");
			}
		}
	}

	protected List<ConductingEquipment> getEnergizerEquipments() {
		// Returns null, not an empty list, when no EQUIPMENTS_TO_ENERGIZE filter was given.
		SwitchFilter filter = getFilterByType(SwitchFilterEnum.EQUIPMENTS_TO_ENERGIZE);
		return filter == null ? null : filter.getEquipments();		
	}

	protected boolean shouldProvideRedundancy() {
		return hasFilter(SwitchFilterEnum.PROVIDE_REDUNDANCY);
	}
}
