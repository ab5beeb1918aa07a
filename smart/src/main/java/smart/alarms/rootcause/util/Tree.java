/*
 * A read-only contract for a serializable tree of serializable nodes, which exposes its roots and
 * each node's parent and children.
 */
package smart.alarms.rootcause.util;

import java.io.Serializable;
import java.util.List;

public abstract interface Tree<N extends Serializable> extends Serializable {
	public abstract List<N> getRoots();

	public abstract N getParent(N node);

	public abstract List<N> getChildren(N node);
}
