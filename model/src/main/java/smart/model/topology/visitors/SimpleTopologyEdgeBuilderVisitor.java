package smart.model.topology.visitors;

import java.util.Map;

import smart.model.topology.ConductingEquipment;
import smart.model.topology.Path;
import smart.model.topology.Predecessor;
import smart.model.topology.SimpleTopology.Edge;
import smart.model.topology.SimpleTopology.Node;

/**
 * Cria as arestas do grafo simplificado a partir de um no: each path from the source node to
 * another node equipment becomes an edge, and the walk stops there.
 */
public class SimpleTopologyEdgeBuilderVisitor extends AbstractVisitor {

	private Node source;
	private Map<ConductingEquipment, Node> nodes;

	public SimpleTopologyEdgeBuilderVisitor(Node source, Map<ConductingEquipment, Node> nodes) {
		this.source = source;
		this.nodes = nodes;
	}

	@Override
	protected Result doVisit(ConductingEquipment equipment, Path path, Predecessor predecessor) {
		Node target = nodes.get(equipment);
		if (target == null) {
			return Result.CONTINUE;
		}
		Path edgePath = getPath(equipment, path, predecessor);
		source.addEdge(new Edge(source, target, edgePath));
		addPathToResult(edgePath);
		return Result.SUCCESS;
	}
}
