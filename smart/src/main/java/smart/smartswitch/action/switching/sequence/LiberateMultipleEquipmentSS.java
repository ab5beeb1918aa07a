/*
 * Frees several pieces of equipment, possibly of mixed types, in one sequence. doAction adds a
 * child AbstractMultipleEquipmentSS that splits the list into runs and sends each run to liberate.
 * liberate picks the single-type sequence from the type of the run's first member. Before
 * generation the whole list is marked pre-released, and the mark is cleared after the inherited
 * afterGenerate has released each equipment. Each child sequence receives the shared states and
 * all filters.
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

public class LiberateMultipleEquipmentSS<T extends ConductingEquipment> extends AbstractLiberateEquipmentSS<T> {

    public LiberateMultipleEquipmentSS(EquipmentCandidateStates states, List<T> equipments, SwitchFilter... filters) {
        super(states.clone(), states, equipments, filters);
    }

    @Override
    public void doAction() throws SwitchException {
        // The anonymous child shares this sequence's initialStates and states, so runs are planned
        // against the same states; its doGroupAction forwards to the outer liberate.
        addSwitchingSequence(new AbstractMultipleEquipmentSS<T>(initialStates, states, getEquipments(), getAllFilters()) {
            @Override
            protected void doGroupAction(List<T> currentGroup) throws SwitchException {
                LiberateMultipleEquipmentSS.this.liberate(currentGroup);
            }
        });
    }

    @Override
    protected void beforeGenerate() throws SwitchException {
        super.beforeGenerate();

        // Marks every equipment in the list, not only those of one run.
        setPreReleased(getEquipments(), true);
    }

    @Override
    protected void afterGenerate() throws SwitchException {
        super.afterGenerate();

        // Cleared only after super.afterGenerate has released each equipment.
        setPreReleased(getEquipments(), false);
    }

    /**
     * Breakers, simple switches, busbars, reactors, capacitor banks and both compensator types are
     * built from the first member only; canGroup never groups those types, so their runs hold one
     * item. Line segments, lines and power transformers receive the whole run, cast through a raw
     * List. Example: the run [transformer T1, transformer T2] yields one
     * LiberatePowerTransformerSS over both.
     */
    protected AbstractLiberateEquipmentSS<?> liberate(List<? extends ConductingEquipment> equipments) throws SwitchException {
        ConductingEquipment firstEquipment = equipments.get(0);
        if (firstEquipment.getEquipmentType() == EquipmentTypeEnum.BREAKER) {
            return addSwitchingSequence(new LiberateBreakerSS(states, (Breaker) firstEquipment, getAllFilters()));
        } else if (firstEquipment.getEquipmentType() == EquipmentTypeEnum.SIMPLESWITCH) {
            return addSwitchingSequence(new LiberateSimpleSwitchSS(states, (SimpleSwitch) firstEquipment, getAllFilters()));
        } else if (firstEquipment.getEquipmentType() == EquipmentTypeEnum.BUSBARSECTION) {
            return addSwitchingSequence(new LiberateBusbarSS(states, (BusbarSection) firstEquipment, getAllFilters()));
        } else if (firstEquipment.getEquipmentType() == EquipmentTypeEnum.TRANSMISSIONLINESEGMENT) {
            return addSwitchingSequence(new LiberateTransmissionLineSegmentSS(states, (List) equipments, getAllFilters()));
        } else if (firstEquipment.getEquipmentType() == EquipmentTypeEnum.TRANSMISSIONLINE) {
            return addSwitchingSequence(new LiberateTransmissionLineSS(states, (List) equipments, getAllFilters()));
        } else if (firstEquipment.getEquipmentType() == EquipmentTypeEnum.REACTOR) {
            return addSwitchingSequence(new LiberateReactorSS(states, (Reactor) firstEquipment, getAllFilters()));
        } else if (firstEquipment.getEquipmentType() == EquipmentTypeEnum.POWERTRANSFORMER) {
            return addSwitchingSequence(new LiberatePowerTransformerSS(states, (List) equipments, getAllFilters()));
        } else if (firstEquipment.getEquipmentType() == EquipmentTypeEnum.CAPACITORBANK) {
            return addSwitchingSequence(new LiberateCapacitorBankSS(states, (CapacitorBank) firstEquipment, getAllFilters()));
        } else if (firstEquipment.getEquipmentType() == EquipmentTypeEnum.SYNCHRONOUSCOMPENSATOR) {
            return addSwitchingSequence(new LiberateSynchronousCompensatorSS(states, (SynchronousCompensator) firstEquipment, getAllFilters()));
        } else if (firstEquipment.getEquipmentType() == EquipmentTypeEnum.STATICCOMPENSATOR) {
            return addSwitchingSequence(new LiberateStaticCompensatorSS(states, (StaticCompensator) firstEquipment, getAllFilters()));
        }
        // Reached for any type without a branch above, including TRANSFORMERWINDING, which
        // canGroup accepts but none of the branches handles.
        throw new SwitchException("Liberação indisponível para o equipamento: " + firstEquipment + "!");
    }
}
