/*
 * Lets a finder visitor ask, for each visited equipment and its path, whether to skip that
 * equipment or end the whole search.
 */
package smart.smartswitch.util.topology.visitor;

import smart.model.topology.ConductingEquipment;
import smart.model.topology.Path;

public interface SearchCriteria {
    boolean shouldSkip(AbstractFinderVisitor context, ConductingEquipment currentEquipment, Path path);

    boolean shouldFinish(AbstractFinderVisitor context, ConductingEquipment currentEquipment, Path path);
}
