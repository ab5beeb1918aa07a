package smart.alarms.diagnostic;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;

import org.apache.log4j.Logger;

public class DiagnosticNotifier implements Serializable {

	private static final long serialVersionUID = -2222288072950769441L;
	private static final Logger logger = Logger.getLogger(DiagnosticNotifier.class);
	
	private Collection<DiagnosticListener> listeners;
	
	private static DiagnosticNotifier instance = null;

	private DiagnosticNotifier(){
		listeners  = Collections.synchronizedCollection(new LinkedList<DiagnosticListener>());
	}
	
	/**
	 * Lazy creation under the class lock, so concurrent first calls share one instance.
	 */
	public static synchronized DiagnosticNotifier getInstance(){
		if(instance == null){
			instance = new DiagnosticNotifier();
			
		} 
		return instance;
	}
	
	public synchronized void addDiagnosticListener(DiagnosticListener dgL){
		logger.info("Adding new listener: "+dgL);
		listeners.add(dgL);
	}
	
	public synchronized void remDiagnosticListener(DiagnosticListener dgL){
		listeners.remove(dgL);
	}
	
	public synchronized void remAllListeners(){
		listeners.clear();
	}	
	
	/**
	 * Synchronized, so deliveries from different callers are serialized. Listeners run while the
	 * notifier lock is held.
	 */
	public synchronized void putDiagnostic(Diagnostic diagnostic){
		logger.debug(diagnostic);
		notifyListeners(diagnostic);
	}
	
	protected void notifyListeners(Diagnostic diagnostic){
		Collection<DiagnosticListener> snapshot = new LinkedList<DiagnosticListener>(listeners);
		for(Iterator<DiagnosticListener> it= snapshot.iterator();it.hasNext();){
			DiagnosticListener l = it.next();
			try{				
				l.consumeDiagnostic(diagnostic);
			}catch(Throwable t){
				// A failing listener is dropped from the listener list, and the remaining listeners
				// are still notified.
				logger.warn("Cannot send diagnostic to a listener! Listener will be removed: " + l,t);
				listeners.remove(l);
			}
		}
	} 
	
	/**
	 * Returns a collection containing all diagnostic listeners.
	 * Be carefull with this method, it could close the thread because of concurrence problems.
	 * Use it just for synchronized blocks. 
	 * @return
	 */
	public Collection<DiagnosticListener> getAllListeners(){
		// This is the live synchronized collection, so iteration must hold its monitor.
		return listeners;
	}	
	
}
