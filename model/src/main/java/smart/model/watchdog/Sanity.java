/*
 * Keeps, for each SanityEnum property, the real time it was last marked, and answers whether that
 * mark is older than a limit.
 */
package smart.model.watchdog;

import java.util.Hashtable;
import java.util.Map;

import smart.util.CalendarManager;
import smart.util.SmartCalendar;

public class Sanity {
	
	private static Sanity instancia = null;
	private Map<SanityEnum, SmartCalendar> hash = new Hashtable<>();
			
	public static Sanity getInstance(){
		if(instancia == null)
			instancia = new Sanity();
		return instancia;
	}
	
	/**
	 * Properties with a nonzero limit start marked here, so their timeouts count from startup;
	 * zero-limit ones stay absent, and never time out, until setPropriedade marks them.
	 */
	private Sanity(){
		SmartCalendar now = CalendarManager.getInstance().getRealTime();
		for(SanityEnum sEnum : SanityEnum.values()){
			if(sEnum.getTime()!=0)
			hash.put(sEnum, now);
		}
	}
	
	public void setPropriedade(SanityEnum property){
		hash.put(property, CalendarManager.getInstance().getRealTime());
	}
	
	public void removePropriedade(SanityEnum se){
		if(hash.get(se)!=null)
			hash.remove(se);
	}
	
	public boolean timeout(SanityEnum se){
		return timeout(se, se.getTime());
	}
	
	public boolean timeout(SanityEnum se, long time){
		SmartCalendar cal = hash.get(se);
		if(cal == null)
			return false;
		
		return (cal.diff(CalendarManager.getInstance().getRealTime())>=time);
			
	}
	
}
