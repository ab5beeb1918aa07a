package smart.model.topology.visitors;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.Breaker;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.Path;
import smart.model.topology.Predecessor;
import smart.model.topology.Switch;

/**
 * Procura uma chave de terra fechada ligada ao equipamento de partida pelas chaves fechadas. The
 * walk does not go through other breakers. Without candidate states the switches' own states
 * are used.
 */
public class GroundSwitchFinderVisitor extends AbstractVisitor {

	private EquipmentCandidateStates states;
	private boolean foundClosedGroundSwitch = false;

	public GroundSwitchFinderVisitor() {
		this(null);
	}

	public GroundSwitchFinderVisitor(EquipmentCandidateStates states) {
		this.states = states;
	}

	@Override
	protected Result doVisit(ConductingEquipment equipment, Path path, Predecessor predecessor) {
		if (!(equipment instanceof Switch)) {
			return Result.CONTINUE;
		}
		Switch sw = (Switch) equipment;
		boolean open = states == null ? sw.isOpen() : states.isOpen(sw);
		if (sw.isGround() && !open) {
			foundClosedGroundSwitch = true;
			return Result.FINISH;
		}
		if (open || sw instanceof Breaker) {
			return Result.SKIP;
		}
		return Result.CONTINUE;
	}

	public boolean hasFoundClosedGroundSwitch() {
		return foundClosedGroundSwitch;
	}
}
