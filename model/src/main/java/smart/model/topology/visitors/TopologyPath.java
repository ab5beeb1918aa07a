package smart.model.topology.visitors;

import java.util.LinkedList;
import java.util.List;

import smart.model.topology.ConductingEquipment;
import smart.model.topology.Path;
import smart.model.topology.Predecessor;
import smart.model.topology.TopologyManager;

/**
 * Caminhos de um equipamento ate os terminais mais proximos: each path starts at the equipment
 * and ends at the first terminal equipment (busbar, line, transformer, generator) on its way.
 */
public class TopologyPath extends AbstractVisitor {

	private TopologyPath() {
	}

	@Override
	protected Result doVisit(ConductingEquipment equipment, Path path, Predecessor predecessor) {
		if (!equipment.isTerminal()) {
			return Result.CONTINUE;
		}
		addPathToResult(getPath(equipment, path, predecessor));
		return Result.SUCCESS;
	}

	public static List<Path> getPathToTerminals(ConductingEquipment equipment) {
		return TopologyManager.getInstance().getTopology().dfs(equipment, new TopologyPath()).getPaths();
	}

	/**
	 * The paths to terminals that pass through a bypass switch or breaker.
	 */
	public static List<Path> getBypassPathToTerminals(ConductingEquipment equipment) {
		List<Path> bypassPaths = new LinkedList<Path>();
		for (Path path : getPathToTerminals(equipment)) {
			if (path.isBypass()) {
				bypassPaths.add(path);
			}
		}
		return bypassPaths;
	}
}
