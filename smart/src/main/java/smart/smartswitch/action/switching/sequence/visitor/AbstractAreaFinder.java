package smart.smartswitch.action.switching.sequence.visitor;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.SimpleTopology.Edge;
import smart.model.topology.Switch;
import smart.smartswitch.util.topology.TopologyUtil;

/**
 * @see AreaToIsolateFinder
 * @see AreaToEnergizeFinder
 */
public abstract class AbstractAreaFinder {

	protected Switch sourceEquipment;

	protected EquipmentCandidateStates states;

	protected AreaFinderResult result;

	public AbstractAreaFinder(Switch sourceEquipment, EquipmentCandidateStates states) {
		this.sourceEquipment = sourceEquipment;
		this.states = states;
	}

	public Switch getSourceEquipment() {
		return sourceEquipment;
	}

	/**
	 * Builds a new result on every call, re-running the edge search and the sort.
	 */
	public AreaFinderResult getResult() {
		return new AreaFinderResult(findEdge(), sourceEquipment, states);
	}

	protected abstract Collection<Edge> findValidEdges();

	/**
	 * Sorts a copy of the valid edges and returns the best one, or null when there are none.
	 */
	protected Edge findEdge() {
		List<Edge> edges = new LinkedList<Edge>(findValidEdges());

		Collections.sort(edges, new Comparator<Edge>() {

			@Override
			public int compare(Edge e1, Edge e2) {
				return compareEdges(e1, e2);
			}

		});

		return edges.isEmpty() ? null : edges.get(0);
	}

	/**
	 * Priority order: bay edge, linked-regulation edge, protection, no linked regulation, shorter
	 * path. A negative value ranks e1 first.
	 */
	protected int compareEdges(Edge e1, Edge e2) {
		// Edges de conexão pressupõe achar uma baia ao invés de uma BIC
		if (isBayEdge(e1) && !isBayEdge(e2)) {
			return -1;
		}

		if (isBayEdge(e2) && !isBayEdge(e1)) {
			return 1;
		}

		// Edges de conexão pressupõe achar a baia de saída da regulação ao invés da entrada. Desta forma, o source
		// do primeiro edge tem que sempre ser a baia de saída ao invés da entrada
		if (isLinkedRegulationEdge(e1) && !isLinkedRegulationEdge(e2)) {
			return -1;
		}

		if (isLinkedRegulationEdge(e2) && !isLinkedRegulationEdge(e1)) {
			return 1;
		}

		// Trechos com proteção são preferíveis em relação aos sem proteção
		if (hasProtection(e1) && !hasProtection(e2)) {
			return -1;
		}

		if (hasProtection(e2) && !hasProtection(e1)) {
			return 1;
		}

		// Trechos sem equipamentos de regulação ligados são preferíveis em relação aos com estes
		if (hasLinkedRegulation(e2) && !hasLinkedRegulation(e1)) {
			return -1;
		}

		if (hasLinkedRegulation(e1) && !hasLinkedRegulation(e2)) {
			return 1;
		}

		// Desempata de acordo com o tamanho do edge, optando pelo menor
		return e1.getPath().length() - e2.getPath().length();
	}

	/**
	 * A path with a central breaker is never a bay edge, whatever its ends are.
	 */
	protected boolean isBayEdge(Edge edge) {
		if (TopologyUtil.hasCentralBreaker(edge.getPath().getPathEquipments())) {
			return false;
		}

		ConductingEquipment source = edge.getSource().getEquipment();
		ConductingEquipment target = edge.getTarget().getEquipment();

		return source.isBayEquipment() && !source.isLinkedRegulationEquipment()
				&& target.getEquipmentType() == EquipmentTypeEnum.BUSBARSECTION;
	}

	protected boolean isLinkedRegulationEdge(Edge edge) {
		ConductingEquipment source = edge.getSource().getEquipment();
		ConductingEquipment target = edge.getTarget().getEquipment();

		// Identity comparison: the target must be the very object returned by findLinkedEquipment.
		return source.isLinkedRegulationEquipment() && source.findLinkedEquipment() == target;
	}

	protected boolean hasLinkedRegulation(Edge edge) {
		return TopologyUtil.hasLinkedRegulationEquipment(edge.getPath().getPathEquipments());
	}

	protected boolean hasProtection(Edge edge) {
		return TopologyUtil.hasProtection(edge.getPath().getPathEquipments());
	}

}
