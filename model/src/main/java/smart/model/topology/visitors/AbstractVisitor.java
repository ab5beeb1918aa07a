package smart.model.topology.visitors;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import smart.model.topology.ConductingEquipment;
import smart.model.topology.Path;
import smart.model.topology.Predecessor;
import smart.model.topology.Topology;

/**
 * Base dos visitantes da topologia: keeps the paths the subclass adds as results. Without a max
 * depth the search is unbounded.
 */
public abstract class AbstractVisitor implements Topology.Visitor {

	private List<Path> paths = new LinkedList<Path>();

	@Override
	public Result visit(ConductingEquipment equipment, Path path, Predecessor predecessor) {
		return doVisit(equipment, path, predecessor);
	}

	/**
	 * @param path the path from the start to the equipment (dfs), or null (bfs)
	 * @param predecessor the predecessors of the search (bfs), or null (dfs)
	 */
	protected abstract Result doVisit(ConductingEquipment equipment, Path path, Predecessor predecessor);

	/**
	 * The list itself, not a copy.
	 */
	@Override
	public List<Path> getPaths() {
		return paths;
	}

	protected void addPathToResult(Path path) {
		paths.add(path);
	}

	@Override
	public int getMaxDepth() {
		return Integer.MAX_VALUE;
	}

	@Override
	public void setCurrentDeep(int depth) {
	}

	/**
	 * The last equipments of the paths found.
	 */
	@Override
	public Collection<ConductingEquipment> getTerminators() {
		Set<ConductingEquipment> terminators = new LinkedHashSet<ConductingEquipment>();
		for (Path path : paths) {
			terminators.add(path.getLast());
		}
		return terminators;
	}

	/**
	 * The path given to the visit, or else the one the predecessors make.
	 */
	protected Path getPath(ConductingEquipment equipment, Path path, Predecessor predecessor) {
		return path != null ? path : new Path(predecessor.getPredecessorsList(equipment));
	}
}
