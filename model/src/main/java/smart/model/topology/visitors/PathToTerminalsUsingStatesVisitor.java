/*
 * Collects the search paths from the start equipment to each terminal equipment it reaches without
 * crossing a switch that the given candidate states report open.
 */
package smart.model.topology.visitors;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.Path;
import smart.model.topology.Predecessor;
import smart.model.topology.Switch;

/**
 * Caminhos ate os terminais que nao passam por chave aberta nos estados dados.
 */
public class PathToTerminalsUsingStatesVisitor extends AbstractVisitor {

	private EquipmentCandidateStates states;

	public PathToTerminalsUsingStatesVisitor(EquipmentCandidateStates states) {
		this.states = states;
	}

	@Override
	protected Result doVisit(ConductingEquipment equipment, Path path, Predecessor predecessor) {
		// Checked before the terminal test, so an open switch is never recorded as a path end and
		// nothing beyond it is explored.
		if (equipment instanceof Switch && states.isOpen((Switch) equipment)) {
			return Result.SKIP;
		}
		if (!equipment.isTerminal()) {
			return Result.CONTINUE;
		}
		// The path is the one the dfs gives or, in a bfs, the one rebuilt from the predecessors,
		// as getPath chooses.
		addPathToResult(getPath(equipment, path, predecessor));
		return Result.SUCCESS;
	}
}
