/*
 * Reads and writes objects as XML files through one shared XStream using DOM parsing. The static
 * block's permissions limit which classes readFile will rebuild. readFile casts its result
 * unchecked to the caller's T, so a wrong type shows up as ClassCastException at the call site.
 * Both methods close the file in finally.
 */
package com.dorrezo.voldemort.core.util.file;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class XMLUtils {

	private static XStream xstream = new XStream(new DomDriver());
	
	// XStream reads only permitted types: the project's own packages, besides its defaults
	static {
		xstream.allowTypesByWildcard(new String[] { "com.dorrezo.**", "smart.**" });
	}
	
	public static <T> T readFile(final String filename) throws IOException {
		final FileReader fileReader = new FileReader(filename);
		try {
			return (T)xstream.fromXML(fileReader);
		} finally {
			fileReader.close();
		}
	}
	
	public static <T> void writeFile(final T object, final String filename) throws IOException {
		final FileWriter fileWriter = new FileWriter(filename);
		try {
			xstream.toXML(object, fileWriter);
		} finally {
			fileWriter.close();
		}
	}
}
