/*
 * Declares one end of a transmission line: it names its line and its FROM or TO side, links to the
 * opposite segment, and exposes the busbars, bypass switch, reactor and protected-zone equipment
 * at that end, plus link and consumer flags.
 */
package smart.model.topology;

import java.util.List;

/**
 * Interface representing points inside a power transmission line.
 */
public interface TransmissionLineSegment extends ConductingEquipment {
    public TransmissionLineSegment getOtherSegment();
    public void setOtherSegment(TransmissionLineSegment otherSegment);
    public TransmissionLineSegmentTypeEnum getSource();
    public String getTransmissionLineName();
    public BusbarSection getBusbar1();
    public BusbarSection getBusbar2();
    public Switch getBypassSwitch();
    public Reactor getReactor();
    public List<? extends ConductingEquipment> getEquipmentsInProtectedZone();
	public TransmissionLine getTransmissionLine();
	public boolean isLink();
	public void setLink(boolean b);
	public boolean isFromConsumer();
}
