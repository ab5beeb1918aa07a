/*
 * Acceptance test that starts an embedded EJB container backed by an in-memory H2 database, writes
 * three log entries through the facade, two to files and one to the database, imports the file
 * entries into the database and checks the counts each query returns. One container serves the
 * whole class. Each test first sends root java.util.logging output to a file, binds the singleton
 * facade to the container's context and inserts the entries, and tearDown deletes the directory
 * that holds the log files. The expected counts assume the database holds only one setUp's rows.
 */
package smart.logger;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import javax.ejb.embeddable.EJBContainer;
import javax.naming.Context;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import smart.logger.model.Log;
import smart.logger.model.Property;

public class LogTest {

	private SmartLoggerFacade facade;
	private List<String> tags = new LinkedList<String>();
	private Date date1, date2, date3, date4, date5 = null;
	private File file = null;

	/**
	 * Static so that a single container, created once before the tests and closed after them,
	 * serves every test.
	 */
	private static EJBContainer ejbContainer;

	@BeforeClass
	public static void startTheContainer() {
		
		ejbContainer = EJBContainer.createEJBContainer(getProperties());
	}

	@AfterClass
	public static void stopTheContainer() {
		
		if (ejbContainer != null) {
			ejbContainer.close();
		}
	}
	
	@Before
	public void setUp() throws Exception {
		
		iniciar();

		// One calendar is reused and each set changes only the named field. date1 and date3 are
		// the first day of consecutive years, date2 and date4 the last day of those years, and
		// date5 the last day of the following year, so date1 < date2 < date3 < date4 < date5.
		GregorianCalendar calendar = new GregorianCalendar(2011, Calendar.JANUARY, 1);

		date1 = new Date(calendar.getTimeInMillis());

		calendar.set(Calendar.YEAR, 2012);
		date3 = new Date(calendar.getTimeInMillis());

		calendar.set(Calendar.YEAR, 2011);
		calendar.set(Calendar.MONTH, 11);
		calendar.set(Calendar.DATE, 31);
		date2 = new Date(calendar.getTimeInMillis());

		calendar.set(Calendar.YEAR, 2012);
		date4 = new Date(calendar.getTimeInMillis());

		calendar.set(Calendar.YEAR, 2013);
		date5 = new Date(calendar.getTimeInMillis());

		// The entries are date1 tagged Norte and Teste with two properties, to file; date4 tagged
		// Norte, to the database; and date2 tagged TagTeste2 with one property, to file.
		facade.logToFile(date1, new String[] { "Norte", "Teste" }, new Property("aaa", "bbb"), new Property("ccc", "ddd"));
		facade.logToDB(date4, new String[] { "Norte" }, new Property("aaa", "bbb"), new Property("ccc", "ddd"));
		facade.logToFile(date2, new String[] { "TagTeste2" }, new Property("teste", "1"));
		
		// The file entries reach the database only through this import, which is why the queries
		// below count three entries.
		facade.importLogsFromFileToDB("logger");
	}

	@After
	public void tearDown() throws Exception {

		clean();
	}

	@Test
	public void test() throws SmartLoggerException {
		
		// The expected counts treat both bounds as inclusive: date1 to date2 returns the date1 and
		// date2 entries, and date1 to date4 returns all three.
		Assert.assertEquals(1, facade.getLogsBetween(date4, date5).size());
		Assert.assertEquals(2, facade.getLogsBetween(date1, date2).size());
		Assert.assertEquals(3, facade.getLogsBetween(date1, date4).size());
		Assert.assertEquals(1, facade.getLogsBetween(date3, date4).size());

		Assert.assertEquals(1, facade.getLogsByDate(date2).size());

		tags.clear();
		tags.add("TagTeste2");
		Assert.assertEquals(1, facade.getLogsByTimeTags(date2, tags).size());

		tags.clear();
		tags.add("Teste");
		// Teste appears only on the date1 entry, so nothing matches at date2.
		Assert.assertEquals(0, facade.getLogsByTimeTags(date2, tags).size());

		tags.clear();
		tags.add("TagTeste2");
		Assert.assertEquals(1, facade.getLogsByTags(tags).size());
		tags.add("Teste");
		// An entry counts when it has any of the listed tags: Teste adds the date1 entry, and
		// Norte then adds the date4 entry.
		Assert.assertEquals(2, facade.getLogsByTags(tags).size());
		tags.add("Norte");
		Assert.assertEquals(3, facade.getLogsByTags(tags).size());
		
		tags.clear();
		tags.add("Norte");
		Assert.assertEquals(2, facade.getLogsByTags(tags).size());

		tags.clear();
		tags.add("Teste");
		Assert.assertEquals(1, facade.getLogsByTags(tags).size());

		tags.clear();
		tags.add("TagTeste2");
		Assert.assertEquals(1, facade.getLogsByTags(tags).size());
		Assert.assertEquals(1, facade.getLogsByTags(tags).get(0).getProperties().size());

		Assert.assertEquals(1, facade.getLogsByParameters(date1, date4, tags).size());

		tags.clear();
		tags.add("Teste");
		tags.add("Norte");
		Assert.assertEquals(2, facade.getLogsByParameters(date1, date4, tags).size());

		// A range of date1 to date1 holds only the date1 entry, which carries both tags.
		Assert.assertEquals(1, facade.getLogsByParameters(date1, date1, tags).size());

		tags.remove("Norte");
		Assert.assertEquals(1, facade.getLogsByParameters(date1, date4, tags).size());

		Assert.assertEquals(3, facade.getAllLogs().size());
		Assert.assertEquals(4, facade.getAllTags().size());
	}

	/**
	 * Every root handler is removed, including the console handler, so log output goes only to the
	 * file in the working directory.
	 */
	private void iniciarLogger() throws IOException {
		
	    for(Handler handler : Logger.getLogger("").getHandlers()) { 
		      Logger.getLogger("").removeHandler(handler);
		}
	    
		Handler handler = new FileHandler("smartlogger-acceptance-tests.log");
		handler.setFormatter(new SimpleFormatter());
		Logger.getLogger("").addHandler(handler);
	}
	
	/**
	 * Any failure, including a missing bean, becomes an assertion failure with a pointer to the
	 * log file.
	 */
	private void iniciar() {
		try {
			iniciarLogger();
			facade = SmartLoggerFacade.getInstancia();
			facade.loadContext(ejbContainer.getContext());
			
		} catch (Throwable e) {
			Assert.fail("Falha grave ao iniciar o contexto nos testes. Consulte os logs.");
		}
	}

	/**
	 * Deleting the parent directory of the logs path removes all file logs, so the next setUp
	 * starts with no leftover file entries.
	 */
	public void clean() throws Exception {
		
		if (new File(facade.getLogsPath()).exists()) {

			file = new File(facade.getLogsPath());
			FileUtils.deleteDirectory(file.getParentFile());
		}
	}
	
	private static Hashtable<?, ?> getProperties() {
		
		Properties p = new Properties();
	    p.put(Context.INITIAL_CONTEXT_FACTORY, "org.apache.openejb.client.LocalInitialContextFactory");
	    p.put("openejb.embedded.remotable", "true");
	    
	    p.put("logger_ds", "new://Resource?type=DataSource");
	    p.put("logger_ds.JdbcDriver", "org.h2.Driver");
	    // DB_CLOSE_DELAY=-1 keeps the in-memory database alive for the JVM's lifetime, and INIT
	    // creates the logger schema on each connection.
	    p.put("logger_ds.JdbcUrl", "jdbc:h2:mem:logger_mem_db;INIT=CREATE SCHEMA IF NOT EXISTS logger;DB_CLOSE_DELAY=-1;DB_CLOSE_ON_EXIT=TRUE");
	    
	    // create-drop builds the tables at startup and drops them at shutdown.
	    p.put("logger.hibernate.hbm2ddl.auto", "create-drop");
	    p.put("logger.hibernate.show_sql", "false");
	    p.put("logger.hibernate.dialect", "org.hibernate.dialect.H2Dialect");
	    
	    return p;
	}
}
