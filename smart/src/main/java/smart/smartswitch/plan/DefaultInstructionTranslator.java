/*
 * Translates plan instructions into switching sequences by dispatching on instruction type to an
 * ActionManager. Parameter 0 names the target, either switches, equipment or a container searched
 * for breakers or loads, and parameter 1 supplies exceptions or energizers. Lower-level switching,
 * restriction and topology exceptions are wrapped in TranslationException. NoneSwitchException
 * means no switching is needed: a single instruction turns it into a failure, while a group skips
 * it.
 */
package smart.smartswitch.plan;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.PowerSystemResourceContainer;
import smart.model.topology.PowerTransformer;
import smart.model.topology.Switch;
import smart.smartswitch.action.ActionManager;
import smart.smartswitch.action.switching.NoneSwitchException;
import smart.smartswitch.action.switching.SwitchException;
import smart.smartswitch.action.switching.filter.SwitchFilter;
import smart.smartswitch.action.switching.filter.SwitchFilterEnum;
import smart.smartswitch.action.switching.interlocking.util.SorterUtil;
import smart.smartswitch.action.switching.sequence.SwitchingSequence;
import smart.smartswitch.restriction.RestrictionException;
import smart.smartswitch.util.topology.TopologyException;
import smart.smartswitch.util.topology.TopologyUtil;

public class DefaultInstructionTranslator implements InstructionTranslator {

    /**
     * One ActionManager per translator, shared by every translate call on this instance.
     */
    private ActionManager manager;
    
    public DefaultInstructionTranslator() {
        manager = new ActionManager();
    }

    /**
     * For a single instruction, having nothing to switch counts as a failure, so the
     * NoneSwitchException is wrapped like any other error.
     */
    @Override
    public SwitchingSequence translate(final Instruction instruction,
                                       final EquipmentCandidateStates states)
            throws TranslationException {
        try {
            return safeTranslateInstruction(instruction, states);
        } catch (NoneSwitchException e) {
            throw new TranslationException(e);
        }
    }

    @Override
    public SwitchingSequence translate(final InstructionGroup instructionGroup,
                                       final EquipmentCandidateStates states)
            throws TranslationException {
        // Sequences are merged in iteration order. For example, if the first of three instructions
        // needs no switching and the others give S1 and S2, the result is S1.merge(S2).
        SwitchingSequence mergedSS = null;
        for (final Instruction instruction : instructionGroup) {
            try {
                final SwitchingSequence ss = safeTranslateInstruction(instruction, states);
                mergedSS = (mergedSS == null) ? ss : mergedSS.merge(ss);
            } catch (NoneSwitchException e) {
                // Do nothing;
            }
        }
        // Reached when every instruction, or an empty group, produced no switching.
        if (mergedSS == null) {
            throw new TranslationException(new NoneSwitchException());
        }
        return mergedSS;
    }
    
    /**
     * NoneSwitchException is caught first and rethrown unwrapped, so callers can tell "nothing to
     * switch" apart from real failures. Those failures all become TranslationException.
     */
    private SwitchingSequence safeTranslateInstruction(final Instruction instruction,
                                                       final EquipmentCandidateStates states)
            throws NoneSwitchException, TranslationException {
        try {
            return translateInstruction(instruction, states);
        } catch (NoneSwitchException e) {
            throw e;
        } catch (SwitchException e) {
            throw new TranslationException(e);
        } catch (RestrictionException e) {
            throw new TranslationException(e);
        } catch (TopologyException e) {
            throw new TranslationException(e);
        }
    }

    /**
     * Types are compared by identity against the enum constants. Any type not listed below throws
     * IllegalArgumentException, which is unchecked and is not wrapped by the callers.
     */
    private SwitchingSequence translateInstruction(final Instruction instruction,
                                                   final EquipmentCandidateStates states)
            throws SwitchException, RestrictionException, TopologyException {
        if (instruction.getType() == InstructionTypeEnum.CLOSE) {
            // getResources(0) resolves the names in parameter 0 into switches to close, in the
            // order they are listed.
            return manager.close(instruction.<Switch>getResources(0), states);
        } else if (instruction.getType() == InstructionTypeEnum.OPEN) {
            return manager.open(instruction.<Switch>getResources(0), states);
        } else if (instruction.getType() == InstructionTypeEnum.CLOSE_OR_CONFIRM_CLOSED) {
            // The "or confirm" variants run the same action with the IGNORE_OPEN_STATE filter,
            // both for close and for open.
            return manager.close(instruction.<Switch>getResources(0), states, new SwitchFilter(SwitchFilterEnum.IGNORE_OPEN_STATE));
        } else if (instruction.getType() == InstructionTypeEnum.OPEN_OR_CONFIRM_OPENED) {
            return manager.open(instruction.<Switch>getResources(0), states, new SwitchFilter(SwitchFilterEnum.IGNORE_OPEN_STATE));
        } else if (instruction.getType() == InstructionTypeEnum.CLOSE_ALL_BREAKERS) {
            // Parameter 0 must resolve to a PowerSystemResourceContainer, or the cast fails. Its
            // breakers are copied into a modifiable list and ordered by descending voltage, and
            // that order is the order passed to the manager.
            final List<Switch> switches = new LinkedList<Switch>(TopologyUtil.findBreakers((PowerSystemResourceContainer) instruction.getResource(0)));
            return manager.<Switch>close(SorterUtil.getEquipmentsSortedByVoltageDescending(switches), states);
        } else if (instruction.getType() == InstructionTypeEnum.OPEN_ALL_BREAKERS) {
            final List<Switch> switches = new LinkedList<Switch>(TopologyUtil.findBreakers((PowerSystemResourceContainer) instruction.getResource(0)));
            return manager.<Switch>open(SorterUtil.getEquipmentsSortedByVoltageDescending(switches), states);
        } else if (instruction.getType() == InstructionTypeEnum.CLOSE_OR_CONFIRM_CLOSED_ALL_BREAKERS) {
            final List<Switch> switches = new LinkedList<Switch>(TopologyUtil.findBreakers((PowerSystemResourceContainer) instruction.getResource(0)));
            return manager.<Switch>close(SorterUtil.getEquipmentsSortedByVoltageDescending(switches), states, new SwitchFilter(SwitchFilterEnum.IGNORE_OPEN_STATE));
        } else if (instruction.getType() == InstructionTypeEnum.OPEN_OR_CONFIRM_OPENED_ALL_BREAKERS) {
            final List<Switch> switches = new LinkedList<Switch>(TopologyUtil.findBreakers((PowerSystemResourceContainer) instruction.getResource(0)));
            return manager.<Switch>open(SorterUtil.getEquipmentsSortedByVoltageDescending(switches), states, new SwitchFilter(SwitchFilterEnum.IGNORE_OPEN_STATE));
        } else if (instruction.getType() == InstructionTypeEnum.CLOSE_OR_CONFIRM_CLOSED_ALL_BREAKERS_EXCEPT) {
            final List<Switch> switches = new LinkedList<Switch>(TopologyUtil.findBreakers((PowerSystemResourceContainer) instruction.getResource(0)));
            // Removes the breakers named in parameter 1. removeAll matches by equals, and a
            // missing parameter 1 makes getResources return null.
            switches.removeAll(instruction.<Switch>getResources(1));
            return manager.<Switch>close(SorterUtil.getEquipmentsSortedByVoltageDescending(switches), states, new SwitchFilter(SwitchFilterEnum.IGNORE_OPEN_STATE));
        } else if (instruction.getType() == InstructionTypeEnum.OPEN_OR_CONFIRM_OPENED_ALL_BREAKERS_EXCEPT) {
            final List<Switch> switches = new LinkedList<Switch>(TopologyUtil.findBreakers((PowerSystemResourceContainer) instruction.getResource(0)));
            switches.removeAll(instruction.<Switch>getResources(1));
            return manager.<Switch>open(SorterUtil.getEquipmentsSortedByVoltageDescending(switches), states, new SwitchFilter(SwitchFilterEnum.IGNORE_OPEN_STATE));
        } else if (instruction.getType() == InstructionTypeEnum.ENERGIZE) {
            // Energizes every equipment named in parameter 0.
            return manager.energize(instruction.<ConductingEquipment>getResources(0), states);
        } else if (instruction.getType() == InstructionTypeEnum.ENERGIZE_PRIMARY) {
            // Parameter 0 must be a PowerTransformer. Only its primary winding is energized,
            // wrapped in a one-element list.
            final List<ConductingEquipment> equipments = Collections.<ConductingEquipment>singletonList(((PowerTransformer) instruction.getResource(0)).getPrimaryWinding());
            return manager.energize(equipments, states);
        } else if (instruction.getType() == InstructionTypeEnum.ENERGIZE_SECONDARY) {
            final List<ConductingEquipment> equipments = Collections.<ConductingEquipment>singletonList(((PowerTransformer) instruction.getResource(0)).getSecondaryWinding());
            return manager.energize(equipments, states);
        } else if (instruction.getType() == InstructionTypeEnum.ENERGIZE_TERTIARY) {
            final List<ConductingEquipment> equipments = Collections.<ConductingEquipment>singletonList(((PowerTransformer) instruction.getResource(0)).getTertiaryWinding());
            return manager.energize(equipments, states);
        } else if (instruction.getType() == InstructionTypeEnum.ENERGIZE_VIA) {
            // Energizers from parameter 1 go first and the target from parameter 0 is appended
            // last. For example, target X via A and B gives [A, B, X]. A separate copy is kept so
            // the filter only sees [A, B].
            final List<ConductingEquipment> energizerEquipments = new LinkedList<ConductingEquipment>(instruction.<ConductingEquipment>getResources(1));
            final List<ConductingEquipment> equipments = new LinkedList<ConductingEquipment>(energizerEquipments);
            equipments.add(instruction.<ConductingEquipment>getResource(0));
            return manager.energize(equipments, states, new SwitchFilter(SwitchFilterEnum.EQUIPMENTS_TO_ENERGIZE, energizerEquipments));
        } else if (instruction.getType() == InstructionTypeEnum.ENERGIZE_LOADS) {
            // Energizes the loads found inside the container named in parameter 0.
            final List<ConductingEquipment> equipments = new LinkedList<ConductingEquipment>(TopologyUtil.findLoads((PowerSystemResourceContainer) instruction.getResource(0)));
            return manager.energize(equipments, states);
        } else if (instruction.getType() == InstructionTypeEnum.CONNECT) {
            // Connecting is an energize call using the BACK_TO_REGULATION filter.
            return manager.energize(instruction.<ConductingEquipment>getResources(0), states, new SwitchFilter(SwitchFilterEnum.BACK_TO_REGULATION));
        } else if (instruction.getType() == InstructionTypeEnum.LIBERATE) {
            // Liberate, normalize and transfer receive the resolved parameter 0 list without
            // sorting or filtering.
            return manager.liberate(instruction.getResources(0), states);
        } else if (instruction.getType() == InstructionTypeEnum.NORMALIZE) {
            return manager.normalize(instruction.getResources(0), states);
        } else if (instruction.getType() == InstructionTypeEnum.TRANSFER_BETWEEN_BUSBARS) {
            return manager.transfer(instruction.getResources(0), states);
        } else if (instruction.getType() == InstructionTypeEnum.ISOLATE) {
            // ISOLATE uses the COMPLEMENT_BAY filter, whereas ISOLATE_BREAKERS uses no filter.
            return manager.<ConductingEquipment>isolate(instruction.getResources(0), states, new SwitchFilter(SwitchFilterEnum.COMPLEMENT_BAY));
        } else if (instruction.getType() == InstructionTypeEnum.ISOLATE_BREAKERS) {
            final List<ConductingEquipment> equipments = new LinkedList<ConductingEquipment>(TopologyUtil.findBreakers((PowerSystemResourceContainer) instruction.getResource(0)));
            return manager.<ConductingEquipment>isolate(equipments, states);
        } else if (instruction.getType() == InstructionTypeEnum.ISOLATE_BLOCKED_BREAKERS) {
            final List<ConductingEquipment> equipments = new LinkedList<ConductingEquipment>(TopologyUtil.findBreakers((PowerSystemResourceContainer) instruction.getResource(0)));
            // Only breakers that filterBlockedEquipments selects for the given states are
            // isolated.
            return manager.<ConductingEquipment>isolate(TopologyUtil.filterBlockedEquipments(equipments, states), states);
        } else {
            throw new IllegalArgumentException("Unknown instruction type: " + instruction.getType());
        }
    }

}
