/*
 * Entry point for building switching sequences, combining a SwitchActionManager with a
 * ProtectionActionManager. Plain open and close go straight to the switch manager, while liberate,
 * normalize, energize, isolate and transfer first build the switch sequence and then pass it
 * through transferProtectionIfPossible, returning whatever sequence that step gives back.
 * transferProtection and checkIfCanHandle delegate with no extra work. Each instance owns its own
 * pair of managers and a lazily built list of procedure filters.
 */
package smart.smartswitch.action;

import java.util.LinkedList;
import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.Switch;
import smart.smartswitch.action.protection.ProtectionActionManager;
import smart.smartswitch.action.protection.ProtectionTransferException;
import smart.smartswitch.action.switching.SwitchActionManager;
import smart.smartswitch.action.switching.SwitchException;
import smart.smartswitch.action.switching.SwitchOperation;
import smart.smartswitch.action.switching.filter.SwitchFilter;
import smart.smartswitch.action.switching.interlocking.InterlockingException;
import smart.smartswitch.action.switching.sequence.SwitchingSequence;
import smart.smartswitch.restriction.RestrictionException;
import smart.smartswitch.rtm.LiberationProcedureFilter;
import smart.smartswitch.rtm.NormalizationProcedureFilter;
import smart.smartswitch.rtm.ProcedureFilter;
import smart.smartswitch.rtm.ProtectionTransferActionFilter;
import smart.smartswitch.rtm.SwitchActionFilter;

public class ActionManager {

	private ProtectionActionManager protectionTransferActionManager;
	private SwitchActionManager switchActionManager;
	/**
	 * Null until the first getProcedureFilters call; it is unrelated to the SwitchFilter varargs
	 * parameter named filters in the operation methods.
	 */
	private List<ProcedureFilter<Procedure>> filters;

	public ActionManager() {
		this.protectionTransferActionManager = new ProtectionActionManager();
		this.switchActionManager = new SwitchActionManager();
	}

	/**
	 * Builds the list once, a liberation filter followed by a normalization filter sharing one
	 * SwitchActionFilter and one ProtectionTransferActionFilter; later calls return the same list
	 * instance.
	 */
	public List<ProcedureFilter<Procedure>> getProcedureFilters() {
		if (filters == null) {
			ProtectionTransferActionFilter protectionTransferActionFilter = new ProtectionTransferActionFilter();
			SwitchActionFilter switchActionFilter = new SwitchActionFilter();

			filters = new LinkedList<ProcedureFilter<Procedure>>();
			filters.add(new LiberationProcedureFilter(switchActionFilter, protectionTransferActionFilter));
			filters.add(new NormalizationProcedureFilter(switchActionFilter, protectionTransferActionFilter));
		}

		return filters;
	}

	/**
	 * Here filters is the varargs parameter, which shadows the field. Unlike liberate and the
	 * other equipment-level operations, open and close return the switch sequence without a
	 * protection transfer step.
	 */
	public SwitchingSequence open(List<Switch> switches, EquipmentCandidateStates states,
			SwitchFilter... filters)
			throws SwitchException, RestrictionException {
		return this.switchActionManager.open(switches, states, filters);
	}

	public SwitchingSequence close(List<Switch> switches, EquipmentCandidateStates states,
			SwitchFilter... filters) throws SwitchException,
			RestrictionException {
		return this.switchActionManager.close(switches, states, filters);
	}

	public List<Action> transferProtection(List<Action> actions, EquipmentCandidateStates states)
			throws SwitchException, ProtectionTransferException {
		return this.protectionTransferActionManager.transferProtection(actions, states);
	}

	/**
	 * Protection transfer runs second because it takes the built switch sequence as input; the
	 * reassignment means the caller gets the sequence returned by that step, not necessarily the
	 * original object.
	 */
	public SwitchingSequence liberate(List<ConductingEquipment> equipments,
			EquipmentCandidateStates states,
			SwitchFilter... filters) throws SwitchException, RestrictionException {
		SwitchingSequence ss =
				this.switchActionManager.liberate(equipments, states, filters);
		ss = this.protectionTransferActionManager.transferProtectionIfPossible(ss, states);
		return ss;
	}

	/**
	 * Same two-stage pipeline as liberate, using the switch manager's normalize step.
	 */
	public SwitchingSequence normalize(List<ConductingEquipment> equipments,
			EquipmentCandidateStates states,
			SwitchFilter... filters) throws SwitchException, RestrictionException {
		SwitchingSequence ss =
				this.switchActionManager.normalize(equipments, states, filters);
		ss = this.protectionTransferActionManager.transferProtectionIfPossible(ss, states);
		return ss;
	}

	public SwitchingSequence energize(List<ConductingEquipment> equipments,
			EquipmentCandidateStates states,
			SwitchFilter... filters) throws SwitchException, RestrictionException {
		SwitchingSequence ss =
				this.switchActionManager.energize(equipments, states, filters);
		ss = this.protectionTransferActionManager.transferProtectionIfPossible(ss, states);
		return ss;
	}

	public SwitchingSequence isolate(List<ConductingEquipment> equipments,
			EquipmentCandidateStates states,
			SwitchFilter... filters) throws SwitchException, RestrictionException {
		SwitchingSequence ss =
				this.switchActionManager.isolate(equipments, states, filters);
		ss = this.protectionTransferActionManager.transferProtectionIfPossible(ss, states);
		return ss;
	}

	public SwitchingSequence transfer(List<ConductingEquipment> equipments,
			EquipmentCandidateStates states,
			SwitchFilter... filters) throws SwitchException, RestrictionException {
		SwitchingSequence ss =
				this.switchActionManager.transfer(equipments, states, filters);
		ss = this.protectionTransferActionManager.transferProtectionIfPossible(ss, states);
		return ss;
	}

	/**
	 * Only checks whether the switches can take the operation; it builds no sequence and signals
	 * refusal through InterlockingException.
	 */
	public void checkIfCanHandle(List<Switch> switches, SwitchOperation operation,
			EquipmentCandidateStates states)
			throws InterlockingException {
		switchActionManager.checkIfCanHandle(switches, operation, states);
	}

}
