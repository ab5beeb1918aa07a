/*
 * Buffers events arriving from the databus and, when an END event arrives, runs the buffered batch
 * through FilterActivator and publishes the result to the output databus. One lazily created
 * instance holds the buffer, a set of events queued for resending and per-equipment counters, and
 * consume and verify synchronize on it. Queued resend events are appended after each consumed
 * event, so they join the batch closed by the next END.
 */
package smart.model.filter;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.log4j.Logger;

import smart.model.dynamicwindow.TopologicSynchronizingSinalizerImpl;
import smart.model.scada.Event;
import smart.model.scada.Mnemonic;
import smart.util.CalendarManager;
import smart.util.SmartCalendar;
import smart.util.databus.DataConsumer;
import smart.util.databus.DataProducer;
import smart.util.databus.Databus;
import smart.util.databus.DatabusObject;

/**
 * Smart Filter (SF) is the activation module of the Smart Filter algorithm.
 */
public class SmartFilter implements DataConsumer, DataProducer {

    private static SmartFilter INSTANCE = null;
    protected Databus databus;
    private static Logger logger = Logger.getLogger(SmartFilter.class);
    private LinkedList<Event> events;
    /**
     * A TreeSet uses Event's natural ordering, so events comparing equal are kept once.
     */
    private Set<Event> eventsToResend;
    private FilterActivator filterActivator;
    /**
     * Per equipment name, the number of events that appeared in changed filter output of batches
     * containing a routine synchronization.
     */
    private Map<String,Integer> equipsComRuidoNaSinc;
    /**
     * The END event of the batch being sent; every other event copies its closure time.
     */
    private Event endEvent = null;

    public static SmartFilter getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SmartFilter();
        }
        return INSTANCE;
    }

    private SmartFilter() {
        events = new LinkedList<Event>();
        eventsToResend = new TreeSet<Event>();
        equipsComRuidoNaSinc = new HashMap<String,Integer>();
        this.filterActivator = new FilterActivator();
    }

    public void addEventsToResend(Event event) {
        eventsToResend.add(event);
    }

    public void addEventsToResend(Collection<Event> listOfEvents) {
        eventsToResend.addAll(listOfEvents);
    }

    /**
     * Clears only the buffer; queued resend events and counters are kept.
     */
    public void reset() {
        events.clear();
    }

    @Override
    public synchronized void consume(DatabusObject databo) {
        try {
            Event event = (Event) databo.getInfo();
            events.add(event);

            // END closes the batch, and verify sends it and empties the buffer before the resend
            // events are added below.
            if (Mnemonic.END.equals(event.getMnemonic())) {
                endEvent = event;
                verify();
            }

            // Adiciona como último item os sincronismos não aplicados ainda
            events.addAll(eventsToResend);
            eventsToResend.clear();

        } catch (RemoteException e) {
            logger.warn(e);
        }
    }

    @Override
    public void setOutputDatabus(Databus databus) {
        this.databus = databus;
    }

    private synchronized void verify() throws RemoteException {
        // END itself counts, so a buffer holding only END skips filtering and is sent as is.
        if (events.size() > 1) {
            logger.debug("Filtrando: " + events);
            SmartCalendar startTime = CalendarManager.getInstance().getRealTime();
            Collection<Event> filteredEvents = filterActivator.process(events);
            // Logs only when filtering changed the batch.
            if (!events.equals(filteredEvents)) {
                logar(startTime, events, filteredEvents);
            }

            // Sends results
            sendEventsToOutputDatabus(filteredEvents);
        }
        else { // a single event is sent without being filtered
            sendEventsToOutputDatabus(events);
        }

        // The buffer is cleared only after sending, because the unfiltered branch iterates it
        // directly.
        events.clear();
    }

    private void sendEventsToOutputDatabus(Collection<Event> events) {
        for (Event ev : events) {
            // closure time is taken from the end event, except for the end event itself
            if (ev != endEvent)
                ev.setClosureTime(endEvent.getClosureTime());
            databus.putDatabusObject(new DatabusObject(ev));
        }
    }

    private void logar(SmartCalendar startTime, Collection<Event> events, Collection<Event> filteredEvents) {
        SmartCalendar endTime = CalendarManager.getInstance().getRealTime();
		logger.info("Tempo de filtragem: " + startTime.diff(endTime));
        logger.info("Eventos recebidos:");
        for (Event ev : events) {
            logger.info("\t" + ev);
        }
        logger.info("Eventos filtrados:");
        for (Event ev : filteredEvents) {
            logger.info("\t" + ev);
        }
        
        // Counters are updated only for a changed batch that contained a routine synchronization.
        if (houveSincronizacao(events)) {
        	atualizaEquipsComRuidoNaSinc(filteredEvents);
        }
    }

    private void atualizaEquipsComRuidoNaSinc(Collection<Event> eventos) {
    	Iterator<Event> itEventos = eventos.iterator();
    	while (itEventos.hasNext()) {
    		Event evt = itEventos.next();
        
    		if (! Mnemonic.END.equals(evt.getMnemonic())) {
				String codEquip = evt.getEquipmentName();
				// A name not yet seen starts at 1, and each further event adds one, so two events
				// on the same equipment in one batch add 2.
				int cont = 1;
				if (equipsComRuidoNaSinc.containsKey(codEquip)) {
					cont = equipsComRuidoNaSinc.get(codEquip).intValue();
					cont++;
				}
				equipsComRuidoNaSinc.put(codEquip, new Integer(cont));
			}
    	}
	}

	private boolean houveSincronizacao(Collection<Event> eventos) {
        // Lista de eventos vazia não indica sincronização
        if (events.isEmpty()) {
            return false;
        }
        
        // Any single event marked ROUTINE_SYNC marks the whole collection as synchronized.
        for (Event event : eventos) {
            if (event.getSynchronizeType() == TopologicSynchronizingSinalizerImpl.SynchronizeTypeEnum.ROUTINE_SYNC) {
                return true;
            }
        }

        return false;
    }
}
