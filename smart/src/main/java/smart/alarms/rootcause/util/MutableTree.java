/*
 * Adds two mutating calls to the read-only tree contract, each reporting success as a boolean.
 */
package smart.alarms.rootcause.util;

import java.io.Serializable;

public abstract interface MutableTree<N extends Serializable> extends Tree<N> {

	public abstract boolean add(N parent, N child);

	public abstract boolean remove(N node, boolean recursive);

}
