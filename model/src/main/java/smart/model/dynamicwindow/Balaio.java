/*
 * Groups incoming SCADA events into closures of events that share substations, and passes the
 * closures that are ready to every registered listener. addEvents puts each event into the first
 * closure that may contain it, or into a new one. It then calls notifyAllListeners, which merges
 * related closures, picks the valid ones, hands them out, and removes them from the pending list.
 * Closures that are not yet valid stay pending and keep collecting events on later calls. When
 * nothing is valid, listeners still receive one empty closure.
 */
package smart.model.dynamicwindow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import smart.model.scada.Event;

public class Balaio implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<Closure> closuresCollection = new ArrayList<Closure>();
	private Collection<BalaioListener> listeners = new LinkedList<BalaioListener>();
	
	public void addEvents(Collection<Event> events) {
		for (Event e : events) {
			addEvent(e);
		}
		notifyAllListeners();
	}

	private void addEvent(Event event) {
		Closure selectedClosure = getClosure(event);
		if (selectedClosure == null) {
			selectedClosure = new Closure();
			closuresCollection.add(selectedClosure);
		}
		selectedClosure.addEvent(event);
	}

	private Closure getClosure(Event event) {
		for (Closure c : closuresCollection) {
			if (c.mayContains(event)) {
				return c;
			}
		}
		return null;
	}
	
	public void addBalaioListener(BalaioListener balaioListener) {
		listeners.add(balaioListener);
	}

	// Merges closures that share substations until no related pair is left
	private List<Closure> getGroupedClosures() {
		for (int i=0; i<closuresCollection.size()-1; i++) {
			Closure externalClosure = closuresCollection.get(i);
			for (int j=i+1; j<closuresCollection.size(); j++) {
				Closure internalClosure = closuresCollection.get(j);
				if (externalClosure.isRelatedWith(internalClosure)) {
					externalClosure.uneWith(internalClosure);
					closuresCollection.remove(internalClosure);
					// Decrementing i makes the outer loop revisit the same closure, which is now
					// larger. After absorbing events it may relate to closures that it did not
					// match before.
					i--;
					break;
				}
			}
		}
		return closuresCollection;
	}
	
	private Collection<Closure> getValidClosures() {
		Collection<Closure> validClosures = new LinkedList<Closure>();
		for (Closure c : closuresCollection) {
			if (c.isValid()) {
				validClosures.add(c);
			}
		}
		return validClosures;
	}

	public synchronized void notifyAllListeners() {
		closuresCollection = getGroupedClosures();
		Collection<Closure> validClosures = getValidClosures();
		notifyAllListeners(validClosures);
		// Only the closures that were handed out are removed here, so invalid closures carry over
		// to the next batch.
		closuresCollection.removeAll(validClosures);
	}
	

	private synchronized void notifyAllListeners(Collection<Closure> closures) {
		if (closures.isEmpty()) {
			// Listeners are called even when no closure is ready, so each batch produces at least
			// one callback.
			notifyAllListeners(new Closure());
		}
		else {
			for (Closure c : closures) {
				notifyAllListeners(c);
			}
		}
	}

	private synchronized void notifyAllListeners(Closure closure) {
		for (BalaioListener l : listeners)
			l.consumeClosure(closure);
	}
}
