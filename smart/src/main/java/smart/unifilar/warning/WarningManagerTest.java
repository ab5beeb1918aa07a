/*
 * Checks that reloadWarnings, given a SAGE dump directory and a screens directory, returns a map
 * of warning lists keyed by WarningKey. The unchanged sample must give an empty map, and a screen
 * with one renamed switch must give exactly one warning. Both tests use the manager and the result
 * that init stores in static fields.
 */
package smart.unifilar.warning;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

import smart.unifilar.SmartUnifilarManager;
import smart.unifilar.properties.SmartUnifilarProperties;
import smart.unifilar.warning.WarningManager.WarningKey;

public class WarningManagerTest {

	private static final String UNIFILAR_PATH = "smart/src/main/resources/sample/unifilares";

	private static final String BASE_PATH = "smart/src/main/resources/sample/sage";

	private static WarningManager manager = null;

	private static Map<WarningKey, List<Warning>> warnings = null;

	/**
	 * Runs reloadWarnings once before all tests, on the sample grid: its SAGE dump and its
	 * screens. The relative paths need the repository root as working directory.
	 */
	@BeforeClass
	public static void init() throws Exception {
		manager = new WarningManager();
		warnings = manager.reloadWarnings(BASE_PATH, UNIFILAR_PATH);
	}

	@Test
	public void testTelasDeAcordoComATopologia() {
		Assert.assertTrue(warnings.toString(), warnings.isEmpty());
	}

	/**
	 * A copy of the screens where LGN's switch 34D1-4 is called 34D1-9, which the topology lacks.
	 */
	@Test
	public void testEquipamentoRenomeado() throws Exception {
		// The edit goes to a temporary copy so the sample screens stay unchanged for other tests.
		File telas = Files.createTempDirectory("unifilares").toFile();
		try {
			FileUtils.copyDirectory(new File(UNIFILAR_PATH), telas);
			File lgn = new File(telas, "leste/se/LGN");
			String tela = new String(Files.readAllBytes(lgn.toPath()), StandardCharsets.UTF_8);
			// String.replace changes every occurrence of the reference in the LGN file, not only
			// the first.
			Files.write(lgn.toPath(), tela.replace("LGN:34D1-4", "LGN:34D1-9").getBytes(StandardCharsets.UTF_8));

			Map<WarningKey, List<Warning>> renomeados = manager.reloadWarnings(BASE_PATH, telas.getPath());

			Assert.assertEquals(1, renomeados.size());
			List<Warning> lista = renomeados.values().iterator().next();
			Assert.assertEquals(1, lista.size());
			Warning warning = lista.get(0);
			Assert.assertEquals(WarningType.MODEL, warning.getType());
			Assert.assertEquals("EQUIPAMENTO_NAO_ENCONTRADO", warning.getSubType());
			// The screen writes the reference as "LGN:34D1-9", but the warning reports it as
			// equipment then substation, "34D1-9-LGN".
			Assert.assertEquals("34D1-9-LGN", warning.getResource());
			Assert.assertEquals("LGN", warning.getLocation());
		} finally {
			FileUtils.deleteDirectory(telas);
			// This runs even if an assertion fails. It points the property back at the sample
			// screens and rebuilds the manager instance with getInstancia(true).
			SmartUnifilarProperties.getInstance().setProperty(SmartUnifilarProperties.UNIFILAR_PATH, UNIFILAR_PATH);
			SmartUnifilarManager.getInstancia(true);
		}
	}
}
