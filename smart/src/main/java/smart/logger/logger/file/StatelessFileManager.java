/*
 * Serializes each log to one compact JSON object and appends it as a line to the file at
 * getLogsPath, in the format that StatelessDBManager.importFromFileToDB reads back. Every overload
 * funnels into the list-and-map log, which builds the JSON and hands its text to write.
 */
package smart.logger.logger.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import smart.logger.SmartLoggerException;
import smart.logger.model.Property;
import smart.logger.util.LoggerConstants;

/**
 * Appends each log to the file log/logger as one JSON line with the keys tags (list of names),
 * timestamp (milliseconds) and properties (key/value object).
 */
public class StatelessFileManager implements FileManager {

	public StatelessFileManager() {

	}

	@Override
	public void log(Date date, List<String> tags, Map<String, String> values) throws SmartLoggerException {

		JSONObject json = new JSONObject();
		json.put(LoggerConstants.LOG_TAGS, new JSONArray(tags));
		// Stored as epoch milliseconds; a null date throws NullPointerException here, before
		// anything is written.
		json.put(LoggerConstants.LOG_TIMESTAMP, date.getTime());
		json.put(LoggerConstants.LOG_PROPERTIES, new JSONObject(values));

		write(json.toString());
	}

	@Override
	public void log(List<String> tags, Map<String, String> values) throws SmartLoggerException {

		log(new Date(), tags, values);
	}

	@Override
	public void log(Date time, String[] tags, Property... values) throws SmartLoggerException {

		// LinkedHashMap keeps the properties in argument order; for a repeated key, the later
		// value replaces the earlier one.
		Map<String, String> map = new LinkedHashMap<String, String>();

		for (Property property : values) {
			map.put(property.getKey(), property.getValue());
		}

		log(time, Arrays.asList(tags), map);
	}

	@Override
	public void log(String[] tags, Property... values) throws SmartLoggerException {

		log(new Date(), tags, values);
	}

	@Override
	public String getLogsPath() throws SmartLoggerException {

		return LoggerConstants.LOG_DIR + LoggerConstants.LOG_FILENAME;
	}

	/**
	 * Synchronized on this instance, so two calls through it never interleave inside the file; the
	 * writer is reopened in append mode and closed for each line, which flushes it.
	 */
	private synchronized void write(String line) throws SmartLoggerException {

		File file = new File(getLogsPath());
		file.getParentFile().mkdirs();

		try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
			writer.write(line);
			// The newline separates logs; JSONObject.toString contains no line breaks, so each
			// line holds exactly one log.
			writer.write("\n");
		} catch (IOException e) {
			throw new SmartLoggerException("Falha ao gravar o log em " + getLogsPath(), e);
		}
	}
}
