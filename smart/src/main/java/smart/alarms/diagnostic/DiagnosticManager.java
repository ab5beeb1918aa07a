package smart.alarms.diagnostic;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import smart.util.SmartCalendar;

/**
 * This class has the responsibility to keep the diagnostics historic.
 * The loaded diagnostics is structured in maps, caching the diagnostics.
 * This class is a singleton, is necessary invoke the {@link #getInstance()} method.
 * Every {@link DiagnosticManager#MEMORY_CLEAR_INTERVAL} a background thread removes the consumed diagnostics
 * older than {@link DiagnosticManager#MEMORY_CLEAR_OFFSET}.
 */
public class DiagnosticManager implements DiagnosticListener {
	
	private static final long serialVersionUID = 8436008368856119720L;

	private static final Logger logger=Logger.getLogger(DiagnosticManager.class.getName());
	
	private static final long MEMORY_CLEAR_INTERVAL  = TimeUnit.DAYS.toMillis(1);
	private static final long MEMORY_CLEAR_OFFSET = TimeUnit.DAYS.toMillis(7);
	private static final long OVERRIDE_OFFSET = TimeUnit.DAYS.toMillis(1);
	
	private static DiagnosticManager instance = new DiagnosticManager();
	
	private Thread threadMemoryClear;
	
	private SmartCalendar minDate;
	private SmartCalendar maxDate;
	
	
	private Collection<DiagnosticManagerListener> listeners;
	
	private Map<String,List<Diagnostic>> diagnostics;
	
	/**
	 * Field setup, thread start and listener registration come in this order because the clear
	 * thread and incoming diagnostics both read minDate and the diagnostics map.
	 */
	private DiagnosticManager(){
		threadMemoryClear = new Thread(new Runnable() {
			@Override
			public void run() {
				while(true){
					try{
						Thread.sleep(MEMORY_CLEAR_INTERVAL);
						SmartCalendar calendar = new SmartCalendar();
						calendar.increaseTime(-MEMORY_CLEAR_OFFSET);
						clearDiagnosticsBefore(calendar);
						logger.log(Level.INFO,"Memory cleared.");
					}catch (Throwable t) {
						logger.log(Level.WARNING,"Failed to clear memory.", t);
					}
				}
			}});
		
		// Sentinels: the first addDiagnostic replaces both. While the map is empty, "from" and
		// "before" queries see start after end and return an empty list.
		minDate = new SmartCalendar(Long.MAX_VALUE);
		maxDate = new SmartCalendar(0L);		
		listeners = Collections.synchronizedCollection(new LinkedList<DiagnosticManagerListener>());
		diagnostics = new HashMap<String, List<Diagnostic>>();

		threadMemoryClear.start();
		
		DiagnosticNotifier.getInstance().addDiagnosticListener(this);
	}
	
	/**
	 * Returns a singleton instance to the diagnostic manager.
	 * @return
	 */
	public static DiagnosticManager getInstance() {
		return instance;
	}	
	
	/**
	 * Add a diagnostic manager listener. 
	 * @param listener
	 */
	public synchronized void addListener(DiagnosticManagerListener listener){
		listeners.add(listener);
	}
	
	/**
	 * Remove a diagnostic manager listener. 
	 * @param listener
	 */
	public synchronized void removeListener(DiagnosticManagerListener listener){
		listeners.remove(listener);
	}
	
	/**
	 * Remove all diagnostic manager listeners. 
	 */
	public synchronized void removeAllListeners(){
		listeners.clear();
	}	

	/**
	 * Remove all diagnostics of the days from the specified calendar back to the oldest diagnostic.
	 */
	public synchronized void clearDiagnosticsBefore(SmartCalendar calendar){
		SmartCalendar date = clearTime(calendar);
		SmartCalendar min = clearTime(minDate);
		while(date.compareTo(min)>= 0){
			diagnostics.remove(generateKey(date));
			date.increaseTime(-TimeUnit.DAYS.toMillis(1));
		}
	}
		
	/**
	 * Load the diagnostic removing the older ones.
	 * The minimum calendar is updated after each diagnostic inserted.  
	 * @param diagnostics
	 */
	public void loadDiagnostics(Collection<Diagnostic> diagnostics) {
		// Consuming in ascending order means a later similar diagnostic overrides an earlier one
		// rather than being ignored by it.
		List<Diagnostic> sortedDiagnostics = new ArrayList<Diagnostic>(diagnostics);
		//Sort by calendar
		Collections.sort(sortedDiagnostics);
		for(Diagnostic diagnostic : sortedDiagnostics){
			consumeDiagnostic(diagnostic);
		}	
	}
	
	
	
	/**
	 * Clear all diagnostics loaded.
	 */
	public synchronized void clearDiagnostics(){
		diagnostics.clear();
	}

	/**
	 * Returns a list containing the last diagnostics during the specified time.
	 * @param timeUnit
	 * @param duration
	 * @return
	 */
	public List<Diagnostic> getLastDiagnostics(TimeUnit timeUnit,int duration) {		
		// The window ends at maxDate, not now. For example, HOURS with duration 2 starts 7,200,000
		// ms before now.
		return DiagnosticHistoricManager.getInstance().filter(getLastDiagnostics(timeUnit.toMillis(duration)));
	}	
	
	public List<Diagnostic> getLastDiagnostics(TimeUnit timeUnit,int duration,String group) {		
		return DiagnosticHistoricManager.getInstance().filter(getLastDiagnostics(timeUnit.toMillis(duration)),group);
	}	
	
	/**
	 * Returns the diagnostics up to the specified calendar.
	 * @param start
	 * @return
	 */
	public List<Diagnostic> getDiagnosticsBefore(SmartCalendar start) {		
		return DiagnosticHistoricManager.getInstance().filter(getAllDiagnosticsBefore(start));
	}	
	
	/**
	 * Returns the diagnostics up to the specified calendar for the group specified.
	 * @param start
	 * @return
	 */
	public List<Diagnostic> getDiagnosticsBefore(SmartCalendar start,String group) {		
		return DiagnosticHistoricManager.getInstance().filter(getAllDiagnosticsBefore(start),group);
	}	
	
	/**
	 * Returns a diagnostics between the last diagnostic consumed and the specified calendar.
	 * @param start
	 * @return
	 */
	public List<Diagnostic> getDiagnosticsFrom(SmartCalendar start) {		
		return DiagnosticHistoricManager.getInstance().filter(getAllDiagnosticsFrom(start));
	}

	/**
	 * Returns a diagnostics between the last diagnostic consumed and the specified calendar and the specified group.
	 * @param start
	 * @return
	 */
	public List<Diagnostic> getDiagnosticsFrom(SmartCalendar start,String group) {		
		return DiagnosticHistoricManager.getInstance().filter(getAllDiagnosticsFrom(start),group);
	}
	
	/**
	 * Return a list containing the diagnostics between the specificed calendars.
	 * @param start
	 * @param end
	 * @return
	 */
	public List<Diagnostic> getDiagnosticsBetween(SmartCalendar start,SmartCalendar end) {		
		return DiagnosticHistoricManager.getInstance().filter(getAllDiagnosticsBetween(start, end));
	}	
	
	/**
	 * Return a list containing the diagnostics between the specificed calendars and the group specified.
	 * @param start
	 * @param end
	 * @param group
	 * @return
	 */
	public List<Diagnostic> getDiagnosticsBetween(SmartCalendar start,SmartCalendar end,String group) {		
		return DiagnosticHistoricManager.getInstance().filter(getAllDiagnosticsBetween(start, end),group);
	}	
	
	/**
	 * Returns a list containing all diagnostics on the specified calendar.
	 * @param calendar
	 * @return
	 */
	public List<Diagnostic> getDiagnostics(SmartCalendar calendar) {		
		return DiagnosticHistoricManager.getInstance().filter(getAllDiagnostics(calendar));
	}
	
	/**
	 * Returns a list containing all diagnostics on the specified calendar.
	 * @param calendar
	 * @return
	 */
	public List<Diagnostic> getDiagnostics(SmartCalendar calendar,String group) {		
		return DiagnosticHistoricManager.getInstance().filter(getAllDiagnostics(calendar),group);
	}
	
	@Override
	public void consumeDiagnostic(Diagnostic diagnostic) {		
		if(null == diagnostic || diagnostic.getPriority()== DiagnosticPriorityEnum.NULL){
			return;
		}
		
		if(DiagnosticHistoricManager.getInstance().isRemoved(diagnostic)){
			return;
		}
		
		logger.log(Level.INFO, "Consuming diagnostic: "+diagnostic.getUniqueIdentifier()+".");
		
		if(overrideExistingDiagnostics(diagnostic)){
			addDiagnostic(diagnostic);
			
			//Notify consumed diagnostic
			notifyConsumed(diagnostic);
		}
	}
		
	public void recognizeDiagnostic(String uuid, String equipmentName) {
		//Recognize the diagnostic for all groups.
		DiagnosticHistoricManager.getInstance().recognizeDiagnostic(uuid, equipmentName);
		
		//Notify this recognized diagnostic.
		notifyRecognized(uuid,equipmentName,"*");
	}
	
	public void recognizeDiagnostic(String uuid, String equipmentName,String group) {
		//Recognize the diagnostic for specific group.
		DiagnosticHistoricManager.getInstance().recognizeDiagnostic(uuid, equipmentName,group);
		
		//Notify this recognized diagnostic.
		notifyRecognized(uuid,equipmentName,group);
	}	
	
	public void removeDiagnostic(String uuid, String equipmentName) {
		//Remove this diagnostic for all groups.
		DiagnosticHistoricManager.getInstance().removeDiagnostic(uuid, equipmentName);
		
		//Notify this removed diagnostic.
		notifyRemoved(uuid,equipmentName,"*");
	}
	
	public void removeDiagnostic(String uuid, String equipmentName,String group) {
		//Remove this diagnostic for a specific group.
		DiagnosticHistoricManager.getInstance().removeDiagnostic(uuid, equipmentName,group);
		
		//Notify this removed diagnostic.
		notifyRemoved(uuid,equipmentName,group);
	}	
	
	/**
	 * Notify all consumed diagnostics to each registred manager listener.
	 * @param diagnostic
	 */
	protected void notifyConsumed(Diagnostic diagnostic){
		for(DiagnosticManagerListener listener : listenersSnapshot()){
			listener.diagnosticConsumed(diagnostic);
		}
	}
	
	/**
	 * Notify all removed diagnostics to each registred manager listener.
	 * @param uuid
	 * @param equipmentName
	 * @param group
	 */
	protected void notifyRemoved(String uuid,String equipmentName,String group){
		for(DiagnosticManagerListener listener : listenersSnapshot()){
			listener.diagnosticRemoved(uuid,equipmentName,group);
		}
	}
	
	/**
	 * Notify all recognized diagnostics to each registred manager listener.
	 * @param uuid
	 * @param equipmentName
	 * @param group
	 */
	protected void notifyRecognized(String uuid,String equipmentName,String group){
		for(DiagnosticManagerListener listener : listenersSnapshot()){
			listener.diagnosticRecognized(uuid,equipmentName,group);
		}
	}
	
	private List<DiagnosticManagerListener> listenersSnapshot(){
		synchronized(listeners){
			return new ArrayList<DiagnosticManagerListener>(listeners);
		}
	}
	
	protected synchronized List<Diagnostic> getAllDiagnosticsFrom(SmartCalendar start){
		return getAllDiagnosticsBetween(start, maxDate);
	}
	
	protected synchronized List<Diagnostic> getAllDiagnosticsBefore(SmartCalendar end){
		return getAllDiagnosticsBetween(minDate, end);
	}
	
	protected synchronized List<Diagnostic> getAllDiagnostics(SmartCalendar calendar){
		// Reading a day creates and stores an empty bucket. The returned list is the live stored
		// one, and addDiagnostic relies on that.
		String key = generateKey(calendar);
		if(!diagnostics.containsKey(key)){
			diagnostics.put(key, new LinkedList<Diagnostic>());
		}
		return diagnostics.get(key);
	}
	
	protected synchronized List<Diagnostic> getAllDiagnosticsBetween(SmartCalendar start,SmartCalendar end) {		
		List<Diagnostic> diagnostics = new LinkedList<Diagnostic>();
		// The start is truncated to midnight so its whole day bucket is scanned. Each entry is
		// then checked against the exact bounds. Example: 10:00 on day 5 to 08:00 on day 6 scans
		// both buckets and keeps only entries inside that span.
		SmartCalendar date = clearTime(start);
		if(date.compareTo(end)<=0){
			do{
				for(Diagnostic diagnostic : getAllDiagnostics(date)){
					if(diagnostic.getCalendar().compareTo(start) >= 0 && diagnostic.getCalendar().compareTo(end) <= 0){
						diagnostics.add(diagnostic);
					}
				}
				date.increaseTime(TimeUnit.DAYS.toMillis(1));
			}while(date.compareTo(end) <= 0);
			return diagnostics;
		}else{
			return diagnostics;
		}
	}
	
	protected List<Diagnostic> getLastDiagnostics(long delta) {		
		SmartCalendar start = new SmartCalendar();
		start.increaseTime(-delta);
		return getAllDiagnosticsFrom(start);
	}		
	
	protected boolean overrideExistingDiagnostics(Diagnostic diagnostic){		

		boolean newDiagnostic = true;
		List<Diagnostic> lastDiagnostics = getDiagnosticsBetween(minDateToOverride(diagnostic), maxDateToOverride(diagnostic));
		
		for(Diagnostic existingDiagnostic : lastDiagnostics){

			if(existingDiagnostic.equals(diagnostic)){
				logger.log(Level.INFO,"Diagnostic "+existingDiagnostic.getUniqueIdentifier()+" already consumed.");
				newDiagnostic = false;
			}else if(existingDiagnostic.isSimilar(diagnostic)){
				// An equal or older similar entry is removed for all groups and announced. It
				// stays in its day bucket, hidden only by the historic filter.
				if(existingDiagnostic.getCalendar().compareTo(diagnostic.getCalendar()) <=0){
					logger.log(Level.INFO,"Diagnostic "+existingDiagnostic.getUniqueIdentifier()+" overriten by "+diagnostic.getUniqueIdentifier()+".");
					removeDiagnostic(existingDiagnostic.getUUID(),existingDiagnostic.getEquipmentName());
					newDiagnostic = true;
				}else{
					logger.log(Level.INFO,"Diagnostic "+diagnostic.getUniqueIdentifier()+" ignored, timestamp prior to "+existingDiagnostic.getUniqueIdentifier()+".");
					// The incoming diagnostic is marked removed, so consuming it again is skipped
					// by isRemoved.
					removeDiagnostic(diagnostic.getUUID(),diagnostic.getEquipmentName());
					newDiagnostic = false;
				}
			}
		}
		
		return newDiagnostic;
	}
	
	private synchronized void addDiagnostic(Diagnostic diagnostic){
		getAllDiagnostics(diagnostic.getCalendar()).add(diagnostic);
		// The bounds only widen. They take copies so later changes to the diagnostic's calendar
		// cannot move them.
		if(diagnostic.getCalendar().compareTo(minDate)<0){
			minDate =  new SmartCalendar(diagnostic.getCalendar().getTime());
		}
		if(diagnostic.getCalendar().compareTo(maxDate)>0){
			maxDate =  new SmartCalendar(diagnostic.getCalendar().getTime());
		}
	}
	
	private String generateKey(SmartCalendar calendar) {
		// One key per calendar day. The day-stepping loops above assume this.
		return calendar.getDateStringValue();
	}
	
	private SmartCalendar minDateToOverride(Diagnostic diagnostic){
		return new SmartCalendar(diagnostic.getCalendar().getTime() - OVERRIDE_OFFSET);
	}
	
	private SmartCalendar maxDateToOverride(Diagnostic diagnostic){
		return new SmartCalendar(diagnostic.getCalendar().getTime() + OVERRIDE_OFFSET);
	}
	
	private SmartCalendar clearTime(SmartCalendar calendar){
		SmartCalendar newCalendar = new SmartCalendar(calendar.getTime());
		newCalendar.setHour(0);
		newCalendar.setMinute(0);
		newCalendar.setSecond(0);
		return newCalendar;
	}

}
