/*
 * Prepares a transfer busbar so that a protected equipment can be fed through a bypass breaker.
 * The constructor derives everything from the bypass path: the protected equipment, the bypass
 * breaker, the transfer busbar, the busbar to link to, and the path that links them. doAction
 * empties the transfer busbar of other equipment, cuts its other connections, and finally closes
 * the linking path. If a required part cannot be derived, the constructor may throw or leave
 * fields null, and doAction then does nothing.
 */
package smart.smartswitch.action.switching.sequence.util;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.Breaker;
import smart.model.topology.BusbarSection;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.Path;
import smart.model.topology.SimpleSwitch;
import smart.model.topology.Switch;
import smart.smartswitch.action.switching.SwitchException;
import smart.smartswitch.action.switching.filter.SwitchFilter;
import smart.smartswitch.action.switching.sequence.AbstractSS;
import smart.smartswitch.util.topology.TopologyUtil;
import smart.smartswitch.util.topology.visitor.PathRestrictionEnum;

public class PrepareBypassPathForTransferSS extends AbstractSS {

	private BusbarSection transferBusbar;
	private BusbarSection otherBusbar;
	private Breaker bypassBreaker;
	private ConductingEquipment protectedEquipment;
	private Path bypassPath;
	private Path pathToLinkBusbars;

	public PrepareBypassPathForTransferSS(EquipmentCandidateStates states, Path bypassPath,
			SwitchFilter... filters) throws SwitchException {
		super(states, filters);
		this.bypassPath = bypassPath;
		// The protected equipment is taken as the first element of the bypass path.
		this.protectedEquipment = (bypassPath == null) ? null : bypassPath.getFirst();
		this.bypassBreaker = (bypassPath == null) ? null : TopologyUtil.filterBypassBreaker(bypassPath
				.getBreakers());
		this.transferBusbar = (bypassPath == null) ? null : SwitchingSequenceUtil
				.getFirstBusbarFromPath(bypassPath);
		// The other busbar and the linking path are computed only when both the bypass breaker and
		// the transfer busbar were found. findOtherBusbar and findPathToLinkBusbars throw
		// SwitchException instead of returning null.
		this.otherBusbar = bypassBreaker == null || transferBusbar == null ? null : findOtherBusbar(protectedEquipment, transferBusbar, states);
		this.pathToLinkBusbars = bypassBreaker == null || transferBusbar == null ? null : findPathToLinkBusbars(
				bypassBreaker, transferBusbar, otherBusbar, states);
	}

	@Override
	public void doAction() throws SwitchException {
		if (bypassBreaker != null && transferBusbar != null && otherBusbar != null) {
			clearBusbarForTransfer();
		}
	}

	protected void clearBusbarForTransfer() throws SwitchException {

		// find switches
		List<Switch> switchesToLinkBusbars = 
				findSwitchesToLinkTransferBusbarToOtherBusbar();
		List<Switch> switchesToIsolateFromUnprotectedBusbars = 
				findSwitchesToIsolateTransferBusbarFromUnprotectedBusbars();
		List<Switch> switchesToDisconnectFromOtherBusbars =
				findSwitchesToDisconnectTransferBusbarFromOtherBusbars();

		// disconnect all from transfer busbar
		if (hasOpened(switchesToLinkBusbars)
				|| hasClosed(switchesToIsolateFromUnprotectedBusbars)) {
			transferFrom(transferBusbar);
		} else {
			List<ConductingEquipment> equipmentsToTransfer = transferBusbar
					.getAssociatedEquipments(this.states);
			// exclude protected equipment
			equipmentsToTransfer.remove(this.protectedEquipment);
			transferFrom(transferBusbar, equipmentsToTransfer);
		}

		// disconnect from other busbars
		for (Switch sw : switchesToDisconnectFromOtherBusbars) {
			openIfPossible(sw);
		}
		openBusbarSwitches(switchesToIsolateFromUnprotectedBusbars);

		// link transfer busbar to other busbar
		closeBusbarSwitches(switchesToLinkBusbars);
	}

	protected List<Switch> findSwitchesToLinkTransferBusbarToOtherBusbar() {
		return new LinkedList<Switch>(this.pathToLinkBusbars.getSimpleSwitches());
	}

	protected List<Switch> findSwitchesToDisconnectTransferBusbarFromOtherBusbars() throws SwitchException {

		// A new states object built from this.states is used, with the linking path's switches set
		// to false as if already linked, so the searched paths reflect the final layout without
		// changing this.states.
		EquipmentCandidateStates states = new EquipmentCandidateStates(this.states);
		// simulate busbars connected via pathToLinkBusbars
		states.setSwitchesState(this.pathToLinkBusbars.getSwitches(), false);

		List<Switch> switches = new LinkedList<Switch>();
		for (BusbarSection connectedBusbar : findConnectedBusbars(transferBusbar)) {
			// Only paths that pass through the bypass breaker and avoid bypass switches are looked
			// for. One switch outside the bypass path and outside the linking path is chosen to
			// cut each one.
			Path pathToBusbarUsingBreaker = SwitchingSequenceUtil.findPathConnectingEquipments(transferBusbar,
					connectedBusbar, states, null, Collections.singleton(bypassBreaker), 
					PathRestrictionEnum.WITHOUT_BYPASS_SWITCH, PathRestrictionEnum.WITH_ONLY_BYPASS_BREAKER);
			if (pathToBusbarUsingBreaker != null) {
				SimpleSwitch switchToDisconnect = selectSwitchToIsolate(pathToBusbarUsingBreaker);
				if (switchToDisconnect != null) {
					switches.add(switchToDisconnect);
				}
			}
		}
		return switches;
	}

	protected List<Switch> findSwitchesToIsolateTransferBusbarFromUnprotectedBusbars() throws SwitchException {

		EquipmentCandidateStates states = new EquipmentCandidateStates(this.states);
		// simulate busbars connected via pathToLinkBusbars
		states.setSwitchesState(this.pathToLinkBusbars.getSwitches(), false);

		List<Switch> switches = new LinkedList<Switch>();
		for (BusbarSection connectedBusbar : findConnectedBusbars(transferBusbar)) {
			Path pathToBusbarWithoutProtection = SwitchingSequenceUtil.findPathConnectingEquipments(transferBusbar,
					connectedBusbar, states, PathRestrictionEnum.WITHOUT_PROTECTION, 
					PathRestrictionEnum.WITHOUT_BYPASS_SWITCH);
			if (pathToBusbarWithoutProtection != null) {
				SimpleSwitch switchToIsolate = selectSwitchToIsolate(pathToBusbarWithoutProtection);
				if (switchToIsolate != null) {
					switches.add(switchToIsolate);
				} else {
					// When every switch on an unprotected path lies on the bypass or linking path,
					// no switch can be opened. The other busbar's equipment is transferred away
					// instead.
					transferFrom(connectedBusbar);
				}
			}
		}
		return switches;
	}

	protected void closeBusbarSwitches(List<Switch> switches) throws SwitchException {

		for (Switch sw : switches) {
			// switches has been opened but cannot be closed
			// one solution is to unlink busbars
			if (isOpen(sw) && !canClose(sw)) {
				unlinkBusbars(this.pathToLinkBusbars);
				break;
			}
		}
		tryToClose(switches);
	}

	protected void openBusbarSwitches(List<Switch> switches) throws SwitchException {

		for (Switch sw : switches) {
			// switches has been closed but cannot be opened
			// one solution is to unlink busbars
			if (isClose(sw) && !canOpen(sw)) {
				unlinkBusbars(this.pathToLinkBusbars);
				break;
			}
		}
		tryToOpen(switches);
	}
	
	protected SimpleSwitch selectSwitchToIsolate(Path path) {
		for (SimpleSwitch sw : path.getSimpleSwitches()) {
			// Switches on the bypass path or on the linking path are never chosen, since opening
			// them would break the route being prepared. If only such switches exist, null is
			// returned.
			if (!this.bypassPath.contains(sw) && !this.pathToLinkBusbars.contains(sw)) {
				return sw;
			}
		}
		return null;
	}

	protected List<BusbarSection> findConnectedBusbars(BusbarSection transferBusbar) {
		List<BusbarSection> connectedBusbars = new LinkedList<BusbarSection>(transferBusbar.getBusbars());
		// getBusbars may include the transfer busbar itself, so it is removed to avoid searching a
		// path from the busbar to itself.
		connectedBusbars.remove(transferBusbar);
		return connectedBusbars;
	}

	protected static Path findPathToLinkBusbars(Breaker bypassBreaker, BusbarSection transferBusbar,
			BusbarSection otherBusbar, EquipmentCandidateStates states) throws SwitchException {

		Path pathToConnectBusbars = SwitchingSequenceUtil.findPathToLinkBusbars(
				transferBusbar, otherBusbar, states, null, Collections.singleton(bypassBreaker));
		if (pathToConnectBusbars == null) {
			throw new SwitchException("Não há caminho válido para conectar as barras " + transferBusbar + " e "
					+ otherBusbar + "");
		}

		return pathToConnectBusbars;
	}
	
	/**
	 * Candidates are tried in order: the busbar associated with the transfer busbar, the busbar
	 * connected to the equipment, and the last busbar on the best path from the transfer busbar. A
	 * candidate is accepted only when it is non-null and differs from the transfer busbar; if none
	 * qualifies, SwitchException is thrown.
	 */
	protected static BusbarSection findOtherBusbar(ConductingEquipment equipment, BusbarSection transferBusbar, EquipmentCandidateStates states) throws SwitchException {
		
		BusbarSection otherBusbar = transferBusbar.getAssociatedBus();
		if (!areValidBusbars(transferBusbar, otherBusbar)) {
			otherBusbar = TopologyUtil.getBusbarConnectedTo(equipment, states);
		}
		if (!areValidBusbars(transferBusbar, otherBusbar)) {
			Path bestPathToConnectToBusbar = SwitchingSequenceUtil.findPathToConnectEquipments(transferBusbar,
					EquipmentTypeEnum.BUSBARSECTION, states, PathRestrictionEnum.WITHOUT_BYPASS_SWITCH,
					PathRestrictionEnum.WITH_ONLY_BYPASS_BREAKER, PathRestrictionEnum.WITHOUT_FUSE_SWITCH);
			otherBusbar = SwitchingSequenceUtil.getLastBusbarFromPath(bestPathToConnectToBusbar);
		}
		if (!areValidBusbars(transferBusbar, otherBusbar)) {
			throw new SwitchException("Impossível determinar a barra de conexão com " + transferBusbar
					+ " na transferência!");
		}
		return otherBusbar;
	}

	protected static boolean areValidBusbars(BusbarSection transferBusbar, BusbarSection otherBusbar) {
		// The cast makes equals(Object) the method chosen, and equal busbars are rejected so that
		// the transfer busbar is never linked to itself.
		return otherBusbar != null && transferBusbar != null && !((Object) otherBusbar).equals(transferBusbar);
	}


}
