/*
 * Wraps the edge an area finder picked, together with the switch the search started from and the
 * candidate states. From these it derives the path, its switches, end equipments and terminals. A
 * null edge is treated as an empty Path, so the list getters still work and the end getters return
 * null. The bypass checks build on each other: shouldBeBypassed adds path connectivity to
 * canBeBypassed, and getCandidateBypassBreakers returns breakers only when both hold.
 */
package smart.smartswitch.action.switching.sequence.visitor;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.Breaker;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.Path;
import smart.model.topology.SimpleSwitch;
import smart.model.topology.SimpleTopology.Edge;
import smart.model.topology.Switch;
import smart.model.topology.Terminal;
import smart.smartswitch.util.ObjectUtils;
import smart.smartswitch.util.topology.PathUtil;
import smart.smartswitch.util.topology.TopologyUtil;

public class AreaFinderResult {

	private Switch originalSwitch;

	private EquipmentCandidateStates states;

	private Edge edge;

	public AreaFinderResult(Edge edge, Switch originalSwitch, EquipmentCandidateStates states) {
		this.edge = edge;
		this.originalSwitch = originalSwitch;
		this.states = states;
	}

	public Switch getOriginalSwitch() {
		return originalSwitch;
	}

	public EquipmentCandidateStates getStates() {
		return states;
	}

	public Edge getEdge() {
		return edge;
	}

	public Path getPath() {
		return getEdge() == null ? new Path() : getEdge().getPath();
	}

	public List<Switch> getSwitches() {
		return getPath().getSwitches();
	}

	public List<Breaker> getBreakers() {
		return getPath().getBreakers();
	}

	public List<SimpleSwitch> getSimpleSwitches() {
		return getPath().getSimpleSwitches();
	}

	public boolean isConnected() {
		return getPath().isConnected(getStates());
	}

	/**
	 * The LinkedHashSet keeps the source before the target and drops the target when it is the
	 * same terminal. With a null edge both are null, so the set holds a single null.
	 */
	public List<Terminal> getTerminals() {
		Set<Terminal> terminals = new LinkedHashSet<Terminal>();

		terminals.add(getSourceTerminal());
		terminals.add(getTargetTerminal());

		return ObjectUtils.safeList(terminals);
	}

	public ConductingEquipment getSourceEquipment() {
		return getEdge() == null ? null : getEdge().getSource().getEquipment();
	}

	public ConductingEquipment getTargetEquipment() {
		return getEdge() == null ? null : getEdge().getTarget().getEquipment();
	}

	public Terminal getSourceTerminal() {
		// Takes the first terminal that PathUtil reports for the source equipment on this path;
		// the target terminal is found the same way.
		return getSourceEquipment() == null ? null : PathUtil.getPathTerminals(getPath(), getSourceEquipment()).get(0);
	}

	public Terminal getTargetTerminal() {
		return getTargetEquipment() == null ? null : PathUtil.getPathTerminals(getPath(), getTargetEquipment()).get(0);
	}

	/**
	 * Verifica se podemos bypassar a área encontrada.
	 * 
	 * @return true se houver disjuntor no caminho sem bypassamento e a origem não for equipamento de regulação
	 *         ligado
	 */
	public boolean canBeBypassed() {
		// Example: a path with a breaker, no bypass breaker and a source that is not linked
		// regulation equipment passes. The same path with a bypass breaker already on it fails.
		return TopologyUtil.hasBreaker(getSwitches()) && !TopologyUtil.hasBypassBreaker(getSwitches())
				&& getSourceEquipment() != null && !getSourceEquipment().isLinkedRegulationEquipment();
	}

	/**
	 * Verifica se o fluxo da área encontrada deveria ser bypassado.
	 * 
	 * @return true se puder ser bypassado e o caminho estiver interligado
	 */
	public boolean shouldBeBypassed() {
		return canBeBypassed() && isConnected();
	}

	/**
	 * 
	 * @return Retorna a lista de disjuntores que podem ser candidatos a bypassar o caminho
	 *         encontrado.
	 */
	public Set<Breaker> getCandidateBypassBreakers() {
		Set<Breaker> breakers = new LinkedHashSet<Breaker>();

		if (shouldBeBypassed()) {
			// Candidates come from all resources of the original switch's voltage level, not from
			// the path. The set stays empty when shouldBeBypassed is false.
			breakers.addAll(TopologyUtil.filterBypassBreakers(originalSwitch.getVoltageLevel().getContainedResources()));
		}

		return breakers;
	}

	@Override
	public String toString() {
		return getPath().toString();
	}
}
