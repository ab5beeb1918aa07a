package smart.util.dictionary;

import java.io.File;
import java.nio.file.Files;

import junit.framework.TestCase;

public class DictionaryTest extends TestCase {

	public void testDicionarioInvertidoTraduzAPalavraQueODiretoJaTraduziu() throws Exception {
		// The forward dictionary leaves "attribute" as it is; the reversed one turns it into "attr".
		File arquivo = File.createTempFile("dicionario", ".txt");
		arquivo.deleteOnExit();
		Files.write(arquivo.toPath(), "attr;attribute\n".getBytes("UTF-8"));
		assertEquals("attribute", new Dictionary(arquivo.getPath()).translate("attribute"));
		assertEquals("attr", new Dictionary(arquivo.getPath(), true).translate("attribute"));
	}
}
