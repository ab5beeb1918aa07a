/*
 * Records one detected inconsistency as two kinds of correction to a chronological event list:
 * spurious switching records to drop and lost ones to insert. Callers fill it through the add
 * methods, either by checking an expected switch state against candidate states or by passing
 * explicit events. fix then applies both kinds to the caller's list in place, removals first. The
 * lost entries can also be projected onto a copy of candidate states, and the sizes of both
 * collections drive the ordering in InconsistencyComparator.
 */
package smart.model.filter;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import smart.model.scada.Event;
import smart.model.scada.EventSourceEnum;
import smart.model.scada.Mnemonic;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.Switch;
import smart.util.SmartCalendar;

/**
 * It is capable of detecting which switching acts should become into or away 
 * from the filtered chronological sequence of events. 
 */
public class Inconsistency {
    
    /**
     * A record to remove, identified either by a switch plus mnemonic or by one specific event;
     * the other fields stay null.
     */
    protected class SpuriousItem {
        private Event event;
        private Switch sw;
        private Mnemonic mnemonic;
        
        public SpuriousItem(Switch sw, Mnemonic mnemonic) {
            this.sw = sw;
            this.mnemonic = mnemonic;
        }
        
        public SpuriousItem(Event event) {
            this.event = event;
        }
        
        /**
         * An overload taking Event, not an override of equals(Object), so collections never call
         * it. It matches the identical event, or an event on the same equipment whose mnemonic is
         * equal, with OPEN matching OPEN_FROMMANUALINPUT and CLOSE matching CLOSE_FROMMANUALINPUT.
         * For example, item S1/OPEN matches an event S1/OPEN_FROMMANUALINPUT.
         */
        public boolean equals(Event ev) {
            if(ev.equals(event))
                return true;
            
            // Events lacking equipment or mnemonic can only match by identity.
            if (ev.getEquipment() == null || ev.getMnemonic() == null)
                return false;

            if (ev.getEquipment().equals(sw))
                if (ev.getMnemonic().equals(mnemonic))
                    return true;
                else if ((ev.getMnemonic().equals(Mnemonic.OPEN_FROMMANUALINPUT) && mnemonic.equals(Mnemonic.OPEN))
                        || (ev.getMnemonic().equals(Mnemonic.OPEN) && mnemonic.equals(Mnemonic.OPEN_FROMMANUALINPUT)))
                    return true;
                else if ((ev.getMnemonic().equals(Mnemonic.CLOSE_FROMMANUALINPUT) && mnemonic.equals(Mnemonic.CLOSE))
                        || (ev.getMnemonic().equals(Mnemonic.CLOSE) && mnemonic.equals(Mnemonic.CLOSE_FROMMANUALINPUT)))
                    return true;
                else
                    return false;
            else
                return false;
        }
        
        public Switch getSwitch() {
            return this.sw;
        }
        
        @Override
        public String toString() {
            // Event-based items print from their event, switch-based items from sw and mnemonic.
            return (event == null) ? sw + "/" + mnemonic : event.getEquipmentName() + "/" + event.getMnemonic();
        }
    }
    
    /**
     * A record to insert; fix builds a FILTER-sourced event from this mnemonic and time.
     */
    protected class LostItem {
        private Mnemonic mnemonic;
        private SmartCalendar calendar;
        
        public LostItem(Mnemonic mnemonic, SmartCalendar calendar) {
            this.mnemonic = mnemonic;
            this.calendar = calendar;
        }
        
        public Mnemonic getMnemonic() {
            return mnemonic;
        }
        
        public SmartCalendar getCalendar() {
            return calendar;
        }
        
        @Override
        public String toString() {
            return calendar + " - " + mnemonic;
        }
    }
    
    /**
     * Keyed by equipment, so there is at most one lost record per equipment, and a later put
     * replaces an earlier one.
     */
    Map<ConductingEquipment, LostItem> lostEvents = new HashMap<>();
    List<SpuriousItem> spuriousItems = new LinkedList<>();
    private String description;
    private Object origin;

    public Inconsistency(Object origin) {
        // "?" is kept as the description until setDescription replaces it.
        this(origin, "?");
    }
    
    public Inconsistency(Object origin, String description) {
        this.origin = origin;
        this.description = description;
    }
    
    /**
     * correctState true means the switch should be open. If states knows the switch and disagrees,
     * the record that produced the wrong state is marked spurious: states says closed and
     * correctState is true gives spurious sw/CLOSE. If states has no entry, a lost record is kept
     * that drives the switch to correctState (true gives OPEN, false gives CLOSE) at calendar. If
     * the two agree, nothing is added.
     */
    public void addInvalidSwitchState(Switch sw, boolean correctState, EquipmentCandidateStates states, SmartCalendar calendar) {
        
        if(states.containsSwitchState(sw)) {
            if(states.isOpen(sw) != correctState) {
                Mnemonic spMnemonic = states.isOpen(sw) ? Mnemonic.OPEN : Mnemonic.CLOSE;
                spuriousItems.add(new SpuriousItem(sw, spMnemonic));
            }
        }
        else {
            if (correctState) {
                lostEvents.put(sw, new LostItem(Mnemonic.OPEN, calendar));
            }
            else {
                lostEvents.put(sw, new LostItem(Mnemonic.CLOSE, calendar));
            }
        }
    }
    
    public void addInvalidSwitchState(Collection<? extends Switch> switches, boolean correctState, EquipmentCandidateStates states, SmartCalendar calendar) {
        for (Switch sw : switches) {
            addInvalidSwitchState(sw, correctState, states, calendar);
        }
    }
    
    public void addCustomEventLost(ConductingEquipment equip, Mnemonic m, SmartCalendar calendar) {
        addCustomEventLost(equip, new LostItem(m, calendar));
    }
    
    public void addCustomEventLost(ConductingEquipment equip, LostItem lost) {
        lostEvents.put(equip, lost);
    }
    
    public void addInvalidEvent(Event event) {
        spuriousItems.add(new SpuriousItem(event));
    }
    
    public void addInvalidEvents(Collection<Event> events) {
        for(Event ev : events) {
            addInvalidEvent(ev);
        }
    }
    
    /**
     * An empty list returns unchanged, even when lost entries exist.
     */
    public void fix(List<Event> events) {
        if(events.isEmpty())
            return;
        
        if (!spuriousItems.isEmpty()) {
            // inverted iteration in order to remove last ocurrence in case of multiple events
            for (SpuriousItem item : spuriousItems) {
                ListIterator<Event> it = events.listIterator(events.size());
                while (it.hasPrevious()) {
                    Event ev = it.previous();
                    if (ev.getSource() != EventSourceEnum.SYSTEM && item.equals(ev)) {
                        it.remove();
                        break;
                    }
                }
            }
        }
        
        // New events go to the end of the list whatever their calendar, in HashMap iteration
        // order, so the list is not kept chronological here.
        for (Map.Entry<ConductingEquipment, LostItem> entry : lostEvents.entrySet()) {
            ConductingEquipment equip = entry.getKey();
            Mnemonic mnemonic = entry.getValue().getMnemonic();
            SmartCalendar calendar = entry.getValue().getCalendar();
            // if event already exists, do not create it
            if (!eventAlreadyExists(events, equip, mnemonic)) {
                Event ev = new Event(calendar, "FILTER", equip.getName(), mnemonic, "00", EventSourceEnum.FILTER);
                events.add(ev);
            }
        }
    }
    
    /**
     * True if any non-SYSTEM event on the same equipment has exactly this mnemonic; unlike
     * SpuriousItem.equals, manual-input variants do not count as equal.
     */
    private boolean eventAlreadyExists(List<Event> events, ConductingEquipment equip, Mnemonic mnemonic) {
        for (Event ev : events) {
            if (ev.getSource() != EventSourceEnum.SYSTEM && ev.getEquipment() != null && ev.getEquipment().equals(equip)
                    && mnemonic.equals(ev.getMnemonic())) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * True only when there is nothing to remove and nothing to add.
     */
    public boolean isEmpty() {
        return lostEvents.isEmpty() && spuriousItems.isEmpty();
    }
    
    public void setDescription(String description) {
        this.description = description;
    }
    
    public String toString() {
        // For example, <origin, -[S1/CLOSE], +{S2=time - OPEN}, desc>; a leading minus marks
        // removals and a plus marks additions.
        return "<" + origin + ", "+ "-" + spuriousItems + ", +" + lostEvents + ", " + description + ">";
    }

    /**
     * Returns a copy of states with each lost entry applied: OPEN sets the switch open and any
     * other mnemonic sets it closed. Spurious items are not applied. Keys must be Switch
     * instances, because the cast fails for a custom lost entry on other equipment.
     */
    public EquipmentCandidateStates createSwitchStates(EquipmentCandidateStates states) {
        EquipmentCandidateStates s = new EquipmentCandidateStates(states);

        for (Map.Entry<ConductingEquipment, LostItem> entry : lostEvents.entrySet()) {
            s.setSwitchState((Switch)entry.getKey(), (entry.getValue().getMnemonic() == Mnemonic.OPEN));
        }
        
        return s;
    }
    
}
