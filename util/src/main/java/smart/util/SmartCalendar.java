package smart.util;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * If a date is introduced in SmartCalendar, is must be used from then as a full SmartCalendar usage (getting the structure is also included).
 * DO NOT CONVERT TO DATE AD HOC NEVER!!!
 */
public class SmartCalendar implements Comparable<SmartCalendar>, Serializable, Cloneable
{
	
	/**
	 * Long value for second calculus.
	 */
	public static final int SECOND = 1000;
	
	/**
	 * Long value for minute calculus.
	 */
	public static final int MINUTE = 60 * 1000;
	
	/**
	 * Long value for hour calculus.
	 */
	public static final int HOUR = 60 * 60 * 1000;
	
	/**
	 * The number of hours in a day. 
	 */
	public static final int NUMBER_OF_HOURS_IN_A_DAY = 24;
	

	/**
	 * The number of minutes in a hour.
	 */
	public static final int NUMBER_OF_MINUTES_IN_A_HOUR = 60;
	
	private Calendar calendar = null;
	

	/**
	 * Keyed by pattern plus the full locale and shared by all instances.
	 */
	private static Map<String, SynchronizedDateFormat> dateFormatCache = new HashMap<String, SynchronizedDateFormat>();
	
	// Static structures to avoid creating formatters on every parse
	private static String dateFormat = "dd/MM/yy";
	private static String hourFormat = "HH:mm:ss";
	private static String hourFormatWithMilliseconds = hourFormat + ".SSS";
	/**
	 * Static fields initialise in textual order. dateFormatCache and the pattern strings must be
	 * declared above these, or getDateFormat runs before they exist.
	 */
	private static SynchronizedDateFormat dateFormatter = getDateFormat(dateFormat + " " + hourFormat);
	private static SynchronizedDateFormat dateFormatterWithMilliseconds = getDateFormat(dateFormat + " " + hourFormatWithMilliseconds);
	
	/**
	 * Creates a new SmartCalendar using the system hour and date
	 */
	public SmartCalendar()
	{
		calendar = Calendar.getInstance();
	}
	
	/**
	 * Creates a new SmartCalendar using a given calendar.
	 * @param calendar
	 */
	public SmartCalendar(Calendar calendar)
	{
		// The Calendar is stored as given, so setters here change the caller's Calendar and
		// changes made by the caller show through here.
		this.calendar = calendar;
	}
	
	/**
	 * Creates SmartCalendar using a given date
	 * @param date
	 */
	public  SmartCalendar(Date date)
	{
		// Only the millisecond value is kept, so later changes to the Date have no effect.
		this(date.getTime());
	}
	
	/**
	 * Creates SmartCalendar using a given time
	 * @param time
	 */
	public  SmartCalendar(long time)
	{
		init(time);
	}

	/**
	 * Initialize this instance of SmartCalendar
	 * @param time
	 */
	private void init(long time)
	{
		calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
	}
	
	/**
	 * Creates SmartCalendar parsing dateText (using a pattern)
	 * @param dateText
	 * @param pattern
	 */
	public  SmartCalendar(String dateText, String pattern) throws SmartCalendarException
	{
		try 
		{
			Date date = getDateFormat(pattern).parse(dateText);
			init(date.getTime());
		} 
		catch (ParseException pe) 
		{
			throw new SmartCalendarException(dateText, pe);
		}
	}
	
	/**
	 * Creates a SmartCalendar parsing dateText (using a pattern) using the locale specified.
	 * @param dateText
	 * @param pattern
	 * @param locale
	 * @throws SmartCalendarException
	 */
	public SmartCalendar(String dateText, String pattern, Locale locale) throws SmartCalendarException
	{
		try 
		{
			Date date = getDateFormat(pattern, locale).parse(dateText);
			init(date.getTime());
		} 
		catch (ParseException pe) 
		{
			throw new SmartCalendarException(dateText, pe);
		}
	}
	
	/**
	 * Creates SmartCalendar parsing dateText using current pattern.
	 * @param dateText
	 * @throws SmartCalendarException
	 */
	public  SmartCalendar(String dateText) throws SmartCalendarException
	{
		try 
		{
			// The text must contain both the date and the time part of the default pattern, parsed
			// with the en_US locale.
			Date date = dateFormatter.parse(dateText);
			init(date.getTime());
		} 
		catch (ParseException pe) 
		{
			throw new SmartCalendarException(dateText, pe);
		}
	}
	
	public long diff(SmartCalendar other)
	{
		// Absolute value, so the order of the two calendars does not matter.
		return Math.abs(this.getTime() - other.getTime());
	}
	
	public String toString()
	{
		return dateFormatter.synchronizedFormat(new Date(getTime()));
	}
	
	public String toString(String pattern)
	{
		return getDateFormat(pattern).synchronizedFormat(new Date(getTime()));
	}
	
	public String toString(String pattern, Locale locale)
	{
		return getDateFormat(pattern, locale).synchronizedFormat(new Date(getTime()));
	}

	public int compareTo(SmartCalendar o)
	{
		// Compares by sign instead of casting the long to int. A cast would overflow for gaps over
		// 2,147,483,647 ms, about 24.8 days.
		long diff = this.getTime() - o.getTime();
		if (diff > 0)
		{
			return 1;
		}
		else if (diff < 0)
		{
			return -1;
		}
		return 0;
	}
	
	public boolean equals(Object o)
	{
		if (!(o instanceof SmartCalendar)) return false;
		// Compares whole seconds using integer division, so times 100 ms and 900 ms into the same
		// second are equal.
		return getTime() / SECOND == ((SmartCalendar)o).getTime() / SECOND; 
	}
	
	public int hashCode()
	{
		// calendar is null only when the Calendar constructor was given null.
		if (calendar == null) return 0;
		return Long.valueOf(getTime() / SECOND).hashCode();
	}
	
	public String getDateStringValue(String pattern)
	{
		return this.toString(pattern);
	}

	public String getDateStringValue()
	{
		return this.toString("dd/MM/yy");
	}

	public String getTimeStringValue()
	{
		return this.toString("HH:mm:ss");
	}
	
	public void setTimeWithMillisecondsStringValue(String time) throws SmartCalendarException
	{
		setTimeValue(time, dateFormatterWithMilliseconds);
	}
	
	public void setTimeWithoutMillisecondsStringValue(String time) throws SmartCalendarException
	{
		setTimeValue(time, dateFormatter);
	}
	
	private void setTimeValue(String time, DateFormat dateFormatter) throws SmartCalendarException
	{
		// Keeps the current day and replaces the time of day by reparsing "dd/MM/yy <time>".
		String date = getDateStringValue() + " " + time;
		try
		{
			calendar.setTimeInMillis(dateFormatter.parse(date).getTime());
		}
		catch (ParseException pe)
		{
			throw new SmartCalendarException(date, pe);
		}
	}

	public long getTime()
	{
		return calendar.getTimeInMillis();
	}
	
	public void setTime(long time)
	{
		calendar.setTimeInMillis(time);
	}

	public void increaseTime(long time)
	{
		setTime(getTime() + time);
	}
	
	public int getHour()
	{
		return calendar.get(Calendar.HOUR_OF_DAY);
	}

	public void setHour(int hour)
	{
		calendar.set(Calendar.HOUR_OF_DAY, hour);
	}
	
	public int getDayOfYear()
	{
		return calendar.get(Calendar.DAY_OF_YEAR);
	}

	public int getMinute()
	{
		return calendar.get(Calendar.MINUTE);
	}
	
	public void setMinute(int minute)
	{
		calendar.set(Calendar.MINUTE, minute);
	}

	public int getSecond()
	{
		return calendar.get(Calendar.SECOND);
	}
	
	public void setSecond(int second)
	{
		calendar.set(Calendar.SECOND, second);
	}

	public int getDayOfTheWeek()
	{
		return calendar.get(Calendar.DAY_OF_WEEK);
	}
	
	public void setDayOfTheWeek(int dayOfTheWeek)
	{
		calendar.set(Calendar.DAY_OF_WEEK, dayOfTheWeek);
	}
	
	public int getDayOfTheMonth()
	{
		return calendar.get(Calendar.DAY_OF_MONTH);
	}
	
	public int getNumberOfDaysOfTheMonth()
	{
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}
	
	public int getNumberOfDaysOfYear()
	{
		return calendar.getActualMaximum(Calendar.DAY_OF_YEAR);
	}

	public void setDayOfTheMonth(int dayOfTheMonth)
	{
		calendar.set(Calendar.DAY_OF_MONTH, dayOfTheMonth);
	}

	public int getMonth()
	{
		return calendar.get(Calendar.MONTH) + 1;  // must convert from 0 to XX
	}
	
	public void setMonth(int month)
	{
		// Takes months 1 to 12 and stores them as Calendar's 0-based value.
		calendar.set(Calendar.MONTH, month - 1);
	}

	public int getYear()
	{
		return calendar.get(Calendar.YEAR);
	}
	
	public void setYear(int year)
	{
		calendar.set(Calendar.YEAR, year);
	}
	
	public SmartCalendar clone()
	{
		// Rebuilt from milliseconds with a default Calendar, so a custom time zone or locale of a
		// wrapped Calendar is not carried over.
		return new SmartCalendar(getTime());
	}
	
	/**
	 * Optimized way to handle cached dateFormatters with their respective formats using default locale.
	 * @param key
	 * @return
	 */
	private static SynchronizedDateFormat getDateFormat(String key)
	{
		// The default is fixed to en_US rather than the system locale, so month and day names
		// parse the same everywhere.
		return getDateFormat(key, new Locale("en", "US"));
	}

	/**
	 * Optimized way to handle cached dateFormatters with their respective formats using a specific locale.
	 * @param key
	 * @param locale
	 * @return
	 */
	private static synchronized SynchronizedDateFormat getDateFormat(String key, Locale locale)
	{
		// For example, "dd/MM/yy" with locale en_US gives the key "dd/MM/yyen_US".
		SynchronizedDateFormat dateFormat = dateFormatCache.get(key + locale.toString());
		if (dateFormat == null)
		{
			dateFormat = new SynchronizedDateFormat(key, locale);
			dateFormatCache.put(key + locale.toString(), dateFormat);
		}
		return dateFormat;
	}

	public static boolean isAValidCalendar(String dateText, String format)
	{
		try
		{
			getDateFormat(format).parse(dateText);
			return true;
		}
		catch (ParseException pe)
		{
			return false;
		}
	}

	public SmartCalendar getYerterday()
	{
		Calendar yerterdayCalendar = Calendar.getInstance();
		yerterdayCalendar.setTimeInMillis(getTime());
		// Calendar.add carries across month and year boundaries in the default time zone.
		yerterdayCalendar.add(Calendar.DAY_OF_YEAR, -1);
		return new SmartCalendar(yerterdayCalendar);
	}

	public boolean isSameDate(SmartCalendar otherCalendar)
	{
		// Compares only calendar fields, so the time of day is ignored. Each side uses its own
		// time zone.
		return (getDayOfTheMonth() == otherCalendar.getDayOfTheMonth() && 
		   	    getMonth() == otherCalendar.getMonth() &&
			    getYear() == otherCalendar.getYear());
	}
	
}
