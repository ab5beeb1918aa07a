/*
 * Connects a path while first moving the protection of an area onto a serial path, for subclasses
 * to complete. doAction runs three steps in a fixed order. First, serializeIfNecessary looks for a
 * path from the protected area, the bypass path and the candidate states, and connects and
 * serializes it when one exists. Second, the inherited path connection runs. Third, the subclass
 * hook receives the closed switches captured after the first step, so it can reopen them once the
 * transfer is done. The extra precondition rejects the sequence when any terminal of the protected
 * area belongs to non-operational equipment.
 */
package smart.smartswitch.action.switching.sequence.util;

import java.util.Collection;
import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.BusbarSection;
import smart.model.topology.Path;
import smart.model.topology.Switch;
import smart.model.topology.Terminal;
import smart.smartswitch.action.switching.SwitchException;
import smart.smartswitch.action.switching.filter.SwitchFilter;
import smart.smartswitch.action.switching.sequence.visitor.AreaFinderResult;
import smart.smartswitch.util.topology.TopologyUtil;

/**
 * ConnectPathSS extension to handle serialization and undo serialization.
 */
public abstract class ConnectPathWithProtectionTransferSS extends ConnectPathWithProtectionSS {

    /**
     * Read by the precondition check, by the serialization search and by the sort reference, so it
     * must describe the same area whose path is being closed.
     */
    protected AreaFinderResult protectedArea;
    /**
     * May be null; it is passed unchanged to the serialization search, and subclasses can test it
     * to pick their switch-closing rule.
     */
    protected Path             bypassPath;

    public ConnectPathWithProtectionTransferSS(EquipmentCandidateStates states,
                                               Path pathToClose, Path bypassPath, AreaFinderResult protectedArea,
                                               SwitchFilter... filters) {
        // protectedArea is dereferenced here, so a null area fails before any field is set; the
        // area's source equipment becomes the equipment the parent protects.
        super(states, pathToClose, protectedArea.getSourceEquipment(), filters);
        this.protectedArea = protectedArea;
        this.bypassPath = bypassPath;
    }

    @Override
    public void doAction() throws SwitchException {
        // Captured before super.doAction so the undo step receives the switches reported closed at
        // the end of serialization.
        List<Switch> closedSwitches = serializeIfNecessary();
        super.doAction();
        undoSerializationIfNecessary(closedSwitches);
    }

    @Override
    protected void checkPreConditions() throws SwitchException {
        super.checkPreConditions();
        // Every terminal of the area is checked, and the first non-operational equipment aborts
        // the sequence before any switch is operated.
        for (Terminal terminal : protectedArea.getTerminals()) {
            if (isNonOperational(terminal.getConductingEquipment())) {
                throw new SwitchException("Equipamento " + terminal.getConductingEquipment()
                        + " não pode ser energizado!");
            }
        }
    }

    protected List<Switch> serializeIfNecessary() throws SwitchException {
        // A null result means no serial path is needed, and then nothing is connected or
        // serialized.
        Path pathToSerialize = SwitchingSequenceUtil.findPathToTransferProtection(protectedArea,
                                                                                  bypassPath, states);
        if (pathToSerialize != null) {
            connectPath(pathToSerialize);
            serializePath(pathToSerialize);
        }
        // The closed-switch list is returned even when no serialization happened, so the undo hook
        // is always called with it.
        return getClosedSwitches();
    }

    // opens switches as soon as the serial energization transfer is done
    protected abstract void undoSerializationIfNecessary(Collection<Switch> serializationClosedSwitches);

    @Override
    protected BusbarSection getSortReference() {
        // protectedArea is still null while the superclass constructor runs, so a call made then
        // returns null instead of failing.
        return (protectedArea == null) ? null : TopologyUtil.getClosestBusbar(protectedArea.getOriginalSwitch());
    }
}
