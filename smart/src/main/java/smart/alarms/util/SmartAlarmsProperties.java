/*
 * Holds configuration loaded from smartalarms.properties, created lazily on the first getInstance
 * call and shared afterwards. The file is looked up in the working directory, then under
 * CONF_PATH, then on the classpath root. Typed getters parse the raw string on every call, and
 * setProperty changes only the in-memory copy. The public key constants name the entries other
 * classes read, such as WATCHDOG_SLEEPTIME.
 */
package smart.alarms.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;

public class SmartAlarmsProperties {

	/**
	 * Resolved relative to the process working directory.
	 */
	public static final String CONF_PATH = "src/main/resources";

	private static final String PROPERTIES_FILENAME = "smartalarms.properties";

	public static final String PATH_ARQUIVO_DE_REGRAS = "PATH_ARQUIVO_DE_REGRAS";

	public static final String NOME_ARQUIVO_DE_REGRAS = "NOME_ARQUIVO_DE_REGRAS";

	public static final String NOME_ARQUIVO_DIAGNOSTICOS = "NOME_ARQUIVO_DIAGNOSTICS";

	public static final String LOGPATH = "LOGPATH";

	public static final String WATCHDOG_SLEEPTIME = "WATCHDOG_SLEEPTIME";

	public static final String MONITOR_REMOTE_NAME = "MONITOR_REMOTE_NAME";
	
	public static final String DICTIONARY_FILE = "DICTIONARY_FILE";
	
	public static final String WEB_INF_DIR = "WEB_INF_DIR";
	
	public static final String HISTORIC_FILENAME = "HISTORIC_FILENAME";
	
	public static final String SERVER_PORT = "SERVER_PORT";
	
	private static final Logger logger = Logger.getLogger(SmartAlarmsProperties.class);

	private static SmartAlarmsProperties instance = null;

	private Properties properties;

	/**
	 * The first location that exists wins, so a file in the working directory overrides the one
	 * under CONF_PATH; an IOException is only logged, leaving an instance with no properties.
	 */
	private SmartAlarmsProperties() throws ExceptionInInitializerError {

		this.properties = new Properties();

		try {

			if (new File(PROPERTIES_FILENAME).exists()) {
				this.loadPropertiesFile(PROPERTIES_FILENAME);
			} else {
				if (new File(CONF_PATH + File.separator + PROPERTIES_FILENAME).exists()) {
					this.loadPropertiesFile(CONF_PATH + File.separator + PROPERTIES_FILENAME);
				} else {
					this.loadProperties(SmartAlarmsProperties.class.getResourceAsStream("/" + PROPERTIES_FILENAME));
				}
			}

		} catch (IOException e) {
			logger.warn(e);
		}
	}

	/**
	 * The first call triggers loading; later calls return the same object.
	 */
	public static SmartAlarmsProperties getInstance() throws ExceptionInInitializerError {
		if (instance == null) {
			instance = new SmartAlarmsProperties();
		}
		return instance;

	}

	public void loadProperties(InputStream propertiesInputStream) throws IOException {
		this.properties.load(propertiesInputStream);
	}

	/**
	 * The finally block closes the stream even when loading fails.
	 */
	private void loadPropertiesFile(String path) throws IOException {
		InputStream in = new FileInputStream(path);
		try {
			this.loadProperties(in);
		} finally {
			in.close();
		}
	}

	private String getProperty(String key) {
		return this.properties.getProperty(key);
	}

	/**
	 * A missing or non-numeric value makes Integer.parseInt throw NumberFormatException.
	 */
	public int getIntProperty(String key) {
		return Integer.parseInt(this.getProperty(key));
	}

	public String getStringProperty(String key) {
		return this.getProperty(key);
	}

	public Set<Map.Entry<Object, Object>> getEntrySet() {
		return this.properties.entrySet();
	}

	/**
	 * Splits on bare commas without trimming, so "a, b" gives "a" and " b"; returns null when the
	 * key is absent.
	 */
	public String[] getListProperty(String key) {
		String property = this.getProperty(key);
		if (property == null) {
			return null;
		}
		return property.split(",");
	}

	public void setProperty(String key, String value) {
		this.properties.setProperty(key, value);
	}

	/**
	 * Only "true" in any letter case gives true; a missing key gives false.
	 */
	public boolean getBooleanProperty(String key) {
		return Boolean.parseBoolean(this.getProperty(key));
	}

	public boolean hasProperty(String key) {
		return this.properties.containsKey(key);
	}

}
