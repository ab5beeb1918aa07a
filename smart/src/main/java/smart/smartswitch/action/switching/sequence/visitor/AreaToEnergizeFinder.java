/*
 * Picks the edge to energize from the source switch. It keeps the topology edges containing the
 * switch that have no bypass switch on their path. It sorts them by the base criteria and breaks
 * the remaining ties by whether interlocking allows closing all the edge's switches. Each
 * closability result is cached by the edge's string form for the life of the finder.
 */
package smart.smartswitch.action.switching.sequence.visitor;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.SimpleTopology;
import smart.model.topology.SimpleTopology.Edge;
import smart.model.topology.Switch;
import smart.smartswitch.action.switching.interlocking.InterlockingManager;
import smart.smartswitch.action.switching.interlocking.util.SorterUtil;
import smart.smartswitch.util.topology.TopologyUtil;

public class AreaToEnergizeFinder extends AbstractAreaFinder {

	/**
	 * Keys are Edge.toString values, so edges with the same text share one entry; later changes to
	 * states are not reflected in cached results.
	 */
	protected Map<String, Boolean> closableEdges;

	public AreaToEnergizeFinder(Switch sourceEquipment, EquipmentCandidateStates states) {
		super(sourceEquipment, states);
		this.closableEdges = new HashMap<String, Boolean>();
	}

	@Override
	protected Collection<Edge> findValidEdges() {
		Set<Edge> edges = new LinkedHashSet<Edge>();

		for (Edge edge : SimpleTopology.getInstance().findEdgesContaining(sourceEquipment)) {
			if (!TopologyUtil.hasBypassSwitch(edge.getPath().getSwitches())) {
				edges.add(edge);
			}
		}

		return edges;
	}

	@Override
	protected int compareEdges(Edge e1, Edge e2) {
		// The base order ends with the path length difference, so comparison is 0 only for edges
		// of equal length. Example: two length-3 edges tied on every base criterion, where only e1
		// is closable, give -1.
		int comparison = super.compareEdges(e1, e2);

		// Somente exploraremos além do que a especificação elegeu se não for possível
		// identificar com o critérios da especificação
		if (comparison == 0) {
			// Caminhos que podem ser fechados têm preferência sobre os demais
			boolean canCloseEdge1 = canClose(e1);
			boolean canCloseEdge2 = canClose(e2);

			if (canCloseEdge1 && !canCloseEdge2) {
				comparison = -1;
			}
			else if (canCloseEdge2 && !canCloseEdge1) {
				comparison = 1;
			}
		}

		return comparison;
	}

	protected boolean canClose(Edge edge) {
		Boolean closable = getClosable(edge);

		if (closable == null) {
			// The check runs on a copy of the states with the path's switches, in sorted closing
			// order, marked closed, so the finder's own states stay unchanged.
			EquipmentCandidateStates states = new EquipmentCandidateStates(this.states);
			List<Switch> switches = SorterUtil.getSwitchesSortedToClose(edge.getPath().getSwitches());
			states.setSwitchesState(switches, true);

			setClosable(edge, closable = InterlockingManager.getInstance().canClose(switches, states));
		}

		return closable;
	}

	protected Boolean getClosable(Edge edge) {
		return closableEdges.get(edge.toString());
	}

	protected void setClosable(Edge edge, Boolean closable) {
		closableEdges.put(edge.toString(), closable);
	}

}
