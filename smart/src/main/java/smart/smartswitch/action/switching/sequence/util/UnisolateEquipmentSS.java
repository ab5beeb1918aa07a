/*
 * Unisolates an equipment by closing the simple switches the topology associates with it under the
 * candidate states. The switches are sorted by distance to an optional reference equipment and
 * narrowed by the inherited final-site filter. They are then either forced closed or closed where
 * possible. The constructors default the reference to null and forcing to false.
 */
package smart.smartswitch.action.switching.sequence.util;

import java.util.LinkedList;
import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.SimpleSwitch;
import smart.model.topology.Switch;
import smart.smartswitch.action.switching.SwitchException;
import smart.smartswitch.action.switching.filter.SwitchFilter;
import smart.smartswitch.action.switching.interlocking.util.SorterUtil;
import smart.smartswitch.action.switching.sequence.AbstractEquipmentSS;
import smart.smartswitch.util.topology.TopologyUtil;

/**
 * Desisola equipamento fechando a(s) chave(s) associada(s) ordenada(s) pela proximidade do equipamento de
 * referência {@link #referenceEquipmentToSort}, se for passado para o construtor da classe.
 * 
 */
public class UnisolateEquipmentSS<T extends ConductingEquipment> extends AbstractEquipmentSS<T> {

	/**
	 * Null unless given to a constructor; it is passed as is to the distance sort.
	 */
	protected ConductingEquipment referenceEquipmentToSort;

	/**
	 * When true, doAction uses forceClose instead of closeIfPossible on the filtered switches.
	 */
	protected boolean forceCloseIfNecessary;

	public UnisolateEquipmentSS(EquipmentCandidateStates states, T equipment, SwitchFilter... filters) {
		this(states, equipment, false, filters);
	}

	public UnisolateEquipmentSS(EquipmentCandidateStates states, T equipment, boolean forceCloseIfNecessary, SwitchFilter... filters) {
		this(states, equipment, null, forceCloseIfNecessary, filters);
	}

	public UnisolateEquipmentSS(EquipmentCandidateStates states, T equipment, ConductingEquipment referenceEquipmentToSort,
			SwitchFilter... filters) {
		this(states, equipment, referenceEquipmentToSort, false, filters);
	}

	public UnisolateEquipmentSS(EquipmentCandidateStates states, T equipment, ConductingEquipment referenceEquipmentToSort,
			boolean forceCloseIfNecessary, SwitchFilter... filters) {
		super(states, equipment, filters);
		this.referenceEquipmentToSort = referenceEquipmentToSort;
		this.forceCloseIfNecessary = forceCloseIfNecessary;
	}

	@Override
	public void doAction() throws SwitchException {
		// The distance sort is applied to all associated switches before the final-site filter
		// narrows them.
		List<Switch> switches = filterClosableSwitchesConsideringFinalSite(getOrderedSwitches());

		if (forceCloseIfNecessary) {
			forceClose(switches);
		}
		else {
			closeIfPossible(switches);
		}
	}

	protected List<SimpleSwitch> getOrderedSwitches() {
		return SorterUtil.getSwitchesToCloseSortedByDistance(findSwitchesToUnisolate(), referenceEquipmentToSort);
	}

	protected List<SimpleSwitch> findSwitchesToUnisolate() {
		// A null equipment yields an empty list, leaving nothing to close.
		return getEquipment() == null ? new LinkedList<SimpleSwitch>() : TopologyUtil.findSimpleSwitches(getEquipment(),
				states);
	}

}
