/*
 * Loads the sample unifilar tree through SmartUnifilarManager and checks its single regional,
 * leste: no read errors, three screens indexed by path, and the type, code, name and substations
 * of each. A second test feeds a hand-written palette file to the private palette loader and
 * checks the colour it stores.
 */
package smart.unifilar;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Assert;
import org.junit.Test;

import smart.unifilar.properties.SmartUnifilarProperties;
import smart.unifilar.sigdraw.elements.SigEmpresa;
import smart.unifilar.sigdraw.elements.SigFile;
import smart.unifilar.sigdraw.elements.SigFileType;
import smart.unifilar.sigdraw.elements.SigRegional;

/**
 * The screen catalogue of the sample tree (unifilar.properties), and each of its screens.
 */
public class SmartUnifilarManagerTest {

	@Test
	public void testTelasDaEmpresa() throws SmartUnifilarException {
		SmartUnifilarManager manager = SmartUnifilarManager.getInstancia(true);
		SigEmpresa sigEmpresa = manager.getSigEmpresa();

		Assert.assertTrue(sigEmpresa.getSigErrors().isEmpty());
		Assert.assertEquals(1, sigEmpresa.getSigRegionais().size());
		SigRegional leste = sigEmpresa.getSigRegional("leste");
		Assert.assertTrue(leste.getSigErrors().isEmpty());

		// Keyed by path, so the size check of three also proves the paths are distinct; each
		// screen is loaded again by path and must read without errors.
		Map<String, SigFile> porCaminho = new HashMap<String, SigFile>();
		for (SigFile sigFile : leste.getSigFiles()) {
			porCaminho.put(sigFile.getUnifilarPath(), sigFile);
			Assert.assertTrue(sigFile.getUnifilarPath(), manager.getSigUnifilar(sigFile.getUnifilarPath()).getSigErrors().isEmpty());
		}
		Assert.assertEquals(3, porCaminho.size());
		// an SE screen takes the code of the substation its SCADA points name
		Assert.assertEquals(SigFileType.SE, porCaminho.get("leste/se/MRG").getType());
		Assert.assertEquals("MRG", porCaminho.get("leste/se/MRG").getCode());
		Assert.assertEquals("Lagoa Nova", porCaminho.get("leste/se/LGN").getName());
		Assert.assertEquals("LGN", porCaminho.get("leste/se/LGN").getCode());
		SigFile lt = porCaminho.get("leste/lt/MRG-LGN");
		Assert.assertEquals(SigFileType.LT, lt.getType());
		// An LT screen has no code of its own but refers to two substations.
		Assert.assertNull(lt.getCode());
		Assert.assertEquals(2, lt.getSubstations().size());
	}

	/**
	 * A palette with a decimal intensity and a reference to a code it does not define is read.
	 */
	@Test
	public void testPaletaComDecimalEReferenciaIndefinida() throws Exception {
		File paleta = File.createTempFile("paleta", ".dat");
		try {
			Files.write(paleta.toPath(), Arrays.asList("CINZA 50.5 50 50", "COR_X INDEFINIDA"));
			// The loader is private, so it is reached by reflection; an exception inside it
			// arrives wrapped in InvocationTargetException and fails the test.
			Method carregar = SmartUnifilarProperties.class.getDeclaredMethod("loadSigPaletaFile", String.class);
			carregar.setAccessible(true);
			carregar.invoke(SmartUnifilarProperties.getInstance(), paleta.getPath());
			// The expected value matches each intensity as a percentage of 255 rounded half up:
			// 50.5 gives 128.775, so 129, and 50 gives 127.5, so 128.
			Assert.assertEquals("rgb(129,128,128)", SmartUnifilarProperties.getInstance().getProperty("CINZA"));
		} finally {
			paleta.delete();
		}
	}
}
