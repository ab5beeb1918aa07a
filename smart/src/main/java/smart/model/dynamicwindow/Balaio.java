/*
 * Groups incoming events into closures and hands the finished ones to registered listeners. Each
 * event joins the first existing closure that accepts it, or starts a new one. After each batch,
 * closures that are related are merged. Those that report themselves valid are sent to every
 * listener and then dropped, and the rest stay to collect later events.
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

    private List<Closure> closuresCollection;
    private Collection<BalaioListener> listeners;


    public Balaio() {
        this.closuresCollection = new ArrayList<Closure>();
        this.listeners = new LinkedList<BalaioListener>();
    }

    public void addEvents(Collection<Event> events) {

        for (Event e : events) {
            addEvent(e);
        }

        notifyAllListeners();
    }

    private void addEvent(Event event) {

        // Only the first accepting closure receives the event, so an event may also fit later
        // closures; the merge step in getGroupedClosures joins such closures afterwards.
        Closure selectedClosure = getClosure(event);

        if (selectedClosure == null) {

            selectedClosure = new Closure();
            this.closuresCollection.add(selectedClosure);

        }

        selectedClosure.addEvent(event);

    }

    private Closure getClosure(Event event) {

        for (Closure c : this.closuresCollection) {

            if (c.mayContains(event)) {
                return c;
            }
        }

        return null;
    }

    public void addBalaioListener(BalaioListener balaioListener) {

        this.listeners.add(balaioListener);
    }

    // Merges related closures until no two of them are related
    private List<Closure> getGroupedClosures() {
        for (int i = 0; i < this.closuresCollection.size() - 1; i++) {

            Closure externalClosure = this.closuresCollection.get(i);

            for (int j = i + 1; j < this.closuresCollection.size(); j++) {

                Closure internalClosure = this.closuresCollection.get(j);

                if (externalClosure.isRelatedWith(internalClosure)) {

                    externalClosure.uneWith(internalClosure);

                    this.closuresCollection.remove(internalClosure);

                    // Cancels the loop's i++ so the same grown closure is compared again with
                    // every closure after it, because a merge can make it related to closures it
                    // did not match before.
                    i--;
                    break;
                }

            }

        }

        return this.closuresCollection;
    }

    private Collection<Closure> getValidClosures() {

        Collection<Closure> validClosures = new LinkedList<Closure>();

        for (Closure c : this.closuresCollection) {

            if (c.isValid()) {
                validClosures.add(c);
            }
        }

        return validClosures;
    }

    public synchronized void notifyAllListeners() {

        // Merging must come before validity is checked, since a closure may only become valid once
        // related closures are joined into it.
        this.closuresCollection = getGroupedClosures();

        Collection<Closure> validClosures = getValidClosures();

        notifyAllListeners(validClosures);

        // Drops the closures just delivered, so only invalid ones carry over to the next batch.
        this.closuresCollection.removeAll(validClosures);
    }

    private synchronized void notifyAllListeners(Collection<Closure> closures) {

        if (!closures.isEmpty()) {

            for (Closure c : closures) {
                notifyAllListeners(c);
            }

        } else {
            // With nothing valid, listeners still get one call carrying an empty closure, so they
            // are notified once per batch either way.
            notifyAllListeners(new Closure());
        }
    }

    private synchronized void notifyAllListeners(Closure closure) {

        for (BalaioListener l : this.listeners) {

            l.consumeClosure(closure);

        }

    }

}
