/*
 * Holds a voltage level's base voltage and substation, and picks the busbar sections out of the
 * conducting equipment it contains.
 */
package smart.model.topology;

import java.util.LinkedList;
import java.util.List;

public class VoltageLevelImpl extends AbstractContainer<ConductingEquipment> implements VoltageLevel {

	/**
	 * Starts as KV_UNKNOWN rather than null, so getBaseVoltage returns KV_UNKNOWN until a value is
	 * set.
	 */
	private VoltageLevelEnum baseVoltage = VoltageLevelEnum.KV_UNKNOWN;
	private Substation substation = null;

	@Override
	public VoltageLevelEnum getBaseVoltage() {
		return baseVoltage;
	}

	@Override
	public void setBaseVoltage(VoltageLevelEnum baseVoltage) {
		this.baseVoltage = baseVoltage;
	}

	@Override
	public Substation getSubstation() {
		return substation;
	}

	@Override
	public void setSubstation(Substation substation) {
		this.substation = substation;
	}

	@Override
	public List<BusbarSection> getBusbarSections() {
		// A new list is built on each call, in the container's iteration order, and is empty when
		// no busbar is contained.
		List<BusbarSection> busbars = new LinkedList<BusbarSection>();
		for (ConductingEquipment equip : this) {
			if (equip instanceof BusbarSection) {
				busbars.add((BusbarSection) equip);
			}
		}
		return busbars;
	}
}
