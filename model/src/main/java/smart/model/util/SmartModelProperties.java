/*
 * Loads one properties file the first time any value is read or written, checks that every Key
 * constant has an entry, and then serves values from the in-memory Properties object. Each typed
 * getter goes through getProperty, which calls loadProperties first. The int, double and boolean
 * getters parse the stored string on every call. getResourceAsStream finds the file by trying a
 * path relative to the working directory, then the same name under the source resources folder,
 * then the classpath root. setProperty changes only the in-memory copy, so later getters see the
 * new value but the file itself is never rewritten.
 */
package smart.model.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Properties;

import smart.model.topology.ExceptionInInitializerError;

/**
 * SMART Model properties
 * 
 * 
 */
public class SmartModelProperties {
	/**
	 * Second location tried by getResourceAsStream; it is relative, so it resolves only when the
	 * process working directory contains this folder.
	 */
	private static final String PROPERTIES_FILENAME_PATH = "src/main/resources";
	private static final String PROPERTIES_FILENAME = "smartmodel.properties";
	/**
	 * Shared state that loadProperties reassigns at the start of each load attempt; getters read
	 * it only after loadProperties returns without throwing.
	 */
	private static Properties properties;
	/**
	 * Set only after the file has loaded and every key has passed the check, so a failed attempt
	 * leaves it false and the next getter call repeats the whole load.
	 */
	private static boolean loaded = false;

	/**
	 * Every constant is a required entry: its name, as returned by toString, is the exact key
	 * looked up in the file, and loadProperties rejects a file lacking any of them. Adding a
	 * constant therefore requires adding a line with the same name to the properties file.
	 */
	public enum Key {
		DIGITAL_HARMONIZER_FILENAME, PDS_HARMONIZER_FILENAME, ANALOGICAL_HARMONIZER_FILENAME, MAPPING_FILENAME, TOPOLOGY_FILENAME, TOPOLOGY_CHANGE_FILENAME, WATCHDOG_SLEEPTIME, TIME_WITHOUTLOG_FORREALOADINGTOPOLOGY, SCADA_SLEEPTIME, SHOULD_GENERATE_REGRESSION_LOG, NUM_MAX_TENTATIVAS, REGION, MNEMONIC_FILENAME, TRIP_CLASS_FILENAME, NUM_SECONDS_EVENT_PROTECTION_BEFORE_LAPSE, MAX_EMPTY_COLLECTS_NUMBER, MAX_EMPTY_COLLECTS_NUMBER_AFTER_STATECHANGEREQUEST, NUMBER_OF_SECONDS_TIMEOUT_SWITCH_STATE_CHANGE, TIMEOUT_RESEND,

		LIMINF_MVAR_500, LIMINF_MVAR_230, LIMINF_MVAR_138, LIMINF_MVAR_69, LIMINF_MVAR_13, LIMINF_MVAR_UNKNOWN, LIMINF_VOLTAGE_500, LIMINF_VOLTAGE_230, LIMINF_VOLTAGE_138, LIMINF_VOLTAGE_69, LIMINF_VOLTAGE_13, LIMINF_VOLTAGE_UNKNOWN, LIMINF_MW_500, LIMINF_MW_230, LIMINF_MW_138, LIMINF_MW_69, LIMINF_MW_13, LIMINF_MW_UNKNOWN,

		LIMSUP_MVAR_500, LIMSUP_MVAR_230, LIMSUP_MVAR_138, LIMSUP_MVAR_69, LIMSUP_MVAR_13, LIMSUP_MVAR_UNKNOWN, LIMSUP_VOLTAGE_500, LIMSUP_VOLTAGE_230, LIMSUP_VOLTAGE_138, LIMSUP_VOLTAGE_69, LIMSUP_VOLTAGE_13, LIMSUP_VOLTAGE_UNKNOWN, LIMSUP_MW_500, LIMSUP_MW_230, LIMSUP_MW_138, LIMSUP_MW_69, LIMSUP_MW_13, LIMSUP_MW_UNKNOWN, ELEBRA_REMOTE_SUBSTATIONS, STATE_FILENAME, STATE_SAVE_INTERVAL, TEMPO_CLOSURE_EXPIRA, TEMPO_AFINIDADE,

		NUM_MAX_REPETICOES_REMOTAMALUCA, NUM_MIN_SINALIZACOES_DJ_REMOTAMALUCA, NUM_MIN_SINALIZACOES_CHAVES_REMOTAMALUCA,

		MAX_TIME_WITHOUT_CHANGE_VOLTAGE, MAX_TIME_WITHOUT_CHANGE_MW, MAX_TIME_WITHOUT_CHANGE_MVAR, MAX_TIME_TO_EXPIRE_PAS_HISTORY, SECONDS_OLD_TO_CONSIDER_SUDDEN_DECREASE, MW_MIN_BEFORE_SUDDEN_DECREASE, MW_MAX_AFTER_SUDDEN_DECREASE,

		RAW_EVENTS_BUS, FILTERED_EVENTS_BUS, STATE_PACKET_BUS,

		EVENTS_TO_RESEND_RESET_TIME, NUM_MIN_ERRO_GROSSEIRO, WEB_INF_DIR, REST_PORT,

		NUM_MIN_SINALIZACOES_DJ_CRA_REMOTAMALUCA, SHOULD_LOG_REST_REQUESTS, GATEWAY_URL;
	}

	/**
	 * Once loading succeeds this cannot return null: every key was checked present, and
	 * setProperty cannot store null because Properties rejects null values.
	 */
	public static final String getProperty(final Key key) {
		loadProperties();
		return properties.getProperty(key.toString());
	}

	/**
	 * The override lasts in memory for the rest of the process only. Loading first matters:
	 * without it, a later first read would replace the Properties object and silently drop the
	 * override.
	 */
	public static final void setProperty(final Key key, String value) {
		loadProperties();
		properties.setProperty(key.toString(), value);
	}

	/**
	 * Synchronized on the class so concurrent first callers do not both load; every later call
	 * still takes the lock just to read the loaded flag.
	 */
	private static final synchronized void loadProperties() {
		if (!loaded) {
			try {
				properties = new Properties();
				// If no source exists, getResourceAsStream returns null and Properties.load fails
				// with a NullPointerException, which the generic catch below wraps.
				// Try-with-resources skips closing a null resource.
				try (InputStream in = getResourceAsStream(PROPERTIES_FILENAME)) {
					properties.load(in);
				}
				// The presence check uses get, so a line with an empty value such as REGION=
				// counts as present. Only absent keys fail, and the first missing one in
				// declaration order is the one named in the error.
				for (Key key : Key.values()) {
					if (properties.get(key.toString()) == null) {
						throw new ExceptionInInitializerError(
								"Property not found in smartmodel.properties:" + key);
					}
				}
			} catch (ExceptionInInitializerError e) {
				// Rethrown unchanged so the missing-key message is not wrapped a second time by
				// the generic handler below.
				throw e;
			} catch (Exception e) {
				// I/O and parse failures are printed and wrapped in the same error type, so
				// callers see one failure type whatever went wrong.
				e.printStackTrace();
				throw new ExceptionInInitializerError(e);
			}
			loaded = true;
		}
	}

	/*
	 * Returns the file, even if it's inside a jar. First try to find a
	 * file with filename, then the src/main/resources and then uses the
	 * getResourceAsStream.
	 */
	public static final InputStream getResourceAsStream(final String filename)
			throws FileNotFoundException {
		// A file found here wins over the other two locations, so a copy in the launch directory
		// overrides both the source-tree copy and the packaged one.
		if (new File(filename).exists()) {
			return new FileInputStream(new File(filename));
		}
		// The filesystem path is joined with File.separator. The classpath fallback below uses a
		// leading slash so the name resolves from the classpath root rather than from this class's
		// package, and it returns null if the name is missing there too. The caller owns and must
		// close whatever stream is returned.
		if (new File(PROPERTIES_FILENAME_PATH + File.separator + filename)
				.exists()) {
			return new FileInputStream(new File(PROPERTIES_FILENAME_PATH
					+ File.separator + filename));
		}
		// classpath resource names always use '/'
		return SmartModelProperties.class.getResourceAsStream("/" + filename);
	}

	// --------------- START Methods for getting properties ------------------//

	public static final String getDigitalHarmonizerFilename() {
		return getProperty(Key.DIGITAL_HARMONIZER_FILENAME);
	}

	public static final String getPDSHarmonizerFilename() {
		return getProperty(Key.PDS_HARMONIZER_FILENAME);
	}

	public static final String getAnalogicalHarmonizerFilename() {
		return getProperty(Key.ANALOGICAL_HARMONIZER_FILENAME);
	}

	public static final String getMappingFilename() {
		return getProperty(Key.MAPPING_FILENAME);
	}

	public static final String getTopologyFilename() {
		return getProperty(Key.TOPOLOGY_FILENAME);
	}

	public static final String getTopologyChangeFilename() {
		return getProperty(Key.TOPOLOGY_CHANGE_FILENAME);
	}

	/**
	 * Int getters parse on each call, so a value changed through setProperty takes effect at once.
	 * A non-integer such as 1.5, or a number outside the int range, throws NumberFormatException
	 * at the call site rather than at load time.
	 */
	public static final int getWatchdogSleepTime() {
		return getIntProperty(Key.WATCHDOG_SLEEPTIME);
	}

	public static final int getTimeWithoutLogForReloadingTopology() {
		return getIntProperty(Key.TIME_WITHOUTLOG_FORREALOADINGTOPOLOGY);
	}

	public static final int getScadaSleepTime() {
		return getIntProperty(Key.SCADA_SLEEPTIME);
	}

	public static final int getNumMaxTentativas() {
		return getIntProperty(Key.NUM_MAX_TENTATIVAS);
	}

	public static final String getRegion() {
		return getProperty(Key.REGION);
	}

	public static final String getMnemonicFileName() {
		return getProperty(Key.MNEMONIC_FILENAME);
	}

	public static final String getElebraRemoteSubstations() {
		return getProperty(Key.ELEBRA_REMOTE_SUBSTATIONS);
	}

	public static final String getTripClassFileName() {
		return getProperty(Key.TRIP_CLASS_FILENAME);
	}

	public static final int getNumSecondsEventProtectionBeforeLapse() {
		return getIntProperty(Key.NUM_SECONDS_EVENT_PROTECTION_BEFORE_LAPSE);
	}

	public static final int getNumberOfSecondsTimeoutSwitchStateChange() {
		return getIntProperty(Key.NUMBER_OF_SECONDS_TIMEOUT_SWITCH_STATE_CHANGE);
	}

	/**
	 * Limit getters parse with Double.parseDouble, so a stored 1.05 gives 1.05, and a malformed
	 * value throws NumberFormatException on the first call that reads it.
	 */
	public static final double getLimSupMW500() {
		return getDoubleProperty(Key.LIMSUP_MW_500);
	}

	public static final double getLimSupMVar500() {
		return getDoubleProperty(Key.LIMSUP_MVAR_500);
	}

	public static final double getLimSupMW230() {
		return getDoubleProperty(Key.LIMSUP_MW_230);
	}

	public static final double getLimSupMVar230() {
		return getDoubleProperty(Key.LIMSUP_MVAR_230);
	}

	public static final double getLimSupMW138() {
		return getDoubleProperty(Key.LIMSUP_MW_138);
	}

	public static final double getLimSupMVar138() {
		return getDoubleProperty(Key.LIMSUP_MVAR_138);
	}

	public static final double getLimSupMW69() {
		return getDoubleProperty(Key.LIMSUP_MW_69);
	}

	public static final double getLimSupMVar69() {
		return getDoubleProperty(Key.LIMSUP_MVAR_69);
	}

	public static final double getLimSupMW13() {
		return getDoubleProperty(Key.LIMSUP_MW_13);
	}

	public static final double getLimSupMVar13() {
		return getDoubleProperty(Key.LIMSUP_MVAR_13);
	}

	public static final double getLimSupMWUnknown() {
		return getDoubleProperty(Key.LIMSUP_MW_UNKNOWN);
	}

	public static final double getLimSupMVarUnknown() {
		return getDoubleProperty(Key.LIMSUP_MVAR_UNKNOWN);
	}

	public static final double getLimSupVoltage500() {
		return getDoubleProperty(Key.LIMSUP_VOLTAGE_500);
	}

	public static final double getLimSupVoltage230() {
		return getDoubleProperty(Key.LIMSUP_VOLTAGE_230);
	}

	public static final double getLimSupVoltage138() {
		return getDoubleProperty(Key.LIMSUP_VOLTAGE_138);
	}

	public static final double getLimSupVoltage69() {
		return getDoubleProperty(Key.LIMSUP_VOLTAGE_69);
	}

	public static final double getLimSupVoltage13() {
		return getDoubleProperty(Key.LIMSUP_VOLTAGE_13);
	}

	public static final double getLimSupVoltageUnknown() {
		return getDoubleProperty(Key.LIMSUP_VOLTAGE_UNKNOWN);
	}

	public static final double getLimInfMW500() {
		return getDoubleProperty(Key.LIMINF_MW_500);
	}

	public static final double getLimInfMVar500() {
		return getDoubleProperty(Key.LIMINF_MVAR_500);
	}

	public static final double getLimInfMW230() {
		return getDoubleProperty(Key.LIMINF_MW_230);
	}

	public static final double getLimInfMVar230() {
		return getDoubleProperty(Key.LIMINF_MVAR_230);
	}

	public static final double getLimInfMW138() {
		return getDoubleProperty(Key.LIMINF_MW_138);
	}

	public static final double getLimInfMVar138() {
		return getDoubleProperty(Key.LIMINF_MVAR_138);
	}

	public static final double getLimInfMW69() {
		return getDoubleProperty(Key.LIMINF_MW_69);
	}

	public static final double getLimInfMVar69() {
		return getDoubleProperty(Key.LIMINF_MVAR_69);
	}

	public static final double getLimInfMW13() {
		return getDoubleProperty(Key.LIMINF_MW_13);
	}

	public static final double getLimInfMVar13() {
		return getDoubleProperty(Key.LIMINF_MVAR_13);
	}

	public static final double getLimInfMWUnknown() {
		return getDoubleProperty(Key.LIMINF_MW_UNKNOWN);
	}

	public static final double getLimInfMVarUnknown() {
		return getDoubleProperty(Key.LIMINF_MVAR_UNKNOWN);
	}

	public static final double getLimInfVoltage500() {
		return getDoubleProperty(Key.LIMINF_VOLTAGE_500);
	}

	public static final double getLimInfVoltage230() {
		return getDoubleProperty(Key.LIMINF_VOLTAGE_230);
	}

	public static final double getLimInfVoltage138() {
		return getDoubleProperty(Key.LIMINF_VOLTAGE_138);
	}

	public static final double getLimInfVoltage69() {
		return getDoubleProperty(Key.LIMINF_VOLTAGE_69);
	}

	public static final double getLimInfVoltage13() {
		return getDoubleProperty(Key.LIMINF_VOLTAGE_13);
	}

	public static final double getLimInfVoltageUnknown() {
		return getDoubleProperty(Key.LIMINF_VOLTAGE_UNKNOWN);
	}

	public static final int getStateSaveInterval() {
		return getIntProperty(Key.STATE_SAVE_INTERVAL);
	}

	public static final String getStateFilename() {
		return getProperty(Key.STATE_FILENAME);
	}

	public static final int getTempoClosureExpira() {
		return getIntProperty(Key.TEMPO_CLOSURE_EXPIRA);
	}

	public static final int getTempoAfinidade() {
		return getIntProperty(Key.TEMPO_AFINIDADE);
	}

	/************************** INICIO REMOTA MALUCA ****************************/
	public static final int getNumMaxRepeticoesRemotaMaluca() {
		return getIntProperty(Key.NUM_MAX_REPETICOES_REMOTAMALUCA);
	}

	public static final int getNumMinSinalizacoesChavesRemotaMaluca() {
		return getIntProperty(Key.NUM_MIN_SINALIZACOES_CHAVES_REMOTAMALUCA);
	}

	public static final int getNumMinSinalizacoesDjRemotaMaluca() {
		return getIntProperty(Key.NUM_MIN_SINALIZACOES_DJ_REMOTAMALUCA);
	}

	public static final int getNumMinSinalizacoesDjCRARemotaMaluca() {
		return getIntProperty(Key.NUM_MIN_SINALIZACOES_DJ_CRA_REMOTAMALUCA);
	}
	/************************** FIM REMOTA MALUCA ****************************/
	
	
	private static final int getIntProperty(final Key key) {
		// Integer.parseInt accepts no surrounding spaces, so a value written as 30 followed by a
		// trailing space fails here even though it passed the presence check.
		return Integer.parseInt(getProperty(key));
	}

	private static final boolean getBooleanProperty(final Key key) {
		// Only the text true, in any letter case, yields true; any other value, such as yes or 1,
		// quietly yields false rather than failing.
		return Boolean.parseBoolean(getProperty(key));
	}

	public static final String getRawDatabusName() {
		return getProperty(Key.RAW_EVENTS_BUS);
	}

	public static final String getFilteredDatabusName() {
		return getProperty(Key.FILTERED_EVENTS_BUS);
	}

	private static final double getDoubleProperty(final Key key) {
		// Unlike parseInt, parseDouble ignores leading and trailing whitespace, so a padded limit
		// value still parses.
		return Double.parseDouble(getProperty(key));
	}

	public static final int getMaxTimeWithoutChangeVoltage() {
		return getIntProperty(Key.MAX_TIME_WITHOUT_CHANGE_VOLTAGE);
	}

	public static final int getMaxTimeWithoutChangeMw() {
		return getIntProperty(Key.MAX_TIME_WITHOUT_CHANGE_MW);
	}

	public static final int getMaxTimeWithoutChangeMVar() {
		return getIntProperty(Key.MAX_TIME_WITHOUT_CHANGE_MVAR);
	}

	public static final int getMwMaxAfterSuddenDecrease() {
		return getIntProperty(Key.MW_MAX_AFTER_SUDDEN_DECREASE);
	}

	public static final int getMwMinBeforeSuddenDecrease() {
		return getIntProperty(Key.MW_MIN_BEFORE_SUDDEN_DECREASE);
	}

	public static final int getSecondsOldToConsiderSuddenDecrease() {
		return getIntProperty(Key.SECONDS_OLD_TO_CONSIDER_SUDDEN_DECREASE);
	}

	public static final int getMaxTimeToExpirePasHistory() {
		return getIntProperty(Key.MAX_TIME_TO_EXPIRE_PAS_HISTORY);
	}

	public static final String getStatePacketBus() {
		return getProperty(Key.STATE_PACKET_BUS);
	}

	public static final int getMaxEmptyCollectsNumber() {
		return getIntProperty(Key.MAX_EMPTY_COLLECTS_NUMBER);
	}

	public static final int getMaxEmptyCollectsNumberAfterStateChangeRequest() {
		return getIntProperty(Key.MAX_EMPTY_COLLECTS_NUMBER_AFTER_STATECHANGEREQUEST);
	}

	/**
	 * Read through getBooleanProperty, so a misspelled value in the file turns the flag off
	 * instead of raising an error.
	 */
	public static final boolean getShouldGenerateRegressionLog() {
		return getBooleanProperty(Key.SHOULD_GENERATE_REGRESSION_LOG);
	}

	public static int getTimeoutResend() {
		return getIntProperty(Key.TIMEOUT_RESEND);
	}

	public static int getEventsToResendResetTime() {
		return getIntProperty(Key.EVENTS_TO_RESEND_RESET_TIME);
	}

	public static int getNumMinutosErroGrosseiro() {
		return getIntProperty(Key.NUM_MIN_ERRO_GROSSEIRO);
	}

	public static final String getWebInfDir() {
		return getProperty(Key.WEB_INF_DIR);
	}

	public static final String getGatewayURL() {
		return getProperty(Key.GATEWAY_URL);
	}
	
	/**
	 * Parsed as an int with no range check, so a value such as 70000 is returned as is.
	 */
	public static final int getRestPort() {
		return getIntProperty(Key.REST_PORT);
	}

	public static final boolean getShouldLogRestRequests() {
		return getBooleanProperty(Key.SHOULD_LOG_REST_REQUESTS);
	}

	
}
