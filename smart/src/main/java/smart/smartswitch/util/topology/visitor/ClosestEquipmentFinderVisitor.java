/*
 * Looks for the first equipment of one given type whose path passes every path restriction and the
 * overridable validateEquipment check, then records it and returns FINISH. The match is kept in
 * closestEquipment, and getClosestEquipment reads it after the visit.
 */
package smart.smartswitch.util.topology.visitor;

import smart.model.topology.ConductingEquipment;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.Path;
import smart.model.topology.Topology;

public class ClosestEquipmentFinderVisitor<T extends ConductingEquipment> extends AbstractFinderVisitor {
    /**
     * Stays null until doValidVisit accepts a match, so callers must handle null when nothing
     * qualifies.
     */
    private T closestEquipment;
    private EquipmentTypeEnum equipmentType;
    private int maxDepth = Integer.MAX_VALUE;

    public ClosestEquipmentFinderVisitor(ConductingEquipment sourceEquipment, EquipmentTypeEnum equipmentType, PathRestriction... restrictions) {
        super(sourceEquipment, restrictions);
        this.equipmentType = equipmentType;
    }

    public T getClosestEquipment() {
        return closestEquipment;
    }

    @Override
    protected Topology.Visitor.Result doValidVisit(ConductingEquipment equipment, Path path) {
        // The type is checked first, so paths to equipment of any other type are never tested
        // against the restrictions or the validateEquipment hook.
        if (equipment.getEquipmentType() == equipmentType) {
            T foundEquipment = (T) equipment;
            if (isValid(path) && validateEquipment(foundEquipment)) {
                closestEquipment = foundEquipment;
                return Topology.Visitor.Result.FINISH;
            }
        }

        return Topology.Visitor.Result.CONTINUE;
    }

    /**
     * 可被子类重载的校验，暂无限制
     *
     * @param equipment 找到的设备
     */
    public boolean validateEquipment(T equipment) {
        return true;
    }

    public int getMaxDepth() {
        return maxDepth;
    }

    public void setMaxDepth(int maxDepth) {
        this.maxDepth = maxDepth;
    }

    protected boolean isValid(Path path) {
        return matchRestrictions(path);
    }
}
