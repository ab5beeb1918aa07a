/*
 * Records the open/close transitions a switch reports through SCADA events as a character trace,
 * and classifies that trace as a reclosure by regular expression. processEvent appends 'A' or 'F'
 * for executed opens and closes to two buffers, adds 'a' or 'f' control requests to the second
 * buffer only, and pushes each transition's time onto a list. The query methods match these traces
 * against the patterns. Successful and unsuccessful reclosure first cut the trace after the last
 * requested operation. The first event pins the initial switch state, which picks the closed- or
 * opened-switch pattern family, and reset clears the history only once the timeout since the last
 * event has passed.
 */
package smart.model.topology;

import java.util.LinkedList;
import java.util.regex.Pattern;

import smart.model.scada.Event;
import smart.model.scada.Mnemonic;
import smart.model.util.SmartModelProperties;
import smart.util.CalendarManager;
import smart.util.SmartCalendar;

public class SwitchStateHistory implements Cloneable {
	/**
	 * The configured seconds are multiplied by 1000, and stateChangeHasTimedOut compares the
	 * result directly with a SmartCalendar diff.
	 */
	private static final long NUMBER_OF_SECONDS_TIMEOUT_SWITCH_STATE_CHANGE = SmartModelProperties.getNumberOfSecondsTimeoutSwitchStateChange() * 1000;
	private static char PCABRIR_CHARCODE = 'a';
	private static char PCFECHAR_CHARCODE = 'f';
	private static char ABRIR_CHARCODE = 'A';
	private static char FECHAR_CHARCODE = 'F';

	/**
	 * Patterns are applied with matches(), so each must cover the whole trace. For a closed
	 * switch, "AFA" (open, reclose, open again) is unsuccessful and "AF" is successful; the
	 * opened-switch variants take a leading close, for example "FAFA" and "FAF".
	 */
	private static Pattern unsuccessfulReclosureClosedSwitch = Pattern.compile("F*A+(F+A+)+");
	private static Pattern unsuccessfulReclosureOpenedSwitch = Pattern.compile("A*(F+A+){2,}");
	private static Pattern successfulReclosureClosedSwitch = Pattern.compile("F*(A+F+)+");
	private static Pattern successfulReclosureOpenedSwitch = Pattern.compile("A*F+(A+F+)+");
	/**
	 * Matches any trace that starts with 'F'.
	 */
	private static Pattern wasOpenedAndHasClosed = Pattern.compile("F+(A*F*)*");
	private static Pattern wasOpenedAndHasClosedAndOpened = Pattern.compile("(F+A+)+");
	/**
	 * True only for optional closes followed by opens, with no close after the first open.
	 */
	private static Pattern hasOpened = Pattern.compile("F*A+");
  
	/**
	 * Switch state seen at the first processed event; it is null until then and again after
	 * forceReset, and it selects which reclosure pattern family applies.
	 */
	private Boolean previousState;
	private boolean failed = false;
  
	private StringBuilder reclosureState = new StringBuilder();
	/**
	 * Holds the newest time first because of push, while reclosureState is oldest first; each
	 * executed transition adds one entry to both, so they stay the same length.
	 */
	private LinkedList<Long> reclosureStateTimes = new LinkedList<>();
	/**
	 * Same as reclosureState but also holds the 'a'/'f' control requests; only
	 * getHandledReclosureState reads it.
	 */
	private StringBuilder reclosureStateWithRequest = new StringBuilder();
	private SmartCalendar lastUpdate = null;
	private Switch mySwitch = null;

	public SwitchStateHistory(Switch mySwitch)
	{
		this.mySwitch = mySwitch;
	} 
  
	private boolean stateChangeHasTimedOut()
	{
		return lastUpdate != null && CalendarManager.getInstance().getSimulatedTime().diff(lastUpdate) > NUMBER_OF_SECONDS_TIMEOUT_SWITCH_STATE_CHANGE;
	}

	public void processEvent(Event event)
	{
		Equipment equip = event.getEquipment();
		if (!(equip instanceof Switch)) {
			return;
		}
    
		// Any switch event refreshes the timeout clock, even one whose mnemonic is ignored below.
		lastUpdate = CalendarManager.getInstance().getSimulatedTime();
		Mnemonic mnemonic = event.getMnemonic();
		Switch s = (Switch) equip;
		// Captured once, so later queries know the state before this burst of operations.
		if (this.previousState == null) this.previousState = Boolean.valueOf(s.isOpen());
    
		if ((Mnemonic.OPEN.equals(mnemonic)) || (Mnemonic.OPEN_FROMMANUALINPUT.equals(mnemonic))) {
			this.reclosureState.append(ABRIR_CHARCODE);
			addReclosureStateTime(event);
			this.reclosureStateWithRequest.append(ABRIR_CHARCODE);
		} else if ((Mnemonic.CLOSE.equals(mnemonic)) || (Mnemonic.CLOSE_FROMMANUALINPUT.equals(mnemonic))) {
			this.reclosureState.append(FECHAR_CHARCODE);
			addReclosureStateTime(event);
			this.reclosureStateWithRequest.append(FECHAR_CHARCODE);
		} else if (Mnemonic.PEDIDOCONTROLEABRIR.equals(mnemonic)) {
			this.reclosureStateWithRequest.append(PCABRIR_CHARCODE);
		} else if (Mnemonic.PEDIDOCONTROLEFECHAR.equals(mnemonic)) {
			this.reclosureStateWithRequest.append(PCFECHAR_CHARCODE);
		} else if (Mnemonic.BREAKER_FAILURE.equals(mnemonic)) {
			this.failed = true;
		}
	}

	/**
	 * Finds the position just after the last executed transition that followed a matching request
	 * ('a' then 'A', or 'f' then 'F', with anything between), drops everything up to it, then
	 * strips the request characters. Example: "aAFfFA" cuts after index 4 and yields "A"; with no
	 * requests the trace comes back unchanged.
	 */
	protected String getHandledReclosureState() {
		boolean cutNextOpen = false;
		boolean cutNextClose = false;
		int finalPosition = 0;

		String strReclosureStateRequest = this.reclosureStateWithRequest.toString();

		for (int pos = 0; pos < strReclosureStateRequest.length(); pos++) {
			if (strReclosureStateRequest.charAt(pos) == PCABRIR_CHARCODE) {
				cutNextOpen = true;
			}

			if ((strReclosureStateRequest.charAt(pos) == ABRIR_CHARCODE) && (cutNextOpen)) {
				finalPosition = pos + 1;
				cutNextOpen = false;
			}

			if (strReclosureStateRequest.charAt(pos) == PCFECHAR_CHARCODE) {
				cutNextClose = true;
			}
      
			if ((strReclosureStateRequest.charAt(pos) == FECHAR_CHARCODE) && (cutNextClose)) {
				finalPosition = pos + 1;
				cutNextClose = false;
			}
		}

		if (finalPosition > 0) {
			strReclosureStateRequest = strReclosureStateRequest.substring(finalPosition);
		}

		strReclosureStateRequest = strReclosureStateRequest.replaceAll(PCABRIR_CHARCODE + "", "");
		strReclosureStateRequest = strReclosureStateRequest.replaceAll(PCFECHAR_CHARCODE + "", "");

		return strReclosureStateRequest;
	}
  
	public void reset() {
		if (stateChangeHasTimedOut())
			forceReset();
	}

	/**
	 * Clears traces, times, the failure flag and the initial state, but keeps lastUpdate and the
	 * switch reference.
	 */
	public void forceReset()
	{
		this.previousState = null;
		this.reclosureStateTimes = new LinkedList<>();
		this.failed = false;
		this.reclosureState = new StringBuilder();
		this.reclosureStateWithRequest = new StringBuilder();
	}
  
	public boolean hasOpened() {
		return this.reclosureState == null ? false : hasOpened.matcher(this.reclosureState).matches();
	}

	public boolean successfulReclosured()
	{
		// Before any event, the switch's current state stands in for the initial one.
		boolean wasOpen = this.previousState == null ? this.mySwitch.isOpen() : this.previousState.booleanValue();
		Pattern pattern = wasOpen ? successfulReclosureOpenedSwitch : successfulReclosureClosedSwitch;
		return pattern.matcher(getHandledReclosureState()).matches();
	}

	public boolean unsuccessfulReclosured() {
		boolean wasOpen = this.previousState == null ? this.mySwitch.isOpen() : this.previousState.booleanValue();
		Pattern pattern = wasOpen ? unsuccessfulReclosureOpenedSwitch : unsuccessfulReclosureClosedSwitch;
		return pattern.matcher(getHandledReclosureState()).matches();
	}

	public boolean reclosured() {
		return (successfulReclosured()) || (unsuccessfulReclosured());
	}

	public boolean wasOpenedHasClosed()
	{
		// Uses the raw trace, so requested operations are not trimmed, and requires the switch to
		// be open now.
		return (this.mySwitch.isOpen()) && (wasOpenedAndHasClosed.matcher(this.reclosureState).matches());
	}

	public boolean wasOpenedHasClosedAndOpened() {
		return (this.mySwitch.isOpen()) && (wasOpenedAndHasClosedAndOpened.matcher(this.reclosureState).matches());
	}

	public boolean hasFailed() {
		return this.failed;
	}

	public boolean isOpened(SmartCalendar calendar) {
		return isOpened(calendar.getTime());
	}

	/**
	 * Walks the times newest first while index walks reclosureState backwards, returning the first
	 * transition at or before timeToCheck. With trace "AF" and times t1<t2, a time between them
	 * hits t1 and answers open. Earlier times fall back to previousState, then to the live switch.
	 */
	public boolean isOpened(long timeToCheck)
	{
		//The reclosureStateTimes stack is inverted!  
		int index = this.reclosureStateTimes.size() - 1;
		for (Long timeFromSwitch : this.reclosureStateTimes) {
			if (timeToCheck >= timeFromSwitch) {
				return this.reclosureState.charAt(index) == ABRIR_CHARCODE;
			}
			index--;
		}

		if (this.previousState != null) {
			return this.previousState.booleanValue();
		}

		return this.mySwitch.isOpen();
	}

	public boolean hasRecentlyBeenUpdated(long time)
	{
		SmartCalendar now = CalendarManager.getInstance().getSimulatedTime();
		// False until a switch event has been processed; forceReset does not clear lastUpdate.
		return (this.lastUpdate != null) && (this.lastUpdate.diff(now) <= time);
	}

	public String toString()
	{
		if (this.reclosureState == null) {
			return "";
		}

		return this.reclosureState.toString();
	}

	private void addReclosureStateTime(Event event)
	{
		checkEventTime(event);
		this.reclosureStateTimes.push(Long.valueOf(event.getPreciseCalendar().getTime()));
	}

	/**
	 * Bumps the event's own calendar by one unit until its time is not already in the list, so
	 * stored times stay distinct; this changes the event itself.
	 */
	private void checkEventTime(Event event)
	{
		while (this.reclosureStateTimes.contains(Long.valueOf(event.getPreciseCalendar().getTime())))
			event.getPreciseCalendar().increaseTime(1L);
	}

	/**
	 * Copies the buffers, times and lastUpdate so the clone changes independently; the Switch
	 * reference is shared.
	 */
	public SwitchStateHistory clone()
	{
		SwitchStateHistory clonedHistory = null;
		clonedHistory = new SwitchStateHistory(this.mySwitch);

		clonedHistory.previousState = this.previousState;
		clonedHistory.failed = this.failed;
		clonedHistory.reclosureState = new StringBuilder(this.reclosureState.toString());
		clonedHistory.reclosureStateTimes = new LinkedList<>();
		for (Long time : this.reclosureStateTimes) {
			clonedHistory.reclosureStateTimes.add(new Long(time));
		}
		clonedHistory.reclosureStateWithRequest = new StringBuilder(this.reclosureStateWithRequest.toString());
		clonedHistory.lastUpdate = this.lastUpdate == null ? null : new SmartCalendar(this.lastUpdate.getTime());
		return clonedHistory;
	}
}
