/*
 * Tracks the energization state of equipment in two log files: a diff log of state changes and a
 * dump snapshot of each logged equipment's state. Diagnostics arriving through consumeDiagnostic
 * go to the diff log, skipping a line equal to the previous one. A SMART_START also compares the
 * current model against the in-memory dump and logs the equipment whose state changed. A
 * background thread started by init writes a fresh dump whenever the simulated day changes. The
 * static loadDiff and loadDump methods read these files back, and the two synchronized methods
 * share the dump map between that thread and diagnostic handling.
 */
package smart.alarms.diagnostic;

import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import smart.alarms.equipment.DecoratedEquipment;
import smart.alarms.equipment.DecoratedModelManager;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.TransmissionLine;
import smart.util.CalendarManager;
import smart.util.SmartCalendar;
import smart.util.SmartCalendarException;
import smart.util.Snooze;
import smart.util.log.SmartLogger;

public class StateLogger implements DiagnosticListener {

	/*-------------------------------------------------------------------------------------------------
	 *		State Enum
	 *-------------------------------------------------------------------------------------------------*/
	public static enum State {
		ENERGIZED_FROMALARMS (true, false, false), 
		ENERGIZED_FROMMODEL (true, false, false), 
		NOT_ENERGIZED_FROMALARMS (false, true, false), 
		TRIP_FROMALARMS (false, true, false),
		NOT_ENERGIZED_FROMMODEL (false, true, false), 
		START (false, false, true), 
		STOP (false, false, true), 
		UNKNOWN (false, false, true),
		NO_DUMP (false, false, true);

 		private boolean eneriged = false;
		private boolean notEnergized = false;
		private boolean unknown = false; 
		
		State (boolean energized, boolean notEnergized, boolean unknown){
			this.eneriged = energized;
			this.notEnergized = notEnergized;
			this.unknown = unknown;
		}
		
		public boolean isEnergized() { return eneriged; }
		public boolean isNotEnergized() { return notEnergized; }
		public boolean isUnknown() { return unknown; }
		public boolean isCompatible(State otherState){
			if(isEnergized() == otherState.isEnergized() &&
					isNotEnergized() == otherState.isNotEnergized() &&
					isUnknown() == otherState.isUnknown() )
				return true;
			return false;
		}
		
		/**
		 * SMART start, stop and warn types win regardless of source; otherwise the source and
		 * equipment availability pick the state. An alarm diagnostic with unavailable equipment
		 * and a trip type gives TRIP_FROMALARMS, while the same diagnostic from the model falls
		 * through to UNKNOWN.
		 */
		public static State getEnum(Diagnostic diag, boolean fromModel){
			DiagnosticTypeEnum type = diag.getType();
			
			if(type == DiagnosticTypeEnum.SMART_START)
				return START;
			else if(type == DiagnosticTypeEnum.SMART_STOP || 
					type == DiagnosticTypeEnum.SMART_WARN)
				return STOP;
			
			if(fromModel &&   diag.isEquipmentAvailable()) 
				return ENERGIZED_FROMMODEL;
			if(fromModel && ! diag.isEquipmentAvailable() && ! type.isTrip()) 
				return NOT_ENERGIZED_FROMMODEL;
			if(! fromModel &&  diag.isEquipmentAvailable()) 
				return ENERGIZED_FROMALARMS;
			if(! fromModel && ! diag.isEquipmentAvailable() && ! type.isTrip()) 
				return NOT_ENERGIZED_FROMALARMS;
			if(! fromModel && ! diag.isEquipmentAvailable() && type.isTrip()) 
				return TRIP_FROMALARMS;
			return UNKNOWN;
		}
	}
	
	/*-------------------------------------------------------------------------------------------------
	 *		DiffElement Class
	 *-------------------------------------------------------------------------------------------------*/
	public static class DiffElement {
		private String equipment;
		private SmartCalendar calendar;
		private State state;

		public DiffElement(String equipment, SmartCalendar calendar, State state) {
			this.equipment = equipment;
			this.calendar = calendar;
			this.state = state;
		}
		public SmartCalendar getCalendar() { return calendar; }
		public String getEquipment() { return equipment; }
		public State getState() { return state; }
		
		@Override
		public String toString() {
			return calendar + ";" + equipment + ";" + state; 
		}
		
	}

	/*-------------------------------------------------------------------------------------------------
	 *		Implementation
	 *-------------------------------------------------------------------------------------------------*/
	private static Logger logger = Logger.getLogger(StateLogger.class);
	public static final String DUMP_LOGFILE = "dump";
	public static final String DIFF_LOGFILE = "diff";

	/**
	 * Static, so each constructor call replaces both loggers for every StateLogger instance.
	 */
	private static SmartLogger dumpLogger = null;
	private static SmartLogger diffLogger = null;

	private static final int SNOOZE_TIME = 15;

	private SmartCalendar today = null;
	/**
	 * Last known state per equipment id, filled by loadDump and updated by logDump and
	 * logDiffForEquipments.
	 */
	private Map<String, State> dump = null;
	/**
	 * The previous "equipment;state" text, used to drop consecutive duplicate diff lines.
	 */
	private String lastDiff = null;
	
	public StateLogger(String path){
		this(path, true);
	}	

	/**
	 * With startDumpThread false, dump stays null until logDiffForEquipments loads it on the first
	 * SMART_START.
	 */
	public StateLogger(String path, boolean startDumpThread){
		dumpLogger = SmartLogger.getLogger(path, DUMP_LOGFILE, false);
		diffLogger = SmartLogger.getLogger(path, DIFF_LOGFILE, false);
		if(startDumpThread)
			init();
	}

	private void init(){
		dump = loadDump();
		// Runs forever, checking every SNOOZE_TIME seconds whether a new daily dump is needed.
		new Thread(){
			public void run(){
				while(true){
					Snooze.snoozeForNSeconds(SNOOZE_TIME);
					check();
				}
			}
		}.start();
	}
	
	private void check(){
		try{
			if(dayHasChanged())
				logDump();
		}catch(Exception e){
			logger.warn("Unexpected error! ", e);
		}
	}
	
	public void consumeDiagnostic(Diagnostic diag) throws RemoteException {
		String diff = diag.getEquipmentName() + ";" + State.getEnum(diag, false);
		// Only consecutive repeats are dropped: A;TRIP, A;TRIP, B;STOP, A;TRIP writes three lines.
		if(lastDiff == null || !diff.equals(lastDiff)){
			lastDiff = diff;
			diffLogger.log(diag.getCalendar() + ";" + diff);
			if(diag.getType() == DiagnosticTypeEnum.SMART_START)
				logDiffForEquipments(diag.getCalendar());
		}
	}

	public static List<DiffElement> loadDiff(String path, SmartCalendar calendar) throws IOException{
		return loadDiff(SmartLogger.getAbsolutePath(path, calendar, StateLogger.DIFF_LOGFILE));
	}

	
	public static List<DiffElement> loadDiff(String absoluteFilename) throws IOException{
		List<DiffElement> diff = new LinkedList<DiffElement>(); 

		// Each line needs at least time, equipment and state separated by semicolons. A bad time
		// is skipped with a warning, while an unknown state name makes State.valueOf throw
		// IllegalArgumentException.
		for(String[] tokens : SmartLogger.getLogs(absoluteFilename, ";" )){
			String time = tokens[0];
			String equipmentName = tokens[1];
			String status = tokens[2];
			try{
				diff.add( new DiffElement(equipmentName, new SmartCalendar(time), State.valueOf(status)) );
			}catch(SmartCalendarException e){
				logger.warn("Diff element could not be created!", e);
			}
		}
		return diff;
	}
	
	private synchronized void logDiffForEquipments(SmartCalendar calendar) throws RemoteException {
		// Reloads only when the dump is missing or empty.
		if(dump == null || dump.isEmpty()) dump = loadDump();
		for(DecoratedEquipment equipment : DecoratedModelManager.getInstance().getDecoratedEquipments()){
			if(equipmentTypeShouldBeLogged(equipment.getEquipmentType())){
				State status = dump.get(equipment.getId());
				State newStatus = getStatus(equipment.getConductingEquipment());
				// Equipment with no dump entry is skipped. A changed state is logged and stored,
				// so the same change is not logged again on the next start.
				if(status != null && status != newStatus){
					diffLogger.log(calendar + ";" + equipment.getId() + ";" + newStatus);
					dump.put(equipment.getId(), newStatus);
				}		
			}
		}
	}
	
	private Map<String, State> loadDump(){
		try{
			return loadDump(dumpLogger.getAbsolutePath());
		}catch(IOException e){
			logger.warn("Cound not load the dump file!", e);
			return new HashMap<String, State>();
		}
	} 

	public static Map<String, State> loadDump(String path, SmartCalendar calendar) throws IOException{
		return loadDump(SmartLogger.getAbsolutePath( path, calendar, DUMP_LOGFILE ));
	}
		
	public static Map<String, State> loadDump(String absoluteFilename) throws IOException{
		Map<String, State> dump = new HashMap<String, State>(); 
		// A missing file yields a single SMART entry mapped to NO_DUMP, so the returned map is
		// never empty and is not reloaded on each start.
		if(!new File(absoluteFilename).exists()){
			dump.put(EquipmentTypeEnum.SMART.name(), State.NO_DUMP);
			return dump;
		}
		
		for(String[] tokens : SmartLogger.getLogs(absoluteFilename, ";" )){
			String equipmentName = tokens[0];
			String status = tokens[1];
			dump.put(equipmentName, State.valueOf(status));
		}
		return dump;
	}
	
	private synchronized void logDump() throws RemoteException{
		for(DecoratedEquipment equipment : DecoratedModelManager.getInstance().getDecoratedEquipments()){
			if(equipmentTypeShouldBeLogged(equipment.getEquipmentType())){
				State status = getStatus(equipment.getConductingEquipment());
				dumpLogger.log(equipment.getId() + ";" + status);
				dump.put(equipment.getId(), status);
			}
		}
	}

	private State getStatus(ConductingEquipment equipment) throws RemoteException{
		// A line counts as not energized if either non-null terminal is not energized. Null
		// terminals are ignored, so a line with both ends null is ENERGIZED_FROMMODEL.
		if(equipment.getEquipmentType() == EquipmentTypeEnum.TRANSMISSIONLINE){
			TransmissionLine tl = (TransmissionLine)equipment;
			if(tl.getFrom() != null && !tl.getFrom().isEnergized())
				return State.NOT_ENERGIZED_FROMMODEL;
			if(tl.getTo() != null && !tl.getTo().isEnergized())
				return State.NOT_ENERGIZED_FROMMODEL;
			return State.ENERGIZED_FROMMODEL;
		}else{
			return equipment.isEnergized() ? State.ENERGIZED_FROMMODEL : State.NOT_ENERGIZED_FROMMODEL;
		}
	
	}
	
	public static List<SmartCalendar> getDumpCalendars(String path){
		return SmartLogger.getLoggedCalendars( path, DUMP_LOGFILE );
	}

	/**
	 * Breakers, simple switches, substations, transformer windings, line segments and the SMART
	 * type are left out of dumps and diffs.
	 */
	private boolean equipmentTypeShouldBeLogged(EquipmentTypeEnum type) {
		if(	type != EquipmentTypeEnum.BREAKER && 
			type != EquipmentTypeEnum.SIMPLESWITCH && 
			type != EquipmentTypeEnum.SMART &&
			type != EquipmentTypeEnum.SUBSTATION && 
			type != EquipmentTypeEnum.TRANSFORMERWINDING && 
			type != EquipmentTypeEnum.TRANSMISSIONLINESEGMENT ) return true;
		return false;
	}
	
	private boolean dayHasChanged(){
		// On the first call, a missing dump file forces an immediate dump; otherwise the first
		// call only records the date.
		if(today == null){
			today = CalendarManager.getInstance().getSimulatedTime();
			if( !new File(dumpLogger.getAbsolutePath()).exists() ){
				logger.info("Day has changed! [First time]");
				return true;
			}
		}
		SmartCalendar now = CalendarManager.getInstance().getSimulatedTime();
		// Compares calendar dates only, so 23:59 and 00:01 of the next day count as a change, but
		// two times on the same day do not.
		if(!today.toString("dd/MM/yyyy").equals( now.toString("dd/MM/yyyy") )){
			today = now;
			logger.info("Day has changed! [New day]");
			return true;
		}
		return false;
	}
}
