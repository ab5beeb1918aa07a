/*
 * Writes labels for a map of equipment codes to execution locations into a temporary PDF with
 * GeradorDeEtiquetas, then reads the PDF back with the iText reader and text extractor. The test
 * expects three labels on one page, one per location of each code.
 */
package rtm.auditoria.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import rtm.auditoria.LocalExecucaoEnum;

public class GeradorDeEtiquetasTest {

	@Test
	public void geraUmaEtiquetaPorLocalDeCadaEquipamento() throws Exception {
		Map<String, List<LocalExecucaoEnum>> mapa = new HashMap<String, List<LocalExecucaoEnum>>();
		mapa.put("04T1", Arrays.asList(LocalExecucaoEnum.PATIO, LocalExecucaoEnum.SALA_COMANDO));
		mapa.put("12J5", Arrays.asList(LocalExecucaoEnum.PATIO));
		File arquivo = File.createTempFile("etiquetas", ".pdf");
		arquivo.deleteOnExit();

		new GeradorDeEtiquetas(mapa).exportarParaPdf(arquivo.getPath());

		PdfReader reader = new PdfReader(arquivo.getPath());
		assertEquals(1, reader.getNumberOfPages());
		String texto = new PdfTextExtractor(reader).getTextFromPage(1);
		reader.close();
		// The map is a HashMap, which gives no order, so this check expects the labels of 04T1 to
		// come before those of 12J5.
		assertTrue(texto, texto.indexOf("04T1") < texto.indexOf("12J5"));
		// With limit -1, split keeps trailing empty pieces, so the count of pieces minus one is
		// the count of matches: 3 pieces means 2, one for each code with PATIO.
		assertEquals(2, texto.split("P\u00e1tio", -1).length - 1);
		assertEquals(1, texto.split("Sala de Comando", -1).length - 1);
	}
}
