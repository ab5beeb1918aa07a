/*
 * Picks the edge to isolate from the source switch. It copies the candidate states and marks the
 * source switch open in the copy. It then keeps only the topology edges containing the switch that
 * Edge.alive still reports alive under that copy. The base class sorts them and getResult takes
 * the first.
 */
package smart.smartswitch.action.switching.sequence.visitor;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.SimpleTopology;
import smart.model.topology.SimpleTopology.Edge;
import smart.model.topology.Switch;

public class AreaToIsolateFinder extends AbstractAreaFinder {

	public AreaToIsolateFinder(Switch sourceEquipment, EquipmentCandidateStates states) {
		super(sourceEquipment, states);
	}

	@Override
	protected Collection<Edge> findValidEdges() {
		EquipmentCandidateStates states = new EquipmentCandidateStates(this.states);
		states.setSwitchState(sourceEquipment, false);

		Set<Edge> edges = new LinkedHashSet<Edge>();

		for (Edge edge : SimpleTopology.getInstance().findEdgesContaining(sourceEquipment)) {
			if (edge.alive(states)) {
				edges.add(edge);
			}
		}

		return edges;
	}

}
