/*
 * Declares a transmission line as conducting equipment built from FROM and TO segments, giving
 * access to the substations and regional areas at its ends, its reactors, its protected-zone
 * equipment, and its link and consumer flags.
 */
package smart.model.topology;

import java.util.List;
import java.util.Set;

/**
 * Class for representing power transmission lines. They are divided into segments.
 */
public interface TransmissionLine extends ConductingEquipment {
    public TransmissionLineSegment getFrom();
    public TransmissionLineSegment getTo();
    public List<Substation> getSubstations();
    public Set<RegionalArea> getRegionalAreas();
    public List<ConductingEquipment> getEquipmentsInProtectedZone();
    public List<Reactor> getReactors();
    public List<TransmissionLineSegment> getSegments();
    boolean isLink();
    boolean isFromConsumer();
}
