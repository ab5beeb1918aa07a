/*
 * Loads a key/value configuration file once into a lazily created shared instance and exposes
 * getters over it. Each getter turns an enum constant into its name and reads it through
 * getProperty, so a missing key yields an empty string rather than null. The first getInstance
 * call decides which file is read, and later calls return that same instance. forcePropertyValue
 * changes values only in the loaded copy, never in the file.
 */
package smart.smartswitch.util;

import java.io.InputStream;
import java.util.Properties;

import smart.smartswitch.util.text.FileUtil;

public class SmartSwitchProperties {
	public static final String FILENAME = "src/main/config/smartswitch.properties";

	public enum SmartSwitchPropertiesKey {
		SISRTM_URL, SMARTMODEL_URL, REGIONAIS, LOGS_HABILITADOS, OPEN_SWITCH_PATTERN_FILE,
		CLOSE_SWITCH_PATTERN_FILE, PROTECTION_TRANSFER_PATTERN_FILE, PROTECTION_TRANSFER_PARALLEL_SCHEME, LIBERATION_PATTERN_FILE, NORMALIZATION_PATTERN_FILE, RESTRICTIONS_DIRECTORY
	}

	private Properties properties;

	private static SmartSwitchProperties instance;

	private SmartSwitchProperties() {
		this(FILENAME);
	}

	private SmartSwitchProperties(String configFileName) {
		loadProperties(configFileName);
	}

	public static SmartSwitchProperties getInstance() {
		if (instance == null)
			instance = new SmartSwitchProperties();
		return instance;
	}

	/**
	 * Once any instance exists, configFileName is ignored, so this overload only takes effect if
	 * it runs before the other getInstance.
	 */
	public static SmartSwitchProperties getInstance(String configFileName) {
		if (instance == null)
			instance = new SmartSwitchProperties(configFileName);
		return instance;
	}

	public String getSisRTMUrl() {
		return getProperty(SmartSwitchPropertiesKey.SISRTM_URL.name());
	}

	public String getRegionais() {
		return getProperty(SmartSwitchPropertiesKey.REGIONAIS.name());
	}

	public String getLogsHabilitados() {
		return getProperty(SmartSwitchPropertiesKey.LOGS_HABILITADOS.name());
	}

	/**
	 * Keys are built per region: regional "north" reads SMARTMODEL_URL_NORTH. A null regional
	 * throws NullPointerException from toUpperCase.
	 */
	public String getSmartModelUrl(String regional) {
		return getProperty(SmartSwitchPropertiesKey.SMARTMODEL_URL.name() + "_" + regional.toUpperCase());
	}

	public String getProtectionTransferPatternFileName() {
		return getProperty(SmartSwitchPropertiesKey.PROTECTION_TRANSFER_PATTERN_FILE.name());
	}

	public String getProtectionTransferParallelSchemePatternFileName() {
		return getProperty(SmartSwitchPropertiesKey.PROTECTION_TRANSFER_PARALLEL_SCHEME.name());
	}

	public String getOpenSwitchPatternFileName() {
		return getProperty(SmartSwitchPropertiesKey.OPEN_SWITCH_PATTERN_FILE.name());
	}

	public String getCloseSwitchPatternFileName() {
		return getProperty(SmartSwitchPropertiesKey.CLOSE_SWITCH_PATTERN_FILE.name());
	}

	public String getLiberationPatternFileName() {
		return getProperty(SmartSwitchPropertiesKey.LIBERATION_PATTERN_FILE.name());
	}

	public String getNormalizationPatternFileName() {
		return getProperty(SmartSwitchPropertiesKey.NORMALIZATION_PATTERN_FILE.name());
	}

	public String getRestrictionsDirectoryPath() {
		return getProperty(SmartSwitchPropertiesKey.RESTRICTIONS_DIRECTORY.name());
	}

	/**
	 * The override lives in memory only, and every later getter call on the shared instance sees
	 * the new value.
	 */
	public void forcePropertyValue(SmartSwitchPropertiesKey key, String value) {
		properties.setProperty(key.name(), value);
	}

	/**
	 * A failure while opening or parsing the stream is caught as Throwable, so Errors too, and
	 * rethrown wrapped in the project's ExceptionInInitializerError. Construction then fails, and
	 * no instance with unset properties is ever stored.
	 */
	private void loadProperties(String fileName) {
		try (InputStream in = FileUtil.getResourceAsStream(fileName)) {
			properties = new Properties();
			properties.load(in);
		} catch (Throwable e) {
			throw new smart.model.topology.ExceptionInInitializerError(e);
		}
	}

	private String getProperty(String key) {
		if (!properties.containsKey(key))
			return "";
		return properties.getProperty(key);
	}
}
