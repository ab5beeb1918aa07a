/*
 * Models a transmission line as a container of segments, where the FROM and TO ends are picked out
 * by their source type and cached once found. Most queries combine the answers of both ends and
 * skip a missing end, so a line with one segment still answers. Substations, regional areas,
 * protected-zone equipment and related equipment are computed once and cached; events, breakers,
 * reactors and segments are rebuilt on every call.
 */
package smart.model.topology;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.scada.Event;

/**
 * Implementation for power transmission lines. They are divided into segments.
 */
public class TransmissionLineImpl extends AbstractEquipmentContainer<TransmissionLineSegment>
        implements TransmissionLine {

    private Set<RegionalArea> regionalAreas;
    private List<Substation> substations;
    /**
     * A null value means not yet found. If the segment is absent, the lookup repeats on every
     * call.
     */
    private TransmissionLineSegment from = null;
    private TransmissionLineSegment to = null;
    private List<ConductingEquipment> equipmentsInProtectedZone = null;
    private List<ConductingEquipment> relatedEquipments = null;

    public TransmissionLineSegment getFrom() {
        if (from == null) {
            from = getSource(TransmissionLineSegmentTypeEnum.FROM);
        }
        return from;
    }

    public TransmissionLineSegment getTo() {
        if (to == null) {
            to = getSource(TransmissionLineSegmentTypeEnum.TO);
        }
        return to;
    }

    @Override
    public Collection<Event> getEvents() {
        // Merges the line's own events with those of both segments and sorts them by Event's
        // natural ordering.
        List<Event> events = new LinkedList<Event>(super.getEvents());
        if(getFrom() != null) events.addAll(getFrom().getEvents());
        if(getTo() != null) events.addAll(getTo().getEvents());
        Collections.sort(events);
        return events;
    }

    /**
     * Returns the first contained segment with a matching source type, or null when there is none.
     */
    private TransmissionLineSegment getSource(TransmissionLineSegmentTypeEnum source) {
        for (TransmissionLineSegment segment : getEquipments()) {
            if (segment.getSource() == source) return segment;
        }
        return null;
    }
    
    @Override
    public EquipmentTypeEnum getEquipmentType() {
        return EquipmentTypeEnum.TRANSMISSIONLINE;
    }

    @Override
    public List<Substation> getSubstations() {
        // When the FROM end is missing, the TO substation sits at index 0, so the index comments
        // hold only when both ends exist.
        if (substations != null) return substations;

        substations = new LinkedList<Substation>();
        if (getFrom() != null) substations.add(getFrom().getSubstation()); //0 index = sub from
        if (getTo() != null) substations.add(getTo().getSubstation()); //1 index = sub to
        return substations;
    }

    @Override
    public Set<RegionalArea> getRegionalAreas() {
        if (regionalAreas != null) return regionalAreas;

        // A set, so an area shared by both ends appears once.
        regionalAreas = new HashSet<RegionalArea>();
        if (getFrom() != null) regionalAreas.add(getFrom().getRegionalArea());
        if (getTo() != null) regionalAreas.add(getTo().getRegionalArea());
        return regionalAreas;
    }

    @Override
    public boolean isRelatedWithRegion(String regionName) {
        // && binds tighter than ||, so each end is tested only when it exists.
        return (
            getFrom() != null && getFrom().isRelatedWithRegion(regionName)
         || getTo() != null && getTo().isRelatedWithRegion(regionName)
        );
    }

    @Override
    public List<Breaker> getAllBreakers() {
        List<Breaker> breakersList = new LinkedList<Breaker>();
        if(getFrom() != null) {
            for(Breaker breaker : getFrom().getAllBreakers()) breakersList.add(breaker);
        }
        if(getTo() != null) {
            for(Breaker breaker : getTo().getAllBreakers()) breakersList.add(breaker);
        }
        return breakersList;
    }

    @Override
    public List<Breaker> getFailedBreakers() {
        List<Breaker> failedBreakers = new LinkedList<Breaker>();
        if(getFrom() != null) failedBreakers.addAll(getFrom().getFailedBreakers());
        if(getTo() != null) failedBreakers.addAll(getTo().getFailedBreakers());
        return failedBreakers;
    }

    @Override
    public double getSupposedInterruptedLoad() {
        // Only a line with exactly one segment reports a load. With both ends, neither end, or a
        // NaN value from the single end, the result is NaN.
        if (getFrom() != null && getTo() == null) {
            //Only a line with a single segment reports an interrupted load
            if (!Double.isNaN(getFrom().getSupposedInterruptedLoad()))
                return getFrom().getSupposedInterruptedLoad();
        }
        else if (getTo() != null && getFrom() == null) {
            if (!Double.isNaN(getTo().getSupposedInterruptedLoad()))
                return getTo().getSupposedInterruptedLoad();
        }

        return Double.NaN;
    }

    @Override
    public boolean shouldReloadEnergizedStatus() {
        return false;
    }

    @Override
    public List<ConductingEquipment> getEquipmentsInProtectedZone() {
        if (equipmentsInProtectedZone != null) return equipmentsInProtectedZone;

        equipmentsInProtectedZone = new ArrayList<ConductingEquipment>();
        if (getFrom() != null) {
            equipmentsInProtectedZone.addAll(getFrom().getEquipmentsInProtectedZone());
        }
        if (getTo() != null) {
            equipmentsInProtectedZone.addAll(getTo().getEquipmentsInProtectedZone());
        }
        return equipmentsInProtectedZone;
    }

    @Override
    public List<Reactor> getReactors() {
        List<Reactor> reactors = new LinkedList<Reactor>();
        if (getFrom() != null && getFrom().getReactor() != null) {
            reactors.add(getFrom().getReactor());
        }

        if (getTo() != null && getTo().getReactor() != null) {
            reactors.add(getTo().getReactor());
        }

        return reactors;
    }

    /**
     * For example, a name "L1/XXX" prints as "L1".
     */
    @Override
    public String getPrintableName() {
        //Drops the "/XXX" part from the name
        return getName().replace("/XXX", "");
    }

    /**
     * For example, with code "L1" and printable name "L1 SA/SB", the substring from index 3 is
     * "SA/SB", which splits into ["SA", "SB"]. The code is assumed to be followed by a
     * one-character separator, and a printable name shorter than the code plus one throws
     * StringIndexOutOfBoundsException.
     */
    @Override
    public String[] getAllSubstationsName() {
        //Removing the code part from the printable name
        //to get the substations name
        return getPrintableName()
                .substring(getCode().length() + 1) //Removing the code and its separator
                .split("/"); //Splitting the substations name (if any) by slash
    }
    
    @Override
    public Collection<ConductingEquipment> getConnectedEquipmentsBeforeLatestEvents() {
    	// A set removes equipment reachable from both ends.
    	Set<ConductingEquipment> connectedEquips = new HashSet<ConductingEquipment>();
        
        if (getFrom() != null) {
        	connectedEquips.addAll(getFrom().getConnectedEquipmentsBeforeLatestEvents());
        }
        
        if (getTo() != null) {
        	connectedEquips.addAll(getTo().getConnectedEquipmentsBeforeLatestEvents());
        }
	    
		return connectedEquips;
    }

    @Override
    public Collection<ConductingEquipment> getConnectedEquipmentsBeforeLatestEvents(EquipmentCandidateStates states) {
    	Set<ConductingEquipment> connectedEquips = new HashSet<ConductingEquipment>();
        
        if (getFrom() != null) {
        	connectedEquips.addAll(getFrom().getConnectedEquipmentsBeforeLatestEvents(states));
        }
        
        if (getTo() != null) {
        	connectedEquips.addAll(getTo().getConnectedEquipmentsBeforeLatestEvents(states));
        }
        
		return connectedEquips;
    }
    
	@Override
	public List<? extends ConductingEquipment> getRelatedEquipments() {
		// Filled from the segments on the first call only; segments found later are not added.
		if (relatedEquipments == null) {
			relatedEquipments = new LinkedList<ConductingEquipment>();
			relatedEquipments.addAll(getSegments());
		}
		return relatedEquipments;
	}
    
    @Override
    public List<TransmissionLineSegment> getSegments() {
        // Rebuilt on every call, with FROM first when present.
        List<TransmissionLineSegment> segments = new LinkedList<TransmissionLineSegment>();
        
        if (getFrom() != null)
        	segments.add(getFrom());
        
        if (getTo() != null)
        	segments.add(getTo());
        
        return segments;
    }

	@Override
    public boolean isLink() {
        // The line is a link or from a consumer if either end says so.
        return (getFrom() != null && getFrom().isLink() 
        		|| 
                getTo() != null && getTo().isLink());
    }
	
	@Override
	public boolean isFromConsumer() {
		return (getFrom() != null && getFrom().isFromConsumer()
			|| getTo() != null && getTo().isFromConsumer());
	}
}
