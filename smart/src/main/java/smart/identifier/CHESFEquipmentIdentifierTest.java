package smart.identifier;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import junit.framework.TestCase;

public class CHESFEquipmentIdentifierTest extends TestCase
{
	/**
	 * Writes a pattern file with an empty pattern for every type except the ones given.
	 */
	private File writePatternFile(EquipmentType skipped, String... typeAndPatterns) throws IOException
	{
		File file = File.createTempFile("chesf.pattern", ".properties");
		file.deleteOnExit();
		Writer writer = new FileWriter(file);
		try {
			for (EquipmentType type : EquipmentType.values()) {
				if (type != skipped) {
					String patterns = "";
					for (String typeAndPattern : typeAndPatterns) {
						if (typeAndPattern.startsWith(type.name() + "=")) {
							patterns = typeAndPattern.substring(type.name().length() + 1);
						}
					}
					writer.write(type.name() + "=" + patterns + "\n");
				}
			}
		} finally {
			writer.close();
		}
		return file;
	}

	public void testPatternFileGivenAsPath() throws Exception
	{
		// The file path is read instead of the classpath file, and where two types share a
		// pattern the type declared first in EquipmentType wins.
		File file = writePatternFile(null, "GERADOR=0[0-9]B[0-9]", "BARRAMENTO=0[0-9]B[0-9]");
		EquipmentTypeIdentifier identifier = new CHESFEquipmentIdentifier(file.getPath());

		assertEquals(EquipmentType.BARRAMENTO, identifier.identifyEquipmentType("04B1"));
		try {
			identifier.identifyEquipmentType("04T1");
			fail();
		} catch (EquipmentTypeException e) {
		}
	}

	public void testPatternFileWithoutType() throws Exception
	{
		File file = writePatternFile(EquipmentType.TERMINAL);
		try {
			new CHESFEquipmentIdentifier(file.getPath());
			fail();
		} catch (ExceptionInInitializerError e) {
		}
	}

	public void testSubstationCodeOfWinding() throws EquipmentTypeException
	{
		// The winding part is no substation code: only three letters standing alone count.
		assertEquals("[REC]", new CHESFEquipmentIdentifier().getSubstationCodes("04T1-REC-PRIM").toString());
	}
}
