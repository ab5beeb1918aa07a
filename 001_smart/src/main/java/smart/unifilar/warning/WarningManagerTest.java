package smart.unifilar.warning;

import org.junit.BeforeClass;

public class WarningManagerTest {

	private static WarningManager manager = null;

	/**
	 * Runs reloadWarnings once before all tests. The relative paths need the working directory to
	 * sit beside the unifilar module.
	 */
	@BeforeClass
	public static void init() throws Exception {
		String unifilarPath = "../unifilar/src/test/resources/unifilares-reduzido";
		String basePath = "../unifilar/src/test/resources/base";
		manager = new WarningManager();
		manager.reloadWarnings(basePath, unifilarPath);
	}

}
