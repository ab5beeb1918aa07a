/*
 * Generator equipment that keeps its transformer and transmission line names as listenable
 * attributes. It reports itself as a terminal GENERATOR whose energized status is always reloaded.
 * It derives that status from its MW and Mvar readings and resolves its line segment through the
 * topology singleton.
 */
package smart.model.topology;

import org.apache.log4j.Logger;

public class Generator extends ConductingEquipmentImpl {

	private static final String LINE_NAME = "transmissionLineName";
	private static final String TRANSFORMER_NAME = "transformerName";
	/**
	 * hasMw and hasMvar need a reading strictly above this: 10.0 gives false, 10.1 true, and NaN
	 * false because any comparison with NaN is false.
	 */
	private static final double MIN_MW_MVAR_VALUE = 10;
	private static Logger logger = Logger.getLogger(Generator.class);

	private SimpleSwitch bypassSwitch;

	/**
	 * Both names start as empty strings rather than null.
	 */
	public Generator() {
		super();

		set(TRANSFORMER_NAME, "");
		set(LINE_NAME, "");		
	}

	public String getTransformerName() {
		return (String) get(TRANSFORMER_NAME);
	}

	public void setTransformerName(String _transformerName) {
		set(TRANSFORMER_NAME, _transformerName);
	}

	public String getTransmissionLineName() {
		return (String) get(LINE_NAME);
	}

	public void setTransmissionLineName(String _transmissionLineName) {
		set(LINE_NAME, _transmissionLineName);
	}

	@Override
	public EquipmentTypeEnum getEquipmentType() {
		return EquipmentTypeEnum.GENERATOR;
	}

	public boolean hasMw() {
		return getMeasurement().getMw() > MIN_MW_MVAR_VALUE;
	}

	public boolean hasMvar() {
		return getMeasurement().getMvar() > MIN_MW_MVAR_VALUE;
	}

	public TransmissionLineSegment getTransmissionLineSegment() {
		if (this.getTransmissionLineName() == null)
			return null;

		try {
			// The name is resolved in the topology, and the result is cast to TransmissionLine, so
			// equipment of another type throws ClassCastException; a missing name is logged and
			// yields null.
			ConductingEquipment equipment = TopologyManager.getInstance().getTopology().getEquipment(this.getTransmissionLineName());
			TransmissionLine transmissionLine = (TransmissionLine) equipment;
			return transmissionLine.getFrom();
		} catch (ResourceNotFoundException e) {
			logger.warn("Returning null!! Cause: Generator's TransmissionLine not found! " + this.getName() + " "
					+ this.getTransmissionLineName(), e);
			return null;
		}
	}

	@Override
	public Switch getBypassSwitch() {
		return bypassSwitch;
	}

	public void setBypassSwitch(SimpleSwitch bypassSwitch) {
		this.bypassSwitch = bypassSwitch;
	}

	@Override
	public boolean shouldReloadEnergizedStatus() {
		return true;
	}

	@Override
	public boolean isTerminal() {
		return true;
	}

	@Override
	public EnergizedStatusEnum getEnergizedStatusFromMeasurements() {
		// Both readings NaN gives UNKNOWN. Either reading high gives ENERGIZED, checked first so
		// one high value outweighs a low one. Both low gives NOT_ENERGIZED, and any other mix
		// stays UNKNOWN.
		if (Double.isNaN(getMeasurement().getMw()) && Double.isNaN(getMeasurement().getMvar())) {
			return EnergizedStatusEnum.UNKNOWN;
		}
		else if (mwIsHigh() || mvarIsHigh()) {
			return EnergizedStatusEnum.ENERGIZED;
		}
		else if (mwIsLow() && mvarIsLow()) {
			return EnergizedStatusEnum.NOT_ENERGIZED;
		}

		return EnergizedStatusEnum.UNKNOWN;
	}
}
