/*
 * Builds and validates switching sequences for switches and conducting equipment, and answers
 * interlocking queries about them. Query methods hand each question to the shared
 * InterlockingManager instance, and sort helpers order switches through SorterUtil before checking
 * them. Each public builder first passes the command type to the restriction checker, then creates
 * the sequence through a protected factory method, then runs it through generate. generate
 * snapshots the candidate states, runs the sequence's consistency check, and attaches a log naming
 * any consumer transmission lines that lost energy between the snapshot and the states left
 * afterwards.
 */
package smart.smartswitch.action.switching;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.Switch;
import smart.model.topology.TransmissionLine;
import smart.smartswitch.action.switching.filter.SwitchFilter;
import smart.smartswitch.action.switching.filter.SwitchFilterEnum;
import smart.smartswitch.action.switching.interlocking.InterlockingException;
import smart.smartswitch.action.switching.interlocking.InterlockingManager;
import smart.smartswitch.action.switching.interlocking.util.SorterUtil;
import smart.smartswitch.action.switching.sequence.AbstractSS;
import smart.smartswitch.action.switching.sequence.CloseEquipmentsSS;
import smart.smartswitch.action.switching.sequence.LiberateMultipleEquipmentSS;
import smart.smartswitch.action.switching.sequence.NormalizeMultipleEquipmentSS;
import smart.smartswitch.action.switching.sequence.OpenEquipmentsSS;
import smart.smartswitch.action.switching.sequence.TransferEquipmentsBetweenBusbarsSS;
import smart.smartswitch.action.switching.sequence.util.EnergizeMultipleEquipmentSS;
import smart.smartswitch.action.switching.sequence.util.IsolateMultipleEquipmentSS;
import smart.smartswitch.action.switching.sequence.util.SwitchingSequenceUtil;
import smart.smartswitch.command.EquipmentCommandTypeEnum;
import smart.smartswitch.restriction.RestrictionChecker;
import smart.smartswitch.restriction.RestrictionException;
import smart.smartswitch.util.ObjectUtils;
import smart.smartswitch.util.text.StringUtil;

/**
 * Builds switching sequences. Each public builder runs the restriction check before the sequence
 * is constructed, so a RestrictionException means nothing was generated.
 */
public class SwitchActionManager {

	/**
	 * Created once in the constructor and reused by every public builder, so all commands from one
	 * manager share the same checker instance.
	 */
	private RestrictionChecker restrictionChecker;

	public SwitchActionManager() {
		restrictionChecker = new RestrictionChecker();
	}

	public boolean canOpen(Switch sw, EquipmentCandidateStates states) {
		// The can/checkIfCan methods all delegate to the shared InterlockingManager instance.
		return InterlockingManager.getInstance().canOpen(sw, states);
	}

	/**
	 * The list overloads pass the whole list in one call, so the answer covers the set as the
	 * interlocking manager judges it; no per-switch loop runs here.
	 */
	public boolean canOpen(List<Switch> switches, EquipmentCandidateStates states) {
		return InterlockingManager.getInstance().canOpen(switches, states);
	}

	public boolean canClose(Switch sw, EquipmentCandidateStates states) {
		return InterlockingManager.getInstance().canClose(sw, states);
	}

	public boolean canClose(List<Switch> switches, EquipmentCandidateStates states) {
		return InterlockingManager.getInstance().canClose(switches, states);
	}

	public void checkIfCanOpen(Switch sw, EquipmentCandidateStates states) throws InterlockingException {
		InterlockingManager.getInstance().checkIfCanOpen(sw, states);
	}

	public void checkIfCanOpen(List<Switch> switches, EquipmentCandidateStates states) throws InterlockingException {
		InterlockingManager.getInstance().checkIfCanOpen(switches, states);
	}

	public void checkIfCanClose(Switch sw, EquipmentCandidateStates states) throws InterlockingException {
		InterlockingManager.getInstance().checkIfCanClose(sw, states);
	}

	public void checkIfCanClose(List<Switch> switches, EquipmentCandidateStates states) throws InterlockingException {
		InterlockingManager.getInstance().checkIfCanClose(switches, states);
	}

	/**
	 * The operation is chosen by the caller, which lets one call cover either direction where the
	 * open and close variants fix it.
	 */
	public void checkIfCanHandle(Switch sw, SwitchOperation operation, EquipmentCandidateStates states) throws InterlockingException {
		InterlockingManager.getInstance().checkIfCanHandle(sw, operation, states);
	}

	public void checkIfCanHandle(List<Switch> switches, SwitchOperation operation, EquipmentCandidateStates states) throws InterlockingException {
		InterlockingManager.getInstance().checkIfCanHandle(switches, operation, states);
	}

	/**
	 * Any SwitchException is turned into false, whether it comes from building the sequence or
	 * from its preconditions. No restriction check is run here.
	 */
	public boolean canTransfer(List<ConductingEquipment> equipments, EquipmentCandidateStates states, SwitchFilter... filters) throws SwitchException {
		// Only preconditions are checked, so generate is not called: no consistency check runs and
		// no log is set. Because the sequence comes from the overridable
		// getTransferSwitchingSequence, a subclass override changes what this method tests. A
		// RuntimeException is not caught and still propagates.
		try {
			getTransferSwitchingSequence(equipments, states, filters).checkPreConditions();
			return true;
		} catch (SwitchException e) {
			return false;
		}
	}

	/**
	 * Results are concatenated without removing duplicates. Equipment related to several inputs
	 * appears once per input. Filters that relate no equipment (LIBERATE_BYPASS_BREAKER) give none.
	 */
	public List<ConductingEquipment> getFilterRelatedEquipments(SwitchFilterEnum filter, List<ConductingEquipment> equipments, EquipmentCandidateStates states) {
		// Results follow input order, one input after another; for inputs [A, B] relating [X] and
		// [X, Y], the result is [X, X, Y].
		List<ConductingEquipment> filterRelatedEquipments = new LinkedList<ConductingEquipment>();
		for (ConductingEquipment equipment : equipments) {
			filterRelatedEquipments.addAll(ObjectUtils.<ConductingEquipment>safeList(filter.<ConductingEquipment>findRelatedEquipments(equipment, states)));
		}
		return filterRelatedEquipments;
	}

	public List<SwitchFilterEnum> getLiberateFilters(List<ConductingEquipment> equipment, EquipmentCandidateStates states, List<SwitchFilter> previousFilters) throws SwitchException {
		// The filters come from a liberate sequence built without caller filters. previousFilters
		// is applied only by getValidFilterList.
		return getLiberateSwitchingSequence(equipment, states).getValidFilterList(previousFilters, EquipmentCommandTypeEnum.LIBERATE);
	}

	/**
	 * Same pattern as getLiberateFilters, with a normalize sequence built without caller filters
	 * and NORMALIZE as the command type given to getValidFilterList.
	 */
	public List<SwitchFilterEnum> getNormalizeFilters(List<ConductingEquipment> equipment, EquipmentCandidateStates states, List<SwitchFilter> previousFilters) throws SwitchException {
		return getNormalizeSwitchingSequence(equipment, states).getValidFilterList(previousFilters, EquipmentCommandTypeEnum.NORMALIZE);
	}

	/**
	 * The switches are sorted and then checked as a whole. An empty result means the ordered set
	 * cannot be closed, which looks the same as empty input.
	 */
	public List<Switch> getSwitchesSortedToClose(List<Switch> switches, EquipmentCandidateStates states) {
		// The sorted list, not the caller's list, is what canClose checks and returns, so the
		// interlocking verdict applies to that order.
		List<Switch> switchesSortedToClose = SorterUtil.getSwitchesSortedToClose(switches);
		if (!canClose(switchesSortedToClose, states)) {
			// Collections.emptyList is immutable, so a caller that adds to the result gets an
			// UnsupportedOperationException.
			return Collections.emptyList();
		} else {
			return switchesSortedToClose;
		}
	}

	/**
	 * Same contract as the close variant: it returns the open order, or an empty list if
	 * interlocking forbids it.
	 */
	public List<Switch> getSwitchesSortedToOpen(List<Switch> switches, EquipmentCandidateStates states) {
		// The sorted list is checked with canOpen in that order, mirroring the close variant.
		List<Switch> switchesSortedToOpen = SorterUtil.getSwitchesSortedToOpen(switches);
		if (!canOpen(switchesSortedToOpen, states)) {
			return Collections.emptyList();
		} else {
			return switchesSortedToOpen;
		}
	}

	/**
	 * The restriction check comes first, so a RestrictionException stops the call before any
	 * OpenEquipmentsSS is constructed.
	 */
	public OpenEquipmentsSS open(Switch sw, EquipmentCandidateStates states, SwitchFilter... filters) throws SwitchException, RestrictionException {
		restrictionChecker.check(EquipmentCommandTypeEnum.OPEN, sw, states);
		return generate(new OpenEquipmentsSS(states, sw, filters));
	}

	public CloseEquipmentsSS close(Switch sw, EquipmentCandidateStates states, SwitchFilter... filters) throws SwitchException, RestrictionException {
		restrictionChecker.check(EquipmentCommandTypeEnum.CLOSE, sw, states);
		return generate(new CloseEquipmentsSS(states, sw, filters));
	}

	/**
	 * The list form passes false for the constructor flag that the single-switch form omits.
	 */
	public OpenEquipmentsSS open(List<Switch> switches, EquipmentCandidateStates states, SwitchFilter... filters) throws SwitchException, RestrictionException {
		restrictionChecker.check(EquipmentCommandTypeEnum.OPEN, switches, states);
		return generate(new OpenEquipmentsSS(states, switches, false, filters));
	}

	public CloseEquipmentsSS close(List<Switch> switches, EquipmentCandidateStates states, SwitchFilter... filters) throws SwitchException, RestrictionException {
		restrictionChecker.check(EquipmentCommandTypeEnum.CLOSE, switches, states);
		return generate(new CloseEquipmentsSS(states, switches, false, filters));
	}

	/**
	 * Uses the same factory as canTransfer, so a transfer that passed canTransfer is built the
	 * same way, now with a restriction check and generate added.
	 */
	public TransferEquipmentsBetweenBusbarsSS<ConductingEquipment> transfer(List<ConductingEquipment> equipments, EquipmentCandidateStates states, SwitchFilter... filters) throws SwitchException, RestrictionException {
		restrictionChecker.check(EquipmentCommandTypeEnum.TRANSFER, equipments, states);
		return generate(getTransferSwitchingSequence(equipments, states, filters));
	}

	/**
	 * A liberate sequence built with the caller's filters, unlike the one getLiberateFilters uses
	 * to list valid filters.
	 */
	public LiberateMultipleEquipmentSS<ConductingEquipment> liberate(List<ConductingEquipment> equipments, EquipmentCandidateStates states, SwitchFilter... filters) throws SwitchException, RestrictionException {
		restrictionChecker.check(EquipmentCommandTypeEnum.LIBERATE, equipments, states);
		return generate(getLiberateSwitchingSequence(equipments, states, filters));
	}

	/**
	 * Mirrors liberate with the NORMALIZE command type and a normalize sequence.
	 */
	public NormalizeMultipleEquipmentSS<ConductingEquipment> normalize(List<ConductingEquipment> equipments, EquipmentCandidateStates states, SwitchFilter... filters) throws SwitchException, RestrictionException {
		restrictionChecker.check(EquipmentCommandTypeEnum.NORMALIZE, equipments, states);
		return generate(getNormalizeSwitchingSequence(equipments, states, filters));
	}

	/**
	 * The restriction check uses ENERGIZE, and the sequence comes from
	 * getEnergizeSwitchingSequence.
	 */
	public EnergizeMultipleEquipmentSS<ConductingEquipment> energize(List<ConductingEquipment> equipments, EquipmentCandidateStates states, SwitchFilter... filters) throws SwitchException, RestrictionException {
		restrictionChecker.check(EquipmentCommandTypeEnum.ENERGIZE, equipments, states);
		return generate(getEnergizeSwitchingSequence(equipments, states, filters));
	}

	/**
	 * The restriction check uses ISOLATE, and the sequence comes from getIsolateSwitchingSequence,
	 * which sets its constructor flag to true.
	 */
	public IsolateMultipleEquipmentSS<ConductingEquipment> isolate(List<ConductingEquipment> equipments, EquipmentCandidateStates states, SwitchFilter... filters) throws SwitchException, RestrictionException {
		restrictionChecker.check(EquipmentCommandTypeEnum.ISOLATE, equipments, states);
		return generate(getIsolateSwitchingSequence(equipments, states, filters));
	}

	////////////////////
	// PROTECTED STUFF
	////////////////////

	protected TransferEquipmentsBetweenBusbarsSS<ConductingEquipment> getTransferSwitchingSequence(List<ConductingEquipment> equipments, EquipmentCandidateStates states, SwitchFilter... filters) throws SwitchException {
		// The protected factories are the points a subclass can override to supply a different
		// sequence; each one here only calls the constructor with the states, equipment list and
		// filters.
		return new TransferEquipmentsBetweenBusbarsSS<ConductingEquipment>(states, equipments, filters);
	}

	protected NormalizeMultipleEquipmentSS<ConductingEquipment> getNormalizeSwitchingSequence(List<ConductingEquipment> equipments, EquipmentCandidateStates states, SwitchFilter... filters) throws SwitchException {
		return new NormalizeMultipleEquipmentSS<ConductingEquipment>(states, equipments, filters);
	}

	protected LiberateMultipleEquipmentSS<ConductingEquipment> getLiberateSwitchingSequence(List<ConductingEquipment> equipments, EquipmentCandidateStates states, SwitchFilter... filters) throws SwitchException {
		return new LiberateMultipleEquipmentSS<ConductingEquipment>(states, equipments, filters);
	}

	protected EnergizeMultipleEquipmentSS<ConductingEquipment> getEnergizeSwitchingSequence(List<ConductingEquipment> equipments, EquipmentCandidateStates states, SwitchFilter... filters) throws SwitchException {
		return new EnergizeMultipleEquipmentSS<ConductingEquipment>(states, equipments, filters);
	}

	protected IsolateMultipleEquipmentSS<ConductingEquipment> getIsolateSwitchingSequence(List<ConductingEquipment> equipments, EquipmentCandidateStates states, SwitchFilter... filters) throws SwitchException {
		// Unlike the other multi-equipment sequences, isolate passes true as a constructor flag.
		return new IsolateMultipleEquipmentSS<ConductingEquipment>(states, equipments, true, filters);
	}

	/**
	 * The type parameter lets each builder return its concrete sequence type while sharing one
	 * generation path. The same instance is returned, not a copy.
	 */
	protected <T extends AbstractSS> T generate(T switchingSequence) throws SwitchException {
		// The snapshot must be taken before checkConsistency. The log compares it with the states
		// left after the check, so a later snapshot would hide any loss of supply.
		EquipmentCandidateStates initialStates = switchingSequence.getStates().clone();
		switchingSequence.checkConsistency();
		// getStates is read again after checkConsistency so the comparison uses the states as they
		// stand after the check. setGenerationLog is called even when the log is null.
		switchingSequence.setGenerationLog(getGenerationLog(initialStates, switchingSequence.getStates()));

		return switchingSequence;
	}

	/**
	 * Returns null when no consumer transmission line lost energy between the two states.
	 * Otherwise it returns a warning listing those lines.
	 */
	protected String getGenerationLog(EquipmentCandidateStates initialStates, EquipmentCandidateStates finalStates) {
		// Any consumer transmission line the utility reports as energized in the snapshot and not
		// in the final states is named in the log.
		List<TransmissionLine> desenergizedTLs = SwitchingSequenceUtil.getDesenergizedConsumerTransmissionLines(initialStates, finalStates);
		// An empty list gives null, so callers must treat a null log as no load loss, not as a
		// missing result.
		if (!desenergizedTLs.isEmpty()) {
			// The lines are joined by StringUtil.formatListToString after a fixed warning prefix,
			// and the message ends with a period.
			return "ATENÇÃO: ocorreu um potencial corte de carga em: " + StringUtil.formatListToString(desenergizedTLs) + ".";
		} else {
			return null;
		}
	}

}
