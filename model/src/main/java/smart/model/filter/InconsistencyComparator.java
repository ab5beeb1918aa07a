/*
 * Orders inconsistencies by preference, so that a negative result places the first argument ahead.
 * Both modes put non-empty inconsistencies ahead of empty ones, then weigh whether any lost entry
 * sits on a bypass switch, in opposite directions per mode. NORMAL mode next prefers more breaker
 * corrections, and both modes finally prefer fewer corrections overall.
 */
package smart.model.filter;

import java.rmi.RemoteException;
import java.util.Comparator;

import smart.model.topology.ConductingEquipment;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.Switch;

/**
 * This comparator orders inconsistencies by preference.
 */
public class InconsistencyComparator implements Comparator<Inconsistency> {

    public static enum Mode {
        BYPASS, NORMAL
    }

    private Mode mode;

    public InconsistencyComparator(Mode mode) {
        this.mode = mode;
    }
    
    public InconsistencyComparator() {
        this.mode = Mode.NORMAL;
    }
    
    public void setMode(Mode mode) {
        this.mode = mode;
    }
    
    @Override
    public int compare(Inconsistency obj1, Inconsistency obj2) {
        try {
            // Any mode other than NORMAL, which means BYPASS, uses the bypass ordering.
            return mode == Mode.NORMAL ? compareNormal(obj1, obj2) : compareBypass(obj1, obj2);
        } catch (RemoteException e) {
            // A RemoteException from equipment queries makes the pair compare as equal.
            return 0;
        }
    }

    private int compareBypass(Inconsistency obj1, Inconsistency obj2) throws RemoteException {
        int result = emptyCompare(obj1, obj2);
        if (result != 0)
            return result;
        
        // In BYPASS mode, an inconsistency adding a record on a bypass switch comes first: obj1
        // with one gives 0 - 1 = -1.
        result = hasBypassEquip(obj2) - hasBypassEquip(obj1);        
        if (result == 0) {
            return simpleCompare(obj1, obj2);
        }
        else {
            return result;
        }
    }

    /**
     * Checks only lost entries, not spurious items, and returns 1 or 0 so that the difference of
     * two calls lies in -1..1.
     */
    private int hasBypassEquip(Inconsistency obj) throws RemoteException {
        for (ConductingEquipment equip : obj.lostEvents.keySet()) {
            if (equip instanceof Switch) {
                Switch sw = (Switch) equip;
                if (sw.isBypass()) {
                    return 1;
                }
            }
        }
        return 0;
    }
    
    private int compareNormal(Inconsistency obj1, Inconsistency obj2) throws RemoteException {
        int result;
        
        result = emptyCompare(obj1, obj2);
        if (result != 0)
            return result;
        
        // In NORMAL mode the direction is reversed, so inconsistencies without bypass additions
        // come first.
        result = hasBypassEquip(obj1) - hasBypassEquip(obj2);        
        if (result != 0)
            return result;
        
        // More breaker corrections come first: obj1 with 3 and obj2 with 1 gives 1 - 3 = -2.
        result = getBreakerCount(obj2) - getBreakerCount(obj1);

        if (result == 0)
            return simpleCompare(obj1, obj2);
        else
            return result;
    }

    /**
     * Counts breakers among both the lost keys and the spurious items' switches. Event-based
     * spurious items have no switch, so getSwitch returns null for them.
     */
    private int getBreakerCount(Inconsistency obj) throws RemoteException {
        int count = 0;
        for (ConductingEquipment equip : obj.lostEvents.keySet()) {
            if (equip.getEquipmentType() == EquipmentTypeEnum.BREAKER) {
                count++;
            }
        }
        for (Inconsistency.SpuriousItem si : obj.spuriousItems) {
            if (si.getSwitch().getEquipmentType() == EquipmentTypeEnum.BREAKER) {
                count++;
            }
        }
        return count;
    }

    private int simpleCompare(Inconsistency obj1, Inconsistency obj2) throws RemoteException {
        int result;
        
        // smaller is preferable
        result = (obj1.lostEvents.size() + obj1.spuriousItems.size())
                - (obj2.lostEvents.size() + obj2.spuriousItems.size());
        // For example, 2 lost plus 1 spurious against 1 lost plus 1 spurious gives 3 - 2 = 1, so
        // obj2 wins; on equal totals, fewer lost entries win, then fewer spurious items.
        if (result != 0) {
            return result;
        }
        
        result = obj1.lostEvents.size() - obj2.lostEvents.size();
        
        if (result != 0) {
            return result;
        }
        
        return obj1.spuriousItems.size() - obj2.spuriousItems.size();
    }

    /**
     * An empty inconsistency sorts after a non-empty one; two empty or two non-empty
     * inconsistencies tie here.
     */
    private int emptyCompare(Inconsistency obj1, Inconsistency obj2) {
        if (obj1.isEmpty() && !obj2.isEmpty()) {
            return 1;
        }
        else if (obj2.isEmpty() && !obj1.isEmpty()) {
            return -1;
        }
        else
            return 0;
    }

    public String toString() {
        return mode.toString();
    }
}
