/*
 * Contract for appending logs to a file, taking tags and values either as a list and map or as an
 * array and Property objects, with or without an explicit time, and giving the file's path.
 */
package smart.logger.logger.file;

import java.util.Date;
import java.util.List;
import java.util.Map;

import smart.logger.SmartLoggerException;
import smart.logger.model.Property;

/**
 * Writes logs to a file, one JSON line per log.
 */
public interface FileManager {

	void log(Date date, List<String> tags, Map<String, String> values) throws SmartLoggerException;

	void log(List<String> tags, Map<String, String> values) throws SmartLoggerException;

	void log(Date time, String[] tags, Property... values) throws SmartLoggerException;

	void log(String[] tags, Property... values) throws SmartLoggerException;

	String getLogsPath() throws SmartLoggerException;
}
