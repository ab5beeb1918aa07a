package smart.util.log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

import smart.util.CalendarManager;
import smart.util.SmartCalendar;
import smart.util.SmartCalendarException;
import smart.util.SmartUtil;

/**
 * Grava mensagens em arquivos de log organizados em diretórios por data.
 */
public class SmartLogger {
	/**
	 * As mensagens podem ser armazenadas a cada dia. Este
	 * padrão indica como essa data será mostrada no nome do diretório. Ex.:
	 * 08Jan1996
	 */
	public static final String PADRAO_DATA = "ddMMMyyyy";

	/**
	 * Toda mensagem do log pode, antes de ser gravada, ser acompanhada
	 * de um trecho que indica a data e a hora em que a mensagem está
	 * sendo registrada. Para formatar esse trecho foi criado este padrão.
	 */
	public static final String PADRAO_HORA = "[HH:mm:ss dd.MM.yyyy]";

	/**
	 * Nome do log (nome do arquivo, sem a extensão .log).
	 */
	protected String logName;

	/**
	 * flag que indica se o log deve ou nao ter a hora
	 */
	protected boolean withTime = true;

	/**
	 * as mensagens podem ser agrupadas por dia, mês, ano,... Sem extrapolar,
	 * esta variável armazena o trecho que identifica esse dia!
	 */
	protected String currentDate = null;

	/**
	 * Dir onde os logs serão gerados.
	 */
	protected String logDir;
	
	/**
	 * This flag is static. Disabling it stops directory creation and writes for every logger, but
	 * reading is unaffected.
	 */
	private static boolean logsDisabled = false;

	private static Logger logger = Logger.getLogger(SmartLogger.class);

	/**
	 * With a null time, the date folder is worked out again from the simulated clock on every
	 * write. A given time fixes the folder for the logger's whole life.
	 */
	private SmartLogger(String logDir, String logName, boolean withTime,
			SmartCalendar time) {
		this.logName = logName;
		this.withTime = withTime;
		this.logDir = logDir;
		if(!logsDisabled)
			new File(logDir).mkdirs();
		if (time != null) {
			currentDate = getCurrentDate(time);
		}
	}
	
	public static void setLogsDisabled(boolean disableLog) {
	    logsDisabled = disableLog;
	}
	
	/**
	 * Obtem o SmartLOgger para o arquivo especificado.
	 */
	public static SmartLogger getLogger(String logRoot, String name) {
		return new SmartLogger(logRoot, name, true, null);
	}

	/**
	 * Obtem o SmartLOgger para o arquivo especificado.
	 */
	public static SmartLogger getLogger(String logRoot, String name,
			boolean withTime) {
		return new SmartLogger(logRoot, name, withTime, null);
	}

	/**
	 * Obtem o SmartLOgger para o arquivo especificado.
	 */
	public static SmartLogger getLogger(String logRoot, String name,
			SmartCalendar time) {
		return new SmartLogger(logRoot, name, true, time);
	}

	/**
	 * Obtem o SmartLOgger para o arquivo especificado.
	 */
	public static SmartLogger getLogger(String logRoot, String name,
			boolean withTime, SmartCalendar time) {
		return new SmartLogger(logRoot, name, withTime, time);
	}

	/**
	 * Any object is written through toString.
	 */
	public void log(Object obj) {
		writeMessage(obj.toString());
	}

	public String getPath() {
		return logDir + File.separator + getCurrentDate();
	}

	/**
	 * Calendar months are zero-based, so month here is 1-based. For example, day 8, month 1, year
	 * 1996 gives root/08Jan1996.
	 */
	public static String getPath(String rootPath, int day, int month, int year) {
		java.util.Calendar calendar = java.util.Calendar.getInstance();
		calendar.set(Calendar.DAY_OF_MONTH, day);
		calendar.set(Calendar.MONTH, month - 1);
		calendar.set(Calendar.YEAR, year);

		SmartCalendar smartCalendar = new SmartCalendar(calendar);

		return rootPath + File.separator + smartCalendar.toString(PADRAO_DATA);
	}

	public String getLogName() {
		return logName;
	}

	public String getAbsolutePath() {
		return getPath() + File.separator + getLogName() + ".log";
	}

	public static String getAbsolutePath(String path, SmartCalendar calendar,
			String logName) {
		return path + File.separator + calendar.toString(PADRAO_DATA)
				+ File.separator + logName + ".log";
	}

	/**
	 * A fixed date wins. Otherwise, when the simulated day changes, messages start going to a new
	 * dated folder.
	 */
	private String getCurrentDate() {
		if (currentDate != null)
			return currentDate;

		return getCurrentDate(CalendarManager.getInstance().getSimulatedTime());
	}

	private String getCurrentDate(SmartCalendar calendar) {
		return calendar.toString(PADRAO_DATA);
	}

	/**
	 * Every message ends with a newline. With the time flag set, the message is prefixed by a
	 * stamp like "[13:05:00 08.01.1996] ".
	 */
	private String getMensagemFormatada(String mensagem) {
		if (withTime) // SE TEM TEMPO...
		{
			return getTime() + " " + mensagem + "\n";
		} else {
			return mensagem + "\n";
		}
	}

	private static String getTime() {
		return CalendarManager.getInstance().getSimulatedTime().toString(
				PADRAO_HORA);
	}

	/**
	 * The folder is created before each write because, without a fixed date, it can change between
	 * writes.
	 */
	private Writer getWriter() throws IOException {
		new File(getPath()).mkdirs();
		return SmartUtil.getWriter(getAbsolutePath(), true);
	}

	/**
	 * The file is opened, written and closed for every message. Failures become a warning and are
	 * never thrown to the caller.
	 */
	private void writeMessage(String msg) {
		if (!logsDisabled) {
			String msgFormatada = getMensagemFormatada(msg);
			try {
				Writer writer = getWriter();
				try {
					writer.write(msgFormatada, 0, msgFormatada.length());
					writer.flush();
				} finally {
					writer.close();
				}
			} catch (Exception e) {
				logger.warn("Impossivel gravar no arquivo " + getLogName()
						+ ".log!!! Motivo:" + e);
			}
		}
	}

	/**
	 * Obtem todo o log registrado no momento de uma consulta.
	 */
	public static List<String[]> getLogs(String absoluteFilename,
			SmartLoggerFilter filter) throws IOException {
		List<String[]> lines = new LinkedList<String[]>(); 
		// A missing file yields an empty list rather than an error.
		if(!new File(absoluteFilename).exists()) return lines; 
		BufferedReader reader = new BufferedReader(SmartUtil
				.getReader(absoluteFilename));
		String line = "";
		try {
			while ((line = reader.readLine()) != null) {
				line = getLineWithoutTimeStamp(line);
				if (filter != null)
					lines.add(filter.split(line));
				else
					lines.add(new String[] { line });
			}
		} finally {
			reader.close();
		}
		return lines;
	}

	/**
	 * The stamp length comes from the current time in PADRAO_HORA, which is 21 characters with a
	 * four-digit year. The prefix is removed only if it parses with that pattern, so lines written
	 * without time stay whole.
	 */
	private static String getLineWithoutTimeStamp(String line) {
		int currentTimestampLength = getTime().length();
		if (line.length() >= currentTimestampLength) {
			String timestamp = line.substring(0, currentTimestampLength).trim();
			if (SmartCalendar.isAValidCalendar(timestamp, PADRAO_HORA))
				return line.substring(currentTimestampLength).trim();
		}
		return line;
	}

	/**
	 * Obtem todo o log registrado no momento de uma consulta.
	 */
	public List<String[]> getLogs(SmartLoggerFilter filter) throws IOException {
		return getLogs(getAbsolutePath(), filter);
	}

	/**
	 * Obtem todo o log registrado no momento de uma consulta.
	 */
	public List<String[]> getLogs(final String delim) throws IOException {
		return getLogs(getAbsolutePath(), delim);
	}

	/**
	 * Obtem todo o log registrado no momento de uma consulta.
	 */
	public static List<String[]> getLogs(String absoluteFilename,
			final String delim) throws IOException {
		// The delimiter is a regular expression, as String.split expects.
		return getLogs(absoluteFilename, new SmartLoggerFilter() {
			public String[] split(String line) {
				return line.split(delim);
			}
		});
	}

	/**
	 * Obtem todo o log registrado no momento de uma consulta.
	 */
	public List<String[]> getLogs() throws IOException {
		return getLogs(new SmartLoggerFilter() {
			public String[] split(String line) {
				return new String[] { line };
			}
		});
	}

	/**
	 * Obtem todo o log registrado em uma data.
	 */
	public List<String[]> getLogs(SmartCalendar calendar) throws IOException {
		// This reads the file for the given date, whatever the logger's own current date is.
		return getLogs(getAbsolutePath(logDir, calendar, logName),
				new SmartLoggerFilter() {
					public String[] split(String line) {
						return new String[] { line };
					}
				});
	}

	/**
	 * Obtem a lista de datas em que foi, pelo menos, logada uma mensagem.
	 */
	public static List<SmartCalendar> getLoggedCalendars(String path,
			String logName) {
		// Only folders that both hold logName.log and parse as PADRAO_DATA are listed. Folders
		// that fail to parse are skipped with a warning.
		List<SmartCalendar> calendars = new LinkedList<SmartCalendar>();
		File file = new File(path);
		if (!file.exists()) {
			logger.warn("Folder " + path + " does not exist!");
			// A missing folder gives an immutable empty list.
			return Collections.emptyList();
		}
		String[] filesList = file.list();
		Arrays.sort(filesList);
		for (String folder : filesList) {
			try {
				String absoluteFilename = path + File.separator + folder
						+ File.separator + logName + ".log";
				if (new File(absoluteFilename).exists())
					calendars.add(new SmartCalendar(folder, PADRAO_DATA));

			} catch (SmartCalendarException e) {
				logger.warn("Folder not expected!", e);
			}
		}
		// The list is sorted again by calendar because names like "01Feb1996" and "08Jan1996" sort
		// alphabetically, not by date.
		Collections.sort(calendars);
		return calendars;
	}
}
