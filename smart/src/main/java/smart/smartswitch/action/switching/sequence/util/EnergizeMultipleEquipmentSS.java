/*
 * Splits equipments into groups that share one default EnergizationStrategy and energizes each
 * group with one energize call. Transformers, windings and transmission lines are first turned
 * into the pieces that are actually energized, and for transformers and windings an explicit order
 * is also built. The strategy, the equipments and the order are all decided by the first element
 * of the group, so canGroup keeps each group to one strategy.
 */
package smart.smartswitch.action.switching.sequence.util;

import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.PowerTransformer;
import smart.model.topology.TransmissionLine;
import smart.smartswitch.action.switching.SwitchException;
import smart.smartswitch.action.switching.filter.SwitchFilter;
import smart.smartswitch.action.switching.interlocking.util.SorterUtil;
import smart.smartswitch.action.switching.sequence.AbstractMultipleEquipmentSS;
import smart.smartswitch.util.topology.TopologyUtil;

public class EnergizeMultipleEquipmentSS<T extends ConductingEquipment> extends AbstractMultipleEquipmentSS<T> {
	public EnergizeMultipleEquipmentSS(EquipmentCandidateStates states, 
			List<T> equipments, SwitchFilter... filters) {

		// The clone of states is passed as the initial states and the original as the working
		// states.
		super(states.clone(), states, equipments, filters);
	}
	
	public EnergizeMultipleEquipmentSS(EquipmentCandidateStates initialStates, EquipmentCandidateStates states, 
			List<T> equipments, SwitchFilter... filters) {
		super(initialStates, states, equipments, filters);
	}

	@Override
	protected void doGroupAction(List<T> equipments) throws SwitchException {
		energize(getEnergizationStrategy(equipments), getEquipmentsToEnergize(equipments), getEnergizationOrder(equipments));
	}

	@Override
	protected boolean canGroup(T equipment, List<T> currentGroup) {
		if (super.canGroup(equipment, currentGroup)) {
			EnergizationStrategy strategy = getEnergizationStrategy(equipment); 
			
			for (T groupEquipment : currentGroup) {
				if (getEnergizationStrategy(groupEquipment) != strategy) {
					return false;
				}
			}
			
			return true;
		} else {
			return false;
		}
	}

	protected List<? extends ConductingEquipment> getEnergizationOrder(List<? extends ConductingEquipment> equipments) {
		// Needs a non-empty group, since get(0) throws on an empty list. The first element's type
		// decides for the whole list, and the casts below take the group to be all of that one
		// type.
		ConductingEquipment firstEquipment = equipments.get(0);
		
		if (firstEquipment.getEquipmentType() == EquipmentTypeEnum.POWERTRANSFORMER) {
			return TopologyUtil.getWindingsDescendingVoltage((List<PowerTransformer>) equipments);
		} else if (firstEquipment.getEquipmentType() == EquipmentTypeEnum.TRANSFORMERWINDING) {
			return SorterUtil.getEquipmentsSortedByVoltageDescending(equipments);
		} else {
			// Lines and other types get no order; for example, a group whose first element is a
			// TRANSMISSIONLINE gets null here, while getEquipmentsToEnergize turns it into
			// terminals.
			return null;
		}
	}

	/**
	 * Transformers and windings use the ascending sorters here but the descending ones in
	 * getEnergizationOrder, so the two lists given to energize run in opposite voltage order.
	 * Lines become their terminals taken from-to, and any other type passes through unchanged.
	 */
	protected List<? extends ConductingEquipment> getEquipmentsToEnergize(List<? extends ConductingEquipment> equipments) {
		ConductingEquipment firstEquipment = equipments.get(0);
		
		if (firstEquipment.getEquipmentType() == EquipmentTypeEnum.POWERTRANSFORMER) {
			return TopologyUtil.getWindingsAscendingVoltage((List<PowerTransformer>) equipments);
		} else if (firstEquipment.getEquipmentType() == EquipmentTypeEnum.TRANSFORMERWINDING) {
			return SorterUtil.getEquipmentsSortedByVoltageAscending(equipments);
		} else if (firstEquipment.getEquipmentType() == EquipmentTypeEnum.TRANSMISSIONLINE) {
			return TopologyUtil.getTerminalsFromTo((List<TransmissionLine>) equipments);
		} else {
			return equipments;
		}
	}



	/**
	 * Only the equipment's default strategy is used; overriding this changes both the grouping and
	 * the strategy passed to energize.
	 */
	protected EnergizationStrategy getEnergizationStrategy(ConductingEquipment equipment) {
		return EnergizationStrategyEnum.getDefault(equipment);
	}
	
	protected EnergizationStrategy getEnergizationStrategy(List<? extends ConductingEquipment> equipments) {
		ConductingEquipment firstEquipment = equipments.get(0);
		return getEnergizationStrategy(firstEquipment);
	}
}
