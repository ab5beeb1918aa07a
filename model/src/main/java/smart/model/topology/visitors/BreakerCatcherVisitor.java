package smart.model.topology.visitors;

import java.util.LinkedHashSet;
import java.util.Set;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.Breaker;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.Path;
import smart.model.topology.Predecessor;
import smart.model.topology.Switch;

/**
 * Colhe os disjuntores ligados ao equipamento de partida: the walk goes through closed switches
 * and busbars and stops at each breaker it reaches, at open switches and at the other terminal
 * equipments (lines, transformers...). Switch states come from the candidate states, which fall
 * back to the real ones.
 */
public class BreakerCatcherVisitor extends AbstractVisitor {

	private EquipmentCandidateStates states;
	private Set<Breaker> breakers = new LinkedHashSet<Breaker>();

	public BreakerCatcherVisitor(EquipmentCandidateStates states) {
		this.states = states;
	}

	@Override
	protected Result doVisit(ConductingEquipment equipment, Path path, Predecessor predecessor) {
		if (equipment instanceof Breaker) {
			breakers.add((Breaker) equipment);
			return Result.SKIP;
		}
		if (equipment instanceof Switch) {
			return states.isOpen((Switch) equipment) ? Result.SKIP : Result.CONTINUE;
		}
		if (equipment.getEquipmentType() == EquipmentTypeEnum.BUSBARSECTION || !equipment.isTerminal()) {
			return Result.CONTINUE;
		}
		return Result.SKIP;
	}

	/**
	 * Todos os disjuntores colhidos.
	 */
	public Set<Breaker> getBreakers() {
		return breakers;
	}

	/**
	 * Os disjuntores fechados agora.
	 */
	public Set<Breaker> getClosedBreakers() {
		Set<Breaker> result = new LinkedHashSet<Breaker>();
		for (Breaker breaker : breakers) {
			if (!breaker.isOpen()) {
				result.add(breaker);
			}
		}
		return result;
	}

	/**
	 * Os disjuntores que vao abrir nos estados dados.
	 */
	public Set<Breaker> getWillOpenBreakers() {
		Set<Breaker> result = new LinkedHashSet<Breaker>();
		for (Breaker breaker : breakers) {
			if (states.willOpen(breaker)) {
				result.add(breaker);
			}
		}
		return result;
	}

	public Set<Breaker> getWillOpenOrFailedBreakers() {
		Set<Breaker> result = new LinkedHashSet<Breaker>();
		for (Breaker breaker : breakers) {
			if (states.willOpen(breaker) || states.hasFailed(breaker)) {
				result.add(breaker);
			}
		}
		return result;
	}

	/**
	 * Os disjuntores fechados nos estados dados que nao falharam.
	 */
	public Set<Breaker> getWillBeClosedAndDidntFailBreakers() {
		Set<Breaker> result = new LinkedHashSet<Breaker>();
		for (Breaker breaker : breakers) {
			if (states.isClose(breaker) && !states.hasFailed(breaker)) {
				result.add(breaker);
			}
		}
		return result;
	}
}
