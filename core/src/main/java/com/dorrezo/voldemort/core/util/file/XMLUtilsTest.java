/*
 * Writes a one-element list of a package-private class, with a String field and a list field, to a
 * temporary file through XMLUtils. It then reads the file back and checks that both fields
 * survive.
 */
package com.dorrezo.voldemort.core.util.file;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * XMLUtils reads back the project's own types, as the access and search-type files hold them.
 */
public class XMLUtilsTest {

	static class Config {
		String group;
		List<String> regionals = new ArrayList<String>();
	}

	@Test
	public void readsBackAListOfProjectObjects() throws Exception {
		Config config = new Config();
		config.group = "operacao";
		config.regionals.addAll(Arrays.asList("norte", "sul"));
		// Removed when the JVM exits, so repeated runs leave no files behind.
		File file = File.createTempFile("xmlutils", ".xml");
		file.deleteOnExit();

		XMLUtils.writeFile(new ArrayList<Config>(Arrays.asList(config)), file.getPath());
		List<Config> configs = XMLUtils.readFile(file.getPath());

		assertEquals(1, configs.size());
		assertEquals("operacao", configs.get(0).group);
		// The list comes back with its order kept.
		assertEquals(Arrays.asList("norte", "sul"), configs.get(0).regionals);
	}
}
