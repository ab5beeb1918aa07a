/*
 * Decides, during a topology traversal, which equipment current may flow through from a given
 * source. The visit stops at the source itself, at switches the candidate states report as open,
 * and wherever the subclass's shouldSkip says so; it continues everywhere else. Decorated
 * equipment is unwrapped before the switch check and the subclass check, so both judge the
 * underlying equipment. The depth limit is Integer.MAX_VALUE, so only SKIP results bound the walk.
 */
package smart.smartswitch.action.switching.interlocking.util.visitor;

import java.util.Collection;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.MethodNotImplementedException;
import smart.model.topology.Path;
import smart.model.topology.Predecessor;
import smart.model.topology.Switch;
import smart.model.topology.Topology;
import smart.model.topology.visitors.AbstractVisitor;
import smart.smartswitch.action.switching.interlocking.util.DecoratedConductingEquipment;

/**
 * Verificador de correntes não pode passar por switch aberto nem pelos
 * equipamentos recusados por shouldSkip.
 */
public abstract class CurrentFlowCheckerVisitor extends AbstractVisitor {

    /**
     * Compared by reference with each visited object as it is given, before any unwrapping.
     */
    private ConductingEquipment sourceEquipment;
    private EquipmentCandidateStates states;

    public CurrentFlowCheckerVisitor(ConductingEquipment sourceEquipment, EquipmentCandidateStates states) {
        this.sourceEquipment = sourceEquipment;
        this.states = states;
    }

    public int getMaxDepth() {
        return Integer.MAX_VALUE;
    }

    public Collection<ConductingEquipment> getTerminators() {
        throw new MethodNotImplementedException();
    }

    public Topology.Visitor.Result doVisit(ConductingEquipment equipment, Path path, Predecessor predecessors) {
        if (equipment == sourceEquipment) {
            return Topology.Visitor.Result.SKIP;
        }

        // Unwrapping here lets isOpenSwitch recognise a decorated switch, and lets shouldSkip
        // receive the plain equipment.
        ConductingEquipment conductingEquipment = getEquipment(equipment);

        if (isOpenSwitch(conductingEquipment)) {
            return Topology.Visitor.Result.SKIP;
        }

        if (shouldSkip(predecessors, conductingEquipment)) {
            return Topology.Visitor.Result.SKIP;
        }

        return Topology.Visitor.Result.CONTINUE;
    }

    protected abstract boolean shouldSkip(Predecessor predecessors, ConductingEquipment conductingEquipment);

    protected ConductingEquipment getEquipment(ConductingEquipment equipment) {
        if (equipment instanceof DecoratedConductingEquipment) {
            return ((DecoratedConductingEquipment) equipment).getConductingEquipment();
        } else {
            return equipment;
        }
    }

    protected boolean isOpenSwitch(ConductingEquipment equipment) {
        if (equipment instanceof Switch) {
            Switch cb = (Switch) equipment;
            // Open or closed is read from the candidate states given at construction, not from the
            // equipment, so those states drive the traversal.
            return states.isOpen(cb);
        } else {
            return false;
        }
    }

}
