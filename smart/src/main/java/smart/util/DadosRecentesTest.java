/*
 * Checks that RecentData keeps insertion order and, when given a capacity, drops the oldest
 * entries. It also checks that MemoryLogReader reads only the tail of a file past its size limit,
 * and resumes from a stored byte position on the next read. The two file tests write temporary
 * logs, then compare the string form of getRecentData().
 */
package smart.util;

import java.io.File;
import java.io.FileWriter;

import junit.framework.TestCase;

public class DadosRecentesTest extends TestCase {

	public void testSemSize(){
		RecentData<String> dados = new RecentData<String>();
		final String s1 = "s1";
		final String s2 = "s2";
		final String s3 = "s3";
		final String s4 = "s4";
		final String s5 = "s5";
		dados.add(s1);
		dados.add(s2);
		dados.add(s3);
		dados.add(s4);
		dados.add(s5);
		// The assertions index the array, so they rely on values() returning entries in the order
		// they were added.
		final Object[] v = dados.values().toArray();
		assertTrue(v[0].equals(s1));
		assertTrue(v[1].equals(s2));
		assertTrue(v[2].equals(s3));
		assertTrue(v[3].equals(s4));
		assertTrue(v[4].equals(s5));
	}
	
	public void testComSize(){
		// With capacity 3 and five adds, s1 and s2 are evicted, leaving s3, s4, s5.
		RecentData<String> dados = new RecentData<String>(3);
		final String s1 = "s1";
		final String s2 = "s2";
		final String s3 = "s3";
		final String s4 = "s4";
		final String s5 = "s5";
		dados.add(s1);
		dados.add(s2);
		dados.add(s3);
		dados.add(s4);
		dados.add(s5);
		final Object[] v = dados.values().toArray();
		assertTrue(v[0].equals(s3));
		assertTrue(v[1].equals(s4));
		assertTrue(v[2].equals(s5));
		assertTrue(v.length == 3);
	}

	public void testArquivoMaiorQueOLimite() throws Exception {
		// Past the limit only the last MAX_FILESIZE_TOREAD bytes are read: here the last two lines.
		File arquivo = File.createTempFile("dados", ".log");
		arquivo.deleteOnExit();
		FileWriter writer = new FileWriter(arquivo);
		writer.write("linha1\nlinha2\nlinha3\nlinha4\nlinha5\n");
		writer.close();
		MemoryLogReader leitor = new MemoryLogReader(arquivo.getPath());
		// Each line is six characters plus one newline, 7 bytes, so 14 bytes covers exactly linha4
		// and linha5.
		leitor.MAX_FILESIZE_TOREAD = 14;
		assertEquals("[linha4, linha5]", leitor.getRecentData().toString());
	}

	public void testPosicaoGuardadaEmArquivoComFinaisCRLF() throws Exception {
		// The stored position counts the two bytes of each CRLF, so the next read gives only the new line.
		File arquivo = File.createTempFile("dados", ".log");
		arquivo.deleteOnExit();
		// The position file beside the log, named by appending .pos, is also marked for deletion.
		new File(arquivo.getPath() + ".pos").deleteOnExit();
		FileWriter writer = new FileWriter(arquivo);
		writer.write("linha1\r\nlinha2\r\n");
		writer.close();
		MemoryLogReader leitor = new MemoryLogReader(arquivo.getPath(), arquivo.getParent(), true);
		// The result is ignored; this read only moves the stored position to byte 16, the length
		// of two 8-byte CRLF lines.
		leitor.getRecentData();
		// Append mode keeps the first 16 bytes, so linha3 starts exactly at the stored position.
		writer = new FileWriter(arquivo, true);
		writer.write("linha3\r\n");
		writer.close();
		assertEquals("[linha3]", leitor.getRecentData().toString());
	}
}
