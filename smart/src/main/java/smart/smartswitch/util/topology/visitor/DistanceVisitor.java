/*
 * Runs a visit that finishes when it reaches the target equipment, and skips any equipment that
 * one of the given search criteria asks to skip. getDistance reports whatever currentDeep holds.
 * It starts at Integer.MAX_VALUE and changes only through setCurrentDeep.
 */
package smart.smartswitch.util.topology.visitor;

import java.util.Collection;

import smart.model.topology.ConductingEquipment;
import smart.model.topology.Path;
import smart.model.topology.Topology;

public class DistanceVisitor extends AbstractFinderVisitor {
    /**
     * Only shouldSkip is consulted on these criteria. Their shouldFinish answers are never asked
     * here.
     */
    private SearchCriteria[] criterias;
    private ConductingEquipment targetEquipment;
    private int currentDeep;

    public DistanceVisitor(ConductingEquipment sourceEquipment, ConductingEquipment targetEquipment,
            Collection<? extends ConductingEquipment> equipmentsToSkip, SearchCriteriaEnum... criterias) {
        super(sourceEquipment, equipmentsToSkip);
        this.targetEquipment = targetEquipment;
        this.currentDeep = Integer.MAX_VALUE;
        this.criterias = criterias;
    }

    public int getDistance() {
        return currentDeep;
    }

    public void setCurrentDeep(int currentDeep) {
        this.currentDeep = currentDeep;
    }

    public int getMaxDepth() {
        return Integer.MAX_VALUE;
    }

    @Override
    protected Topology.Visitor.Result doValidVisit(ConductingEquipment equipment, Path path) {
        return isValidTarget(equipment) ? Topology.Visitor.Result.FINISH : Topology.Visitor.Result.CONTINUE;
    }

    /**
     * 可被子类重载的目标校验
     */
    protected boolean isValidTarget(ConductingEquipment equipment) {
        // Compares with equals rather than identity, so an equal but distinct object also counts
        // as the target.
        return equipment.equals(targetEquipment);
    }

    @Override
    protected boolean shouldSkip(Path path, ConductingEquipment equipment) {
        for (SearchCriteria criteria : criterias) {
            if (criteria.shouldSkip(this, equipment, path))
                return true;
        }
        return false;
    }
}
