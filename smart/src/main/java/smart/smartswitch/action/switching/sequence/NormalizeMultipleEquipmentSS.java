/*
 * Normalizes a list of equipments by delegating to the type-specific normalize sequences. doAction
 * adds a child AbstractMultipleEquipmentSS that gets this object's initial states, states,
 * equipments and filters. Its doGroupAction forwards the lists it receives to normalize. normalize
 * picks a sequence from the first equipment's type. The list-based sequences get the whole list;
 * the single-equipment ones get only that first element. The chosen sequence is added as a child
 * sharing this object's states, and unsupported types raise a SwitchException.
 */
package smart.smartswitch.action.switching.sequence;

import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.Breaker;
import smart.model.topology.BusbarSection;
import smart.model.topology.CapacitorBank;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.Reactor;
import smart.model.topology.SimpleSwitch;
import smart.model.topology.StaticCompensator;
import smart.model.topology.SynchronousCompensator;
import smart.smartswitch.action.switching.SwitchException;
import smart.smartswitch.action.switching.filter.SwitchFilter;

/**
 * Implementação parcial de {@link SwitchingSequence} responsável por gerar os passos necessários para a normalização de
 * um {@link ConductingEquipment} que atenda as informações entregue a esta classe.
 * 
 * @see AbstractSwitchingSequence
 */

public class NormalizeMultipleEquipmentSS<T extends ConductingEquipment> extends AbstractNormalizeEquipmentSS<T> {

	public NormalizeMultipleEquipmentSS(EquipmentCandidateStates states,
	        List<T> equipments, SwitchFilter ... filters) {
		super(states.clone(), states, equipments, filters);
	}

	@Override
	public void doAction() throws SwitchException {
		// The anonymous subclass supplies only doGroupAction; the qualified this makes the call
		// use the outer object's normalize, and with it its states and filters.
		addSwitchingSequence(new AbstractMultipleEquipmentSS<T>(
		        this.initialStates, this.states, getEquipments(), getAllFilters()) {
			@Override
			protected void doGroupAction(List<T> equipments) throws SwitchException {
				NormalizeMultipleEquipmentSS.this.normalize(equipments);
			}
		});
	}

	/**
	 * Returns the sequence it added; the call from doGroupAction discards it.
	 */
	protected AbstractNormalizeEquipmentSS<?> normalize(List<? extends ConductingEquipment> equipments)
	        throws SwitchException {

		// Requires a non-empty list, since get(0) throws on an empty one. The other elements'
		// types are never checked.
		ConductingEquipment firstEquipment = equipments.get(0);

		// For example, two transmission lines go together to one NormalizeTransmissionLineSS,
		// while two reactors produce a NormalizeReactorSS for the first reactor only.
		if (firstEquipment.getEquipmentType() == EquipmentTypeEnum.BREAKER) {
			return addSwitchingSequence(new NormalizeBreakerSS(
			        states, (Breaker) firstEquipment, getAllFilters()));
		} else if (firstEquipment.getEquipmentType() == EquipmentTypeEnum.SIMPLESWITCH) {
			return addSwitchingSequence(new NormalizeSimpleSwitchSS(
			        states, (SimpleSwitch) firstEquipment, getAllFilters()));
		} else if (firstEquipment.getEquipmentType() == EquipmentTypeEnum.BUSBARSECTION) {
			return addSwitchingSequence(new NormalizeBusbarSS(
			        states, (BusbarSection) firstEquipment, getAllFilters()));
		} else if (firstEquipment.getEquipmentType() == EquipmentTypeEnum.TRANSMISSIONLINESEGMENT) {
			// The raw List cast hands the list on as it is, so every element must really be a
			// segment for the child to work on it.
			return addSwitchingSequence(new NormalizeTransmissionLineSegmentSS(
			        states, (List) equipments, getAllFilters()));
		} else if (firstEquipment.getEquipmentType() == EquipmentTypeEnum.TRANSMISSIONLINE) {
			return addSwitchingSequence(new NormalizeTransmissionLineSS(
			        states, (List) equipments, getAllFilters()));
		} else if (firstEquipment.getEquipmentType() == EquipmentTypeEnum.REACTOR) {
			return addSwitchingSequence(new NormalizeReactorSS(
			        states, (Reactor) firstEquipment, getAllFilters()));
		} else if (firstEquipment.getEquipmentType() == EquipmentTypeEnum.POWERTRANSFORMER) {
			return addSwitchingSequence(new NormalizePowerTransformerSS(
			        states, (List) equipments, getAllFilters()));
		} else if (firstEquipment.getEquipmentType() == EquipmentTypeEnum.CAPACITORBANK) {
			return addSwitchingSequence(new NormalizeCapacitorBankSS(
			        states, (CapacitorBank) firstEquipment, getAllFilters()));
		} else if (firstEquipment.getEquipmentType() == EquipmentTypeEnum.SYNCHRONOUSCOMPENSATOR) {
			return addSwitchingSequence(new NormalizeSynchronousCompensatorSS(
			        states, (SynchronousCompensator) firstEquipment, getAllFilters()));
		} else if (firstEquipment.getEquipmentType() == EquipmentTypeEnum.STATICCOMPENSATOR) {
			return addSwitchingSequence(new NormalizeStaticCompensatorSS(
			        states, (StaticCompensator) firstEquipment, getAllFilters()));
		}

		// Reached only when no branch above matched the first equipment's type.
		throw new SwitchException(
		        "Normalização indisponível para o equipamento: " + firstEquipment + "!");
	}

}
