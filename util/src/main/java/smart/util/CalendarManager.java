package smart.util;

import java.util.LinkedList;
import java.util.List;

/**
 * Relogio do Smart: devolve a hora simulada, quando uma foi definida, ou a hora do sistema.
 * Os listeners sao avisados de cada nova hora simulada.
 */
public class CalendarManager
{
	private static CalendarManager instance = new CalendarManager();

	/**
	 * Hora simulada; null quando o relogio segue a hora do sistema.
	 */
	private SmartCalendar simulatedTime = null;

	private List<CalendarManagerListener> listeners = new LinkedList<CalendarManagerListener>();

	private CalendarManager()
	{
	}

	public static CalendarManager getInstance()
	{
		return instance;
	}

	/**
	 * Hora simulada, ou a hora do sistema se nenhuma foi definida.
	 */
	public synchronized SmartCalendar getSimulatedTime()
	{
		if (simulatedTime == null)
		{
			return getRealTime();
		}
		return simulatedTime;
	}

	/**
	 * Hora do sistema, qualquer que seja a hora simulada.
	 */
	public SmartCalendar getRealTime()
	{
		return new SmartCalendar();
	}

	/**
	 * Define a hora simulada e avisa os listeners; null volta a hora do sistema.
	 */
	public void setSimulatedtTime(SmartCalendar calendar)
	{
		List<CalendarManagerListener> copy;
		synchronized (this)
		{
			simulatedTime = calendar;
			copy = new LinkedList<CalendarManagerListener>(listeners);
		}
		for (CalendarManagerListener listener : copy)
		{
			listener.newSimulatedTime(calendar);
		}
	}

	public synchronized void addListener(CalendarManagerListener listener)
	{
		listeners.add(listener);
	}

	public synchronized void removeListeners()
	{
		listeners.clear();
	}
}
