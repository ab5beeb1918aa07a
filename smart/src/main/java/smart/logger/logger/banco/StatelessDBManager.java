/*
 * Stores logs as JPA entities and reads them back through JPQL queries, as a stateless EJB whose
 * EntityManager the container injects. Every log overload ends in em.persist of a new Log, and the
 * overloads without a time stamp the log with the current Date. importFromFileToDB reads the JSON
 * lines that StatelessFileManager appends, using the same LoggerConstants keys, and sends each one
 * through the list-and-map log overload. The query methods only read: they return Log or Tag
 * entities and change nothing.
 */
package smart.logger.logger.banco;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.json.JSONException;
import org.json.JSONObject;

import smart.logger.SmartLoggerException;
import smart.logger.model.Log;
import smart.logger.model.Property;
import smart.logger.model.Tag;
import smart.logger.util.LoggerConstants;
import smart.logger.util.LoggerUtil;
import smart.logger.util.Parameter;

/**
 * Bean found at java:global/logger/StatelessDBManager; the logs go to the persistence unit
 * "logger".
 */
@Stateless
public class StatelessDBManager implements DBManager {

	/**
	 * The container injects this for the persistence unit named in LoggerConstants; when nothing
	 * injects it, the field stays null.
	 */
	@PersistenceContext(unitName = LoggerConstants.PERSISTENCE_UNIT)
	private EntityManager em;

	@Override
	public void log(Date date, List<String> tags, Map<String, String> values) throws SmartLoggerException {

		// LoggerUtil converts the tags and values into the entity collections, and cascade ALL on
		// Log persists those Tag and Property rows along with it.
		em.persist(new Log(date, LoggerUtil.convertToObject(tags), LoggerUtil.convertToObject(values)));
	}

	@Override
	public void log(List<String> tags, Map<String, String> values) throws SmartLoggerException {

		log(new Date(), tags, values);
	}

	@Override
	public void log(Date time, String[] tags, Property... values) throws SmartLoggerException {

		// Property does not override equals, so this set keeps every Property object passed, even
		// two that share a key.
		Set<Property> properties = new HashSet<Property>(Arrays.asList(values));

		em.persist(new Log(time, LoggerUtil.convertToObject(Arrays.asList(tags)), properties));
	}

	@Override
	public void log(String[] tags, Property... values) throws SmartLoggerException {

		log(new Date(), tags, values);
	}

	@Override
	public void importFromFileToDB(String fileName) throws SmartLoggerException {

		// fileName is concatenated to LOG_DIR with nothing inserted between the two.
		File file = new File(LoggerConstants.LOG_DIR + fileName);

		try (BufferedReader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {

			String line;

			while ((line = reader.readLine()) != null) {

				// Blank lines, such as a trailing empty line, are skipped because new JSONObject
				// would throw on them.
				if (line.trim().isEmpty()) {
					continue;
				}

				// Each line must be a whole JSON object; a missing tags, properties or timestamp
				// key raises JSONException, which stops the import at that line.
				JSONObject json = new JSONObject(line);

				List<String> tags = LoggerUtil.convertJsonArrayToStringList(json.getJSONArray(LoggerConstants.LOG_TAGS));
				Map<String, String> values = LoggerUtil.jsonObjectToMap(json.getJSONObject(LoggerConstants.LOG_PROPERTIES));

				// The timestamp is in epoch milliseconds, as StatelessFileManager writes it, so
				// new Date restores the original instant.
				log(new Date(json.getLong(LoggerConstants.LOG_TIMESTAMP)), tags, values);
			}

		} catch (IOException | JSONException e) {
			// Read and parse failures are both wrapped with the file path; the lines before the
			// failing one have already been passed to log.
			throw new SmartLoggerException("Falha ao importar o arquivo de log " + file, e);
		}
	}

	@Override
	public List<Log> getLogsBetween(Date begin, Date end) throws SmartLoggerException {

		// JPQL between includes both ends, so a log stamped exactly at begin or at end is
		// returned.
		return em.createQuery("select l from Log l where l.timestamp between :" + Parameter.FROM + " and :" + Parameter.TO, Log.class)
				.setParameter(Parameter.FROM, begin)
				.setParameter(Parameter.TO, end)
				.getResultList();
	}

	@Override
	public List<Log> getLogsByTags(List<String> tags) throws SmartLoggerException {

		// Named query on Log: a log is returned once if any of its tags has a name in the list.
		return em.createNamedQuery(LoggerConstants.QUERY_LOGS_BY_TAGS, Log.class)
				.setParameter(Parameter.TAGS, tags)
				.getResultList();
	}

	@Override
	public List<Log> getLogsByTimeTags(Date time, List<String> tags) throws SmartLoggerException {

		return em.createNamedQuery(LoggerConstants.QUERY_LOGS_BY_TIME_TAGS, Log.class)
				.setParameter(Parameter.TIME, time)
				.setParameter(Parameter.TAGS, tags)
				.getResultList();
	}

	@Override
	public List<Log> getLogsByDate(Date time) throws SmartLoggerException {

		// Compares for equality against the stored TIMESTAMP column, so only logs whose time
		// matches exactly, to the stored precision, are returned.
		return em.createQuery("select l from Log l where l.timestamp = :" + Parameter.TIME, Log.class)
				.setParameter(Parameter.TIME, time)
				.getResultList();
	}

	@Override
	public List<Log> getLogsByParameters(Date begin, Date end, List<String> tags) throws SmartLoggerException {

		// The join drops logs that have no tags, and distinct stops a log that matches several of
		// the given tags from appearing once per tag.
		return em.createQuery("select distinct l from Log l join l.tags t where l.timestamp between :" + Parameter.FROM
				+ " and :" + Parameter.TO + " and t.name in (:" + Parameter.TAGS + ")", Log.class)
				.setParameter(Parameter.FROM, begin)
				.setParameter(Parameter.TO, end)
				.setParameter(Parameter.TAGS, tags)
				.getResultList();
	}

	@Override
	public List<Log> getAllLogs() throws SmartLoggerException {

		// Loads every log; both collections are fetched eagerly, so each result carries all its
		// tags and properties.
		return em.createQuery("select l from Log l", Log.class).getResultList();
	}

	@Override
	public List<Tag> getAllTags() throws SmartLoggerException {

		return em.createQuery("select t from Tag t", Tag.class).getResultList();
	}
}
