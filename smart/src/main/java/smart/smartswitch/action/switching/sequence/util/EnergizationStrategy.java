package smart.smartswitch.action.switching.sequence.util;

import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.Path;
import smart.model.topology.Switch;
import smart.smartswitch.action.switching.SwitchException;

/**
 * Finds the paths used to energize an equipment and decides which of their switches should be
 * closed. ENERGIZATION TYPE: BAY; PHASE-2: bypassBreaker AND other regulation breakers.
 * ENERGIZATION TYPE: BAY; PHASE-3: bypassSwitch OR breakers that are not regulation breakers,
 * tried as a last option when no normal path was found. ENERGIZATION TYPE: BUSBAR; PHASE-1:
 * busbar switch.
 */
public interface EnergizationStrategy {

    /**
     * Returns the paths whose switches are closed to energize equipment; may throw when the
     * equipment cannot be energized.
     */
    List<Path> findPathsToEnergize(
            EnergizeEquipmentSS<?> context,
            ConductingEquipment equipment,
            EquipmentCandidateStates states)
            throws SwitchException;

    /**
     * Decides per switch whether a path switch is actually closed.
     */
    boolean shouldCloseSwitch(EnergizeEquipmentSS<?> context, Switch sw);
}
