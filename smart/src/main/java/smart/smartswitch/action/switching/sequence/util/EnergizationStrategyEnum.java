/*
 * Three energization strategies, chosen for an equipment by getDefault. BAY first looks for a path
 * through each breaker found from the equipment. If there are none, it falls back to an
 * alternative path that is also prepared on the context for bypass transfer. It throws when an
 * energizable equipment gets no path, and otherwise puts regulation-insertion paths at the front.
 * LINKED_REGULATION searches without busbars toward bay types that are not regulation types.
 * BUSBAR collects paths from energizers or associated equipments and from neighbouring busbars,
 * and closes only switches the final state allows.
 */
package smart.smartswitch.action.switching.sequence.util;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.Breaker;
import smart.model.topology.BusbarSection;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.Path;
import smart.model.topology.Switch;
import smart.smartswitch.action.switching.SwitchException;
import smart.smartswitch.util.ObjectUtils;
import smart.smartswitch.util.topology.TopologyUtil;
import smart.smartswitch.util.topology.visitor.PathRestriction;
import smart.smartswitch.util.topology.visitor.PathRestrictionEnum;
import smart.smartswitch.util.topology.visitor.SearchCriteriaEnum;

public enum EnergizationStrategyEnum implements EnergizationStrategy {
    BAY {
        @Override
        public List<Path> findPathsToEnergize(EnergizeEquipmentSS<?> context, ConductingEquipment equipment,
                                              EquipmentCandidateStates states) throws SwitchException {
            List<Path> paths = findPathsToEnergizeEquipmentBay(context, equipment, states);
            // The exception needs both conditions; a non-energizable equipment with no paths still
            // returns the regulation paths.
            if (paths.isEmpty() && TopologyUtil.isEnergizable(equipment)) {
                throw new SwitchException("Equipamento " + equipment + " não pode ser energizado!");
            }
            // Inserting at index 0 puts the regulation paths ahead of the energizing paths in the
            // returned order.
            paths.addAll(0, findPathsToInsertRegulation(context, equipment, states));
            return paths;
        }

        @Override
        public boolean shouldCloseSwitch(EnergizeEquipmentSS<?> context, Switch sw) {
            // Bay and linked-regulation energization close every switch on the paths found.
            return true;
        }
    },
    LINKED_REGULATION {
        @Override
        public List<Path> findPathsToEnergize(EnergizeEquipmentSS<?> context, ConductingEquipment equipment,
                                              EquipmentCandidateStates states) throws SwitchException {
            List<Path> paths = findPathsToEnergizeLinkedRegulation(context, equipment, states);
            if (paths.isEmpty() && TopologyUtil.isEnergizable(equipment)) {
                throw new SwitchException("Equipamento " + equipment + " não pode ser energizado!");
            }
            return paths;
        }

        @Override
        public boolean shouldCloseSwitch(EnergizeEquipmentSS<?> context, Switch sw) {
            return true;
        }
    },
    BUSBAR {
        @Override
        public List<Path> findPathsToEnergize(EnergizeEquipmentSS<?> context, ConductingEquipment equipment,
                                              EquipmentCandidateStates states) {
            return findPathsToEnergizeBusbar(context, (BusbarSection) equipment, states);
        }

        @Override
        public boolean shouldCloseSwitch(EnergizeEquipmentSS<?> context, Switch sw) {
            // Only busbar energization defers to the context's final-state check.
            return context.canBeClosedConsideringFinalState(sw);
        }
    };

    /**
     * The checks run in order, so an equipment that is both linked-regulation and bay equipment
     * gets LINKED_REGULATION; an equipment matching none of them raises IllegalArgumentException.
     */
    protected static <T extends ConductingEquipment> EnergizationStrategyEnum getDefault(ConductingEquipment equipment) {
        if (equipment.isLinkedRegulationEquipment()) {
            return LINKED_REGULATION;
        }
        if (equipment.isBayEquipment()) {
            return BAY;
        }
        if (equipment.getEquipmentType() == EquipmentTypeEnum.BUSBARSECTION) {
            return BUSBAR;
        }
        throw new IllegalArgumentException("Unknown energization strategy for equipment: " + equipment + ".");
    }

    private static List<Path> findPathsToEnergizeLinkedRegulation(EnergizeEquipmentSS<?> context,
                                                                  ConductingEquipment equipment, EquipmentCandidateStates states) {
        // The copy lets removeAll run without changing the list returned by getBayEquipmentTypes.
        List<EquipmentTypeEnum> validEquipmentsToEnergize = new LinkedList<>(
                EquipmentTypeEnum.getBayEquipmentTypes());
        // The allowed energizers are the bay types minus the regulation types.
        validEquipmentsToEnergize.removeAll(EquipmentTypeEnum.getRegulationEquipmentTypes());
        return ObjectUtils.safeList(findPathToEnergizeEquipment(context, equipment, states, null,
                validEquipmentsToEnergize, PathRestrictionEnum.WITHOUT_BUSBAR));
    }

    private static List<Path> findPathsToEnergizeBusbar(EnergizeEquipmentSS<?> context,
                                                        BusbarSection equipment, EquipmentCandidateStates states) {
        List<Path> paths = new LinkedList<>();
        // Energizers set on the context take precedence; the busbar's associated equipments are
        // used only when that list is null, so an empty list yields no bay paths.
        for (ConductingEquipment bayEquipment : context.getEnergizerEquipments() == null
                ? equipment.getAssociatedEquipments() : context.getEnergizerEquipments()) {
            // BUSBAR PHASE-1: busbar switch
            paths.add(SwitchingSequenceUtil.findPathToConnectEquipments(bayEquipment, equipment, states,
                    PathRestrictionEnum.WITHOUT_BYPASS_SWITCH, PathRestrictionEnum.WITHOUT_BYPASS_BREAKER,
                    PathRestrictionEnum.WITHOUT_NON_OPERATIONAL_EQUIPMENT));
        }
        // Each neighbouring busbar adds one path that must use a bypass breaker.
        for (ConductingEquipment connectedBusbar : equipment
                .findNeighborEquipmentsByType(EquipmentTypeEnum.BUSBARSECTION)) {
            paths.add(SwitchingSequenceUtil.findPathToConnectEquipments(connectedBusbar, equipment, states,
                    PathRestrictionEnum.WITH_BYPASS_BREAKER));
        }
        return ObjectUtils.safeList(paths);
    }

    private static List<Path> findPathsToEnergizeEquipmentBay(EnergizeEquipmentSS<?> context,
                                                              ConductingEquipment equipment, EquipmentCandidateStates states) {
        // BAY PHASE-2: bypassBreaker AND other regulation breakers
        List<Path> paths = findNormalPathsToEnergizeEquipmentBay(context, equipment, states);
        // BAY PHASE-3: bypassSwitch OR breakers that are not regulation breakers
        if (paths.isEmpty()) {
            // The alternative may be null when no path was found or preparing the transfer failed.
            paths.add(findAlternativePathToEnergizeEquipmentBay(context, equipment, states));
        }
        return ObjectUtils.safeList(paths);
    }

    private static List<Path> findNormalPathsToEnergizeEquipmentBay(EnergizeEquipmentSS<?> context,
                                                                    ConductingEquipment equipment, EquipmentCandidateStates states) {
        List<Breaker> breakers = findEquipmentBreakers(context, equipment, states);
        // With no breakers there is a single search toward generators with no required equipment.
        if (breakers.isEmpty()) {
            return ObjectUtils.safeList(findPathToEnergizeEquipment(context, equipment, states, null,
                    Arrays.asList(EquipmentTypeEnum.GENERATOR)));
        }
        List<Path> paths = new LinkedList<>();
        for (Breaker breaker : breakers) {
            // Each breaker gives one search constrained to pass through that breaker and end at a
            // generator or busbar.
            paths.add(findPathToEnergizeEquipment(context, equipment, states, Collections.singleton(breaker),
                    Arrays.asList(EquipmentTypeEnum.GENERATOR, EquipmentTypeEnum.BUSBARSECTION)));
        }
        return filterPathsToEnergizeEquipmentBay(context, ObjectUtils.safeList(paths));
    }

    private static List<Path> findPathsToInsertRegulation(EnergizeEquipmentSS<?> context,
                                                          ConductingEquipment equipment, EquipmentCandidateStates states) {
        return SwitchingSequenceUtil.findPathsToRegulation(equipment, states);
    }

    private static Path findAlternativePathToEnergizeEquipmentBay(EnergizeEquipmentSS<?> context,
                                                                  ConductingEquipment equipment, EquipmentCandidateStates states) {
        try {
            Path path = SwitchingSequenceUtil.findAlternativePathToEnergizeEquipment(equipment, states);
            // Any SwitchException from either the search or the transfer preparation turns into a
            // null result.
            context.prepareBypassPathForTransfer(path);
            return path;
        } catch (SwitchException e) {
            return null;
        }
    }

    private static List<Breaker> findEquipmentBreakers(EnergizeEquipmentSS<?> context,
                                                       ConductingEquipment equipment, EquipmentCandidateStates states) {
        // The breaker search stops at bypass switches.
        return TopologyUtil.findBreakers(equipment, states, SearchCriteriaEnum.SKIP_ON_BYPASS_SWITCHES);
    }

    private static Path findPathToEnergizeEquipment(EnergizeEquipmentSS<?> context,
                                                    ConductingEquipment equipment, EquipmentCandidateStates states,
                                                    Collection<? extends ConductingEquipment> equipmentsToFind,
                                                    Collection<EquipmentTypeEnum> energizerEquipmentTypes, PathRestriction... restrictions) {
        return SwitchingSequenceUtil.findPathToEnergizeEquipment(equipment, states, equipmentsToFind,
                energizerEquipmentTypes, restrictions);
    }

    private static List<Path> filterPathsToEnergizeEquipmentBay(EnergizeEquipmentSS<?> context,
                                                                List<Path> paths) {
        List<Path> filteredPaths = new LinkedList<>();
        // Example: three paths with redundancy not requested keep only those without central
        // switches, possibly none, which then triggers the alternative path; one path, or
        // requested redundancy, keeps the list as is.
        if ((paths.size() > 1) && !context.shouldProvideRedundancy()) {
            for (Path path : paths) {
                if (!path.hasCentralSwitches()) {
                    filteredPaths.add(path);
                }
            }
        } else {
            filteredPaths = paths;
        }
        return filteredPaths;
    }
}
