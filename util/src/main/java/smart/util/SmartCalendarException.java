/*
 * Wraps a date parse failure, quoting the rejected text in its message and keeping the parse error
 * as cause.
 */
package smart.util;

public class SmartCalendarException extends Exception
{
	public SmartCalendarException(String dateText, Throwable e)
	{
		super("Cannot create SmartCalendar! [" + dateText + "]", e);
	}
}
