/*
 * Collects every equipment of one type reached during a traversal into a set, with search criteria
 * deciding which equipment is skipped and when the whole search finishes. For each visited
 * equipment, doValidVisit first asks the criteria whether to finish, then tests the type, then
 * stores a match and returns the configured result. Callers read the set afterwards through
 * getEquipments or hasFoundEquipments.
 */
package smart.smartswitch.util.topology.visitor;

import java.util.HashSet;
import java.util.Set;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.Path;
import smart.model.topology.Topology;

public class EquipmentFinderVisitor<T extends ConductingEquipment> extends AbstractFinderVisitor {
    private Set<T> equipments;
    private EquipmentTypeEnum type;
    private SearchCriteria[] criterias;
    /**
     * Returned on each match instead of CONTINUE. The shorter constructor sets it to SUCCESS.
     */
    private Topology.Visitor.Result searchResultWhenFindEquipment;

    public EquipmentFinderVisitor(ConductingEquipment sourceEquipment, EquipmentCandidateStates states,
            EquipmentTypeEnum type, SearchCriteria... criterias) {
        this(sourceEquipment, states, type, Topology.Visitor.Result.SUCCESS, criterias);
    }

    public EquipmentFinderVisitor(ConductingEquipment sourceEquipment, EquipmentCandidateStates states,
            EquipmentTypeEnum type, Topology.Visitor.Result searchResultWhenFindEquipment, SearchCriteria... criterias) {
        super(sourceEquipment, states);
        this.type = type;
        this.states = states;
        this.searchResultWhenFindEquipment = searchResultWhenFindEquipment;
        this.criterias = criterias;
        // Held in a set, so equipment reached by several paths is stored once.
        this.equipments = new HashSet<>();
    }

    public Set<T> getEquipments() {
        return equipments;
    }

    public boolean hasFoundEquipments() {
        return !getEquipments().isEmpty();
    }

    @Override
    protected Topology.Visitor.Result doValidVisit(ConductingEquipment equipment, Path path) {
        // The finish check runs before the type test, so an equipment that triggers FINISH is not
        // added even when its type matches.
        if (shouldFinish(path, equipment))
            return Topology.Visitor.Result.FINISH;

        if (isEquipmentFoundValid(equipment)) {
            equipments.add((T) equipment);
            return searchResultWhenFindEquipment;
        }

        return Topology.Visitor.Result.CONTINUE;
    }

    protected boolean isEquipmentFoundValid(ConductingEquipment equipment) {
        return equipment.getEquipmentType() == type;
    }

    @Override
    protected boolean shouldSkip(Path path, ConductingEquipment equipment) {
        // A single criterion asking to skip is enough. With an empty criteria array nothing is
        // skipped.
        for (SearchCriteria criteria : criterias) {
            if (criteria.shouldSkip(this, equipment, path))
                return true;
        }
        return false;
    }

    protected boolean shouldFinish(Path path, ConductingEquipment equipment) {
        for (SearchCriteria criteria : criterias) {
            if (criteria.shouldFinish(this, equipment, path))
                return true;
        }
        return false;
    }
}
