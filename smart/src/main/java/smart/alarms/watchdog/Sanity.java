/*
 * Keeps, per SanityEnum, the real time it was last marked and answers whether the time since then
 * exceeds a limit. A single shared instance is created lazily, and its Hashtable-backed map serves
 * the watchdog thread and the code that marks entries.
 */
package smart.alarms.watchdog;

import java.util.Hashtable;
import java.util.Map;

import smart.util.CalendarManager;
import smart.util.SmartCalendar;

public class Sanity {

	private static Sanity instancia = null;

	/**
	 * Hashtable = Synchronized
	 * 
	 **/

	private Map<SanityEnum, SmartCalendar> hash;

	public static synchronized Sanity getInstancia() {
		if (instancia == null) {
			instancia = new Sanity();
		}
		return instancia;
	}

	/**
	 * All entries with a non-zero time start from the same creation time; entries with time 0
	 * start absent, so they cannot time out until setPropriedade marks them.
	 */
	private Sanity() {
		this.hash = new Hashtable<SanityEnum, SmartCalendar>();
		SmartCalendar now = CalendarManager.getInstance().getRealTime();
		for (SanityEnum sEnum : SanityEnum.values()) {
			if(sEnum.getTime()!=0) this.hash.put(sEnum, now);
		}
	}
	
	/**
	 * Refreshing the stamp to now restarts that entry's timeout window.
	 */
	public void setPropriedade(SanityEnum property){
		this.hash.put(property, CalendarManager.getInstance().getRealTime());
	}
	
	public void removePropriedade(SanityEnum se){
		if(this.hash.get(se)!=null){
			this.hash.remove(se);
		}
	}

	public boolean timeout(SanityEnum se) {
		return this.timeout(se, se.getTime());
	}

	/**
	 * An unmarked or removed entry never times out, and the check is strictly greater, so a
	 * difference equal to time is not a timeout.
	 */
	public boolean timeout(SanityEnum se, long time) {
		SmartCalendar cal = this.hash.get(se);
		if(cal==null){
			return false;
		}
		if (cal.diff(CalendarManager.getInstance().getRealTime()) > time) {
			return true;
		} else {
			return false;
		}
	}

}
