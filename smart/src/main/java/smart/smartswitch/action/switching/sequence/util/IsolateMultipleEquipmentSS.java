/*
 * Splits equipments into groups that share one IsolationStrategy and isolates each group with one
 * isolate call, passing along the reference equipment for sorting and the force flag. Before
 * isolating, transmission lines are turned into their terminals taken to-from, and power
 * transformers into windings in descending voltage. The strategy comes from the first element of
 * that converted list. Windings and line segments switch to CLOSEST_SWITCHES when bay
 * complementing applies; otherwise the equipment's default strategy is used. Constructors without
 * initial states use a clone of states instead, and those without the flag or the reference
 * default to false and null.
 */
package smart.smartswitch.action.switching.sequence.util;

import java.util.Collections;
import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.PowerTransformer;
import smart.model.topology.TransmissionLine;
import smart.smartswitch.action.switching.SwitchException;
import smart.smartswitch.action.switching.filter.SwitchFilter;
import smart.smartswitch.action.switching.sequence.AbstractMultipleEquipmentSS;
import smart.smartswitch.util.topology.TopologyUtil;

public class IsolateMultipleEquipmentSS<T extends ConductingEquipment> extends AbstractMultipleEquipmentSS<T> {
	protected ConductingEquipment referenceEquipmentToSort;
	protected boolean forceOpenIfNecessary;

	public IsolateMultipleEquipmentSS(EquipmentCandidateStates states, 
			List<T> equipments, SwitchFilter... filters) {

		this(states.clone(), states, equipments, filters);
	}
	
	public IsolateMultipleEquipmentSS(EquipmentCandidateStates initialStates, EquipmentCandidateStates states, 
			List<T> equipments, SwitchFilter... filters) {
		this(initialStates, states, equipments, false, filters);
	}

	public IsolateMultipleEquipmentSS(EquipmentCandidateStates states, List<T> equipments, 
			boolean forceOpenIfNecessary, SwitchFilter... filters) {

		this(states.clone(), states, equipments, forceOpenIfNecessary, filters);		
	}

	public IsolateMultipleEquipmentSS(EquipmentCandidateStates initialStates, EquipmentCandidateStates states, 
			List<T> equipments, boolean forceOpenIfNecessary, SwitchFilter... filters) {

		this(initialStates, states, equipments, null, forceOpenIfNecessary, filters);		
	}

	public IsolateMultipleEquipmentSS(EquipmentCandidateStates states, List<T> equipments, 
			ConductingEquipment referenceEquipmentToSort, 
			boolean forceOpenIfNecessary, SwitchFilter... filters) {

		this(states.clone(), states, equipments, referenceEquipmentToSort, forceOpenIfNecessary, filters);		
	}

	public IsolateMultipleEquipmentSS(EquipmentCandidateStates initialStates, EquipmentCandidateStates states, 
			List<T> equipments, ConductingEquipment referenceEquipmentToSort, 
			boolean forceOpenIfNecessary, SwitchFilter... filters) {

		super(initialStates, states, equipments, filters);
		
		this.referenceEquipmentToSort = referenceEquipmentToSort;
		this.forceOpenIfNecessary = forceOpenIfNecessary;
	}

	@Override
	protected void doGroupAction(List<T> equipments) throws SwitchException {
		// Converting before choosing the strategy means a transformer group is judged by the first
		// winding of the converted list, not by the transformer itself.
		List<? extends ConductingEquipment> equipmentsToIsolate = getEquipmentsToIsolate(equipments);
		isolate(getIsolationStrategy(equipmentsToIsolate), referenceEquipmentToSort, forceOpenIfNecessary, equipmentsToIsolate);
	}

	@Override
	protected boolean canGroup(T equipment, List<T> currentGroup) {
		if (super.canGroup(equipment, currentGroup)) {
			// Each equipment is wrapped in a singleton list so it is converted the same way
			// doGroupAction converts the group; the strategies are then compared by reference.
			IsolationStrategy strategy = getIsolationStrategy(getEquipmentsToIsolate(Collections.singletonList(equipment))); 
			
			for (T groupEquipment : currentGroup) {
				if (getIsolationStrategy(getEquipmentsToIsolate(Collections.singletonList(groupEquipment))) != strategy) {
					return false;
				}
			}
			
			return true;
		} else {
			return false;
		}
	}
	
	protected List<? extends ConductingEquipment> getEquipmentsToIsolate(List<? extends ConductingEquipment> equipments) {
		// Requires a non-empty list; the first element's type decides, and the casts take the
		// whole list to be of that type. Lines here use getTerminalsToFrom, the opposite of the
		// from-to call used when energizing.
		ConductingEquipment firstEquipment = equipments.get(0);
		
		if (firstEquipment.getEquipmentType() == EquipmentTypeEnum.TRANSMISSIONLINE) {
			return TopologyUtil.getTerminalsToFrom((List<TransmissionLine>) equipments);
		} else if (firstEquipment.getEquipmentType() == EquipmentTypeEnum.POWERTRANSFORMER) {
			return TopologyUtil.getWindingsDescendingVoltage((List<PowerTransformer>) equipments);
		} else {
			return equipments;
		}
	}

	protected IsolationStrategy getIsolationStrategy(ConductingEquipment equipment) {
		// The winding check passes the equipment to shouldComplementBay, while the line segment
		// check calls the no-argument form; for example, a winding for which
		// shouldComplementBay(winding) is false falls through to the default strategy.
		if (equipment.getEquipmentType() == EquipmentTypeEnum.TRANSFORMERWINDING && 
				shouldComplementBay(equipment)) {
			
			return IsolationStrategyEnum.CLOSEST_SWITCHES;
		} else if (equipment.getEquipmentType() == EquipmentTypeEnum.TRANSMISSIONLINESEGMENT &&
				shouldComplementBay()) {
			
			return IsolationStrategyEnum.CLOSEST_SWITCHES;
		} else {
			return IsolationStrategyEnum.getDefault(equipment);
		}
	}
	
	protected IsolationStrategy getIsolationStrategy(List<? extends ConductingEquipment> equipments) {
		ConductingEquipment firstEquipment = equipments.get(0);
		return getIsolationStrategy(firstEquipment);
	}
}
