package smart.util;

/**
 * Avisado pelo CalendarManager a cada nova hora simulada.
 */
public interface CalendarManagerListener
{
	public void newSimulatedTime(SmartCalendar calendar);
}
