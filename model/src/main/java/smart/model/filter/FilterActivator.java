/*
 * Runs each event batch through nine chained filters in a fixed order, then makes sure an END
 * event comes last. The first END found in the result is moved to the end. If there is none, a
 * SYSTEM END stamped with the simulated time is appended.
 */
package smart.model.filter;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import smart.model.filter.breakerfailure.FLDIFilter;
import smart.model.filter.breakerreclosure.BreakerReclosureFilter;
import smart.model.filter.connectivity.ConnectivityFilter;
import smart.model.filter.crazyremote.CrazyRemoteFilter;
import smart.model.filter.digital.DigitalFilter;
import smart.model.filter.impossibilities.ImpossibilitiesFilter;
import smart.model.filter.lostprotection.LostProtectionFilter;
import smart.model.filter.spuriousprotection.SpuriousProtectionFilter;
import smart.model.filter.synchronization.FiltroDeSincronizacao;
import smart.model.scada.Event;
import smart.model.scada.EventSourceEnum;
import smart.model.scada.Mnemonic;
import smart.util.CalendarManager;

class FilterActivator {
    /**
     * Each filter passes its output to the one it wraps, so ImpossibilitiesFilter sees events
     * first and LostProtectionFilter sees them last.
     */
    private Filter filtro = new ImpossibilitiesFilter(
		new DigitalFilter(new FiltroDeSincronizacao(new CrazyRemoteFilter(new SpuriousProtectionFilter(new BreakerReclosureFilter(new FLDIFilter(new ConnectivityFilter(new LostProtectionFilter()))))))));

    public FilterActivator() {
    }

    public Collection<Event> process(List<Event> events) throws RemoteException {
		Collection<Event> filteredEvents = filtro.process(events);
		
		// Only the first END event is located; any later ones keep their positions.
		Event endEvent = getEvent(Mnemonic.END, filteredEvents);
		if (endEvent == null) {
			// Stamped with the simulated clock rather than wall time, with empty strings for the
			// remaining fields.
			endEvent = new Event(CalendarManager.getInstance().getSimulatedTime(), "", "", Mnemonic.END, "", EventSourceEnum.SYSTEM);
			filteredEvents.add(endEvent);
		} else if (endEvent != null) {
			// Removing and re-adding moves the event to the end, which requires the returned list
			// to support both operations.
			filteredEvents.remove(endEvent);
			filteredEvents.add(endEvent);
		}
		
		return filteredEvents;
    }
    
    private Event getEvent(Mnemonic mnemonic, Collection<Event> events) {
		Iterator<Event> itEventos = events.iterator();

		while (itEventos.hasNext()) {
			Event evento = itEventos.next();
			// Every event must have a non-null mnemonic, since equals is called on it.
			if (evento.getMnemonic().equals(mnemonic)) {
				return evento;
			}
		}

		return null;
    }
}
