/*
 * Decides whether a switch may be closed under a set of candidate switch states. Bypass and ground
 * switches are refused, and other non-SIMPLESWITCH types pass. A SimpleSwitch passes only if, once
 * its state is set to false, no single-breaker bay path containing it shares its breaker with
 * another bay path that does not contain it. Callers reach it through one eagerly created instance
 * that keeps no per-call state.
 */
package smart.smartswitch.action.switching.interlocking;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.Breaker;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.Path;
import smart.model.topology.SimpleSwitch;
import smart.model.topology.Switch;
import smart.smartswitch.action.switching.sequence.util.SwitchingSequenceUtil;
import smart.smartswitch.util.topology.visitor.PathRestrictionEnum;

public class SwitchFinalStateChecker {

	private static final Logger LOGGER = Logger.getLogger(SwitchFinalStateChecker.class);

	private static SwitchFinalStateChecker INSTANCE = new SwitchFinalStateChecker();

	private SwitchFinalStateChecker() {
	}

	public static SwitchFinalStateChecker getInstance() {
		return INSTANCE;
	}

	/**
	 * True only for a switch that is neither bypass nor ground.
	 */
	public boolean isNormallyClosed (final Switch sw) {
		return !sw.isBypass() && !sw.isGround();
	}

	/**
	 * An empty list yields true.
	 */
	public boolean isNormallyClosed (final List<? extends Switch> switches) {
		for (Switch sw : switches)
			if (!this.isNormallyClosed(sw))
				return false;

		return true;
	}

	public boolean canBeClosed(final Switch sw, final EquipmentCandidateStates states) {
		if (this.isNormallyClosed(sw)) {
			if (sw.getEquipmentType() == EquipmentTypeEnum.SIMPLESWITCH)
				return this.canClose((SimpleSwitch) sw, states);
			return true;
		}
		return false;
	}

	/**
	 * Stops at the first refused switch. An empty list yields true.
	 */
	public boolean canBeClosed(final List<? extends Switch> switches, final EquipmentCandidateStates states) {
		for (Switch sw : switches)
			if (!this.canBeClosed(sw, states))
				return false;

		return true;
	}

	private boolean canClose(final SimpleSwitch sw, final EquipmentCandidateStates states) {
		// The false state is set on a new object built from states, not on the caller's object.
		EquipmentCandidateStates newStates = new EquipmentCandidateStates(states);
		newStates.setSwitchState(sw, false);

		/*
		 * to be able to close a simple switch, the non-contact state shall not result
		 * to have two paths with the bay equipment connected to the busbar, with the
		 * same breaker
		 */
		return !this.connectBayEquipmentToBusbarWithSameBreaker(newStates, sw);
	}

	/**
	 * Keeps only bay paths at the switch's voltage level that have exactly one breaker, so get(0)
	 * in the overload below always finds that breaker.
	 */
	private boolean connectBayEquipmentToBusbarWithSameBreaker(final EquipmentCandidateStates states, final Switch sw) {
		List<Path> bayPathsWithBreaker = new LinkedList<>();

		List<Path> bayPaths = SwitchingSequenceUtil.findAllConnectedBayPaths(sw.getVoltageLevel(),
				states, PathRestrictionEnum.WITH_ONLY_NORMAL_BREAKER_OR_FUSE_SWITCH);

		for (Path path : bayPaths)
			if (path.getBreakers().size() == 1)
				bayPathsWithBreaker.add(path);

		return this.connectBayEquipmentToBusbarWithSameBreaker(bayPathsWithBreaker, sw);
	}

	/**
	 * Example: if path P1 contains sw and breaker B, and path P2 contains B but not sw, the result
	 * is true. If P2 also contains sw, or no other path holds B, the result is false. Paths are
	 * compared by reference, so a separate but equal Path object counts as another path.
	 */
	private boolean connectBayEquipmentToBusbarWithSameBreaker(final Collection<Path> bayPaths, final Switch sw) {

		for (Path path : bayPaths)
			if (path.contains(sw)) {
				Breaker breaker = path.getBreakers().get(0);
				for (Path other : bayPaths)
					if (other != path)
						if (other.contains(breaker))
							if (!other.contains(sw)) {
								return true;
							}
			}

		return false;
	}
}
