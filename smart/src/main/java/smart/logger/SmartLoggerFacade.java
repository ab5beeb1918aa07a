/*
 * A single entry point for logging. Writes go either to a file manager created with the facade or
 * to a database manager obtained from a naming context. Queries always go to the database manager.
 * loadContext or loadDefaultContext must run before any database call, because getStatelessDB
 * throws until the lookup has stored the manager, while file calls work without a context. The
 * instance is a lazily created singleton, so the loaded context and both managers are shared by
 * every caller.
 */
package smart.logger;

import com.dorrezo.voldemort.core.properties.SystemPropertyException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import smart.logger.logger.banco.DBManager;
import smart.logger.logger.banco.StatelessDBManager;
import smart.logger.logger.file.FileManager;
import smart.logger.logger.file.StatelessFileManager;
import smart.logger.model.Log;
import smart.logger.model.Property;
import smart.logger.model.Tag;

public class SmartLoggerFacade {

	private static Logger LOGGER = Logger.getLogger(SmartLoggerFacade.class.getName());
	
	private Context contexto;
	private static SmartLoggerFacade instance = null;
	/**
	 * Created with the facade, so file logging needs no context.
	 */
	private FileManager statelessFile = new StatelessFileManager();
	/**
	 * Stays null until init succeeds; getStatelessDB guards every database call against that.
	 */
	private DBManager statelessDB;
	
	private SmartLoggerFacade() {
		
	}
	
	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized SmartLoggerFacade getInstancia() {
		if (instance == null) {
			instance = new SmartLoggerFacade();
		}
		return instance;
	}
	
	/**
	 * Naming, I/O and property failures from init all come back as SmartLoggerException.
	 */
	public void loadContext(Context context) throws SmartLoggerException {
		try {
			
			init(context);
			
		} catch (NamingException | IOException | SystemPropertyException e) {
			throw new SmartLoggerException(e);
		}
	}
	
	/**
	 * Initializes from the local context built by getDefaultInitialContext; a failure there
	 * surfaces as ExceptionInInitializerError.
	 */
	public void loadDefaultContext(Context context) throws FileNotFoundException, NamingException, IOException, SystemPropertyException {
		
		init(getDefaultInitialContext());
	}
	
	private void init(Context context) throws NamingException, FileNotFoundException, IOException, SystemPropertyException {
		
		// The context is stored before the lookup, so fecharContexto can still close it if the
		// lookup fails.
		contexto = context;
		statelessDB = lookup(context, StatelessDBManager.class);
	}
	
	private DBManager getStatelessDB() throws SmartLoggerException {

		if (statelessDB == null) {
			throw new SmartLoggerException("Context was not loaded!");
		}

		return statelessDB;
	}
	
	/**
	 * Resolves the manager under its fixed global JNDI name; the generic cast is unchecked.
	 */
	private <T> T lookup(Context context, Class<T> type) throws NamingException {
		
		return (T) context.lookup("java:global/logger/StatelessDBManager");
	}
	
	private Context getDefaultInitialContext() {

		try {
			Properties properties = new Properties();
			properties.put(Context.INITIAL_CONTEXT_FACTORY, "org.apache.openejb.client.LocalInitialContextFactory");
			
			return new InitialContext(properties);
			
		} catch (Throwable t) {
			LOGGER.log(Level.SEVERE, "Falha ao iniciar o Logger: " + t, t);
			throw new ExceptionInInitializerError(t);
		}
	}
	
	/**
	 * statelessDB is not cleared, so getStatelessDB still returns the earlier manager after
	 * closing.
	 */
	public void fecharContexto() throws NamingException {
		if (contexto != null) {
			contexto.close();
		}
	}
	
	/**
	 * Each database write throws SmartLoggerException with "Context was not loaded!" until a
	 * context has been loaded.
	 */
	public void logToDB(Date date, List<String> tags, Map<String, String> values) throws SmartLoggerException {
		
		getStatelessDB().log(date, tags, values);
	}
	
	public void logToDB(List<String> tags, Map<String, String> values) throws SmartLoggerException {
		
		getStatelessDB().log(tags, values);
	}
	
	public void logToDB(Date time, String[] tags, Property... values) throws SmartLoggerException {
		
		getStatelessDB().log(time, tags, values);
	}
	
	public void logToDB(String[] tags, Property... values) throws SmartLoggerException {
		
		getStatelessDB().log(tags, values);
	}
	
	public void importLogsFromFileToDB(String fileName) throws SmartLoggerException {

		getStatelessDB().importFromFileToDB(fileName);
	}
	
	public void logToFile(Date date, List<String> tags, Map<String, String> values) throws SmartLoggerException {
		
		statelessFile.log(date, tags, values);
	}
	
	public void logToFile(List<String> tags, Map<String, String> values) throws SmartLoggerException {
		
		statelessFile.log(tags, values);
	}
	
	public void logToFile(String tag, Map<String, String> values) throws SmartLoggerException {
		
		// Wraps the single tag in an immutable one-element list.
		statelessFile.log(Collections.singletonList(tag), values);
	}
	
	public void logToFile(Date time, String[] tags, Property... values) throws SmartLoggerException {
		
		statelessFile.log(time, tags, values);
	}
	
	public void logToFile(String[] tags, Property... values) throws SmartLoggerException {
		
		statelessFile.log(tags, values);
	}
	
	/**
	 * Comes from the file manager; the test deletes this path's parent directory to clear file
	 * logs.
	 */
	public String getLogsPath() throws SmartLoggerException {
		
		return statelessFile.getLogsPath();
	}
	
	/**
	 * Each query delegates to the database manager and needs a loaded context.
	 */
	public List<Log> getLogsBetween(Date begin, Date end) throws SmartLoggerException {
		
		return getStatelessDB().getLogsBetween(begin, end);
	}
	
	public List<Log> getLogsByTags(List<String> tags) throws SmartLoggerException {
		
		return getStatelessDB().getLogsByTags(tags);
	}
	
	public List<Log> getLogsByTimeTags(Date time, List<String> tags) throws SmartLoggerException {
		
		return getStatelessDB().getLogsByTimeTags(time, tags);
	}
	
	public List<Log> getLogsByDate(Date time) throws SmartLoggerException {
		
		return getStatelessDB().getLogsByDate(time);
	}
	
	public List<Log> getLogsByParameters(Date begin, Date end, List<String> tags) throws SmartLoggerException {

		return getStatelessDB().getLogsByParameters(begin, end, tags);
	}
	
	public List<Log> getAllLogs() throws SmartLoggerException {

		return getStatelessDB().getAllLogs();
	}
	
	public List<Tag> getAllTags() throws SmartLoggerException {

		return getStatelessDB().getAllTags();
	}
}
