package smart.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * SimpleDateFormat compartilhado entre threads: formata e interpreta sob o lock da instancia.
 */
public class SynchronizedDateFormat extends SimpleDateFormat
{
	private static final long serialVersionUID = 1L;

	public SynchronizedDateFormat(String pattern, Locale locale)
	{
		super(pattern, locale);
	}

	public synchronized String synchronizedFormat(Date date)
	{
		return format(date);
	}

	@Override
	public synchronized Date parse(String source) throws ParseException
	{
		return super.parse(source);
	}
}
