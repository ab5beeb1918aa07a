package smart.model.filter;

import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;

import smart.model.scada.Event;

/**
 * Add or remove switching records in the filtered chronological sequence 
 * of events.
 */
public class InconsistencyFixer {

    Logger logger = Logger.getLogger(InconsistencyFixer.class);
    
    /**
     * Mutates and returns the same list. Inconsistencies apply in iteration order, so each one
     * sees earlier edits.
     */
    public List<Event> fix(List<Event> events, Collection<Inconsistency> inconsistencies) {
        
        for (Inconsistency inconsistency : inconsistencies) {
            logger.info("Inconsistency: " + inconsistency);
            inconsistency.fix(events);
        }
        
        return events;
    }
}
