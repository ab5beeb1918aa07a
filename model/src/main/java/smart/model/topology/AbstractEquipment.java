/*
 * Base for network equipment that keeps an in-memory list of SCADA events, a link to its
 * substation, and an identity taken from its name. Events are appended by addEvent, so the tail of
 * the list is the newest event. reset drops events that fall outside a configured window, measured
 * against the simulated clock, and forceReset empties the list before doing so. Equality and hash
 * code both depend on the name alone.
 */
package smart.model.topology;

import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

import smart.model.scada.Event;
import smart.model.util.SmartModelProperties;
import smart.util.CalendarManager;
import smart.util.SmartCalendar;

/**
 * Equipamentos da rede.
 *
 */
public abstract class AbstractEquipment extends IdentifiedObjectImpl implements Equipment {

    private Substation substation = null;
    private Measurement measurement = new MeasurementImpl();
    protected List<Event> events = new LinkedList<Event>();
    /**
     * The configured number of seconds multiplied by 1000, which is the scale compared against
     * diff in removeLapsedEvents. It is read once per instance, when the object is built.
     */
    private final int LAPSE_TIME = SmartModelProperties.getNumSecondsEventProtectionBeforeLapse() * 1000;
    private String code = null;
    // S -> boolean: diz se o equipamento está impedido para desligamento
    private static final String IMPEDIDO = "IMPEDIDO";
    private static final Logger LOGGER = Logger.getLogger(AbstractEquipment.class);

    /**
     * Stores false under the IMPEDIDO key, so the Boolean cast in isImpedido has a value to unbox
     * before setImpedido is ever called.
     */
    public AbstractEquipment() {
        set(IMPEDIDO, false);
    }

    @Override
    public String getCode() {
        // Computed once and then cached: the part of the name before the first hyphen, so "ABC-01"
        // gives "ABC". A name made only of hyphens splits into an empty array and yields an empty
        // code.
        if (code == null) {
            String tokens[] = getName().split("-");
            if (tokens.length==0) {
                code = "";
            } else {
                code = tokens[0];
            }
        }
        return code;
    }

    /**
     * Obtém o bay do equipamento: o terceiro caractere do nome.
     *
     * @return
     */
    @Override
    public char getBay() {
        // A name shorter than three characters makes charAt throw StringIndexOutOfBoundsException.
        return getName().charAt(2);
    }

    @Override
	public final Measurement getMeasurement() {
        return measurement;
    }

    @Override
    public RegionalArea getRegionalArea() {
        if (getSubstation() == null) {
            return null;
        }
        return getSubstation().getRegionalArea();
    }

    @Override
    public void addEvent(Event aEvent) {
        events.add(aEvent);
    }

    public void removeLapsedEvents() {
        // Retira eventos que já tenham passado da janela de tempo
        // em que eles podem ser utilizados.
        List<Event> evtsToRemove = new LinkedList<Event>();
        // Removal waits for a second loop, because removing from the list during a for-each over
        // it would throw ConcurrentModificationException.
        for (Event evt : events) {
            SmartCalendar simulatedTime = CalendarManager.getInstance().getSimulatedTime();
            if (evt.getSmartTime().diff(simulatedTime) > LAPSE_TIME) {
                evtsToRemove.add(evt);
            }
        }
        for (Event evtToRemove : evtsToRemove) {
            events.remove(evtToRemove);
        }

    }

    @Override
    public Collection<Event> getEvents() {
        return events;
    }

    @Override
    public Event getLastEvent() {
        // Returns the event added most recently, which need not be the one with the latest
        // timestamp.
        return events.isEmpty() ? null : events.get(events.size() - 1);
    }

    @Override
    public long getLastEventTime() {
        Event lastEvent = getLastEvent();
        // Returns -1 when there are no events, and the result is logged at info level on every
        // call.
        long lastEventTime = lastEvent == null ? -1 : lastEvent.getScadaTime().getTime();
        LOGGER.info("Last event time for "+this.getName()+" was "+lastEventTime+" ("+new Date(lastEventTime)+")");
        return lastEventTime;
    }

    @Override
    public boolean containsEvent(String mnStr) {
        for (Event evt : events) {
            if (evt.getMnemonic().getScadaCode().equals(mnStr)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof AbstractEquipment) {
            AbstractEquipment e = (AbstractEquipment) obj;
            return getName().equals(e.getName());
        }
        return false;
    }

    @Override
    public void setSubstation(Substation substation) {
        this.substation = substation;
    }

    @Override
    public Substation getSubstation() {
        return substation;
    }

    @Override
    public void reset() {
        removeLapsedEvents();
    }

    @Override
    public void forceReset() {
        // Clearing first means reset runs on an empty list, while any subclass override of reset
        // still does its own work.
        events.clear();
        reset();
    }

    /**
	 * To be overridden by subclasses
	 */
	public void posReloadEnergizedStatus() {
    	
    }
    
    private int hashcode = Integer.MAX_VALUE;

    @Override
    public int hashCode() {
        // Integer.MAX_VALUE means the hash has not been computed yet. The name's hash is cached on
        // first use, so renaming the equipment later keeps the old hash.
        if (hashcode == Integer.MAX_VALUE) {
            hashcode = getName().hashCode();
        }

        return hashcode;
    }

    @Override
    public String toString() {
        return getName();
    }

    @Override
    public boolean isImpedido() {
        return (Boolean) get(IMPEDIDO);
    }

    @Override
    public void setImpedido(boolean impedido) {
        set(IMPEDIDO, impedido);
    }
}
