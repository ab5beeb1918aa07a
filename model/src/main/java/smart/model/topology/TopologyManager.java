/*
 * Keeps one shared manager that reads the grid topology from XML and turns incoming databus events
 * into state packets. The getInstance overloads only record the file path, the initial-states file
 * and the autosave flag; the XML is read on the first getTopology call, which also builds the
 * StateChangeMonitor. consume dispatches each event: non-SYSTEM events go to their equipment,
 * RESET clears energized statuses, and END runs the analysis and publishes a packet. The event
 * handlers use the topology and monitor fields, so getTopology must run before events are
 * consumed.
 */
package smart.model.topology;

import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.scada.Event;
import smart.model.scada.EventSourceEnum;
import smart.model.scada.Mnemonic;
import smart.model.topology.visitors.EquipmentIsConnectedToVisitor;
import smart.model.util.SmartModelProperties;
import smart.model.xml.TopologyXmlReader;
import smart.model.xml.TopologyXmlReaderException;
import smart.util.SmartCalendar;
import smart.util.databus.DataConsumer;
import smart.util.databus.DataProducer;
import smart.util.databus.Databus;
import smart.util.databus.DatabusObject;

/**
 * Class responsible to load and initialize the grid topology.
 * Besides that, it is responsible to generate the packet with the grid state.
 */
public class TopologyManager implements DataConsumer, DataProducer {
	
	/**
	 * Default initial-states file name, used by the overloads that take no states file argument.
	 */
	private static final String STATE_FILENAME = SmartModelProperties.getStateFilename();

    private Topology topology;
    private static TopologyManager instance = null;
    private static Logger logger = Logger.getLogger(TopologyManager.class);
    private String filePath;
    private String initialStatesFileName;
    private boolean autoSave;
    /**
     * Every consumed event is collected here, including the SYSTEM RESET and END events. The list
     * is cleared only at the end of handleEndEvent.
     */
    private List<Event> currentEvents = new LinkedList<Event>();
    private StateChangeMonitor stateChangeMonitor;
    /**
     * Receives new candidate states after each analyzed END; getStatesBefore and the wereConnected
     * overloads read them back by date.
     */
    private EquipmentCandidateStatesHistory statesManager = new EquipmentCandidateStatesHistory();
    private Databus outputBus;
    /**
     * Semicolon-joined names of measured, energized busbars from the last analysis. It starts
     * empty, so the first non-empty signature triggers an analysis.
     */
    private String globalBusbarState = "";

    /**
     * Only records the settings; nothing is read here, so the topology field stays null until
     * getTopology loads it.
     */
    private TopologyManager(String filePath, String initialStatesFileName, boolean autoSave) throws TopologyXmlReaderException {
    	this.filePath = filePath;
    	this.initialStatesFileName = initialStatesFileName;
    	this.autoSave = autoSave;
    }
    
    public static TopologyManager getInstance(String filePath, boolean force) throws TopologyXmlReaderException {
    	return getInstance(filePath, force, STATE_FILENAME, true);
    }
    
    public static TopologyManager getInstance(String filePath, boolean force, boolean autoSave) throws TopologyXmlReaderException {
    	return getInstance(filePath, force, STATE_FILENAME, autoSave);
    }
    
    public static TopologyManager getInstance(String filePath) throws TopologyXmlReaderException {
    	return getInstance(filePath, false);
    }

    /**
     * Throws an Error subclass instead of creating an instance, because this overload has no file
     * path to load from.
     */
    public static TopologyManager getInstance() {
        if (instance == null) {
            throw new TopologyNotInitializedException("Topology not loaded!");
        }
        return instance;
    }

    /**
     * Loads the topology from an xml file and initializes its state keeper
     */
    private void loadTopology(String filePath, String initialStatesFileName) {
        // The field is assigned only after reading, state-keeper setup and SimpleTopology
        // registration all succeed, so a failure leaves topology null. Any exception is rethrown
        // wrapped in ExceptionInInitializerError.
        try {
			Topology loaded = TopologyXmlReader.loadTopology(filePath);
			loaded.initStateKeeper(initialStatesFileName, autoSave);
			SimpleTopology.getInstance().load(loaded);
			topology = loaded;
		} catch (Exception e) {
			throw new ExceptionInInitializerError(e);
		}
    }

    /**
     * Collects an incoming event and dispatches it: scada events go to their equipment,
     * system RESET and END events trigger the reset and the state analysis.
     * @param databo {@link smart.util.databus.DatabusObject} containing the event
     */
    @Override
    public void consume(DatabusObject databo) {
    	if (databo == null)
    		return;
    	
    	try {
	        Event anEvent = (Event) databo.getInfo();
	        
	        // The event is stored before dispatch, so END itself counts in the size test in
	        // handleEndEvent. An event whose equipment is unknown also stays in the list.
	        currentEvents.add(anEvent);
	        
	        if (anEvent.getSource() != EventSourceEnum.SYSTEM) {
	            handleScadaEvent(anEvent);
	        }
	        else if (anEvent.getMnemonic().equals(Mnemonic.RESET)) {
	        	handleResetEvent();
	        }
	        else if (anEvent.getMnemonic().equals(Mnemonic.END)) {
	        	handleEndEvent();
	        }
    	}
    	catch (ResourceNotFoundException e) {
    		logger.warn("Event not consumed: " + e.getMessage());
    	}
    }
    
    /**
     * Resets the energized status of all equipments.
     */
    private void handleResetEvent() {
    	
        // Both the current and the previous status become UNKNOWN, so no earlier energization
        // carries into the next analysis.
        for (ConductingEquipment equip : topology.getConductingEquipments()) {
			equip.setIsEnergizedStatus(EnergizedStatusEnum.UNKNOWN);
        	equip.setWasEnergizedStatus(EnergizedStatusEnum.UNKNOWN);
		}
	}

	/**
	 * Builds a signature from busbars whose voltage was measured rather than estimated and that
	 * read as ENERGIZED. For example, energized busbars A and B give "A;B;", in the order the
	 * topology returns them.
	 */
	private String getGlobalBusbarState() {
        String globalState = "";
        
        for (BusbarSection bus : topology.getBusbarToCheckVoltageChange()) {
        	if (bus.getMeasurement().wasEstimatedVoltage() == false && 
        			bus.getEnergizedStatusFromMeasurements() == EnergizedStatusEnum.ENERGIZED)
        		globalState += bus.getName() + ";";
        }
        
        return globalState;
    }

	private void handleEndEvent() {
		// When nothing changed, this empty packet is what gets published.
		StatePacket pkt = StatePacket.emptyStatePacket();
		topology.resetEquipments();
		
		String currentGlobalBusbarState = getGlobalBusbarState();
		// The list holds the END event itself, so a size of 1 means END arrived alone. In that
		// case analysis runs only if the busbar signature differs from the last one.
		if (currentEvents.size() > 1 || !currentGlobalBusbarState.equals(globalBusbarState)) {
		
			// Equipment states are reloaded before analyze reads them.
			topology.reloadEquipmentsStates();
			
	        pkt = this.stateChangeMonitor.analyze(currentEvents);	
	        statesManager.createNewStates(pkt.getCalendar(), currentEvents);
	        
	        if (pkt.isValid()) 
	        	logger.info("Sending packet: " + pkt);
	        
	        // The signature is updated only after an analysis, so later END events are compared
	        // against the last analyzed state.
	        globalBusbarState = currentGlobalBusbarState;
		}
        
        // With no output bus set, the packet is dropped; otherwise one packet, empty or analyzed,
        // goes out for every END.
        if (outputBus != null)
        	outputBus.putDatabusObject(new DatabusObject(pkt));
        
        currentEvents.clear();
	}

	private void handleScadaEvent(Event anEvent) throws ResourceNotFoundException {
		// An unknown equipment name throws ResourceNotFoundException, which consume catches.
		ConductingEquipment equipment = topology.getEquipment(anEvent.getEquipmentName());
		equipment.addEvent(anEvent);
	}
	
	public EquipmentCandidateStates getStatesBefore(SmartCalendar date) {
		return statesManager.getStatesBefore(date);
	}
	
	public boolean wereConnected(ConductingEquipment fromEquip, ConductingEquipment toEquip, SmartCalendar date) {
        return wereConnected(fromEquip, toEquip, statesManager.getStatesBefore(date));
	}
	
	/**
	 * Runs a breadth-first search from fromEquip. The visitor judges each step against the given
	 * candidate states, and the equipment count as connected when the visitor recorded at least
	 * one terminator.
	 */
	public boolean wereConnected(ConductingEquipment fromEquip, ConductingEquipment toEquip, EquipmentCandidateStates states) {
        EquipmentIsConnectedToVisitor visitor =
                topology.bfs(fromEquip,
                        new EquipmentIsConnectedToVisitor(toEquip, states));
        
        return !visitor.getTerminators().isEmpty();
	}
	
	/**
	 * Tries every pair of equipment under the two names and stops at the first connected pair. A
	 * lookup failure on either name returns false.
	 */
	public boolean wereConnected(String se1, String se2, SmartCalendar date) {
		try {
			List<ConductingEquipment> equips1 = topology.getEquipments(se1);
			List<ConductingEquipment> equips2 = topology.getEquipments(se2);
			
			for (ConductingEquipment equip1 : equips1)
				for (ConductingEquipment equip2 : equips2) 
					if (wereConnected(equip1, equip2, date))
						return true;
			
			return false;
		} 
		catch (ResourceNotFoundException e) {
			logger.warn("It should not have arrived here!");
			return false;
		}
	}

	/**
     * Creates the manager instance when none exists or when forced
     * @return the manager instance
     */
    public static synchronized TopologyManager getInstance(String filePath, boolean force, String initialStatesFileName, boolean autoSave)
            throws TopologyXmlReaderException {
        // With force, a fresh instance replaces the old one. Its topology is null, so the next
        // getTopology call reads the XML again.
        if (instance == null || force) {
            instance = new TopologyManager(filePath, initialStatesFileName, autoSave);
        }
        return instance;
    }

    /**
     * Synchronized, so concurrent first calls load the topology only once.
     */
    public synchronized Topology getTopology() throws TopologyNotInitializedException {
    	if (this.topology != null)
    		return topology;
    	
    	try {
        	// TopologyNotInitializedException passes through unchanged. Any other failure is
        	// logged and wrapped in ExceptionInInitializerError.
        	if (this.filePath == null)
        		throw new TopologyNotInitializedException("Topology was not initialized.");
        	
        	loadTopology(filePath, initialStatesFileName);
        	// The monitor is built only after loading succeeds, because it needs the loaded
        	// topology.
        	stateChangeMonitor = new StateChangeMonitor(topology);
        		
        	return topology;
    	}
    	catch (TopologyNotInitializedException e) {
    		throw e;
    	}
		catch (Exception e) {
			logger.warn(e);
			throw new ExceptionInInitializerError(e);
		}
    }

	public void setOutputDatabus(Databus databus) {
		this.outputBus = databus;
	}

}
