package smart.alarms.diagnostic;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

import smart.alarms.util.SmartAlarmsProperties;
import smart.util.SmartUtil;

/**
 * @brief Recognized and removed diagnostic history.
 * @details This class stores in memory diagnostics recognized or removed by
 *          users. In addition, it provides a method to check whether a given
 *          diagnostic (or set of diagnostics) must be displayed or not
 *          according to its recognized/removed status.
 * 
 */
public class DiagnosticHistoricManager {

	/**
	 * Diagnostics per group, keyed by UUID and mapped to the equipment name they were recorded
	 * for.
	 */
	private class RecRemDiagGroup {
		// <UUID, EquipName> objects!
		Map<String, String> recognizedDiagnostics = new HashMap<String, String>();
		Map<String, String> removedDiagnostics = new HashMap<String, String>();
	}

	private Map<String, RecRemDiagGroup> rrdGroups = new HashMap<String, DiagnosticHistoricManager.RecRemDiagGroup>();

	/**
	 * The two-argument methods use this group, and every group-specific check consults it first.
	 */
	public static final String GLOBAL_GROUP = "*";

	public static final String REMOVED_TAG = "REMOVED";
	public static final String RECOGNIZED_TAG = "RECOGNIZED";

	private static Logger logger = Logger
			.getLogger(DiagnosticHistoricManager.class);

	/**
	 * Singleton pattern.
	 */
	private static DiagnosticHistoricManager INSTANCE = new DiagnosticHistoricManager();

	/** Logger for diagnostics. */
	private static Logger diagHistoryLogger = Logger
			.getLogger("DiagnosticHistory");

	/**
	 * init() runs while the static INSTANCE is being built, before diagHistoryLogger is assigned.
	 * If init called the recognize/remove methods, they would hit a null logger.
	 */
	private DiagnosticHistoricManager() {
		init();
	}

	/**
	 * @brief Returns an instance of the manager.
	 * @return An instance of the manager.
	 */
	public static DiagnosticHistoricManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Creates and stores an empty group on first use, so even lookups add entries.
	 */
	private RecRemDiagGroup getGroup(String group) {
		RecRemDiagGroup rrdGroup = rrdGroups.get(group);

		if (rrdGroup == null) {
			rrdGroup = new RecRemDiagGroup();
			this.rrdGroups.put(group, rrdGroup);
		}

		return rrdGroup;
	}

	/**
	 * @brief Initializes the manager.
	 * @details This method initializes the manager from a given diagnostic
	 *          history file. It reads the historic file and stores the
	 *          removed/recognized diagnostics found in it. Malformed lines
	 *          and a missing file are signaled in the log file.
	 */
	private void init() {

		try {
			String logFolder = SmartAlarmsProperties.getInstance()
					.getStringProperty("LOGPATH");
			String historicFile = SmartAlarmsProperties.getInstance()
					.getStringProperty("HISTORIC_FILENAME");

			// The history is read from LOGPATH/HISTORIC_FILENAME. A missing file only logs a
			// warning and the manager starts empty.
			String filePath = logFolder + File.separator + historicFile;

			File file = new File(filePath);

			if (!file.exists()) {
				logger.warn("File " + filePath + " not found!");
				return;
			}

			BufferedReader reader = new BufferedReader(SmartUtil.getReader(file));

			String line = null;

			while ((line = reader.readLine()) != null) {

				// Expected format is TAG;uuid;equipment;group, the order the methods below log,
				// e.g. "REMOVED;abc;LT1;*". StringTokenizer skips empty fields, so a line with one
				// empty field has 3 tokens and is rejected.
				StringTokenizer st = new StringTokenizer(line, ";");

				if (st.countTokens() != 4) {
					logger.warn("Incompatible line while reading historic file.");
					continue;
				}

				String tag = st.nextToken();
				String uuid = st.nextToken();
				String equipmentName = st.nextToken();
				// With exactly four tokens this is always true, so the group is never null here.
				String group = st.hasMoreTokens() ? st.nextToken() : null;

				// A later line with the same UUID in the same group overwrites the earlier
				// equipment name. Unknown tags are skipped with a warning.
				if (tag.equals(REMOVED_TAG)) {
					getRemovedDiagnostics(group).put(uuid, equipmentName);
				} else if (tag.equals(RECOGNIZED_TAG)) {
					getRecognizedDiagnostics(group).put(uuid, equipmentName);
				} else {
					logger.warn("Incompatible line while reading historic file.");
				}
			}

			reader.close();

		} catch (IOException ioe) {
			// The read failure is rethrown unchecked, so construction of the singleton fails
			// instead of continuing.
			logger.warn("Not possible to read historic file!", ioe);
			throw new smart.model.topology.ExceptionInInitializerError(ioe);
		}
	}

	/**
	 * Put diagnostic into recognized diagnostics.
	 * 
	 * @param uuid
	 *            Diagnostic UUID.
	 * @param equipmentName
	 *            Equipment name.
	 */
	public void recognizeDiagnostic(String uuid, String equipmentName) {
		this.recognizeDiagnostic(uuid, equipmentName, GLOBAL_GROUP);
	}

	/**
	 * Put diagnostic into removed diagnostics.
	 * 
	 * @param uuid
	 *            Diagnostic UUID.
	 * @param equipmentName
	 *            Equipment name.
	 */
	public void removeDiagnostic(String uuid, String equipmentName) {
		this.removeDiagnostic(uuid, equipmentName, GLOBAL_GROUP);
	}

	public void recognizeDiagnostic(String uuid, String equipmentName,
			String group) {
		this.getRecognizedDiagnostics(group).put(uuid, equipmentName);
		// Memory is updated before logging. This log line is the record init reads back on the
		// next start.
		diagHistoryLogger.info(RECOGNIZED_TAG + ";" + uuid + ";"
				+ equipmentName + ";" + group);
	}

	public void removeDiagnostic(String uuid, String equipmentName, String group) {
		this.getRemovedDiagnostics(group).put(uuid, equipmentName);
		diagHistoryLogger.info(REMOVED_TAG + ";" + uuid + ";" + equipmentName
				+ ";" + group);
	}

	/**
	 * Checks if a diagnostic has been removed.
	 * 
	 * @param uuid
	 *            Diagnostic UUID.
	 * @param equipmentName
	 *            Equipment name.
	 * @return True if it has been removed, false otherwise.
	 */
	public boolean isDiagnosticRemoved(String uuid, String equipmentName) {

		return removed(uuid, equipmentName, GLOBAL_GROUP);
	}

	/**
	 * Checks if a diagnostic has been recognized.
	 * 
	 * @param uuid
	 *            Diagnostic UUID.
	 * @param equipmentName
	 *            Equipment name.
	 * @return True if it has been recognized, false otherwise.
	 */
	public boolean isDiagnosticRecognized(String uuid, String equipmentName) {

		return recognized(uuid, equipmentName, GLOBAL_GROUP);
	}

	/**
	 * Checks if a diagnostic has been removed.
	 * 
	 * @param uuid
	 *            Diagnostic UUID.
	 * @param equipmentName
	 *            Equipment name.
	 * @param group
	 *            Group name to check.
	 * @return True if it has been removed, false otherwise.
	 */
	public boolean isDiagnosticRemoved(String uuid, String equipmentName,
			String group) {

		// True if the diagnostic was removed globally or in the given group. A null group checks
		// only the global one.
		if (isDiagnosticRemoved(uuid, equipmentName)) {
			return true;
		} else if (removed(uuid, equipmentName, group)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Checks if a diagnostic has been recognized.
	 * 
	 * @param uuid
	 *            Diagnostic UUID.
	 * @param equipmentName
	 *            Equipment name.
	 * @param group
	 *            Group name to check.
	 * @return True if it has been recognized, false otherwise.
	 */
	public boolean isDiagnosticRecognized(String uuid, String equipmentName,
			String group) {

		if (isDiagnosticRecognized(uuid, equipmentName)) {
			return true;
		} else if (recognized(uuid, equipmentName, group)) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isRecognized(Diagnostic diagnostic) {
		return isDiagnosticRecognized(diagnostic.getUUID(),
				diagnostic.getEquipmentName());
	}

	public boolean isRemoved(Diagnostic diagnostic) {
		return isDiagnosticRemoved(diagnostic.getUUID(),
				diagnostic.getEquipmentName());
	}

	public boolean isRecognized(Diagnostic diagnostic, String group) {
		return isDiagnosticRecognized(diagnostic.getUUID(),
				diagnostic.getEquipmentName(), group);
	}

	public boolean isRemoved(Diagnostic diagnostic, String group) {
		return isDiagnosticRemoved(diagnostic.getUUID(),
				diagnostic.getEquipmentName(), group);
	}

	/**
	 * Filter a set of diagnostics by previous status (recognized, removed).
	 * 
	 * @param diagnostics
	 *            List of diagnostics to filter.
	 * @return @ref diagnostics filtered by previous status.
	 */
	public List<Diagnostic> filter(List<Diagnostic> diagnostics) {
		return this.filter(diagnostics, GLOBAL_GROUP);
	}

	/**
	 * Filter a set of diagnostics by previous status (recognized, removed).
	 * 
	 * @param diagnostics
	 *            List of diagnostics to filter.
	 * @param group
	 *            Group name to use on filter.
	 * @return @ref diagnostics filtered by previous status.
	 */
	public List<Diagnostic> filter(List<Diagnostic> diagnostics, String group) {

		List<Diagnostic> output = new ArrayList<Diagnostic>();

		// Drops removed diagnostics and any with NULL priority. Recognized ones are kept, order is
		// preserved, and the input list is not changed.
		for (Diagnostic diagnostic : diagnostics) {

			if (!isRemoved(diagnostic, group)) {
				if (!diagnostic.getPriority().equals(DiagnosticPriorityEnum.NULL)) {
					output.add(diagnostic);
				}
			}
		}

		return output;
	}

	// Internal class methods.

	protected Map<String, String> getRemovedDiagnostics(String group) {
		return getGroup(group).removedDiagnostics;
	}

	/**
	 * Both accessors return the live map and create the group if it is missing. Writes through
	 * them change later checks but are not written to the history log.
	 */
	protected Map<String, String> getRecognizedDiagnostics(String group) {
		return getGroup(group).recognizedDiagnostics;
	}

	/**
	 * Both UUID and equipment name must match; the same UUID recorded for other equipment does not
	 * count. A null group returns before getGroup, so no null-keyed group is created.
	 */
	private boolean removed(String uuid, String equipmentName, String group) {

		if (group == null)
			return false;

		String removedDiagnosticEquipment = this.getRemovedDiagnostics(group)
				.get(uuid);

		if (removedDiagnosticEquipment != null) {
			if (equipmentName.equals(removedDiagnosticEquipment)) {
				return true;
			}
		}

		return false;
	}

	private boolean recognized(String uuid, String equipmentName, String group) {

		if (group == null)
			return false;

		String recognizedDiagnosticEquipment = this
				.getRecognizedDiagnostics(group).get(uuid);

		if (recognizedDiagnosticEquipment != null) {
			if (equipmentName.equals(recognizedDiagnosticEquipment)) {
				return true;
			}
		}

		return false;
	}

}
