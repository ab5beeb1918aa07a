package smart.model.topology.visitors;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.Path;
import smart.model.topology.Predecessor;
import smart.model.topology.Switch;

/**
 * Verifica se o equipamento de partida chega ao equipamento dado sem passar por chave aberta nos
 * estados dados. The equipment, once reached, is the only terminator.
 */
public class EquipmentIsConnectedToVisitor extends AbstractVisitor {

	private ConductingEquipment target;
	private EquipmentCandidateStates states;
	private List<ConductingEquipment> terminators = new LinkedList<ConductingEquipment>();

	public EquipmentIsConnectedToVisitor(ConductingEquipment target, EquipmentCandidateStates states) {
		this.target = target;
		this.states = states;
	}

	@Override
	protected Result doVisit(ConductingEquipment equipment, Path path, Predecessor predecessor) {
		if (equipment.equals(target)) {
			terminators.add(equipment);
			return Result.FINISH;
		}
		if (equipment instanceof Switch && states.isOpen((Switch) equipment)) {
			return Result.SKIP;
		}
		return Result.CONTINUE;
	}

	@Override
	public Collection<ConductingEquipment> getTerminators() {
		return terminators;
	}
}
