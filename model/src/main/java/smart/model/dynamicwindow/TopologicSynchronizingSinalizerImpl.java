/*
 * Chooses whether the topology needs a synchronization, based on how many closures in a row
 * brought no events. addEvents counts each empty or null batch and resets the count on any batch
 * with events. makeSynchronizationRequestWithUrgency restarts the count and switches to the
 * after-request threshold. topologyMustBeSynchronized changes no state, so it returns the same
 * answer on every call until events arrive or reset or removeSynchronizationRequestWithUrgency is
 * called.
 */
package smart.model.dynamicwindow;

import java.util.Collection;

import org.apache.log4j.Logger;

import smart.model.scada.Event;
import smart.model.util.SmartModelProperties;

/**
 * Counts the closures that bring no event. After MAX_EMPTY_COLLECTS_NUMBER of them in a row the
 * topology gets a routine synchronization. After a state change request, it gets one once
 * MAX_EMPTY_COLLECTS_NUMBER_AFTER_STATECHANGEREQUEST quiet closures have passed.
 */
public class TopologicSynchronizingSinalizerImpl implements TopologicSynchronizingSinalizer {

	public enum SynchronizeTypeEnum {
		NO_SYNC, ROUTINE_SYNC, STATECHANGEREQUEST_SYNC;
	}

	private static Logger logger = Logger.getLogger(TopologicSynchronizingSinalizerImpl.class);

	private static final int MAX_EMPTY_COLLECTS = SmartModelProperties.getMaxEmptyCollectsNumber();
	private static final int MAX_EMPTY_COLLECTS_AFTER_REQUEST = SmartModelProperties.getMaxEmptyCollectsNumberAfterStateChangeRequest();

	private int emptyCollects = 0;
	private boolean urgentRequest = false;

	@Override
	public void addEvents(Collection<Event> events) {
		// A null collection counts as an empty closure.
		if (events == null || events.isEmpty()) {
			emptyCollects++;
		} else {
			emptyCollects = 0;
		}
	}

	@Override
	public SynchronizeTypeEnum topologyMustBeSynchronized() {
		// Checked first, so once both thresholds are reached during an urgent request the result
		// is STATECHANGEREQUEST_SYNC, not ROUTINE_SYNC.
		if (urgentRequest && emptyCollects >= MAX_EMPTY_COLLECTS_AFTER_REQUEST) {
			logger.info("Synchronizing topology after a state change request");
			return SynchronizeTypeEnum.STATECHANGEREQUEST_SYNC;
		}
		if (emptyCollects >= MAX_EMPTY_COLLECTS) {
			return SynchronizeTypeEnum.ROUTINE_SYNC;
		}
		return SynchronizeTypeEnum.NO_SYNC;
	}

	@Override
	public void makeSynchronizationRequestWithUrgency() {
		urgentRequest = true;
		// Restarting the count makes the after-request threshold count only the closures that come
		// after the request.
		emptyCollects = 0;
	}

	@Override
	public void removeSynchronizationRequestWithUrgency() {
		urgentRequest = false;
	}

	@Override
	public void reset() {
		emptyCollects = 0;
		urgentRequest = false;
	}
}
