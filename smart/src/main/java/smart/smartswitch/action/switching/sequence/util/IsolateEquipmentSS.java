/*
 * Isolates equipments by gathering, through the IsolationStrategy, the switches to open for each
 * one, sorting them all by distance from a reference equipment, and then opening them either
 * forcibly or only where possible. The shorter constructors default to no reference equipment and
 * no forcing.
 */
package smart.smartswitch.action.switching.sequence.util;

import java.util.LinkedList;
import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.SimpleSwitch;
import smart.smartswitch.action.switching.SwitchException;
import smart.smartswitch.action.switching.filter.SwitchFilter;
import smart.smartswitch.action.switching.interlocking.util.SorterUtil;
import smart.smartswitch.action.switching.sequence.AbstractEquipmentSS;

public class IsolateEquipmentSS<T extends ConductingEquipment> extends AbstractEquipmentSS<T> {
	
	protected IsolationStrategy isolationStrategy;
	/**
	 * May be null, which is what the shorter constructors pass.
	 */
	protected ConductingEquipment referenceEquipmentToSort;
	protected boolean forceOpenIfNecessary;
	
	public IsolateEquipmentSS(EquipmentCandidateStates states, List<T> equipments, 
			IsolationStrategy isolationStrategy, SwitchFilter... filters) {

		this(states, equipments, isolationStrategy, false, filters);
	}

	public IsolateEquipmentSS(EquipmentCandidateStates states, List<T> equipments, 
			IsolationStrategy isolationStrategy, boolean forceOpenIfNecessary, SwitchFilter... filters) {

		this(states, equipments, isolationStrategy, null, forceOpenIfNecessary, filters);		
	}

	public IsolateEquipmentSS(EquipmentCandidateStates states, List<T> equipments, 
			IsolationStrategy isolationStrategy, ConductingEquipment referenceEquipmentToSort, 
			boolean forceOpenIfNecessary, SwitchFilter... filters) {

		super(states, equipments, filters);
		
		this.referenceEquipmentToSort = referenceEquipmentToSort;
		this.isolationStrategy = isolationStrategy;
		this.forceOpenIfNecessary = forceOpenIfNecessary;
	}

	@Override
	public void doAction() throws SwitchException {
		List<SimpleSwitch> switches = getOrderedSwitches();

		// The flag applies to the whole list: either every switch goes through forceOpen or all go
		// through openIfPossible.
		if (forceOpenIfNecessary) {
			forceOpen(switches);
		} else {
			openIfPossible(switches);
		}
	}
	
	protected List<SimpleSwitch> getOrderedSwitches() {
		// The sort covers the switches of every equipment together, not one equipment at a time.
		return SorterUtil.getSwitchesToOpenSortedByDistance(findSwitchesToIsolate(), referenceEquipmentToSort);
	}

	protected List<SimpleSwitch> findSwitchesToIsolate() {
		// Switches from all equipments go into one list with no duplicate removal, and a null
		// equipment list yields an empty one.
		List<SimpleSwitch> switchesToIsolate = new LinkedList<SimpleSwitch>();

		if (getEquipments() != null) {
			for (T equipment : getEquipments()) {
				switchesToIsolate.addAll(isolationStrategy.findSwitchesToIsolate(equipment, states));
			}
		}

		return switchesToIsolate;
	}

}
