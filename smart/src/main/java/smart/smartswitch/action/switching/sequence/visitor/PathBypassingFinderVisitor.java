package smart.smartswitch.action.switching.sequence.visitor;

import java.util.Collection;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.Path;
import smart.model.topology.Topology;
import smart.smartswitch.util.topology.TopologyUtil;
import smart.smartswitch.util.topology.visitor.AbstractFinderVisitor;
import smart.smartswitch.util.topology.visitor.PathRestriction;

/**
 * Visitante que encontra os caminhos conectados entre o equipamento origem e o(s) equipamento(s) a
 * encontrar ({@link #equipmentsToFind}).
 * 
 */
public class PathBypassingFinderVisitor extends AbstractFinderVisitor {

	/**
	 * Lista de equipamentos que os caminhos gerados pelo visitante deverão passar
	 */
	private Collection<? extends ConductingEquipment> equipmentsToFind;

	public PathBypassingFinderVisitor(ConductingEquipment sourceEquipment, EquipmentCandidateStates states,
			Collection<? extends ConductingEquipment> equipmentsToSkip,
			Collection<? extends ConductingEquipment> equipmentsToFind, PathRestriction... restrictions) {
		super(sourceEquipment, states, equipmentsToSkip, restrictions);
		this.equipmentsToFind = equipmentsToFind;
		// Only connected paths are explored.
		this.setFindOnlyConnectedPaths(true);
	}

	/**
	 * Depth limit of 7, shallower than the 9 used by PathBetweenEquipmentsFinderVisitor.
	 */
	public int getMaxDepth() {
		return 7;
	}

	@Override
	protected Topology.Visitor.Result doValidVisit(ConductingEquipment equipment, Path path) {
		// Stops this branch at the first valid path instead of extending it.
		if (isValid(path)) {
			addPathToResult(path);
			return Topology.Visitor.Result.SUCCESS;
		}

		return Topology.Visitor.Result.CONTINUE;
	}

	@Override
	protected boolean shouldSkipEquipment(ConductingEquipment equipment) {
		// Não caminha por chaves de aterramento
		if (TopologyUtil.isGroundSwitch(equipment)) {
			return true;
		}

		return super.shouldSkipEquipment(equipment);
	}

	@Override
	protected boolean shouldSkipPath(Path path) {
		// Paths no better than the best one found are pruned before the bypass checks.
		if (isWorseOrEqualsToBestPath(path)) {
			return true;
		}

		// Evita caminhos com mais de uma chave de bypass
		if (TopologyUtil.filterBypassSwitches(path.getSwitches()).size() > 1) {
			return true;
		}

		// Evita caminhos com mais de um disjuntor de bypass
		if (TopologyUtil.filterBypassBreakers(path.getSwitches()).size() > 1) {
			return true;
		}

		return super.shouldSkipPath(path);
	}

	private boolean isValid(Path path) {
		if (equipmentsToFind != null) {
			for (ConductingEquipment equipment : equipmentsToFind) {
				if (!path.contains(equipment)) {
					return false;
				}
			}
		}

		return matchRestrictions(path);
	}

}
