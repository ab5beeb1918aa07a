package smart.logger.logger.banco;

import java.util.Date;
import java.util.List;
import java.util.Map;

import smart.logger.SmartLoggerException;
import smart.logger.model.Log;
import smart.logger.model.Property;
import smart.logger.model.Tag;

/**
 * Writes logs to the database and queries them; also imports the logs written to file.
 */
public interface DBManager {

	void log(Date date, List<String> tags, Map<String, String> values) throws SmartLoggerException;

	void log(List<String> tags, Map<String, String> values) throws SmartLoggerException;

	void log(Date time, String[] tags, Property... values) throws SmartLoggerException;

	void log(String[] tags, Property... values) throws SmartLoggerException;

	/**
	 * Reads the JSON lines of the file fileName under the log directory into the database.
	 */
	void importFromFileToDB(String fileName) throws SmartLoggerException;

	List<Log> getLogsBetween(Date begin, Date end) throws SmartLoggerException;

	List<Log> getLogsByTags(List<String> tags) throws SmartLoggerException;

	List<Log> getLogsByTimeTags(Date time, List<String> tags) throws SmartLoggerException;

	List<Log> getLogsByDate(Date time) throws SmartLoggerException;

	List<Log> getLogsByParameters(Date begin, Date end, List<String> tags) throws SmartLoggerException;

	List<Log> getAllLogs() throws SmartLoggerException;

	List<Tag> getAllTags() throws SmartLoggerException;
}
