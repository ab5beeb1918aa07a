/*
 * Equipment that also acts as a container of conducting equipment. The members sit in a hash set,
 * which iteration, getEquipments and getContainedResources all return directly. The container
 * reports the highest base voltage found among its members.
 */
package smart.model.topology;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public abstract class AbstractEquipmentContainer<T extends ConductingEquipment> extends ConductingEquipmentImpl
        implements PowerSystemResourceContainer<T> {

    private Set<T> equipments = new HashSet<T>();

    @Override
    public VoltageLevelEnum getBaseVoltage() {
        // Starts from KV_UNKNOWN, so an empty container, or one whose members never rise above
        // that value, reports KV_UNKNOWN.
        VoltageLevelEnum vl = VoltageLevelEnum.KV_UNKNOWN;
        for (Equipment equip : equipments) {
            if (equip.getBaseVoltage().getValue() > vl.getValue()) {
                vl = equip.getBaseVoltage();
            }
        }
        return vl;
    }

    public Set<T> getEquipments() {
        return getContainedResources();
    }

    public String getEquipmentsString() {
        String equips = "";
        for (Equipment equip : equipments) {
            // Names are joined with no separator, in hash set order.
            equips += equip.getName();
        }
        return equips;
    }

    @Override
    public Iterator<T> iterator() {
        return equipments.iterator();
    }

    @Override
    public Set<T> getContainedResources() {
        return equipments;
    }

    @Override
    public void addResource(T resource) {
        equipments.add(resource);
    }
}
