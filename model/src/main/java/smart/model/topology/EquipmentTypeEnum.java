/*
 * Classifies equipment kinds with two flags, bay equipment and regulation equipment. On first
 * call, each static getter lazily builds a list of the kinds whose flag is set, scanning values()
 * in declaration order. Later calls return that same cached list instance.
 */
package smart.model.topology;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public enum EquipmentTypeEnum implements Serializable {

	/**
	 * Arguments are (bayEquipment, regulationEquipment): REACTOR is both, TRANSMISSIONLINE is bay
	 * only, and BREAKER is neither.
	 */
	BREAKER(false, false), SIMPLESWITCH(false, false), BUSBARSECTION(false, false), TRANSMISSIONLINE(true, false), TRANSMISSIONLINESEGMENT(
            true, false), GENERATOR(true, false), REACTOR(true, true), CAPACITORBANK(true,
            true), SYNCHRONOUSCOMPENSATOR(true, true), STATICCOMPENSATOR(true, true), GROUNDTRANSFORMER(
            true, false), POWERTRANSFORMER(true, false), TRANSFORMERWINDING(true, false), SUBSTATION(
            false, false), SMART(false, false);

	private static List<EquipmentTypeEnum> regulationEquipmentTypes = null;
	private static List<EquipmentTypeEnum> bayEquipmentTypes = null;

	private boolean bayEquipment;
	private boolean regulationEquipment;

	EquipmentTypeEnum(boolean bayEquipment, boolean regulationEquipment) {
		this.bayEquipment = bayEquipment;
		this.regulationEquipment = regulationEquipment;
	}

	public boolean isBayEquipment() {
		return bayEquipment;
	}

	public boolean isRegulationEquipment() {
		return regulationEquipment;
	}

	/**
	 * With the constants as declared, this yields REACTOR, CAPACITORBANK, SYNCHRONOUSCOMPENSATOR
	 * and STATICCOMPENSATOR.
	 */
	public static List<EquipmentTypeEnum> getRegulationEquipmentTypes() {
		if (regulationEquipmentTypes == null) {
			regulationEquipmentTypes = new LinkedList<EquipmentTypeEnum>();
			for (EquipmentTypeEnum type : EquipmentTypeEnum.values()) {
				if (type.isRegulationEquipment()) {
					regulationEquipmentTypes.add(type);
				}
			}
		}

		return regulationEquipmentTypes;
	}

	/**
	 * With the constants as declared, this yields the ten kinds from TRANSMISSIONLINE through
	 * TRANSFORMERWINDING.
	 */
	public static List<EquipmentTypeEnum> getBayEquipmentTypes() {
		if (bayEquipmentTypes == null) {
			bayEquipmentTypes = new LinkedList<EquipmentTypeEnum>();
			for (EquipmentTypeEnum type : EquipmentTypeEnum.values()) {
				if (type.isBayEquipment()) {
					bayEquipmentTypes.add(type);
				}
			}
		}
		
		return bayEquipmentTypes;
	}
}
