package smart.topogiggio;

import java.util.ArrayList;
import java.util.List;

import smart.topogiggio.util.StringUtil;

/**
 * Acumula as advertencias da conversao (ex.: ids de linha duplicados), que Convert imprime
 * ao final da execucao.
 */
public class WarningManager {

	private static WarningManager instance = null;

	private List<String> warnings = new ArrayList<String>();

	private WarningManager() {
	}

	public static synchronized WarningManager getInstance() {
		if (instance == null) {
			instance = new WarningManager();
		}
		return instance;
	}

	public synchronized void addWarning(String warning) {
		warnings.add(warning);
	}

	public synchronized boolean hasWarnings() {
		return !warnings.isEmpty();
	}

	/**
	 * @return as advertencias, uma por linha
	 */
	public synchronized String getWarnings() {
		return StringUtil.listAsString(warnings, System.getProperty("line.separator"));
	}
}
