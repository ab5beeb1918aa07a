/*
 * Base behaviour for equipment in the topology model. It holds terminals keyed by name, its own
 * and bypass breakers, and lazily cached path and switch lists, and it answers connectivity,
 * neighbour and measurement-limit questions through Terminal, Path, SimpleTopology and
 * TopologyManager. Breaker activity is judged by getHistory, which merges the events of every
 * breaker on the paths to terminals into one time-ordered list and replays it against path
 * connectivity to emit 'A' and 'F' marks. The anyBreakerHas... predicates match that string, and
 * several also require an event in the current SCADA window or no sign of maintenance. A small
 * energized-status history, fed by posReloadEnergizedStatus, tells whether a path's terminal was
 * energized before the path's first event.
 */
package smart.model.topology;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

import smart.model.exception.SmartModelException;
import smart.model.filter.EquipmentCandidateStates;
import smart.model.scada.Event;
import smart.model.scada.Mnemonic;
import smart.model.scada.ScadaManager;
import smart.model.topology.visitors.PathToTerminalsUsingStatesVisitor;
import smart.model.topology.visitors.TopologyPath;
import smart.model.util.SmartModelProperties;
import smart.util.CalendarManager;
import smart.util.SmartCalendar;

public abstract class ConductingEquipmentImpl extends AbstractEquipment implements ConductingEquipment {

	/**
	 * Snapshot of one breaker event used while replaying history; instances sort in the order
	 * defined by Event.compareTo, so mixed events of several breakers interleave by the event's
	 * own ordering.
	 */
	private class BreakerEventInfo implements Comparable<BreakerEventInfo> {

		/**
		 * True when the event just before this one on the same breaker, in sorted order, was a
		 * control operation; getHistory(true) uses it to drop marks caused by a request.
		 */
		private boolean hasAPreviousEventRequest;
		private Mnemonic mnemonic;
		private Event evt;
		private long time;
		private long closureTime;
		private Breaker breaker;

		private BreakerEventInfo(Breaker breaker, Event evt, boolean hasAPreviousEventRequest) {
			this.breaker = breaker;
			this.hasAPreviousEventRequest = hasAPreviousEventRequest;
			this.mnemonic = evt.getMnemonic();
			this.evt = evt;
			this.time = evt.getPreciseCalendar().getTime();
			// Without a closure time the field keeps its default of 0, so such an event can only
			// match a window end of 0.
			if (evt.getClosureTime() != null)
				this.closureTime = evt.getClosureTime().getTime();
		}

		public boolean hasAPreviousEventRequest() {
			return hasAPreviousEventRequest;
		}

		public boolean isClosingMnemonic() {
			return mnemonic.equals(Mnemonic.CLOSE) || mnemonic.equals(Mnemonic.CLOSE_FROMMANUALINPUT);
		}
		
		public boolean isOpeningMnemonic() {
			return mnemonic.equals(Mnemonic.OPEN) || mnemonic.equals(Mnemonic.OPEN_FROMMANUALINPUT);
		}

		public long getTime() {
			return time;
		}
		
		public long getClosureTime() {
			return closureTime;
		}

		public int compareTo(BreakerEventInfo bei) {
			return evt.compareTo(bei.evt);
		}

		public Breaker getBreaker() {
			return breaker;
		}

		public boolean isOpenCloseOperation() {
			return mnemonic.isOpenCloseOperation();
		}
		
		public String toString() {
			return breaker + "("+mnemonic + "," + time +  "," + hasAPreviousEventRequest + ") - ScadaTime:" 
				+ evt.getScadaTime() + ",RemoteTime:" + evt.getRemoteTime() + ",SmartTime" + evt.getSmartTime();
		}
	}

	/**
	 * Keeps the newest energized statuses first, each stamped with the simulated time at which it
	 * was recorded.
	 */
	private class EnergizedHistory {

		private class EnergizedHistoryElem {
			long time;
			EnergizedStatusEnum status;

			public EnergizedHistoryElem(long time, EnergizedStatusEnum status) {
				this.time = time;
				this.status = status;
			}

			@Override
			public String toString() {
				return "[" + new SmartCalendar(time) + "," + status + "]";
			}
		}

		private List<EnergizedHistoryElem> history = Collections.synchronizedList(new LinkedList<EnergizedHistoryElem>());

		/**
		 * Trims before adding, so the list grows to 11 and then stays there: at 11 entries one is
		 * removed (10) and the new one added (11).
		 */
		public void putStatus(EnergizedStatusEnum status) {
			synchronized (history) {
				if (history.size() > 10) {
					history.remove(history.size() - 1);
				}
				// Inserting at index 0 keeps the list newest-first, which getStatus relies on.
				history.add(0, new EnergizedHistoryElem(CalendarManager.getInstance().getSimulatedTime().getTime(),
						status));
			}
		}

		/**
		 * Walks newest to oldest and returns the first status recorded strictly before the given
		 * time; null when every entry is at or after it, or the list is empty.
		 */
		public EnergizedStatusEnum getStatus(SmartCalendar calendar) {
			long time = calendar.getTime();
			synchronized (history) {
				for (EnergizedHistoryElem elem : history) {
					if (elem.time < time) {
						return elem.status;
					}
				}
			}
			return null;
		}

		public String toString() {
			return history.toString();
		}
	}

	private EnergizedHistory energizedHistory = new EnergizedHistory();
	private List<Breaker> bypassBreakers = new LinkedList<Breaker>();
	private List<Breaker> breakers = new LinkedList<Breaker>();
	/**
	 * Caches built on first use by getAllRelatedSwitches, getPathsToTerminals and getSwitches;
	 * nothing in this class clears them.
	 */
	private List<Switch> switches = null;
	private Map<String, Terminal> terminals = new HashMap<String, Terminal>();
	private List<Path> pathsToTerminals = null;
	private static final String VOLTAGE_LEVEL = "voltageLevel";
	/**
	 * Both statuses start as UNKNOWN, so isEnergized and wasEnergized return false until a setter
	 * is called.
	 */
	protected EnergizedStatusEnum isEnergizedStatus = EnergizedStatusEnum.UNKNOWN;
	protected EnergizedStatusEnum wasEnergizedStatus = EnergizedStatusEnum.UNKNOWN;
	private List<Switch> linkedSwitches = null;

	private static final Logger LOGGER = Logger.getLogger(ConductingEquipment.class);

	/**
	 * Terminals are keyed by name, so adding a second terminal with the same name replaces the
	 * first in the map.
	 */
	public void addTerminal(Terminal terminal) {
		terminals.put(terminal.getName(), terminal);
		terminal.setConductingEquipment(this);
	}

	public VoltageLevel getVoltageLevel() {
		return (VoltageLevel) get(VOLTAGE_LEVEL);
	}

	public void setVoltageLevel(VoltageLevel voltageLevel) {
		set(VOLTAGE_LEVEL, voltageLevel);
	}

	public VoltageLevelEnum getBaseVoltage() {
		return getVoltageLevel().getBaseVoltage();
	}

	public Terminal getTerminal(String label) {
		return terminals.get(label);
	}

	public Iterator<Terminal> terminalIterator() {
		return terminals.values().iterator();
	}

	/**
	 * Matches the regional area name ignoring case; otherwise the substation decides.
	 */
	public boolean isRelatedWithRegion(String regionName) {
		return getRegionalArea().getName().equalsIgnoreCase(regionName) ? true : getSubstation()
				.isRelatedWithRegion(regionName);
	}

	public Collection<Terminal> getTerminals() {
		return terminals.values();
	}

	/**
	 * Joins names with ", " in the map's iteration order; returns an empty string when there are
	 * no terminals.
	 */
	public String getTerminalsName() {
		String terminalsName = "";
		Iterator<Terminal> itTerminal = getTerminals().iterator();
		while (itTerminal.hasNext()) {
			Terminal terminal = itTerminal.next();

			terminalsName += itTerminal.hasNext() ? terminal.getName() + ", " : terminal.getName();
		}
		return terminalsName;
	}

	/**
	 * Two equipments are equal only when they are of exactly the same class and have equal names,
	 * with two null names counting as equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		ConductingEquipmentImpl other = (ConductingEquipmentImpl) obj;
		if (this.getName() == null) {
			if (other.getName() != null) {
				return false;
			}
		} else if (!getName().equals(other.getName())) {
			return false;
		}

		return true;
	}

	/**
	 * Default for equipment without measurements; subclasses may override, and the one-argument
	 * overload ignores canEstimate and calls this.
	 */
	public EnergizedStatusEnum getEnergizedStatusFromMeasurements() {
		return EnergizedStatusEnum.UNKNOWN;
	}

	public EnergizedStatusEnum getEnergizedStatusFromMeasurements(boolean canEstimate) {
		return getEnergizedStatusFromMeasurements();
	}

	public List<Breaker> getBreakers() {
		return breakers;
	}

	/**
	 * Returns the first breaker added, or null when there is none; getBreaker2 does the same for
	 * the second.
	 */
	public Breaker getBreaker1() {
		if (breakers.size() < 1) {
			return null;
		}
		return breakers.get(0);
	}

	public Breaker getBreaker2() {
		if (breakers.size() < 2) {
			return null;
		}
		return breakers.get(1);
	}

	public List<Breaker> getBypassBreakers() {
		return bypassBreakers;
	}

	/**
	 * No bypass switch at this level; getAllRelatedSwitches includes it only when an override
	 * returns one.
	 */
	public Switch getBypassSwitch() {
		return null;
	}

	@Override
	public boolean isEnergized() {
		return isEnergizedStatus == EnergizedStatusEnum.ENERGIZED;
	}

	@Override
	public boolean wasEnergized() {
		return wasEnergizedStatus == EnergizedStatusEnum.ENERGIZED;
	}

	public EnergizedStatusEnum getIsEnergizedStatus() {
		return isEnergizedStatus;
	}

	public EnergizedStatusEnum getWasEnergizedStatus() {
		return wasEnergizedStatus;
	}

	/**
	 * Computed once by TopologyPath; later topology changes are not seen by this equipment.
	 */
	public List<Path> getPathsToTerminals() {
		if (pathsToTerminals == null) {
			pathsToTerminals = TopologyPath.getPathToTerminals(this);
		}
		return pathsToTerminals;
	}

	public boolean wasNotEnergized() {
		return !wasEnergized();
	}

	public boolean isNotEnergized() {
		return !isEnergized();
	}

	public void setWasEnergizedStatus(EnergizedStatusEnum status) {
		wasEnergizedStatus = status;
	}

	public void setIsEnergizedStatus(EnergizedStatusEnum newIsEnergizedStatus) {
		isEnergizedStatus = newIsEnergizedStatus;
	}

	/**
	 * NaN signals that no estimate is available at this level.
	 */
	public double getSupposedInterruptedLoad() {
		return Double.NaN;
	}

	/**
	 * Breakers failed are not indications of problems if the equipment was under maintenance
	 * 
	 */
	public boolean anyBreakerHasFailed() {
		return !getFailedBreakers().isEmpty() && !equipmentSupposedToBeInMaintenance();
	}

	/**
	 * Checks own and bypass breakers, in that order, keeping those whose state history reports a
	 * failure.
	 */
	public List<Breaker> getFailedBreakers() {
		List<Breaker> failedBreakers = new ArrayList<Breaker>();
		for (Breaker b : getAllBreakers()) {
			if (b.getStateHistory().hasFailed()) {
				failedBreakers.add(b);
			}
		}
		return failedBreakers;
	}
	
	/**
	 * Requires exactly one mark, 'A': paths were lost once and not restored, with an event in the
	 * current window.
	 */
	public boolean anyBreakerHasOpened() {
		return anySwitchStateChangedInTheLastWindow() && getHistory(false).equals("A");
	}
	
	/**
	 * Any mark at all, but only when some breaker event belongs to the current window.
	 */
	public boolean anyBreakerHasSignalized() {
		return anySwitchStateChangedInTheLastWindow() && getHistory(false).length() > 0;
	}
	
	/**
	 * Exactly one 'F': power was restored once with no loss recorded.
	 */
	public boolean anyBreakerHasClosed() {
		return anySwitchStateChangedInTheLastWindow() && getHistory(false).equals("F");
	}

	/**
	 * Uses request-filtered history; "AF" means loss then restoration. "AFA" does not end with
	 * "AF", so this and the unsuccessful check never both hold.
	 */
	public boolean anyBreakerHasSuccessfulReclosure() {
		return anySwitchStateChangedInTheLastWindow() && getHistory(true).endsWith("AF") && !equipmentSupposedToBeInMaintenance();
	}

	/**
	 * Example: connected, open (A), reclose (F), open again (A) gives "AFA", a reclosure that did
	 * not hold.
	 */
	public boolean anyBreakerHasUnsuccessfulReclosure() {
		return anySwitchStateChangedInTheLastWindow() && getHistory(true).endsWith("AFA") && !equipmentSupposedToBeInMaintenance();
	}

	/**
	 * Breakers that reclosed and opened in the same window 
	 * are an indication of problems if the equipment was not under maintenance
	 * 
	 */
	public boolean anyBreakerThatWasOpenedHasClosedAndOpened() {
		// "FA" at the start means the scan began with no connected path, a close restored one, and
		// an open lost it again.
		String history = getHistory(false);
		return history.startsWith("FA") && firstClosedAndOpenedEventsAreInTheCurrentWindow(history) && !equipmentSupposedToBeInMaintenance();
	}

	/**
	 * Any event on a related switch counts as maintenance, as does a manual-input open or close on
	 * an own breaker; bypass breakers are only checked through their switches.
	 */
	public boolean equipmentSupposedToBeInMaintenance() {
		for (Switch sw : getAllRelatedSwitches()) {
			if (!sw.getEvents().isEmpty()) {
				LOGGER.info("equipmentSupposedToBeInMaintenance:" + this + " " + sw);
				return true;
			}
		}

		for (Breaker bk : getBreakers()) {
			for (Event evt : bk.getEvents()) {
				if (evt.getMnemonic().equals(Mnemonic.CLOSE_FROMMANUALINPUT)
						|| evt.getMnemonic().equals(Mnemonic.OPEN_FROMMANUALINPUT)) {
					LOGGER.info("equipmentSupposedToBeInMaintenance:" + this + " " + evt);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Built once from the bypass switch, if any, and the switches of all breakers present at that
	 * moment.
	 */
	private List<Switch> getAllRelatedSwitches() {
		
		if(switches != null)
			return switches;
		switches = new LinkedList<Switch>();
		Switch bypassSwitch = getBypassSwitch();

		if (bypassSwitch != null) {
			switches.add(bypassSwitch);
		}

		for (Breaker breaker : getAllBreakers()) {
			switches.addAll(breaker.getSwitches());
		}
		return switches;
	}
	
	/**
	 * True when any own or bypass breaker has an open/close event whose closure time equals the
	 * current window end; if the window end cannot be read, getLastClosureTime gives -1.
	 */
	protected boolean anySwitchStateChangedInTheLastWindow() {
		long lastClosureTime = getLastClosureTime();
		for (Breaker b : getAllBreakers()) {
			for (Event event : b.getEvents()) {
				if (event != null && event.getClosureTime() != null 
						&& event.getMnemonic().isOpenCloseOperation()
						&& event.getClosureTime().getTime() == lastClosureTime){
					return true;
				}
			}
		}
		return false;
	}


	/**
	 * Recomputes the same open/close event list as getHistory and inspects only the first adjacent
	 * close-then-open pair.
	 */
	private boolean firstClosedAndOpenedEventsAreInTheCurrentWindow(String history) {
			if (history.length() == 0) {
				return false;
			}
			
			List<BreakerEventInfo> breakerEventInfoList = new LinkedList<BreakerEventInfo>();

			for (BreakerEventInfo info : getBreakerEventInfoList(getBreakersFromPaths(getPathsToTerminals()))) {
				if (info.isOpenCloseOperation()) {
					breakerEventInfoList.add(info);
				}
			}	
			
			// A close and a following open need at least two events.
			if (breakerEventInfoList.size() < 2) {
				return false;
			}

			long lastClosureTime = getLastClosureTime();
			// The first adjacent close-then-open pair decides: both must share a closure time, and
			// it must equal the current window end; later pairs are never examined.
			for (int pos = 0; pos < breakerEventInfoList.size() - 1; pos++) {
				BreakerEventInfo currentBrEvInfo = breakerEventInfoList.get(pos);
				BreakerEventInfo nextBrEvInfo = breakerEventInfoList.get(pos + 1);
				if (currentBrEvInfo.isClosingMnemonic() && nextBrEvInfo.isOpeningMnemonic()) {
					return currentBrEvInfo.getClosureTime() == nextBrEvInfo.getClosureTime() 
							&& currentBrEvInfo.getClosureTime() == lastClosureTime;
				}
			}
			return false;
		}

	/**
	 * Reads the current window end from ScadaManager; logs and returns -1 when the end is null or
	 * the manager throws.
	 */
	private long getLastClosureTime() {
		try {
			SmartCalendar endTimeCurrentWindow = ScadaManager.getInstance().getDynamicWindowController()
					.getEndTimeCurrentWindow();
			if (endTimeCurrentWindow != null) {
				return endTimeCurrentWindow.getTime();
			} else {
				LOGGER.error("Error trying to get the end time of the current window (null)!");
			}
		} catch (SmartModelException e) {
			LOGGER.error("Error trying to get ScadaManager! This shouldn't ever happen!", e);
		}
		return -1;
	}
	
	/**
	 * Unlike the anyBreakerHas... checks, this does not look at the current window.
	 */
	public boolean stateHasChangedRecently() {
		return getHistory(false).length() > 0;
	}

	// Builds a sequence of 'A' (all paths lost) and 'F' (a path restored by a closing) marks
	private String getHistory(boolean considerStateChangeByRequest) {
		// Equipment with no path to a terminal never has any history.
		List<Path> pathsToTerminals = getPathsToTerminals();

		if (pathsToTerminals.isEmpty()) {
			return "";
		}

		// Events of every breaker on any path, not only this equipment's breakers, are replayed,
		// sorted together.
		Collection<BreakerEventInfo> breakerEventInfoList = getBreakerEventInfoList(getBreakersFromPaths(pathsToTerminals));

		StringBuilder history = new StringBuilder();

		// Starting state is taken at time 0 and from the terminals' energized history, not from
		// the first event.
		boolean thereWasAnyConnectedPath = thereWasAnyConnectedPath();

		for (BreakerEventInfo breakerEventInfo : breakerEventInfoList) {
			if (breakerEventInfo.isOpenCloseOperation()) {

				long timeToCheck = breakerEventInfo.getTime();

				int numberOfConnectedPaths = 0;

				// A path counts only if it is connected at the event time and passes through one
				// of this equipment's own or bypass breakers.
				for (Path path : pathsToTerminals) {
					if (path.isConnected(timeToCheck) && pathContainsEquipmentBreakers(path)) {
						numberOfConnectedPaths += 1;
					}
				}

				// With considerStateChangeByRequest false this is always true and every mark is
				// kept; with it true, marks are dropped for events that directly follow a control
				// operation on the same breaker.
				boolean hasAPreviousEventRequest = 
						!considerStateChangeByRequest || !breakerEventInfo.hasAPreviousEventRequest();

				// Loss is recorded only on the transition from some connected path to none.
				if ((numberOfConnectedPaths == 0) && thereWasAnyConnectedPath) {
					if(hasAPreviousEventRequest) {
						history.append('A');
					}
				} else if (numberOfConnectedPaths >= 1 && !thereWasAnyConnectedPath && breakerEventInfo.isClosingMnemonic()) {
					if (hasAPreviousEventRequest) {
						history.append('F');
					}
				}
				// State updates even when a mark was suppressed, so a dropped mark does not repeat
				// on the next event. Trace: connected at start, open gives 0 paths (A), close
				// gives 1 (F), result "AF".
				thereWasAnyConnectedPath = numberOfConnectedPaths > 0;
			}
		}
		return history.toString();
	}

	/**
	 * True when the path passes through any own or bypass breaker.
	 */
	private boolean pathContainsEquipmentBreakers(Path path) {
		for (Breaker breaker : getAllBreakers()) {
			if (path.contains(breaker)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A set, so a breaker shared by several paths contributes its events once.
	 */
	private Set<Breaker> getBreakersFromPaths(List<Path> pathsToTerminals) {
		Set<Breaker> breakers = new HashSet<Breaker>();

		for (Path path : pathsToTerminals) {
			breakers.addAll(path.getBreakers());
		}

		return breakers;
	}

	/**
	 * True when some path was connected at time 0 and its terminal was energized before that
	 * path's first event.
	 */
	private boolean thereWasAnyConnectedPath() {
		for (Path path : getPathsToTerminals()) {
			if (path.isConnected(0L) && pathWasEnergized(path)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The path terminal must be a ConductingEquipmentImpl or the cast throws. A path without
	 * events counts as energized, as does a terminal with no status recorded before the event's
	 * smart time.
	 */
	private boolean pathWasEnergized(Path path) {
		ConductingEquipmentImpl equip = (ConductingEquipmentImpl) path.getTerminal();
		Event firstEvt = path.getFirstEvent();
		if (firstEvt == null) {
			return true;
		}
		return equip.wasEnergized(firstEvt.getSmartTime());
	}

	/**
	 * Events are sorted per breaker first so each can be flagged by its predecessor on the same
	 * breaker; the first event of each breaker is never flagged. The merged list is then sorted
	 * again across breakers.
	 */
	private List<BreakerEventInfo> getBreakerEventInfoList(Set<Breaker> breakers) {
		List<BreakerEventInfo> breakerEventInfoList = new LinkedList<ConductingEquipmentImpl.BreakerEventInfo>();

		for (Breaker breaker : breakers) {
			List<Event> sortedEvents = new LinkedList<Event>(breaker.getEvents());
			Collections.sort(sortedEvents);
			boolean wasPreviousEventRequest = false;
			for (Event event : sortedEvents) {
				breakerEventInfoList.add(new BreakerEventInfo(breaker, event, wasPreviousEventRequest));
				wasPreviousEventRequest = event.getMnemonic().isControlOperation();
			}
		}
		Collections.sort(breakerEventInfoList);
		return breakerEventInfoList;
	}

	/**
	 * True when at least one path is connected under the given states and every connected path
	 * contains one of the breakers. Example: two connected paths, both containing a listed
	 * breaker, give true; if one lacks it, false.
	 */
	public boolean breakersAreProtecting(List<Breaker> breakers, EquipmentCandidateStates states) {
		int numberOfConnectedPaths = 0;
		int numberOfConnectedPathsWithBreaker = 0;
		if (breakers.isEmpty())
			return false;
		for (Path path : getPathsToTerminals()) {
			if (path.isConnected(states)) {
				numberOfConnectedPaths += 1;
				if (path.containsAny(breakers)) {
					numberOfConnectedPathsWithBreaker++;
				}
			}
		}
		return (numberOfConnectedPaths > 0) && numberOfConnectedPaths == numberOfConnectedPathsWithBreaker;
	}

	public boolean anyBreakerHasReclosured() {
		return anyBreakerHasSuccessfulReclosure() || anyBreakerHasUnsuccessfulReclosure();
	}

	public boolean isTerminal() {
		return false;
	}

	/**
	 * New list on each call, own breakers first then bypass ones; changing it does not affect the
	 * fields.
	 */
	public List<Breaker> getAllBreakers() {
		List<Breaker> all = new LinkedList<Breaker>();
		all.addAll(getBreakers());
		all.addAll(getBypassBreakers());
		return all;
	}

	public Collection<Event> getAllBreakersEvents() {
		Collection<Event> events = new LinkedList<Event>();
		for (Breaker b : getAllBreakers()) {
			events.addAll(b.getEvents());
		}
		return events;
	}

	public boolean allBreakersAreFullySupervised() {
		for (Breaker breaker : getAllBreakers()) {
			if (!breaker.allSwitchesAreSupervised()) {
				return false;
			}
		}
		return true;
	}

	public boolean measurementAreHigh() {
		return false;
	}

	/**
	 * A missing measurement (NaN) is never high or low; the same guard is used by the other five
	 * checks below.
	 */
	public boolean mwIsHigh() {
		double mw = getMeasurement().getMw();
		if (Double.isNaN(mw)) {
			return false;
		}
		return mwIsHigh(mw);
	}

	public boolean mvarIsHigh() {
		double mvar = getMeasurement().getMvar();
		if (Double.isNaN(mvar)) {
			return false;
		}
		return mvarIsHigh(mvar);
	}

	public boolean voltageIsHigh() {
		double voltage = getMeasurement().getVoltage();
		if (Double.isNaN(voltage)) {
			return false;
		}
		return voltageIsHigh(voltage);
	}

	public boolean mwIsLow() {
		double mw = getMeasurement().getMw();
		if (Double.isNaN(mw)) {
			return false;
		}
		return mwIsLow(mw);
	}

	public boolean mvarIsLow() {
		double mvar = getMeasurement().getMvar();
		if (Double.isNaN(mvar)) {
			return false;
		}
		return mvarIsLow(mvar);
	}

	public boolean voltageIsLow() {
		double voltage = getMeasurement().getVoltage();
		if (Double.isNaN(voltage)) {
			return false;
		}
		return voltageIsLow(voltage);
	}

	/**
	 * Compares magnitudes, so -120 MW against an upper limit of 100 is high.
	 */
	protected boolean mwIsHigh(double value) {
		return Math.abs(value) > getLimSupMwValues();
	}

	protected boolean mvarIsHigh(double value) {
		return Math.abs(value) > getLimSupMvarValues();
	}

	protected boolean voltageIsHigh(double value) {
		return Math.abs(value) > getLimSupVoltageValues();
	}

	/**
	 * Low includes the limit itself: a value of exactly the lower limit counts as low.
	 */
	protected boolean mwIsLow(double value) {
		return Math.abs(value) <= getLimInfMwValues();
	}

	protected boolean mvarIsLow(double value) {
		return Math.abs(value) <= getLimInfMvarValues();
	}

	protected boolean voltageIsLow(double value) {
		return Math.abs(value) <= getLimInfVoltageValues();
	}

	/**
	 * Limits come from properties by base voltage; any level other than the five listed uses the
	 * Unknown value. The voltage level must be set, or this throws.
	 */
	private double getLimSupMwValues() {
		switch (getVoltageLevel().getBaseVoltage()) {
		case KV_500:
			return SmartModelProperties.getLimSupMW500();
		case KV_230:
			return SmartModelProperties.getLimSupMW230();
		case KV_138:
			return SmartModelProperties.getLimSupMW138();
		case KV_69:
			return SmartModelProperties.getLimSupMW69();
		case KV_13:
			return SmartModelProperties.getLimSupMW13();
		default:
			return SmartModelProperties.getLimSupMWUnknown();
		}
	}

	private double getLimSupMvarValues() {
		switch (getVoltageLevel().getBaseVoltage()) {
		case KV_500:
			return SmartModelProperties.getLimSupMVar500();
		case KV_230:
			return SmartModelProperties.getLimSupMVar230();
		case KV_138:
			return SmartModelProperties.getLimSupMVar138();
		case KV_69:
			return SmartModelProperties.getLimSupMVar69();
		case KV_13:
			return SmartModelProperties.getLimSupMVar13();
		default:
			return SmartModelProperties.getLimSupMVarUnknown();
		}
	}

	private double getLimSupVoltageValues() {
		switch (getVoltageLevel().getBaseVoltage()) {
		case KV_500:
			return SmartModelProperties.getLimSupVoltage500();
		case KV_230:
			return SmartModelProperties.getLimSupVoltage230();
		case KV_138:
			return SmartModelProperties.getLimSupVoltage138();
		case KV_69:
			return SmartModelProperties.getLimSupVoltage69();
		case KV_13:
			return SmartModelProperties.getLimSupVoltage13();
		default:
			return SmartModelProperties.getLimSupVoltageUnknown();
		}
	}

	private double getLimInfMwValues() {
		switch (getVoltageLevel().getBaseVoltage()) {
		case KV_500:
			return SmartModelProperties.getLimInfMW500();
		case KV_230:
			return SmartModelProperties.getLimInfMW230();
		case KV_138:
			return SmartModelProperties.getLimInfMW138();
		case KV_69:
			return SmartModelProperties.getLimInfMW69();
		case KV_13:
			return SmartModelProperties.getLimInfMW13();
		default:
			return SmartModelProperties.getLimInfMWUnknown();
		}
	}

	private double getLimInfMvarValues() {
		switch (getVoltageLevel().getBaseVoltage()) {
		case KV_500:
			return SmartModelProperties.getLimInfMVar500();
		case KV_230:
			return SmartModelProperties.getLimInfMVar230();
		case KV_138:
			return SmartModelProperties.getLimInfMVar138();
		case KV_69:
			return SmartModelProperties.getLimInfMVar69();
		case KV_13:
			return SmartModelProperties.getLimInfMVar13();
		default:
			return SmartModelProperties.getLimInfMVarUnknown();
		}
	}

	private double getLimInfVoltageValues() {
		switch (getVoltageLevel().getBaseVoltage()) {
		case KV_500:
			return SmartModelProperties.getLimInfVoltage500();
		case KV_230:
			return SmartModelProperties.getLimInfVoltage230();
		case KV_138:
			return SmartModelProperties.getLimInfVoltage138();
		case KV_69:
			return SmartModelProperties.getLimInfVoltage69();
		case KV_13:
			return SmartModelProperties.getLimInfVoltage13();
		default:
			return SmartModelProperties.getLimInfVoltageUnknown();
		}
	}

	public List<BusbarSection> getBusbars() {
		return getVoltageLevel().getBusbarSections();
	}

	@Override
	public String getPrintableName() {
		return getName();
	}

	@Override
	public String[] getAllSubstationsName() {
		return new String[] { getSubstation().getName() };
	}

	@Override
	public boolean isHighestVoltage() {
		// True when this equipment's base voltage is the substation's base voltage.
		return getSubstation().getBaseVoltage() == getBaseVoltage();
	}

	@Override
	public void posReloadEnergizedStatus() {
		// Must be called after each energized-status reload, otherwise wasEnergized(calendar) has
		// no entries and treats the equipment as energized.
		energizedHistory.putStatus(getIsEnergizedStatus());
	}

	/**
	 * No recorded status before the given time is treated as energized.
	 */
	private boolean wasEnergized(SmartCalendar calendar) {
		EnergizedStatusEnum status = energizedHistory.getStatus(calendar);
		if (status == null)
			return true;
		return status.equals(EnergizedStatusEnum.ENERGIZED);
	}

	@Override
	public Collection<ConductingEquipment> getConnectedEquipmentsBeforeLatestEvents() {
		// The substation must be a SubstationImpl; its candidate states before the latest events
		// drive the search.
		return getConnectedEquipmentsBeforeLatestEvents(((SubstationImpl) getSubstation())
				.getSwitchCandidateStatesBeforeLastestEvents());
	}

	@Override
	public Collection<ConductingEquipment> getConnectedEquipmentsBeforeLatestEvents(EquipmentCandidateStates states) {
		// Runs a depth-first search from this equipment and keeps the terminal at the end of each
		// path found; the set removes terminals reached by more than one path.
		PathToTerminalsUsingStatesVisitor visitor = new PathToTerminalsUsingStatesVisitor(states);
		List<Path> paths = TopologyManager.getInstance().getTopology().dfs(this, visitor).getPaths();
		Set<ConductingEquipment> connectedEquips = new HashSet<ConductingEquipment>();
		for (Path path : paths)
			connectedEquips.add(path.getTerminal());
		return connectedEquips;
	}

	public void reset() {
		super.reset();
	}

	@Override
	public List<Event> getAllRelatedEvents() {
		// A set removes events seen through several breakers; the returned list follows the set's
		// iteration order, not time.
		Set<Event> relatedEvents = new HashSet<Event>();
		relatedEvents.addAll(getEvents());
		for (ConductingEquipment relatedEquip : getRelatedEquipments()) {
			relatedEvents.addAll(relatedEquip.getAllRelatedEvents());
		}
		return new LinkedList<Event>(relatedEvents);
	}

	@Override
	public List<? extends ConductingEquipment> getRelatedEquipments() {
		// Related equipment here means own and bypass breakers, so getAllRelatedEvents adds each
		// breaker's events.
		return getAllBreakers();
	}
	
	@Override
	public List<Switch> getSwitches() {
		if(linkedSwitches != null)
			return linkedSwitches;
		
		linkedSwitches = new LinkedList<Switch>();
		
		// Collects simple switches attached to any connectivity node of this equipment's
		// terminals, once, on first call.
		for (Terminal term : getTerminals())
			for (Terminal terminal : term.getConnectivityNode().getTerminals())
				if (terminal.getConductingEquipment().getEquipmentType() == EquipmentTypeEnum.SIMPLESWITCH)
					linkedSwitches.add((Switch) terminal.getConductingEquipment());
		return linkedSwitches;
	}
	
	@Override
	public Terminal getConnectionTerminal(ConductingEquipment otherEquipment) {
		// Returns the first matching terminal in map iteration order, or null when none connects.
		for (Terminal terminal : getTerminals()) {
			if (terminal.isConnectedTo(otherEquipment)) {
				return terminal;
			}
		}
		return null;
	}

	@Override
	public Terminal getConnectionTerminal(EquipmentTypeEnum equipmentType) {
		for (Terminal terminal : getTerminals()) {
			if (terminal.isConnectedTo(equipmentType)) {
				return terminal;
			}
		}
		return null;
	}

	@Override
	public boolean isConnectedTo(ConductingEquipment otherEquipment) {
		return getConnectionTerminal(otherEquipment) != null;
	}

	@Override
	public boolean isConnectedToAny(Collection<ConductingEquipment> otherEquipments) {
		for(ConductingEquipment equipment : otherEquipments)
			if(isConnectedTo(equipment)) return true;
		return false;
	}

	@Override
	public boolean isConnectedTo(EquipmentTypeEnum equipmentType) {
		return getConnectionTerminal(equipmentType) != null;
	}

	@Override
	public Switch getConnectionSwitch(EquipmentTypeEnum equipmentType) {
		for (Switch sw : getSwitches())
			if (sw.isConnectedTo(equipmentType))
				return sw;
		return null;
	}

	@Override
	public Switch getConnectionSwitch(ConductingEquipment otherEquipment) {
		for (Switch sw : getSwitches())
			if (sw.isConnectedTo(otherEquipment))
				return sw;
		return null;
	}

	@Override
	public boolean isConnectedBySwitchTo(ConductingEquipment otherEquipment) {
		return getConnectionSwitch(otherEquipment) != null;
	}

	@Override
	public boolean isConnectedBySwitchTo(EquipmentTypeEnum equipmentType) {
		return getConnectionSwitch(equipmentType) != null;
	}

	@Override
	public Set<ConductingEquipment> findNeighborEquipments() {
		return SimpleTopology.getInstance().findConnectedNodeEquipments(this);
	}

	@Override
	public Set<ConductingEquipment> findNeighborEquipments(EquipmentCandidateStates states) {		
		return SimpleTopology.getInstance().findConnectedReachableNodeEquipments(this, states);
	}

	@Override
	public <T extends ConductingEquipment> Set<T> findNeighborEquipmentsByType(EquipmentTypeEnum type) {
		return filterEquipments(findNeighborEquipments(), type);
	}

	@Override
	public <T extends ConductingEquipment> Set<T> findNeighborEquipmentsByType(EquipmentTypeEnum type, EquipmentCandidateStates states) {
		return filterEquipments(findNeighborEquipments(states), type);
	}

	@Override
	public Set<Path> findPathsToNeighborEquipment(ConductingEquipment connectedEquipment) {
		return SimpleTopology.getInstance().findPathsBetweenEquipments(this, connectedEquipment);
	}

	@Override
	public Set<Path> findPathsToNeighborEquipment(ConductingEquipment connectedEquipment, EquipmentCandidateStates states) {
		return SimpleTopology.getInstance().findConnectedPathsBetweenEquipments(this, connectedEquipment, states);
	}

	@Override
	public boolean isRegulationEquipment() {
		return getEquipmentType().isRegulationEquipment();
	}

	@Override
	public boolean isBayEquipment() {
		return getEquipmentType().isBayEquipment();
	}

	@Override
	public boolean isLinkedRegulationEquipment() {
		return isRegulationEquipment() && findLinkedEquipment() != null;
	}

	@Override
	public ConductingEquipment findLinkedEquipment() {
		if(!isRegulationEquipment()) {
			return null;
		}
		// Among neighbours that are bay and not regulation equipment, keeps the one reached by the
		// shortest path that contains switches.
		ConductingEquipment linkedEquipment = null;
		Path closestPath = null;
		for(ConductingEquipment equipment : findNeighborEquipments()) {
			if(equipment.isBayEquipment() && !equipment.isRegulationEquipment()) {
				for(Path path : findPathsToNeighborEquipment(equipment)) {
					// Strict comparison means that on equal lengths the first path found wins.
					if(path.hasSwitches() && (closestPath == null || path.length() < closestPath.length())) {
						linkedEquipment = equipment;
						closestPath = path;
					}
				}
			}
		}
		return linkedEquipment;
	}

	@Override
	public List<ConductingEquipment> findNeighborBayEquipments() {
		// Passes null states to the overload that takes states; the regulation and
		// linked-regulation variants below do the same.
		return findNeighborBayEquipments(null);
	}

	@Override
	public List<ConductingEquipment> findNeighborBayEquipments(EquipmentCandidateStates states) {
		List<ConductingEquipment> equipments = new LinkedList<ConductingEquipment>();

		for (EquipmentTypeEnum equipmentType : EquipmentTypeEnum.getBayEquipmentTypes()) {
			for (ConductingEquipment equipment : findNeighborEquipmentsByType(equipmentType, states)) {
				// Regulation equipment linked to some bay equipment is left out of the bay list.
				if (!equipment.isLinkedRegulationEquipment()) {
					equipments.add(equipment);
				}
			}
		}

		return equipments;
	}

	@Override
	public List<ConductingEquipment> findNeighborRegulationEquipments() {
		return findNeighborRegulationEquipments(null);
	}

	@Override
	public List<ConductingEquipment> findNeighborRegulationEquipments(EquipmentCandidateStates states) {
		List<ConductingEquipment> equipments = new LinkedList<ConductingEquipment>();
		for (EquipmentTypeEnum equipmentType : EquipmentTypeEnum.getRegulationEquipmentTypes()) {
			equipments.addAll(findNeighborEquipmentsByType(equipmentType, states));
		}
		return equipments;
	}

	@Override
	public List<ConductingEquipment> findNeighborLinkedRegulationEquipments() {
		return findNeighborLinkedRegulationEquipments(null);
	}

	@Override
	public List<ConductingEquipment> findNeighborLinkedRegulationEquipments(EquipmentCandidateStates states) {
		List<ConductingEquipment> regulationEquipments = new LinkedList<ConductingEquipment>();
		for (ConductingEquipment regulationEquipment : findNeighborRegulationEquipments(states)) {
			// Identity comparison: only regulation equipment whose closest linked bay equipment is
			// this very object is kept.
			if (regulationEquipment.isLinkedRegulationEquipment()
					&& regulationEquipment.findLinkedEquipment() == this) {
				regulationEquipments.add(regulationEquipment);
			}
		}
		return regulationEquipments;
	}
	
	/**
	 * Keeps equipment whose type equals the given one and casts it unchecked to T, so the caller's
	 * T must match that type.
	 */
	private <T extends ConductingEquipment> Set<T> filterEquipments(Set<ConductingEquipment> equipments, EquipmentTypeEnum type) {
		Set<T> filteredEquipments = new HashSet<T>();
		for(ConductingEquipment equipment : equipments) {
			if(equipment.getEquipmentType() == type) {
				filteredEquipments.add((T) equipment);
			}
		}
		return filteredEquipments;
	}

}
