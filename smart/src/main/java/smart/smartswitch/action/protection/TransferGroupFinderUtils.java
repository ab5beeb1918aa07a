/*
 * Works out, from the topology, whether a set of switch actions moves a main breaker's protection
 * elsewhere or restores it. For each main breaker, paths from its bay equipment to terminals are
 * found by depth-first search once and cached by breaker name. Each state set keeps only the
 * connected paths. The protecting switches active in the current states are compared with those in
 * the past states to pick a TransferTypeEnum. The equipment on those paths decides the bypass
 * breaker, the bypass switch and which actions belong to the resulting TransferGroup.
 */
package smart.smartswitch.action.protection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.Breaker;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.Equipment;
import smart.model.topology.Path;
import smart.model.topology.SimpleSwitch;
import smart.model.topology.Switch;
import smart.model.topology.TopologyManager;
import smart.smartswitch.action.protection.visitor.TransferPathsFinderVisitor;
import smart.smartswitch.action.switching.SwitchAction;
import smart.smartswitch.action.util.ActionUtil;
import smart.smartswitch.util.topology.TopologyUtil;

public class TransferGroupFinderUtils {

	// Cache of the paths to terminals, keyed by breaker name
	private static Map<String, List<Path>> pathsToTerminal;

	static {
		pathsToTerminal = new HashMap<String, List<Path>>();
	}

	/**
	 * Looks at every cached path whatever its state, so a bypass breaker that is merely present
	 * counts.
	 */
	public static boolean hasBypassBreaker(Breaker mainBreaker) {
		for (Path path : findProtectedEquipmentsPathsToTerminals(mainBreaker)) {
			for (Breaker breaker : path.getBreakers()) {
				if (breaker.isBypass()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Collects each normal breaker, bypass breaker or fuse switch on the paths connected in the
	 * given states. The contains check keeps a switch shared by several paths from being listed
	 * twice.
	 */
	public static List<Switch> findActiveEquipmentsProtecting(Breaker mainBreaker, EquipmentCandidateStates states) {
		List<Switch> activeEquipments = new ArrayList<Switch>();
		for (Path path : findProtectedEquipmentsConnectedPathsToTerminals(mainBreaker, states)) {
			for (Switch sw : path.getSwitches()) {
				if (activeEquipments.contains(sw)) {
					continue;
				}

				if (TopologyUtil.isNormalBreaker(sw) || TopologyUtil.isBypassBreaker(sw)
						|| TopologyUtil.isFuseSwitch(sw)) {
					activeEquipments.add(sw);
				}
			}
		}
		return activeEquipments;
	}

	/**
	 * The past states come from ActionUtil, built from the current states and the actions.
	 */
	public static TransferGroup getTransferGroup(Breaker mainBreaker, List<SwitchAction> actions,
			EquipmentCandidateStates currentStates) {
		EquipmentCandidateStates pastStates = ActionUtil.createUndoStatesByActions(currentStates, actions);

		return getTransferGroup(mainBreaker, actions, currentStates, pastStates);
	}

	/**
	 * Returns null for a null main breaker or when the states show neither a transfer nor a
	 * reestablishment. Otherwise the bypass equipment and the kept actions are taken from paths
	 * connected in either the current or the past states.
	 */
	public static TransferGroup getTransferGroup(Breaker mainBreaker, List<SwitchAction> actions,
			EquipmentCandidateStates currentStates, EquipmentCandidateStates pastStates) {
		if (mainBreaker != null) {
			TransferTypeEnum transferType = getTransferType(mainBreaker, currentStates, pastStates);

			if (transferType != null) {
				Set<ConductingEquipment> transferPathsValidEquipments = getTransferPathsEquipments(mainBreaker,
						currentStates, pastStates);
				Breaker bypassBreaker = TopologyUtil.filterBypassBreaker(transferPathsValidEquipments);
				SimpleSwitch bypassSwitch = TopologyUtil.filterBypassSwitch(transferPathsValidEquipments);

				List<SwitchAction> transferActions = filterTransferActions(mainBreaker, actions,
						transferPathsValidEquipments);

				return new TransferGroup(mainBreaker, bypassBreaker, bypassSwitch, transferActions, transferType);
			}
		}

		return null;
	}

	/**
	 * The bypass switch and bypass breaker are drawn from the equipment on paths connected in
	 * either state set.
	 */
	public static TransferTypeEnum getTransferType(Breaker mainBreaker, EquipmentCandidateStates currentStates,
			EquipmentCandidateStates pastStates) {
		Set<ConductingEquipment> transferPathsValidEquipments = getTransferPathsEquipments(mainBreaker, currentStates,
				pastStates);
		SimpleSwitch bypassSwitch = TopologyUtil.filterBypassSwitch(transferPathsValidEquipments);
		Breaker bypassBreaker = TopologyUtil.filterBypassBreaker(transferPathsValidEquipments);

		return getTransferType(mainBreaker, bypassBreaker, bypassSwitch, currentStates, pastStates);
	}

	/**
	 * Example: in the past states the main breaker was the active protection and no bypass
	 * equipment was active. Now the main breaker is isolated, the bypass switch is closed and only
	 * the bypass breaker is active, so the result is TRANSFER. The mirror image gives REESTABLISH.
	 * Any other combination gives null.
	 */
	private static TransferTypeEnum getTransferType(Breaker mainBreaker, Breaker bypassBreaker,
			SimpleSwitch bypassSwitch, EquipmentCandidateStates currentStates, EquipmentCandidateStates pastStates) {
		List<Switch> currentActiveEquipmentsProtecting = findActiveEquipmentsProtecting(mainBreaker, currentStates);
		List<Switch> pastActiveEquipmentsProtecting = findActiveEquipmentsProtecting(mainBreaker, pastStates);

		Breaker currentActiveMainBreaker = TopologyUtil.filterNormalBreaker(currentActiveEquipmentsProtecting);
		Breaker currentActiveBypassBreaker = TopologyUtil.filterBypassBreaker(currentActiveEquipmentsProtecting);
		SimpleSwitch currentActiveFuseSwitch = TopologyUtil.filterFuseSwitch(currentActiveEquipmentsProtecting);

		Breaker pastActiveMainBreaker = TopologyUtil.filterNormalBreaker(pastActiveEquipmentsProtecting);
		Breaker pastActiveBypassBreaker = TopologyUtil.filterBypassBreaker(pastActiveEquipmentsProtecting);
		SimpleSwitch pastActiveFuseSwitch = TopologyUtil.filterFuseSwitch(pastActiveEquipmentsProtecting);

		// With a bypass breaker on the paths it is the bypassing equipment compared; otherwise a
		// fuse switch plays that role.
		if (hasBypassBreaker(mainBreaker)) {
			if (isTransferingProtection(currentStates, mainBreaker, bypassSwitch, currentActiveMainBreaker,
					currentActiveBypassBreaker, pastActiveMainBreaker, pastActiveBypassBreaker)) {
				return TransferTypeEnum.TRANSFER;
			}

			if (isReestablishingProtection(currentStates, mainBreaker, bypassSwitch, currentActiveMainBreaker,
					currentActiveBypassBreaker, pastActiveMainBreaker, pastActiveBypassBreaker)) {
				return TransferTypeEnum.REESTABLISH;
			}
		} else {
			if (isTransferingProtection(currentStates, mainBreaker, bypassSwitch, currentActiveMainBreaker,
					currentActiveFuseSwitch, pastActiveMainBreaker, pastActiveFuseSwitch)) {
				return TransferTypeEnum.TRANSFER;
			}

			if (isReestablishingProtection(currentStates, mainBreaker, bypassSwitch, currentActiveMainBreaker,
					currentActiveFuseSwitch, pastActiveMainBreaker, pastActiveFuseSwitch)) {
				return TransferTypeEnum.REESTABLISH;
			}
		}

		return null;
	}

	/**
	 * Requires the main breaker not isolated, the bypass switch open, and the main breaker the
	 * only active protection now. In the past states there must have been no active normal breaker
	 * but an active bypassing equipment.
	 */
	private static boolean isReestablishingProtection(EquipmentCandidateStates states, Breaker mainBreaker,
			SimpleSwitch bypassSwitch, Breaker currentActiveMainBreaker, Switch currentActiveEquipBypassing,
			Breaker pastActiveMainBreaker, Switch pastActiveEquipBypassing) {
		return !mainBreaker.isIsolated(states) && bypassSwitch != null && states.isOpen(bypassSwitch)
				&& currentActiveMainBreaker == mainBreaker && currentActiveEquipBypassing == null
				&& pastActiveMainBreaker == null && pastActiveEquipBypassing != null;

	}

	/**
	 * Requires the main breaker isolated, the bypass switch closed, and no normal breaker but a
	 * bypassing equipment active now. In the past states the main breaker must have been active
	 * with no bypassing equipment.
	 */
	private static boolean isTransferingProtection(EquipmentCandidateStates states, Breaker mainBreaker,
			SimpleSwitch bypassSwitch, Breaker currentActiveMainBreaker, Switch currentActiveEquipBypassing,
			Breaker pastActiveMainBreaker, Switch pastActiveEquipBypassing) {
		return mainBreaker.isIsolated(states) && bypassSwitch != null && states.isClose(bypassSwitch)
				&& currentActiveMainBreaker == null && currentActiveEquipBypassing != null
				&& pastActiveMainBreaker == mainBreaker && pastActiveEquipBypassing == null;

	}

	private static List<Path> findProtectedEquipmentsConnectedPathsToTerminals(Breaker breaker,
			EquipmentCandidateStates states) {
		List<Path> paths = new LinkedList<Path>();

		for (Path path : findProtectedEquipmentsPathsToTerminals(breaker)) {
			if (path.isConnected(states)) {
				paths.add(path);
			}
		}

		return paths;
	}

	/**
	 * The first call for a breaker name runs a depth-first search from each equipment it normally
	 * protects and stores the combined paths. Later calls with that name return the stored list.
	 */
	private static List<Path> findProtectedEquipmentsPathsToTerminals(Breaker breaker) {
		List<Path> paths = pathsToTerminal.get(breaker.getName());

		if (paths == null) {
			paths = new LinkedList<Path>();
			for (ConductingEquipment equipment : getEquipmentsNormallyProtectedBy(breaker)) {
				TransferPathsFinderVisitor visitor = new TransferPathsFinderVisitor(equipment, breaker);

				TopologyManager.getInstance().getTopology().dfs(equipment, visitor);

				paths.addAll(visitor.getPaths());
			}

			pathsToTerminal.put(breaker.getName(), paths);
		}

		return paths;
	}

	/**
	 * Gives an empty list for a null breaker, a null candidate list or a bypass breaker. Otherwise
	 * only bay equipment is kept.
	 */
	private static List<ConductingEquipment> getEquipmentsNormallyProtectedBy(Breaker breaker) {
		List<ConductingEquipment> equipments = new ArrayList<ConductingEquipment>();

		if (breaker != null && breaker.getPossibleProtectedEquipments() != null) {
			if (!breaker.isBypass()) {
				for (ConductingEquipment equipment : breaker.getPossibleProtectedEquipments()) {
					if (equipment.isBayEquipment()) {
						equipments.add(equipment);
					}
				}
			}
		}

		return equipments;
	}

	/**
	 * Takes the union of equipment on paths connected in any of the given state sets; the set
	 * removes duplicates.
	 */
	private static Set<ConductingEquipment> getTransferPathsEquipments(Breaker breaker,
			EquipmentCandidateStates... validStates) {
		Set<ConductingEquipment> equipments = new HashSet<ConductingEquipment>();

		for (EquipmentCandidateStates states : validStates) {
			for (Path path : findProtectedEquipmentsConnectedPathsToTerminals(breaker, states)) {
				equipments.addAll(path.getPathEquipments());
			}
		}

		return equipments;
	}

	/**
	 * Keeps, in their original order, the actions with at least one equipment on the transfer
	 * paths; the break adds each action at most once.
	 */
	private static List<SwitchAction> filterTransferActions(Breaker breaker, List<SwitchAction> actions,
			Set<ConductingEquipment> transferPathEquipments) {
		List<SwitchAction> filteredActions = new ArrayList<SwitchAction>();

		for (SwitchAction action : actions) {
			for (Equipment equipment : action.getEquipments()) {
				if (transferPathEquipments.contains(equipment)) {
					filteredActions.add(action);
					break;

				}
			}
		}

		return filteredActions;
	}

}
