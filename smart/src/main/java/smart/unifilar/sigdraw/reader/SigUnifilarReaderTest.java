/*
 * Tests SigUnifilarReader on two inputs: a substation screen from the sample tree, and a two-line
 * screen written to a temporary file. The first test checks that the sample reads with no errors
 * and checks its element names and counts, the merge of two switch halves into one double switch,
 * and how measurement and unit texts are typed. The second test checks that a broken link and a
 * truncated line each yield one error, in the order of the lines. A broken link keeps its element,
 * while a truncated line drops its element from the screen.
 */
package smart.unifilar.sigdraw.reader;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

import smart.unifilar.SmartUnifilarException;
import smart.unifilar.properties.SmartUnifilarProperties;
import smart.unifilar.sigdraw.elements.SigChaveDupla;
import smart.unifilar.sigdraw.elements.SigElementoIF;
import smart.unifilar.sigdraw.elements.SigMedida;
import smart.unifilar.sigdraw.elements.SigTexto;
import smart.unifilar.sigdraw.elements.SigType;
import smart.unifilar.sigdraw.elements.SigUnifilar;
import smart.unifilar.sigdraw.error.ErrorLevel;
import smart.unifilar.sigdraw.error.SigError;

/**
 * Reads screens of the sample tree named by unifilar.properties (UNIFILAR_PATH).
 */
public class SigUnifilarReaderTest {

	/**
	 * Root of the sample tree; the first test appends a region, a kind and a substation code to
	 * it.
	 */
	private String getUnifilarPath() throws SmartUnifilarException {
		return SmartUnifilarProperties.getInstance().getProperty(SmartUnifilarProperties.UNIFILAR_PATH);
	}

	@Test
	public void testTelaLagoaNova() throws SmartUnifilarException {
		SigUnifilar sigUnifilar = new SigUnifilarReader().getSigUnifilar(getUnifilarPath() + "/leste/se/LGN");

		Assert.assertTrue(sigUnifilar.getSigErrors().isEmpty());
		Assert.assertEquals(Arrays.asList("LGN"), sigUnifilar.getSubstationCode());
		// Both sides become sets, so the order in which the reader returns breakers does not
		// matter, only which names appear.
		Assert.assertEquals(new HashSet<String>(Arrays.asList("14V1-LGN", "14D1-LGN", "14T1-LGN", "12T1-LGN", "12J1-LGN")),
				new HashSet<String>(sigUnifilar.getElementNamesByTypes(SigType.DISJUNTOR)));
		Assert.assertEquals(3, sigUnifilar.getElementsByType(SigType.BARRA).size());
		Assert.assertEquals(1, sigUnifilar.getElementsByType(SigType.TRAFO).size());

		// the two halves of 34V1-6 become one double switch and leave the simple switches
		List<SigElementoIF> duplas = sigUnifilar.getElementsByType(SigType.CHAVE_DUPLA);
		Assert.assertEquals(1, duplas.size());
		SigChaveDupla dupla = (SigChaveDupla) duplas.get(0);
		Assert.assertEquals("34V1-6-LGN", dupla.getName());
		Assert.assertTrue(dupla.isHorizontal());
		// Index 0 of the centroid is x, so in a horizontal double switch the left half has the
		// smaller x.
		Assert.assertTrue(dupla.getChaveEsquerda().getCentroid()[0] < dupla.getChaveDireita().getCentroid()[0]);
		// The half stays inside the double switch but is not drawn on its own.
		Assert.assertFalse(dupla.getChaveEsquerda().isDrawable());
		Assert.assertFalse(sigUnifilar.getElementNamesByTypes(SigType.CHAVE).contains("34V1-6-LGN"));
		Assert.assertEquals(10, sigUnifilar.getElementsByType(SigType.CHAVE).size());

		// a measurement is named by its SCADA point; a text in the unit font is a unit text
		SigMedida medida = (SigMedida) sigUnifilar.getElementsByType(SigType.MEDIDA).get(0);
		Assert.assertEquals("LGN:04T1:KV", medida.getName());
		Assert.assertEquals("kV", medida.getTipoMedida());
		// False because the measurement line carries a value text, which is shown until a collect
		// arrives.
		Assert.assertFalse(medida.containsOnlyText());
		List<SigElementoIF> unidades = sigUnifilar.getElementsByType(SigType.UNIDADE_MEDIDA);
		Assert.assertEquals(1, unidades.size());
		Assert.assertEquals("69 kV", ((SigTexto) unidades.get(0)).getTexto());
	}

	@Test
	public void testErrosDeLeitura() throws SmartUnifilarException, IOException {
		// The temporary file is deleted in the finally block, even when an assertion fails.
		File tela = File.createTempFile("tela", "");
		try {
			FileWriter writer = new FileWriter(tela);
			// The TELA block names a screen that is absent from the tree; the reader reports the
			// link without its "$TELAS//" prefix, as the check below shows.
			writer.write("SigTermLinha - 1 0 2 { 1 1 } 0 0 1 { TELA $TELAS//leste/lt/MRG-XXX } { } 0 0 2 { 0 0 20 0 } 1 { COR_230KV }\n");
			// This line stops right after its command block, without the fields that follow it on
			// the first line, so reading it fails.
			writer.write("SigDisjuntor LGN:14V1 2 0 2 { 1 1 } 0 0 1 { } { SELECT estado FROM pds WHERE id = LGN:14V1 }\n");
			writer.close();

			SigUnifilar sigUnifilar = new SigUnifilarReader().getSigUnifilar(tela.getPath());

			List<SigError> erros = sigUnifilar.getSigErrors();
			// Errors follow the order of the lines, so the link error of the first line comes
			// before the read error of the second.
			Assert.assertEquals(2, erros.size());
			// a link to a screen that is not there is reported, and the element is kept
			Assert.assertEquals(ErrorLevel.BROKEN_LINK, erros.get(0).getLevel());
			Assert.assertEquals("leste/lt/MRG-XXX", erros.get(0).getSigElemento().getLink());
			Assert.assertEquals(1, sigUnifilar.getElementsByType(SigType.TERMINO_DE_LINHA).size());
			// a line cut short is reported, and its element is left out
			Assert.assertEquals(ErrorLevel.NOT_EXPECTED, erros.get(1).getLevel());
			Assert.assertFalse(erros.get(1).getSigElemento().isDrawable());
			Assert.assertTrue(sigUnifilar.getElementsByType(SigType.DISJUNTOR).isEmpty());
		} finally {
			tela.delete();
		}
	}
}
