/*
 * Holds one detected protection transfer or reestablishment for a main breaker. It keeps the
 * bypass breaker and bypass switch found on its paths and the switch actions that touch those
 * paths. Iteration and size both go through the action list.
 */
package smart.smartswitch.action.protection;

import java.util.Iterator;
import java.util.List;

import smart.model.topology.Breaker;
import smart.model.topology.SimpleSwitch;
import smart.model.topology.Switch;
import smart.smartswitch.action.protection.ProtectionTransferSchemeElementReference.ReferenceEquipmentType;
import smart.smartswitch.action.switching.SwitchAction;

public class TransferGroup implements Iterable<SwitchAction> {

	/**
	 * The constructor stores the given list itself, so later changes to that list show through
	 * size and iteration.
	 */
	private List<SwitchAction> switchTransferActions;
	private TransferTypeEnum transferType;

	private Breaker mainBreaker;
	private Breaker bypassBreaker;
	private SimpleSwitch bypassSwitch;

	public TransferGroup(Breaker mainBreaker, Breaker bypassBreaker, SimpleSwitch bypassSwitch,
			List<SwitchAction> switchTransferActions, TransferTypeEnum transferType) {
		this.mainBreaker = mainBreaker;
		this.transferType = transferType;

		this.bypassBreaker = bypassBreaker;
		this.bypassSwitch = bypassSwitch;

		this.switchTransferActions = switchTransferActions;
	}

	public List<SwitchAction> getSwitchTransferActions() {
		return switchTransferActions;
	}

	public TransferTypeEnum getTransferType() {
		return transferType;
	}

	public Breaker getMainBreaker() {
		return mainBreaker;
	}

	public Breaker getBypassBreaker() {
		return bypassBreaker;
	}

	public SimpleSwitch getBypassSwitch() {
		return bypassSwitch;
	}

	/**
	 * A null main breaker gives an empty name instead of failing.
	 */
	public String getMainBreakerName() {
		return getMainBreaker() == null ? "" : getMainBreaker().getName();
	}

	public int size() {
		return getSwitchTransferActions().size();
	}

	@Override
	public Iterator<SwitchAction> iterator() {
		return getSwitchTransferActions().iterator();
	}

	/**
	 * Maps a scheme element's reference type to the switch this group holds for it; any other type
	 * gives null.
	 */
	public Switch getEquipmentByReference(ReferenceEquipmentType referenceEquipmentType) {
		switch (referenceEquipmentType) {
		case BREAKER:
			return getMainBreaker();
		case BYPASS_BREAKER:
			return getBypassBreaker();
		case BYPASS_SWITCH:
			return getBypassSwitch();
		default:
			return null;
		}
	}

	@Override
	public String toString() {
		return getTransferType() + ": " + getMainBreaker() + " - " + getBypassBreaker() + " - " + getBypassSwitch();
	}
}
