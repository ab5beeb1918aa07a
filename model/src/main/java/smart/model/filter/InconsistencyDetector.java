package smart.model.filter;

import java.util.Collection;

import smart.model.scada.Event;
import smart.model.topology.ConductingEquipment;

/**
 * Uses the topology knowledge to detect inconsistencies of the historian.
 */
public interface InconsistencyDetector {
    public void addEvent(Event event);
    /**
     * Each returned item can be passed to InconsistencyFixer, which applies it through fix.
     */
    public Collection<Inconsistency> getInconsistencies();
    public void reset();
    public Collection<ConductingEquipment> relatedEquipments();
}
