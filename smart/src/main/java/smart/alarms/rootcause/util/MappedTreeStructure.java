package smart.alarms.rootcause.util;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Forest kept as a map from each node to its parent; nodes keep the order they were added in.
 * toString writes one node a line, each level indented by Symbols.SPACES.
 */
public class MappedTreeStructure<N extends Serializable> implements MutableTree<N> {

	private static final long serialVersionUID = -1591437432359526498L;

	private final Map<N, N> nodeParent = new HashMap<N, N>();

	private final Set<N> nodeList = new LinkedHashSet<N>();

	/**
	 * Adds the child under the parent (the parent becomes a root when new). A node already under
	 * another parent, or one that would close a cycle, is not added.
	 */
	@Override
	public boolean add(N parent, N child) {
		if (nodeList.contains(child) && nodeParent.get(child) != null) {
			return false;
		}
		for (N n = parent; n != null; n = nodeParent.get(n)) {
			if (n.equals(child)) {
				return false;
			}
		}
		nodeList.add(parent);
		nodeList.add(child);
		nodeParent.put(child, parent);
		return true;
	}

	/**
	 * Removes the node; its children go with it when recursive, else they take its parent.
	 */
	@Override
	public boolean remove(N node, boolean recursive) {
		if (!nodeList.contains(node)) {
			return false;
		}
		N parent = nodeParent.get(node);
		for (N child : getChildren(node)) {
			if (recursive) {
				remove(child, true);
			} else if (parent == null) {
				nodeParent.remove(child);
			} else {
				nodeParent.put(child, parent);
			}
		}
		nodeParent.remove(node);
		nodeList.remove(node);
		return true;
	}

	@Override
	public List<N> getRoots() {
		return getChildren(null);
	}

	@Override
	public N getParent(N node) {
		return nodeParent.get(node);
	}

	@Override
	public List<N> getChildren(N node) {
		List<N> children = new LinkedList<N>();
		for (N n : nodeList) {
			N parent = nodeParent.get(n);
			if (node == null ? parent == null : node.equals(parent)) {
				children.add(n);
			}
		}
		return children;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		for (N root : getRoots()) {
			dump(builder, root, "");
		}
		return builder.toString();
	}

	private void dump(StringBuilder builder, N node, String prefix) {
		builder.append(prefix).append(node).append(Symbols.NEW_LINE);
		for (N child : getChildren(node)) {
			dump(builder, child, prefix + Symbols.SPACES);
		}
	}
}
