/*
 * A yes/no test on a path, with the visiting finder passed as context.
 */
package smart.smartswitch.util.topology.visitor;

import smart.model.topology.Path;

public interface PathRestriction {
    boolean matches(AbstractFinderVisitor context, Path path);
}
