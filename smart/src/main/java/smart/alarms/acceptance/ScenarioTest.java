package smart.alarms.acceptance;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

import junit.framework.TestCase;

import smart.alarms.acceptance.cenario.AdaptadorDeCenarios;
import smart.alarms.acceptance.cenario.Cenario;
import smart.alarms.acceptance.cenario.CenarioException;
import smart.alarms.facade.SmartAlarmsFacade;
import smart.alarms.facade.SmartAlarmsServer;
import smart.model.facade.SmartModelFacade;
import smart.model.facade.SmartModelServer;
import smart.model.util.SmartModelProperties;
import smart.model.util.SmartModelProperties.Key;

/**
 * Runs every scenario file under both directories once per region and fails at the end if any
 * scenario failed.
 */
public class ScenarioTest extends TestCase {

	/**
	 * The test can be parameterized with the property Regiao. By default, the expected result of this property is
	 * leste.
	 */
	private static final String REGIAO_VM_ARG = "Regiao";

	public static final String RAW_EVENTS_BUS = SmartModelProperties.getRawDatabusName();
	public static final String FILTERED_EVENTS_BUS = SmartModelProperties.getFilteredDatabusName();
	public static final String STATE_PACKET_BUS = SmartModelProperties.getStatePacketBus();

	/**
	 * Static, so failures and the scenario counter carry across both regions and numbering runs on
	 * without restarting.
	 */
	private static List<String> errors = new LinkedList<String>();
	private static int testCounter = 0;


	public void test() throws Exception {

		SmartModelProperties.setProperty(Key.NUM_SECONDS_EVENT_PROTECTION_BEFORE_LAPSE, "5");
		SmartModelProperties.setProperty(Key.NUMBER_OF_SECONDS_TIMEOUT_SWITCH_STATE_CHANGE, "4");
		SmartModelProperties.setProperty(Key.TEMPO_CLOSURE_EXPIRA, "5");
		SmartModelProperties.setProperty(Key.TEMPO_AFINIDADE, "1");

		SmartModelProperties.setProperty(Key.SCADA_SLEEPTIME, "10000");
		SmartModelProperties.setProperty(Key.WATCHDOG_SLEEPTIME, "10000");

		SmartModelProperties.setProperty(Key.TOPOLOGY_FILENAME, getTopologyPath());

		// Overwritten at the start of each loop iteration below before it is used here.
		SmartModelProperties.setProperty(Key.REGION, System.getProperty(REGIAO_VM_ARG, "leste"));

		String[] regionais = new String[] { "centro", "leste" };
		String[] paths = new String[] { "src/test/resources/regras/cenarios/convertidos", 
				"src/test/resources/regras/cenarios/gerados" };

		for (String regional : regionais) {
			// When the Regiao property is set, both iterations use that region and the same
			// scenarios run twice; otherwise centro runs, then leste.
			SmartModelProperties.setProperty(Key.REGION, System.getProperty(REGIAO_VM_ARG, regional));

			SmartModelFacade smartModelFacade = SmartModelServer.getInstance(new SmartModelFacade(getTopologyPath()), true).getFacade();
			
			SmartAlarmsServer.getInstance(new SmartAlarmsFacade(smartModelFacade), true);

			for (String path : paths) {
				assertDir(path, ".*");
			}
		}

		if (!errors.isEmpty()) {
			System.err.println("Testes que não passaram (" + errors.size() + "): " + errors);
		}

		// Fails if any scenario in any region failed; the list is printed first so the names are
		// visible.
		assertTrue(errors.isEmpty());
	}

	/**
	 * A scenario file that is not there fails, as a scenario with nothing to compare would not.
	 */
	public void testCenarioAusenteFalha() {
		assertFalse(new ScenarioTestCase("src/test/resources/regras/cenarios", "AUSENTE.cen").runTest(0));
	}

	/**
	 * Returns the path of the topology file.
	 * 
	 * @return the path of the topology file
	 */
	public static String getTopologyPath() {
		return "topology_new.xml";
	}

	/**
	 * Percorre recursivamente um diretório e executa como caso de teste cada cenário cujo nome casa com a expressão
	 * regular e que pertence à região configurada.
	 * 
	 * @param dir
	 * @param expr
	 */
	private static void assertDir(String dir, String expr) {

		// The ".*" passed in accepts every file name, leaving only the hidden, version-control and
		// region checks.
		Pattern pattern = Pattern.compile(expr);
		// Each path must exist as a directory: listFiles returns null otherwise and files.length
		// then throws.
		File[] files = new File(dir).listFiles();

		// Apresentar erros somente no final.

		for (int p = 0; p < files.length; p++) {
			if (files[p].isDirectory()) {
				assertDir(files[p].getAbsolutePath(), expr);
			}
			else {
				if (testFileIsValid(files[p], pattern)) {
					ScenarioTestCase test = new ScenarioTestCase();
					test.setDir(files[p].getParentFile().getPath());
					test.setNomeCenario(files[p].getName());

					// Pre-increment, so the first scenario is numbered 1.
					if (!test.runTest(++testCounter)) {
						errors.add(files[p].getName());
						System.out.println("falhou :(");
					}
				}
			}
		}

	}

	/**
	 * Verifica se o teste é pertinente à região analisada.
	 */
	private static boolean testFileIsValid(File file, Pattern pattern) {
		// valida arquivo
		if (file.isHidden() || file.getAbsolutePath().contains("CVS") || file.getAbsolutePath().contains(".svn")
				|| !pattern.matcher(file.getName()).matches()) {
			return false;
		}
		else {
			// valida se teste pertence a regiao sendo verificada
			if (specificTest != null) {
				if (file.getName().equals(specificTest) && isRegionRelatedWithTheTest(file)) {
					return true;
				}
				else {
					return false;
				}
			}
			else {
				return isRegionRelatedWithTheTest(file);
			}
		}
	}

	/**
	 * When set, only the file with exactly this name runs, and only if it belongs to the current
	 * region; null runs all matching files.
	 */
	private static String specificTest = null;

	/**
	 * A scenario that cannot be parsed is skipped with a stack trace and is not added to the
	 * failures. Region names compare ignoring case.
	 */
	private static boolean isRegionRelatedWithTheTest(File file) {
		try {
			AdaptadorDeCenarios adaptador = new AdaptadorDeCenarios(new Cenario(file.getPath()));
			return adaptador.getRegiao().equalsIgnoreCase(SmartModelProperties.getRegion());
		}
		catch (CenarioException e) {
			e.printStackTrace();
			return false;
		}
	}
}
