package smart.unifilar;

import java.util.HashMap;
import java.util.Map;

import org.junit.Assert;
import org.junit.Test;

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
		Assert.assertNull(lt.getCode());
		Assert.assertEquals(2, lt.getSubstations().size());
	}
}
