/*
 * Turns periodic SCADA collects into windows of events that are published on a databus.
 * addCollects indexes the PAS and PDS collects, builds sorted SDE/ALR events, updates the current
 * state, and feeds those events to a Balaio. The Balaio calls consumeClosure back for each
 * released closure, which appends synchronization events and an END marker, stamps the window time
 * and sync type, refreshes analog points, and publishes. addStartCollects resets the indexers and
 * publishes the initial PDS state. setOutputDatabus must be called before anything is published.
 */
package smart.model.dynamicwindow;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

import smart.gateway.coleta.Coleta;
import smart.gateway.parser.ALR;
import smart.gateway.parser.PAS;
import smart.gateway.parser.PDS;
import smart.gateway.parser.SDE;
import smart.model.dynamicwindow.TopologicSynchronizingSinalizerImpl.SynchronizeTypeEnum;
import smart.model.exception.SmartModelException;
import smart.model.scada.AnalogicalMeasurementManager;
import smart.model.scada.Event;
import smart.model.scada.EventFactory;
import smart.model.scada.Mnemonic;
import smart.model.scada.ScadaCurrentStateUpdater;
import smart.model.scada.harmonization.DigitalHarmonizer;
import smart.model.scada.harmonization.ElebraHarmonizer;
import smart.model.scada.harmonization.Harmonizator;
import smart.model.scada.harmonization.PDSHarmonizer;
import smart.model.topology.ResourceNotFoundException;
import smart.model.topology.Switch;
import smart.model.topology.TopologyManager;
import smart.model.topology.TopologyNotInitializedException;
import smart.model.util.DetailedLoggerUtil;
import smart.model.util.SmartModelProperties;
import smart.util.CalendarManager;
import smart.util.SmartCalendar;
import smart.util.databus.DataProducer;
import smart.util.databus.Databus;
import smart.util.databus.DatabusObject;

public class DynamicWindowController implements BalaioListener, DataProducer {

	private Balaio balaio = null; 
	protected static Logger logger = Logger.getLogger(DynamicWindowController.class.getName());
	private EventFactory eventFactory = null;
	/**
	 * Maximum empty collects × 3 × 1000; for example, 10 gives 30000. A routine sync subtracts
	 * this from the simulated time to choose the PDS collect.
	 */
	private static final int DIFFTIME_BEFORENEXTCOLLECT_TOSYNC = SmartModelProperties.getMaxEmptyCollectsNumber() * 3 * 1000;
	
	private CollectIndexer<PAS> pasIndexer = null ;
	private CollectIndexer<PDS> pdsIndexer = null;
	private TopologicSynchronizingSinalizer sinalizer = new TopologicSynchronizingSinalizerImpl();
	private AnalogicalMeasurementManager analogicalManager;
	private SmartCalendar timeNextCollect = null;
	private SmartCalendar endTimeCurrentWindow = null;
	private SmartCalendar startTimeCurrentWindow = null;
	private ScadaCurrentStateUpdater updater = new ScadaCurrentStateUpdater(); 
	
	private Databus databus = null;

	public DynamicWindowController() throws SmartModelException {
		this(new ElebraHarmonizer(new DigitalHarmonizer()), new PDSHarmonizer());
	}
	
	public DynamicWindowController(Harmonizator digitalHarmonizator, Harmonizator pdsHarmonizator) {
		eventFactory = new EventFactory(digitalHarmonizator, pdsHarmonizator);
		balaio = new Balaio();
		pasIndexer = new CollectIndexer<PAS>();
		pdsIndexer = new CollectIndexer<PDS>();
		// Registering this instance means balaio.addEvents calls consumeClosure back
		// synchronously, inside addCollects.
		balaio.addBalaioListener(this);
		analogicalManager = new AnalogicalMeasurementManager();
	}
	
	/**
	 * Keeps the PDS events whose open/close operation differs from the current switch state in the
	 * topology. If a lookup fails, the loop stops and only the events gathered so far are
	 * returned.
	 */
	private List<Event> getChangedEvents(List<Event> eventsPDS) {
		List<Event> changedEvents = new LinkedList<Event>();
		try {
			for (Event pds : eventsPDS) {
				Switch sw = (Switch) TopologyManager.getInstance().getTopology().getEquipment(pds.getEquipmentName());
				if (sw.isOpen() != pds.getMnemonic().isOpenOperation()) {
					changedEvents.add(pds);
				}
			}
		} catch (ResourceNotFoundException e) { 
			logger.error(e.getMessage());
		} catch (TopologyNotInitializedException e) {
			logger.error(e.getMessage());
		}
		return changedEvents;
	}
	
	
	/**
	 * Builds a collect with the same time that holds every PDS record whose equipment name matches
	 * a changed event. A record is added once for each matching event.
	 */
	private Coleta<PDS> filterCollect(List<Event> changedEvents, Coleta<PDS> pdsCollect) {
		Coleta<PDS> filteredCollect = new Coleta<PDS>();
		filteredCollect.setTime(pdsCollect.getTime());
		for (Event event : changedEvents) {
			for (PDS pds : pdsCollect) {
				if (pds.getEquipmentName() != null && event.getEquipmentName() != null) {
					if (pds.getEquipmentName().equals(event.getEquipmentName())) {
						filteredCollect.addData(pds);
					}
				}
			}
		}
		return filteredCollect;
	}
	
	/**
	 * The indexers are filled first so that consumeClosure, which runs during balaio.addEvents,
	 * can find this PAS and PDS collect. The state updater sees the events before the Balaio does.
	 */
	public void addCollects(Coleta<SDE> sdeCollect, Coleta<ALR> alrCollect, Coleta<PAS> pasCollect, Coleta<PDS> pdsCollect) {
		pasIndexer.addCollect(pasCollect);
		pdsIndexer.addCollect(pdsCollect);
		List<Event> events = getSortedEvents(sdeCollect, alrCollect);
		updater.update(events);
		List<Event> eventsPDS = eventFactory.createFromPDS(pdsCollect);
		updater.update(eventsPDS);
		balaio.addEvents(events);
	}
	
	public void addStartCollects(Coleta<PAS> pasCollect, Coleta<PDS> pdsCollect) {
		pasIndexer.clear();
		pdsIndexer.clear();
		pasIndexer.addCollect(pasCollect);
		pdsIndexer.addCollect(pdsCollect);
		refreshAnalogicalPoints(pasCollect);
		List<Event> startEvents = getStartEvents(pdsCollect);
		insertEventsInTheBus(startEvents);
		updater.update(startEvents);
	}

	/**
	 * Closures arrive here from Balaio, and may be empty; getEvents must run before the PAS
	 * refresh because it sets timeNextCollect.
	 */
	@Override
	public void consumeClosure(Closure closure) {
		long t = System.currentTimeMillis();
		List<Event> events = getEvents(closure);
		// For an empty closure, timeNextCollect is the current simulated time, because
		// getTimeNewEvent falls back to it.
		refreshAnalogicalPoints(pasIndexer.getNextCollect(timeNextCollect));
		insertEventsInTheBus(events);
		logger.info("--------------->> Finished! " + (System.currentTimeMillis() - t) + "ms <<---------------");
	}

	private List<Event> getStartEvents(Coleta<PDS> pdsCollect) {
		List<Event> events = eventFactory.createFromPDS(pdsCollect);
		events.add(eventFactory.createSystemEvent(Mnemonic.END));
		setEventsWithSynchronizeType(events, TopologicSynchronizingSinalizerImpl.SynchronizeTypeEnum.ROUTINE_SYNC);
		return events;
	}

	/**
	 * The list is the closure's own, so the sync events and the END event added here become part
	 * of the closure.
	 */
	private List<Event> getEvents(Closure closure) {
		timeNextCollect = closure.getTimeNewEvent();
		List<Event> events = closure.events();
		SynchronizeTypeEnum synchronizeType = synchronizeTopology(closure);
		
		if (synchronizeType == SynchronizeTypeEnum.STATECHANGEREQUEST_SYNC || synchronizeType == SynchronizeTypeEnum.ROUTINE_SYNC) {
			events.addAll(getEventsForSinchronizing(synchronizeType));
			sinalizer.reset();
		}
		
		Event endEvent = eventFactory.createSystemEvent(Mnemonic.END);
		// Shifts the previous window end into the window start and makes the END event's time the
		// new end.
		setEndTimeCurrentEvent(endEvent.getSmartTime());
		events.add(endEvent);
		
		// Every event in the window, old or new, receives the same closure time, which is the
		// window end.
		updateClosureTime(events);
		
		setEventsWithSynchronizeType(events, synchronizeType);
		
		return events;
	}
	
	private void updateClosureTime(List<Event> events) {
		for (Event event : events) {
			event.setClosureTime(getEndTimeCurrentWindow());
		}
	}

	private void setEventsWithSynchronizeType(Collection<Event> events,	TopologicSynchronizingSinalizerImpl.SynchronizeTypeEnum synchronizeType) {
		for (Event event : events) {
			event.setSynchronizeType(synchronizeType);
		}
	}
	
	protected SynchronizeTypeEnum synchronizeTopology(Closure closure) {
		sinalizer.addEvents(closure.events());
		return sinalizer.topologyMustBeSynchronized();
	}
	
	/**
	 * A routine sync looks up the collect after the simulated time minus
	 * DIFFTIME_BEFORENEXTCOLLECT_TOSYNC. A state-change request looks up the collect after the
	 * simulated time itself. The chosen time also becomes timeNextCollect for the later PAS
	 * refresh.
	 */
	private Collection<Event> getEventsForSinchronizing(SynchronizeTypeEnum synchronizeType) {
		if (synchronizeType == SynchronizeTypeEnum.ROUTINE_SYNC)
			timeNextCollect = new SmartCalendar(CalendarManager.getInstance().getSimulatedTime().getTime() - DIFFTIME_BEFORENEXTCOLLECT_TOSYNC);
		if (synchronizeType == SynchronizeTypeEnum.STATECHANGEREQUEST_SYNC)
			timeNextCollect = new SmartCalendar(CalendarManager.getInstance().getSimulatedTime().getTime());
		Coleta<PDS> pdsCollect = pdsIndexer.getNextCollect(timeNextCollect);
		if (pdsCollect == null) {
			logger.info("PDS collect was not found by the indexer!!!");
			return Collections.emptyList();
		}
		logger.debug("Coleta: " + pdsCollect.getTime());
		return eventFactory.createFromPDS(pdsCollect);
	}
	
	protected void refreshAnalogicalPoints(Coleta<PAS> pasCollect) {
		if (pasCollect == null) {
			logger.warn("PAS collect was not found by the indexer!!!");
			return;
		}
		analogicalManager.setAnalogicalMeasurements(pasCollect);
	}
	
	/**
	 * Each list is sorted separately for the detailed log, then the two are concatenated and
	 * sorted again using Event's natural ordering.
	 */
	protected List<Event> getSortedEvents(Coleta<SDE> sdeCollect, Coleta<ALR> alrCollect) {
		List<Event> sdeEvents = eventFactory.createFromSDE(sdeCollect);
		List<Event> alrEvents = eventFactory.createFromALR(alrCollect);
		Collections.sort(sdeEvents);
		Collections.sort(alrEvents);
		
		DetailedLoggerUtil.log(sdeCollect, alrCollect, sdeEvents, alrEvents);
		
		List<Event> events = new LinkedList<Event>();
		events.addAll(sdeEvents);
		events.addAll(alrEvents);
		Collections.sort(events);
		return events;
	}
	
	public void setOutputDatabus(Databus databus) {
		this.databus = databus;
	}
	
	/**
	 * The databus field starts null and is only set by setOutputDatabus.
	 */
	protected void insertEventsInTheBus(List<Event> events) {
		for (Event ev : events) {
			logger.info(ev);
			databus.putDatabusObject(new DatabusObject(ev));
		}
	}

	public void makeSynchronizationRequestWithUrgency() {
		sinalizer.makeSynchronizationRequestWithUrgency();
	}
	
	public SmartCalendar getStartTimeCurrentWindow() {
		return startTimeCurrentWindow;
	}
	
	public SmartCalendar getEndTimeCurrentWindow() {
		return endTimeCurrentWindow;
	}

	public void setEndTimeCurrentEvent(SmartCalendar time) {		
		startTimeCurrentWindow = endTimeCurrentWindow;
		endTimeCurrentWindow = time;
	}
}
