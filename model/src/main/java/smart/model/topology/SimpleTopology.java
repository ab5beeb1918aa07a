/*
 * Builds and queries a reduced graph of the topology in which only node equipments (busbar
 * sections, line segments, capacitor banks, generators, static and synchronous compensators,
 * reactors and transformer windings) become nodes, and each edge carries the Path of equipment
 * joining two nodes. One shared instance is rebuilt by load: it clears every index, sorts and
 * classifies the equipment, creates one Node per node equipment, and then walks the topology from
 * each node equipment with an edge-building visitor. Queries optionally take
 * EquipmentCandidateStates. With null, every edge counts; otherwise only edges whose path is
 * connected under those states count. Generators are the roots that hasConnectionWithRoot looks
 * for.
 */
package smart.model.topology;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.visitors.SimpleTopologyEdgeBuilderVisitor;

public class SimpleTopology
{
	/**
	 * Created lazily by getInstance; every caller shares the graph last built by load.
	 */
	private static SimpleTopology instance;

	private Topology topology;

	/**
	 * Node equipments grouped by substation, in sorted order; equipments with a null substation
	 * are left out, and a substation with no node equipment has no entry.
	 */
	private Map<Substation, List<ConductingEquipment>> nodeEquipmentsBySubstation = new LinkedHashMap<Substation, List<ConductingEquipment>>();

	/**
	 * Generator equipments, a subset of nodeEquipments kept in the same order.
	 */
	private List<ConductingEquipment> nodeRootEquipments = new LinkedList<ConductingEquipment>();

	/**
	 * All node equipments, highest base voltage first; this list drives both node creation and
	 * edge building.
	 */
	private List<ConductingEquipment> nodeEquipments = new LinkedList<ConductingEquipment>();

	/**
	 * One Node per node equipment; a lookup in this map decides whether an equipment counts as a
	 * node in every query.
	 */
	private Map<ConductingEquipment, Node> nodes = new LinkedHashMap<ConductingEquipment, Node>();

	/**
	 * Graph vertex for one node equipment, holding the outgoing edges collected while the graph is
	 * built.
	 */
	public static class Node
	{
		private Set<Edge> edges = new LinkedHashSet<Edge>();

		private ConductingEquipment equipment;

		public Node(ConductingEquipment equipment)
		{
			this.equipment = equipment;
		}

		public Set<Edge> getEdges()
		{
			return edges;
		}

		public void addEdge(Edge edge)
		{
			getEdges().add(edge);
		}

		public ConductingEquipment getEquipment()
		{
			return equipment;
		}

		@Override
		public String toString()
		{
			return getEquipment().toString();
		}

		/**
		 * Two nodes are equal when they wrap equal equipment, which lets nodes taken from
		 * different edges, or from a reversed edge, be compared.
		 */
		@Override
		public boolean equals(Object obj)
		{
			if (!(obj instanceof Node))
			{
				return false;
			}

			Node other = (Node) obj;
			return other.getEquipment().equals(getEquipment());
		}
	}

	/**
	 * Directed link between two nodes that carries the Path of equipment joining them.
	 */
	public static class Edge
	{
		private Path path;

		private Node source;

		private Node target;

		public Edge(Node source, Node target, Path path)
		{
			this.source = source;
			this.target = target;
			this.path = path;
		}

		public Path getPath()
		{
			return path;
		}

		public Node getSource()
		{
			return source;
		}

		public Node getTarget()
		{
			return target;
		}

		public boolean alive(EquipmentCandidateStates states)
		{
			return path.isConnected(states);
		}

		/**
		 * Returns a new Edge with source and target swapped and the path from getPath().reverse();
		 * used to view a cross-substation edge from its other end.
		 */
		public Edge reverse()
		{
			return new Edge(getTarget(), getSource(), getPath().reverse());
		}

		@Override
		public String toString()
		{
			return "FROM: " + getSource() + " TO: " + getTarget() + " USING: " + getPath().getPathEquipments();
		}

		/**
		 * Edges compare only by the equipment sequence of their paths; the endpoints are not
		 * checked.
		 */
		@Override
		public boolean equals(Object obj)
		{
			if (!(obj instanceof Edge))
			{
				return false;
			}
			Edge other = (Edge) obj;
			return SimpleTopology.equals(getPath(), other.getPath());
		}
	}

	private SimpleTopology()
	{
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance; the instance holds no
	 * graph until load is called.
	 */
	public synchronized static SimpleTopology getInstance()
	{
		if (instance == null)
		{
			instance = new SimpleTopology();
		}

		return instance;
	}

	/**
	 * Replaces the topology and rebuilds every index from scratch. Lists returned earlier by the
	 * getters are these same objects, so they are cleared and refilled.
	 */
	public void load(Topology topology)
	{
		this.topology = topology;
		buildGraph();
	}

	/**
	 * Returns null for equipment that is not a node equipment or is not in the loaded topology.
	 */
	public Node getNode(ConductingEquipment equipment)
	{
		return nodes.get(equipment);
	}

	public boolean hasNode(ConductingEquipment equipment)
	{
		return nodes.containsKey(equipment);
	}

	/**
	 * Returns null, not an empty list, for a substation that has no node equipment.
	 */
	public List<ConductingEquipment> getNodeEquipmentsBySubstation(Substation substation)
	{
		return nodeEquipmentsBySubstation.get(substation);
	}

	public List<ConductingEquipment> getNodeEquipments()
	{
		return nodeEquipments;
	}

	public List<ConductingEquipment> getNodeRootEquipments()
	{
		return nodeRootEquipments;
	}

	public Set<Edge> findEdges(ConductingEquipment source)
	{
		return findEdges(source, null);
	}

	public Set<Edge> findAliveEdges(ConductingEquipment source, EquipmentCandidateStates states)
	{
		return findEdges(source, states);
	}

	public Set<ConductingEquipment> findNeighbors(ConductingEquipment equipment)
	{
		return findNeighbors(equipment, null);
	}

	public Set<ConductingEquipment> findReachableNeighbors(ConductingEquipment equipment, EquipmentCandidateStates states)
	{
		return findNeighbors(equipment, states);
	}

	public Set<Path> findPathsBetweenEquipments(ConductingEquipment sourceEquipment, ConductingEquipment targetEquipment)
	{
		return findPathsBetween(sourceEquipment, targetEquipment, null);
	}

	public Set<Path> findConnectedPathsBetweenEquipments(ConductingEquipment sourceEquipment, ConductingEquipment targetEquipment, EquipmentCandidateStates states)
	{
		return findPathsBetween(sourceEquipment, targetEquipment, states);
	}

	public Set<ConductingEquipment> findConnectedNodeEquipments(ConductingEquipment equipment)
	{
		return findConnectedNodeEquipments(equipment, null);
	}

	public Set<ConductingEquipment> findConnectedReachableNodeEquipments(ConductingEquipment equipment, EquipmentCandidateStates states)
	{
		return findConnectedNodeEquipments(equipment, states);
	}

	public Set<Edge> findEdgesContaining(ConductingEquipment equipment)
	{
		return findEdgesContaining(equipment, null, null);
	}

	/**
	 * True when a generator can be reached from the equipment's node over alive edges; false for
	 * equipment that has no node.
	 */
	public boolean hasConnectionWithRoot(ConductingEquipment equipment, EquipmentCandidateStates states)
	{
		return hasConnectionWithRoot(getNode(equipment), states);
	}

	private boolean hasConnectionWithRoot(Node node, EquipmentCandidateStates states)
	{
		return node == null ? false : hasConnectionWithRoot(node, states, new LinkedHashSet<Node>());
	}

	/**
	 * Depth-first search. A generator node answers true at once; otherwise each unvisited target
	 * of an alive edge is searched, and the visited set, shared across the recursion, keeps cycles
	 * from looping. For example, winding W to bus B to generator G returns true on reaching G,
	 * even if B also links back to W.
	 */
	private boolean hasConnectionWithRoot(Node node, EquipmentCandidateStates states, Set<Node> visited)
	{
		if (isNodeRootEquipment(node.getEquipment()))
		{
			return true;
		}

		visited.add(node);

		for (Edge edge : findEdges(node, states))
		{
			Node toVisit = edge.getTarget();

			if (!visited.contains(toVisit) && hasConnectionWithRoot(toVisit, states, visited))
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * For a node equipment the answer is its neighbours. For other equipment, the candidates are
	 * the targets of every edge whose path contains it, and each is kept only when
	 * findPathsBetween finds a path from the equipment to that target, connected under states when
	 * states is given.
	 */
	private Set<ConductingEquipment> findConnectedNodeEquipments(ConductingEquipment equipment, EquipmentCandidateStates states)
	{
		if (isNodeEquipment(equipment))
		{
			return findNeighbors(equipment, states);
		}

		Set<ConductingEquipment> connectedEquipments = new LinkedHashSet<ConductingEquipment>();

		// This call applies no end filter and includes reversed cross-substation edges, so both
		// ends of such an edge become candidates.
		for (Edge edge : findEdgesContaining(equipment))
		{
			ConductingEquipment candidateConnectedEquipment = edge.getTarget().getEquipment();

			if (hasPathsBetween(equipment, candidateConnectedEquipment, states))
			{
				connectedEquipments.add(candidateConnectedEquipment);
			}
		}

		return connectedEquipments;
	}

	private boolean hasPathsBetween(ConductingEquipment sourceEquipment, ConductingEquipment targetEquipment, EquipmentCandidateStates states)
	{
		return !findPathsBetween(sourceEquipment, targetEquipment, states).isEmpty();
	}

	/**
	 * Picks a strategy by which side is a node. When both are nodes, it uses the source's own
	 * edges to the target. A non-node source uses edges containing it that end at the target, and
	 * a non-node target uses edges containing it that start at the source. If neither is a node,
	 * IllegalArgumentException is thrown.
	 */
	private Set<Path> findPathsBetween(ConductingEquipment sourceEquipment, ConductingEquipment targetEquipment, EquipmentCandidateStates states)
	{
		Node sourceNode = getNode(sourceEquipment);
		Node targetNode = getNode(targetEquipment);

		if (sourceNode != null && targetNode != null)
		{
			return findPathsBetweenNodes(sourceNode, targetNode, states);
		}
		else if (targetNode != null)
		{
			return findPathsBetweenNonNodeAndNode(sourceEquipment, targetNode, findEdgesContaining(sourceEquipment, null, targetNode), states);
		}
		else if (sourceNode != null)
		{
			return findPathsBetweenNonNodeAndNode(targetEquipment, sourceNode, findEdgesContaining(targetEquipment, sourceNode, null), states);
		}
		else
		{
			throw new IllegalArgumentException("Pelo menos um dos equipamentos (source ou target) deve ser um equipamento com n\u00f3!");
		}
	}

	/**
	 * Cuts each edge's path at the non-node equipment's index: subpath(0, index + 1) when the node
	 * is the edge's source, subpath(index) when it is the target. For example, path [B1, s1, s2,
	 * B2] with s2 at index 2 gives subpath(0, 3) for node B1 and subpath(2) for node B2. Repeated
	 * cut paths, compared element by element, are kept once.
	 */
	private Set<Path> findPathsBetweenNonNodeAndNode(ConductingEquipment nonNodeEquipment, Node node, Collection<Edge> edges, EquipmentCandidateStates states)
	{
		Set<Path> paths = new LinkedHashSet<Path>();

		for (Edge edge : edges)
		{
			int index = edge.getPath().indexOf(nonNodeEquipment);
			Path path = null;

			if (edge.getSource().equals(node))
			{
				path = edge.getPath().subpath(0, index + 1);
			}
			else if (edge.getTarget().equals(node))
			{
				path = edge.getPath().subpath(index);
			}

			if ((states == null || path.isConnected(states)) && !containsPath(paths, path))
			{
				paths.add(path);
			}
		}

		return paths;
	}

	/**
	 * Scans only the edges stored at node equipments of the equipment's own substation, so
	 * equipment whose substation has no entry yields an empty set.
	 */
	private Set<Edge> findEdgesContaining(ConductingEquipment pathEquipment, Node source, Node target)
	{
		Set<Edge> edges = new LinkedHashSet<Edge>();
		List<ConductingEquipment> equipments = getNodeEquipmentsBySubstation(pathEquipment.getSubstation());

		if (equipments != null)
		{
			for (ConductingEquipment equipment : equipments)
			{
				for (Edge edge : getNode(equipment).getEdges())
				{
					if (edge.getPath().contains(pathEquipment))
					{
						if (matchesEnds(edge, source, target))
						{
							edges.add(edge);
						}

						// Nodes of other substations are not scanned, so a cross-substation edge
						// is also offered reversed, to cover the direction that starts at the far
						// node.
						if (crossSubstation(edge))
						{
							Edge reversed = edge.reverse();

							if (matchesEnds(reversed, source, target))
							{
								edges.add(reversed);
							}
						}
					}
				}
			}
		}

		return edges;
	}

	/**
	 * With both ends null, any edge is accepted. Otherwise an edge passes when its source equals
	 * the given source or its target equals the given target; either end is enough.
	 */
	private boolean matchesEnds(Edge edge, Node source, Node target)
	{
		return (source == null && target == null) || (source != null && edge.getSource().equals(source)) || (target != null && edge.getTarget().equals(target));
	}

	private boolean crossSubstation(Edge edge)
	{
		return !edge.getSource().getEquipment().getSubstation().equals(edge.getTarget().getEquipment().getSubstation());
	}

	/**
	 * Only direct edges count: one path per alive edge from source whose target is target, so
	 * nodes that are two edges apart give an empty set.
	 */
	private Set<Path> findPathsBetweenNodes(Node source, Node target, EquipmentCandidateStates states)
	{
		Set<Path> paths = new LinkedHashSet<Path>();

		for (Edge edge : findEdges(source, states))
		{
			if (edge.getTarget().equals(target))
			{
				paths.add(edge.getPath());
			}
		}

		return paths;
	}

	private Set<Node> findTargets(Set<Edge> edges)
	{
		Set<Node> targets = new LinkedHashSet<Node>();

		if (edges != null)
		{
			for (Edge edge : edges)
			{
				targets.add(edge.getTarget());
			}
		}

		return targets;
	}

	private Set<ConductingEquipment> findNeighbors(ConductingEquipment equipment, EquipmentCandidateStates states)
	{
		Set<ConductingEquipment> neighbors = new LinkedHashSet<ConductingEquipment>();

		for (Node node : findTargets(findEdges(equipment, states)))
		{
			neighbors.add(node.getEquipment());
		}

		return neighbors;
	}

	private Set<Edge> findEdges(ConductingEquipment source, EquipmentCandidateStates states)
	{
		return findEdges(getNode(source), states);
	}

	/**
	 * With states null, every edge is kept; a null node gives an empty set rather than an error.
	 */
	private Set<Edge> findEdges(Node node, EquipmentCandidateStates states)
	{
		Set<Edge> aliveEdges = new LinkedHashSet<Edge>();

		if (node != null)
		{
			for (Edge edge : node.getEdges())
			{
				if (states == null || edge.alive(states))
				{
					aliveEdges.add(edge);
				}
			}
		}

		return aliveEdges;
	}

	/**
	 * Order matters. The indexes must be cleared and refilled before nodes are made, and all nodes
	 * must exist before edges are built, because the edge visitor is handed the full node map.
	 */
	private void buildGraph()
	{
		resetNodeEquipments();
		createNodes();
		createEdgeConnections();
	}

	private void createEdgeConnections()
	{
		for (ConductingEquipment equipment : getNodeEquipments())
		{
			createEdgeConnections(equipment);
		}
	}

	private void createEdgeConnections(ConductingEquipment equipment) throws TopologyNotInitializedException
	{
		Node source = getNode(equipment);
		topology.dfs(equipment, new SimpleTopologyEdgeBuilderVisitor(source, nodes), true);
	}

	private void createNodes()
	{
		for (ConductingEquipment equipment : getNodeEquipments())
		{
			nodes.put(equipment, new Node(equipment));
		}
	}

	private void resetNodeEquipments()
	{
		nodes.clear();
		nodeEquipments.clear();
		nodeRootEquipments.clear();
		nodeEquipmentsBySubstation.clear();

		List<ConductingEquipment> allEquipments = new LinkedList<ConductingEquipment>(topology.getConductingEquipments());

		// Node equipments go first, ordered by base voltage descending (for example, a 500 kV bus
		// before a 230 kV winding), and non-node equipment goes after them. Collections.sort is
		// stable, so non-node equipment, and node equipment of equal voltage, keep their topology
		// order.
		Collections.sort(allEquipments, new Comparator<ConductingEquipment>()
		{
			@Override
			public int compare(ConductingEquipment o1, ConductingEquipment o2)
			{
				if (isNodeEquipment(o1) && isNodeEquipment(o2))
				{
					double kv1 = o1.getVoltageLevel().getBaseVoltage().getValue();
					double kv2 = o2.getVoltageLevel().getBaseVoltage().getValue();
					return Double.compare(kv2, kv1);
				}
				else if (isNodeEquipment(o1) && !isNodeEquipment(o2))
				{
					return -1;
				}
				else if (!isNodeEquipment(o1) && isNodeEquipment(o2))
				{
					return 1;
				}
				return 0;
			}
		});

		// The root list and the substation lists are filled in this same pass, so they share the
		// sorted order.
		for (ConductingEquipment equipment : allEquipments)
		{
			if (isNodeEquipment(equipment))
			{
				nodeEquipments.add(equipment);

				if (isNodeRootEquipment(equipment))
				{
					nodeRootEquipments.add(equipment);
				}

				Substation equipmentSubstation = equipment.getSubstation();

				if (equipmentSubstation != null)
				{
					List<ConductingEquipment> substationEquipments = nodeEquipmentsBySubstation.get(equipmentSubstation);

					if (substationEquipments == null)
					{
						substationEquipments = new LinkedList<ConductingEquipment>();
						nodeEquipmentsBySubstation.put(equipmentSubstation, substationEquipments);
					}

					substationEquipments.add(equipment);
				}
			}
		}
	}

	/**
	 * Only these eight equipment types become graph nodes; any other type is never a node.
	 */
	public static boolean isNodeEquipment(ConductingEquipment equipment)
	{
		EquipmentTypeEnum type = equipment.getEquipmentType();

		return type == EquipmentTypeEnum.BUSBARSECTION || type == EquipmentTypeEnum.TRANSMISSIONLINESEGMENT || type == EquipmentTypeEnum.CAPACITORBANK || type == EquipmentTypeEnum.GENERATOR || type == EquipmentTypeEnum.STATICCOMPENSATOR || type == EquipmentTypeEnum.SYNCHRONOUSCOMPENSATOR || type == EquipmentTypeEnum.REACTOR || type == EquipmentTypeEnum.TRANSFORMERWINDING;
	}

	public static boolean isNodeRootEquipment(ConductingEquipment equipment)
	{
		EquipmentTypeEnum type = equipment.getEquipmentType();
		return type == EquipmentTypeEnum.GENERATOR;
	}

	/**
	 * Linear scan that uses element-wise path comparison instead of the collection's own lookup.
	 */
	private static boolean containsPath(Collection<Path> paths, Path target)
	{
		for (Path path : paths)
		{
			if (equals(path, target))
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Paths are equal when they have the same length and equal equipment at each position; two
	 * nulls are equal, and one null is not.
	 */
	private static boolean equals(Path p1, Path p2)
	{
		if (p1 != null && p2 != null)
		{
			if (p1.length() != p2.length())
			{
				return false;
			}

			Iterator<ConductingEquipment> e1 = p1.iterator();
			Iterator<ConductingEquipment> e2 = p2.iterator();

			while (e1.hasNext() && e2.hasNext())
			{
				if (!e1.next().equals(e2.next()))
				{
					return false;
				}
			}

			return true;
		}

		return p1 == p2;
	}
}
