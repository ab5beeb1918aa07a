package smart.model.topology;

import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Segmento de linha de transmissao: a ponta da linha em uma subestacao.
 */
public class TransmissionLineSegmentImpl extends ConductingEquipmentImpl implements TransmissionLineSegment {

	/**
	 * The name of a line whose far end lies outside the grid ends with this mark.
	 */
	private static final String CONSUMER_MARK = "/XXX";
	private static Logger logger = Logger.getLogger(TransmissionLineSegmentImpl.class);

	private String transmissionLineName;
	private TransmissionLineSegmentTypeEnum source = TransmissionLineSegmentTypeEnum.FROM;
	private boolean link = false;
	private SimpleSwitch bypassSwitch;
	private List<BusbarSection> busbars = new LinkedList<BusbarSection>();
	private List<Reactor> reactors = new LinkedList<Reactor>();
	private TransmissionLineSegment otherSegment;
	private TransmissionLine transmissionLine;

	@Override
	public EquipmentTypeEnum getEquipmentType() {
		return EquipmentTypeEnum.TRANSMISSIONLINESEGMENT;
	}

	@Override
	public boolean shouldReloadEnergizedStatus() {
		return true;
	}

	@Override
	public boolean isTerminal() {
		return true;
	}

	/**
	 * Same rule as the transformers': flows decide, a low voltage with a low flow means not
	 * energized.
	 */
	@Override
	public EnergizedStatusEnum getEnergizedStatusFromMeasurements() {
		if (Double.isNaN(getMeasurement().getMw()) && Double.isNaN(getMeasurement().getMvar()))
			return EnergizedStatusEnum.UNKNOWN;

		if (!Double.isNaN(getMeasurement().getVoltage()) && voltageIsLow() && (mwIsLow() || mvarIsLow()))
			return EnergizedStatusEnum.NOT_ENERGIZED;

		if (mwIsHigh() || mvarIsHigh())
			return EnergizedStatusEnum.ENERGIZED;

		if (mwIsLow() && mvarIsLow())
			return EnergizedStatusEnum.NOT_ENERGIZED;

		return EnergizedStatusEnum.UNKNOWN;
	}

	@Override
	public String getTransmissionLineName() {
		return transmissionLineName;
	}

	public void setTransmissionLineName(String transmissionLineName) {
		this.transmissionLineName = transmissionLineName;
	}

	@Override
	public TransmissionLineSegmentTypeEnum getSource() {
		return source;
	}

	public void setSource(TransmissionLineSegmentTypeEnum source) {
		this.source = source;
	}

	@Override
	public boolean isLink() {
		return link;
	}

	@Override
	public void setLink(boolean link) {
		this.link = link;
	}

	/**
	 * Linha que alimenta um consumidor: its far end is not in the grid.
	 */
	@Override
	public boolean isFromConsumer() {
		return transmissionLineName != null && transmissionLineName.endsWith(CONSUMER_MARK);
	}

	@Override
	public Switch getBypassSwitch() {
		return bypassSwitch;
	}

	public void setBypassSwitch(SimpleSwitch bypassSwitch) {
		this.bypassSwitch = bypassSwitch;
	}

	/**
	 * As barras a que a linha se liga, na ordem do arquivo.
	 */
	public List<BusbarSection> getBusbars() {
		return busbars;
	}

	@Override
	public BusbarSection getBusbar1() {
		return busbars.size() < 1 ? null : busbars.get(0);
	}

	@Override
	public BusbarSection getBusbar2() {
		return busbars.size() < 2 ? null : busbars.get(1);
	}

	public List<Reactor> getReactors() {
		return reactors;
	}

	@Override
	public Reactor getReactor() {
		return reactors.isEmpty() ? null : reactors.get(0);
	}

	public void setReactor(Reactor reactor) {
		reactors.clear();
		if (reactor != null) {
			reactors.add(reactor);
		}
	}

	/**
	 * O segmento e seu reator.
	 */
	@Override
	public List<? extends ConductingEquipment> getEquipmentsInProtectedZone() {
		List<ConductingEquipment> equipments = new LinkedList<ConductingEquipment>();
		equipments.add(this);
		equipments.addAll(reactors);
		return equipments;
	}

	/**
	 * The line is the one registered under the line name; it is looked up on first use.
	 */
	@Override
	public TransmissionLine getTransmissionLine() {
		if (transmissionLine == null && transmissionLineName != null) {
			try {
				transmissionLine = (TransmissionLine) IdentifiedObjectsMap.getInstance().getEquipment(transmissionLineName);
			} catch (ResourceNotFoundException e) {
				logger.warn("TransmissionLine not found: " + transmissionLineName);
			}
		}
		return transmissionLine;
	}

	/**
	 * Unless set, the other segment is the line's segment at the opposite end.
	 */
	@Override
	public TransmissionLineSegment getOtherSegment() {
		if (otherSegment == null && getTransmissionLine() != null) {
			for (TransmissionLineSegment segment : getTransmissionLine().getSegments()) {
				if (segment != this && segment.getSource() != source) {
					otherSegment = segment;
				}
			}
		}
		return otherSegment;
	}

	@Override
	public void setOtherSegment(TransmissionLineSegment otherSegment) {
		this.otherSegment = otherSegment;
	}
}
