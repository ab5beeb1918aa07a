/*
 * Contract the controller uses for topology synchronization: events are fed in, the pending sync
 * type is queried, and reset clears it after sync events are issued. Urgent requests can be raised
 * or withdrawn.
 */
package smart.model.dynamicwindow;

import java.util.Collection;

import smart.model.dynamicwindow.TopologicSynchronizingSinalizerImpl.SynchronizeTypeEnum;
import smart.model.scada.Event;

public interface TopologicSynchronizingSinalizer {
	public void addEvents(Collection<Event> events);
	public SynchronizeTypeEnum topologyMustBeSynchronized();
	public void makeSynchronizationRequestWithUrgency();
	public void removeSynchronizationRequestWithUrgency();
	public void reset();
}
