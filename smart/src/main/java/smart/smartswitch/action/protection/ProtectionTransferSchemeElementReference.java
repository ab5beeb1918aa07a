/*
 * Describes where a scheme element's actions go relative to a transfer group's switch actions.
 * START and END pick the group's first or last action. BEFORE and AFTER pick the first action
 * whose operation equals the reference operation and that contains the group's equipment of the
 * given type, then insert ahead of or behind it.
 */
package smart.smartswitch.action.protection;

import smart.model.topology.ConductingEquipment;
import smart.smartswitch.action.switching.SwitchOperation;
import smart.smartswitch.util.topology.TopologyUtil;

public class ProtectionTransferSchemeElementReference {
	/**
	 * needsReference marks the positions that use the operation and equipment type; toString
	 * prints those two only for BEFORE and AFTER.
	 */
	public enum RelativePositionEnum {
		START(false),
		END(false),
		BEFORE(true),
		AFTER(true);
		
		private boolean needsReference;
		
		private RelativePositionEnum(boolean needsReference) {
			this.needsReference = needsReference;
		} 
		
		public boolean needsReference() {
			return needsReference;
		}
	}
	
	public enum ReferenceEquipmentType {
		BREAKER {
			@Override
			public boolean matches(ConductingEquipment equipment) {
				return TopologyUtil.isNormalBreaker(equipment);
			}
		},
		BYPASS_SWITCH {
			@Override
			public boolean matches(ConductingEquipment equipment) {
				return TopologyUtil.isBypassSwitch(equipment);
			}
		},
		BYPASS_BREAKER {
			@Override
			public boolean matches(ConductingEquipment equipment) {
				return TopologyUtil.isBypassBreaker(equipment);
			}
		};
		
		public abstract boolean matches(ConductingEquipment equipment);
		
		/**
		 * Returns the first constant whose test accepts the equipment, checked in the order
		 * BREAKER, BYPASS_SWITCH, BYPASS_BREAKER, or null when none accepts it.
		 */
		public static ReferenceEquipmentType getByEquipment(ConductingEquipment equipment) {
			for (ReferenceEquipmentType referenceType : ReferenceEquipmentType.values()) {
				if (referenceType.matches(equipment)) {
					return referenceType;
				}
			}
			
			return null;
		}
	}
	
	private RelativePositionEnum referencePosition;
	private ReferenceEquipmentType referenceEquipmentType;
	private SwitchOperation referenceOperation;
	
	/**
	 * Only fit for START or END: operation and equipment type stay null, and toString reads the
	 * equipment type whenever the position needs a reference.
	 */
	public ProtectionTransferSchemeElementReference(RelativePositionEnum referencePosition) {
		this.referencePosition = referencePosition;
	}
	
	public ProtectionTransferSchemeElementReference(RelativePositionEnum referencePosition,
			SwitchOperation referenceOperation, ReferenceEquipmentType referenceEquipmentType) {
		this.referencePosition = referencePosition;
		this.referenceOperation = referenceOperation;
		this.referenceEquipmentType = referenceEquipmentType;
	}

	public RelativePositionEnum getReferencePosition() {
		return referencePosition;
	}
	
	public void setReferencePosition(RelativePositionEnum referencePosition) {
		this.referencePosition = referencePosition;
	}
	
	public void setReferenceOperation(SwitchOperation referenceOperation) {
		this.referenceOperation = referenceOperation;
	}
	
	public SwitchOperation getReferenceOperation() {
		return referenceOperation;
	}
	
	public void setReferenceEquipmentType(ReferenceEquipmentType referenceEquipmentType) {
		this.referenceEquipmentType = referenceEquipmentType;
	}
	
	public ReferenceEquipmentType getReferenceEquipmentType() {
		return referenceEquipmentType;
	}
	
	/**
	 * For example, AFTER with an operation and BREAKER prints as AFTER, then the operation's
	 * string, then BREAKER.
	 */
	@Override
	public String toString() {
		String out = referencePosition.name();
		if (referencePosition.needsReference()) {
			out += " " + referenceOperation + " " + referenceEquipmentType.name();
		}
		return out;
	}
}
